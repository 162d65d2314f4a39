// Stand-in for the Google Play billing helper: no store behind it, so every purchase flow ends unpaid,
// unless a test's own call to setPaid(true) makes the flow return a Purchase of the asked SKU.
package com.ggiab.demogiab.util;

import android.app.Activity;
import android.content.Context;

public class IabHelper {
	private static boolean paid = false;
	private boolean setupDone = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = true;
		// Reports success at once on the caller's thread, whereas the real helper first binds to
		// the billing service and answers later.
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void flagEndAsync() {}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if (!setupDone) throw new IllegalStateException("IAB helper is not set up.");
		if (paid) listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
		else listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
	}
}
