// Stand-in for AdMob's interstitial ad: loadAd holds one ad, show uses it up; nothing is drawn.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded = false;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
