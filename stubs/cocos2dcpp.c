/* Stand-in for the game's native library libcocos2dcpp: hands a bought pack to the game
   by printing addBuyCppFunction(N) through Java's System.out. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_qualaza_samdctq_samdctq_addBuyCppFunction(JNIEnv *env, jclass cls, jint id) {
	char line[64];
	snprintf(line, sizeof line, "addBuyCppFunction(%d)", (int) id);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}
