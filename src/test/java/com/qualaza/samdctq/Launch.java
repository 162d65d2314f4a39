package com.qualaza.samdctq;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import dt.util.gameout.LoadExit;

// Android's part of the start: launches the samdctq activity and prints what came up.
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		// No server is set up here, so the lists come from the host in Constants.
		samdctq activity = Robolectric.buildActivity(samdctq.class).setup().get();
		// Queued behind the exit-list read on the serial executor, so once it finishes the read is
		// done.
		FutureTask<Void> exitListRead = new FutureTask<>(() -> null);
		AsyncTask.execute(exitListRead);
		exitListRead.get();
		ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		System.out.println("package: " + activity.getPackageName());
		System.out.println("promotion: " + LoadExit.MessExit + " -> " + LoadExit.LinkExit);
		System.out.println("ads on: " + samdctq.isstartapp);
		System.out.println("alarm: " + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
				+ " at " + new java.util.Date(alarm.triggerAtTime) + ", every " + alarm.interval / 1000 + " s");
	}
}
