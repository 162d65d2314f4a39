package com.qualaza.samdctq;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ggiab.demogiab.util.IabHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import dt.util.gameout.DialogExit;
import dt.util.gameout.LoadExit;
import dt.util.gamepu.Constants;
import dt.util.gamepu.OpenTxt;
import dt.util.gamepu.RegPull;
import dt.util.gamepu.UtilTools;

/**
 * Serves the lists from a loopback HttpServer and checks what each launch, alarm and button does
 * with them.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Exit list with a leading 1: the launch turns ads on and offers this message and link on
	 * exit. The 0 lists below turn ads off.
	 */
	private static final String PROMOTION = "1@7#Play Seven#http://seven.example";
	private final Map<String, String> lists = new HashMap<>();
	private HttpServer server;
	/**
	 * A count of 0 answers at once. A test sets 1 to hold every response until released, so a
	 * launch that waited on the network on the main thread would hang.
	 */
	private CountDownLatch held = new CountDownLatch(0);

	@Before
	public void serve() throws Exception {
		// Port 0 takes any free port, which is read back below for the URLs.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try { held.await(); } catch (InterruptedException e) { throw new IOException(e); }
			String list = lists.get(exchange.getRequestURI().getPath());
			byte[] body = list == null ? new byte[0] : list.getBytes(UTF_8);
			// Length -1 tells HttpServer there is no body, where 0 would mean chunked. A path not
			// in lists gets an empty 404.
			exchange.sendResponseHeaders(list == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The port changes with every test, so the static URLs are reset each time.
		Constants.URL_EXIT = base + "/exit.txt";
		Constants.URL_APP = base + "/app.txt";
		Constants.URL_LINK = base + "/link.txt";
		// Static state outlives a test, so each test starts unbilled and with this flag cleared.
		LoadExit.ispa = false;
		IabHelper.setPaid(false);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	// The lists are read on AsyncTask's serial executor: waits for what was queued there, then for the main looper.
	private static void settle() throws Exception {
		FutureTask<Void> done = new FutureTask<>(() -> null);
		AsyncTask.execute(done);
		// Bounded so a stuck read fails the test instead of hanging it.
		done.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private samdctq launch(String exitList) throws Exception {
		lists.put("/exit.txt", exitList);
		// Static across launches; cleared so each launch starts from the same state.
		LoadExit.IsCheck = false;
		samdctq activity = Robolectric.buildActivity(samdctq.class).setup().get();
		// Released only after setup has returned, which shows the activity came up without waiting
		// for the list.
		held.countDown();
		settle();
		return activity;
	}

	/**
	 * Runs a private static no-arg method, then drains the main looper so whatever it posted has
	 * run.
	 */
	private static void call(String name) throws Exception {
		Method method = samdctq.class.getDeclaredMethod(name);
		method.setAccessible(true);
		method.invoke(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object field(String name) throws Exception {
		Field field = samdctq.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void offline(Context context) {
		// A null active network reads as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static ScheduledAlarm alarm(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	@Test
	public void launchSchedulesPullReadsExitListAndSetsUpBilling() throws Exception {
		Field helper = samdctq.class.getDeclaredField("mHelper");
		helper.setAccessible(true);
		// Cleared first so the check below shows that this launch created the helper.
		helper.set(null, null);
		long now = System.currentTimeMillis();
		held = new CountDownLatch(1);
		samdctq activity = launch(PROMOTION);
		assertEquals("com.qualaza.samdctq", activity.getPackageName());
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		ScheduledAlarm alarm = alarm(activity);
		assertEquals(OpenTxt.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The first pull is due one hour (3600000 ms) after launch, within a minute, and then
		// repeats hourly.
		assertTrue(Math.abs(alarm.triggerAtTime - now - 3600000) < 60000);
		assertEquals(3600000, alarm.interval);
		assertTrue(samdctq.isstartapp);
		assertEquals("Play Seven", LoadExit.MessExit);
		assertEquals("http://seven.example", LoadExit.LinkExit);
		assertNotNull(helper.get(null));
		assertEquals(PROMOTION, UtilTools.downloadUrlToString2(Constants.URL_EXIT));

		launch("0@1101#Me#http://me.example");
		assertFalse(samdctq.isstartapp);
		assertNull(LoadExit.MessExit);

		// "1@7#" and 1019 letters fill 1023 bytes, so the two UTF-8 bytes of the last letter
		// straddle the 1024-byte mark and must still decode as one.
		String message = "a".repeat(1019) + "\u00ea";
		launch("1@7#" + message + "#http://seven.example");
		assertEquals(message, LoadExit.MessExit);

		// With no server, the launch falls back to ads off and a built-in "Download game"
		// promotion that points to a market page.
		server.stop(0);
		launch(PROMOTION);
		assertFalse(samdctq.isstartapp);
		assertTrue(LoadExit.MessExit.startsWith("Download game"));
		assertTrue(LoadExit.LinkExit.startsWith("market://details?id=com.studio."));
	}

	@Test
	public void alarmPostsOneNotificationPerLinkOtherThanThisApp() throws Exception {
		samdctq activity = launch(PROMOTION);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// This app's id 1101 must appear in app.txt, spaces allowed, for any notification to be
		// posted. The link entry for 1101 itself is skipped.
		lists.put("/app.txt", "1102, 1101");
		lists.put("/link.txt", "1101#Me#http://me.example,7#Seven#http://seven.example,8#Eight#http://eight.example");
		held = new CountDownLatch(1);
		// Fires the alarm and drains the main looper while responses are still held, so the
		// receiver must not wait on them there.
		alarm(activity).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		held.countDown();
		settle();
		assertEquals(2, shadowOf(manager).size());
		// Ids follow positions in link.txt: Seven, the second entry, is 1 and Eight is 2.
		Notification seven = shadowOf(manager).getNotification(1);
		assertEquals("Seven", seven.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent open = shadowOf(seven.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://seven.example", open.getDataString());
		assertEquals("Eight", shadowOf(manager).getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// Cleared so the next counts start from zero.
		manager.cancelAll();
		lists.put("/app.txt", "1102,1103");
		new OpenTxt().onReceive(activity, new Intent());
		settle();
		assertEquals(0, shadowOf(manager).size());

		lists.put("/app.txt", "1101");
		// 1101 is listed, yet without a network nothing is posted.
		offline(activity);
		new OpenTxt().onReceive(activity, new Intent());
		settle();
		assertEquals(0, shadowOf(manager).size());

		RegPull.unregAlarm(activity.getApplicationContext());
		assertNull(alarm(activity));
	}

	private static AlertDialog exitDialog(String title, String message) throws Exception {
		// The dialog is built from the exit list that the last launch read.
		samdctq.addExit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitDialogOffersThePromotionOrAsksToLeave() throws Exception {
		samdctq activity = launch(PROMOTION);
		// Accepting the promotion opens its link and closes the game.
		click(exitDialog("Download game", "Play Seven"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://seven.example", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());

		activity = launch(PROMOTION);
		// Declining it also closes the game, but opens nothing.
		click(exitDialog("Download game", "Play Seven"), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());

		activity = launch("0@1101#Me#http://me.example");
		click(exitDialog("Exit game", "Do you want exit game?"), DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());

		activity = launch("0@1101#Me#http://me.example");
		AlertDialog dialog = exitDialog("Exit game", "Do you want exit game?");
		// Without a promotion, declining only dismisses the dialog and the game keeps running.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	private static int[] bannerRules(Activity activity) throws Exception {
		AdView adView = (AdView) field("adView");
		// The banner must be attached somewhere in the window's view tree.
		assertEquals(activity.getWindow().getDecorView(), adView.getRootView());
		return ((RelativeLayout.LayoutParams) adView.getLayoutParams()).getRules();
	}

	@Test
	public void bannerAtBottomOrTopOnlyWhenAdsAreOn() throws Exception {
		samdctq activity = launch(PROMOTION);
		call("addAds");
		int[] rules = bannerRules(activity);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		// The same view is placed again, so moving it to the top must also drop the bottom rule.
		call("addAds2");
		rules = bannerRules(activity);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		samdctq.removeAds();
		// removeAds detaches the banner from its parent.
		assertNull(((AdView) field("adView")).getParent());

		activity = launch("0@7#Play Seven#http://seven.example");
		call("addAds");
		call("addAds2");
		// With ads off, neither call adds anything and only the GL view remains.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void interstitialLoadsThenShowsOnlyWhenAdsAreOn() throws Exception {
		launch(PROMOTION);
		call("addInterstitialAd");
		// The first show call leaves an ad loaded, and only the second one shows it and uses it
		// up.
		call("showInterstitialAd");
		assertTrue(((InterstitialAd) field("mInterstitialAd")).isLoaded());
		call("showInterstitialAd");
		assertFalse(((InterstitialAd) field("mInterstitialAd")).isLoaded());

		launch("0@7#Play Seven#http://seven.example");
		call("addInterstitialAd");
		call("showInterstitialAd");
		assertFalse(((InterstitialAd) field("mInterstitialAd")).isLoaded());
	}

	private static String bought(String... buys) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Purchases reach the game as printed addBuyCppFunction lines here, so stdout is captured.
		// The finally block restores it even if a call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			for (String buy : buys) call(buy);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void paidPacksReachTheGameAndUnpaidOnesDoNot() throws Exception {
		launch(PROMOTION);
		assertFalse(bought("addBuy1").contains("addBuyCppFunction"));
		IabHelper.setPaid(true);
		String printed = bought("addBuy1", "addBuy2", "addBuy3");
		// Carriage returns are dropped so the check also holds where println ends lines with \r\n.
		assertEquals("addBuyCppFunction(1)\naddBuyCppFunction(2)\naddBuyCppFunction(3)\n", printed.replace("\r", ""));
	}

	@Test
	public void linksOutOpenTheStudioPagesOnlyWithANetwork() throws Exception {
		samdctq activity = launch(PROMOTION);
		samdctq.postRa();
		assertEquals("http://home.studio.example", shadowOf(activity).getNextStartedActivity().getDataString());
		samdctq.starGame();
		assertEquals("http://ext.studio.example", shadowOf(activity).getNextStartedActivity().getDataString());
		samdctq.postMessageToFB();
		Intent facebook = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("fb://page/100000000000001", facebook.getDataString());
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		samdctq.postMessageToFB();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

		// Offline, none of the three opens anything.
		offline(activity);
		samdctq.postRa();
		samdctq.starGame();
		samdctq.postMessageToFB();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void packageChecksCloseTheActivity() throws Exception {
		assertFalse(launch(PROMOTION).isFinishing());
		samdctq.postPa();
		// act is the most recently launched activity, and each of these calls finishes it.
		assertTrue(samdctq.act.isFinishing());
		launch(PROMOTION);
		DialogExit.CancelClick();
		assertTrue(samdctq.act.isFinishing());
		launch(PROMOTION);
		LoadExit.CancelClick();
		assertTrue(samdctq.act.isFinishing());
	}
}
