package dt.util.gamepu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class RegPull {
	public static void regAlarm(Context context, int timeStart, int timeRepeat) {
		Intent intent = new Intent(context, OpenTxt.class);
		intent.putExtra("NotifID", 1);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis(calendar.getTimeInMillis() + timeStart * 1000);
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), timeRepeat * 1000, pendingIntent);
	}

	public static void unregAlarm(Context context) {
		Intent intent = new Intent(context, OpenTxt.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

}
