/*
 * Fetches a remote config, or uses a built-in string when the download returns null. From it, the
 * code decides whether ads are on and which download prompt the exit dialog shows. The format is
 * flag@entries, with entries split by commas and each entry shaped id#message#link. The results go
 * into static fields that DialogExit and samdctq read.
 */
package dt.util.gameout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.qualaza.samdctq.samdctq;

import dt.util.gamepu.Constants;
import dt.util.gamepu.UtilTools;

public class LoadExit {
	public static boolean ispa = false;
	/**
	 * True once a prompt has been picked; regExit then does nothing until DialogExit clears it.
	 */
	public static boolean IsCheck = false;
	/**
	 * Null means no prompt, and DialogExit then shows the plain exit confirmation.
	 */
	public static String MessExit = null;
	public static String LinkExit = null;
	@SuppressLint("NewApi")
	public static void regExit(Context ctx){
		if(!UtilTools.isNetworkAvailable(ctx)) return;
		if(IsCheck) return;
		MessExit = null;
		LinkExit = null;
		// Permits network access on the calling thread so StrictMode does not reject the download.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String str = UtilTools.downloadUrlToString(Constants.URL_EXIT);
		// The fallback's flag is 0, so if the download fails, ads stay off.
		if (str == null) str = 
		"0@1#Download game Kingdom Quest - Lien Minh Dai Chien#market://details?id=com.studio.kingdom,6" +
		"#Download game Ninja Mobile - Ninja chem hoa qua 3#market://details?id=com.studio.fruitchem,5" +
		"#Download game Farm Line Quest - Line 98 trên nông trại#market://details?id=com.studio.fruit,6" +
		"#Download game Ninja Tappy - Game ninja hot#market://details?id=com.studio.gvninjaone,7" +
		"#Download game Tappy Amazon - Lai thuyen tren song Amazon#market://details?id=com.studio.gvtwo,9" +
		"#Download game Battle Air - Khong chien anh hung#market://details?id=com.studio.eggfire,41" +
		"#Download game Gold Ninja - Ninja dao mo#market://details?id=com.studio.gvfour,42" +
		"#Download game Fish Ball - Ban ca dai duong#market://details?id=com.studio.gveight,43" +
		"#Download game Ca lon nuot ca be- Ban dep nhat hien nay#market://details?id=com.studio.gvnine,66" +
		"#Download game Zombie - The walking dead Viet Nam#market://details?id=com.studio.gvzombie"	
			;
		if (UtilTools.isStrNullOrEmpty(str)) return;
		String[] arrct = str.split("@");
		if (arrct.length <= 0) return;
		if (arrct[0].equalsIgnoreCase("1")){
			samdctq.isstartapp = true;
		}
		if (arrct.length < 2) return;
		String[] arr = arrct[1].split(",");
		// round(random*n) yields 0..n, and n is folded into 0, so every index is equally likely;
		// with n = 10, index 0 gets [0,0.5) and [9.5,10), 10% in all, the same as every other
		// index.
		long rdexit = Math.round(Math.random()*arr.length);
		try {
			if (rdexit == arr.length) rdexit = 0;
			arr = arr[(int) rdexit].split("#");
			if (arr.length < 3) return;
			// An entry with id 1101 sets no prompt.
			if (arr[0].equalsIgnoreCase("1101")) return;
			MessExit = arr[1].trim();
			LinkExit = arr[2].trim();
			if (UtilTools.isStrNullOrEmpty(MessExit)){
				MessExit = null;
				LinkExit = null;
				return;
			}
			IsCheck = true;
		} catch (Exception e) {
			MessExit = null;
			LinkExit = null;
		}
	}
	
	/**
	 * Finishes the activity unless DialogExit.CancelClick has already set ispa.
	 */
	public static void CancelClick(){
		if (!ispa){
			samdctq.act.finish();
			return;
		}
	}
	

}
