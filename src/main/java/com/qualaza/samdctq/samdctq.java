/*
 * Hosts the cocos2d-x game in an Android activity and gives the native side static entry points
 * for banner and interstitial ads, in-app purchases of three money packs, an exit dialog and
 * outside links. onCreate stores the activity in static fields that every static helper relies on.
 * It then starts a background fetch of the remote config and sets up billing. Ads appear only
 * after that fetch sets isstartapp. A purchase goes from an addBuy method through the purchase
 * listener to consumption, and only a successful consume reports pack 1, 2 or 3 to the native code
 * through addBuyCppFunction.
 */
package com.qualaza.samdctq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.ggiab.demogiab.util.IabHelper;
import com.ggiab.demogiab.util.IabResult;
import com.ggiab.demogiab.util.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dt.util.gameout.DialogExit;
import dt.util.gameout.LoadExit;
import dt.util.gamepu.RegPull;
import dt.util.gamepu.UtilTools;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class samdctq extends Cocos2dxActivity{
    /**
     * Set in onCreate; every static helper posts work to this activity's UI thread, so none of
     * them may run before onCreate.
     */
    public static Activity act;
    static{
        // Loads the native game library when the class loads, so native methods such as
        // addBuyCppFunction can be called.
        System.loadLibrary("cocos2dcpp");
    }
    // ---------------- addAds -----------------
    private static AdView adView = null;
    /**
     * Holds the banner; null while the banner is detached, so the next addAds or addAds2 builds a
     * new one, while adView itself is kept and reused.
     */
    private static RelativeLayout lnAd = null;
   
    /**
     * Assigned in startIap before setup has finished; the purchase methods check only for null.
     */
    private static IabHelper mHelper;
    public static Context context = null;
	/**
	 * Ads show only when this is true; it is reset in onCreate and set by LoadExit.regExit when
	 * the fetched config's first field is 1.
	 */
	public static boolean isstartapp = false;
	/**
	 * Created lazily on the UI thread and reused across calls.
	 */
	private static InterstitialAd mInterstitialAd ;
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        act = this;
        context = getContext();
        // Reset on each creation so ads stay off until the new config fetch turns them on.
        isstartapp = false;
		RegPull.regAlarm(getApplicationContext(), 3600, 3600);
		// regExit downloads over the network, so it runs off the UI thread, and isstartapp may
		// become true some time after onCreate returns.
		AsyncTask.execute(new Runnable() {
			public void run() {
				LoadExit.regExit(getApplicationContext());
			}
		});
		startIap();
    }
    @Override
    public Cocos2dxGLSurfaceView onCreateView(){
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for 5 red, 6 green and 5 blue bits with no alpha, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
    /**
     * Implemented in the native library; it receives pack number 1, 2 or 3 after a purchase is
     * consumed.
     */
    public static native void addBuyCppFunction(int id);
    
    /**
     * Creates the interstitial and sets its unit id on the UI thread but requests no ad;
     * showInterstitialAd does the loading.
     */
    private static void addInterstitialAd(){
 	   act.runOnUiThread(new Runnable() {
 		   
 		   public void run() {
 			   mInterstitialAd = new InterstitialAd(act);
 			   mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
 		   }
 	   });
    }
    /**
     * Shows the interstitial if one is loaded, otherwise requests one, so the first call after
     * creation only loads it and a later call shows it; does nothing while isstartapp is false.
     */
    private static void showInterstitialAd(){
 	   act.runOnUiThread(new Runnable() {
 		   public void run() {
 				if(isstartapp == true){
 					
 					if (mInterstitialAd == null) {
 						mInterstitialAd = new InterstitialAd(act);
 						mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
 					}
 					
 					if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
 						mInterstitialAd.show();
 					} else {
 						AdRequest adRequest = new AdRequest.Builder().build();
 						mInterstitialAd.loadAd(adRequest);
 					}
 				}
 		   }
 	   });
    }
	/**
	 * Setup runs asynchronously; a failure is only logged, and mHelper keeps the helper either
	 * way.
	 */
	private void startIap(){
		String base64EncodedPublicKey = "";
		
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
			           Log.d("1","Problem setting up In-app Billing: " + result);
			        }
				
			}
		});
	}
	/**
	 * The three addBuy methods differ only in the SKU; each uses request code 10001, the same
	 * payload and the same listener.
	 */
	private static void addBuy1(){	
		   samdctq.act.runOnUiThread(new Runnable() {	   
			   public void run() {
    	            if (mHelper != null) {
    	            	// Clears the helper's in-progress flag so an unfinished earlier operation
    	            	// does not stop this flow from launching.
    	            	mHelper.flagEndAsync();
    	            	mHelper.launchPurchaseFlow(act, "packmoney1", 10001,   
    	            		mPurchaseFinishedListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
    	            }
			   }});
	}
	private static void addBuy2(){	
		   samdctq.act.runOnUiThread(new Runnable() {	   	   
			   public void run() {
    	            if (mHelper != null) {
    	            	mHelper.flagEndAsync();
    	            	mHelper.launchPurchaseFlow(act, "packmoney2", 10001,   
    	            		 mPurchaseFinishedListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
    	            }
			   }});
	}
	private static void addBuy3(){	
		   samdctq.act.runOnUiThread(new Runnable() {	   	   
			   public void run() {
    	            if (mHelper != null) {
    	            	mHelper.flagEndAsync();
    	            	mHelper.launchPurchaseFlow(act, "packmoney3", 10001,   
    	            		 mPurchaseFinishedListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
    	            }
			   }});
	}
    /**
     * Each of the three pack SKUs is consumed right after purchase so it can be bought again; a
     * failed purchase is only logged, and any other SKU is ignored, so neither grants anything.
     */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
    = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
           	 Log.d("1","Error purchasing: " + result);
                return;
            }      

            if (purchase.getSku().equals("packmoney1")) {
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            else if (purchase.getSku().equals("packmoney2")) {
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            else if (purchase.getSku().equals("packmoney3")) {
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
           
        }
    };
    /**
     * Only a successful consume grants a pack: packmoney1, 2 and 3 map to 1, 2 and 3 for the
     * native code, and a failed consume grants nothing.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if (result.isSuccess()) {
                        // successfully consumed, so pass the bought pack to the game
                        if (purchase.getSku().equals("packmoney1"))                    	 {
                        	addBuyCppFunction(1);
                        }
                        else if (purchase.getSku().equals("packmoney2"))                    	 {
                        	addBuyCppFunction(2);
                        }
                        else if (purchase.getSku().equals("packmoney3")){
                        	addBuyCppFunction(3);
                        }
                    }
                }
            };
    
    
    /**
     * Places the banner at the bottom centre: placementVertical "2" falls through to
     * ALIGN_PARENT_BOTTOM, and placementHorizontal "1" gives CENTER_HORIZONTAL.
     */
    private static void addAds(){	
    	samdctq.act.runOnUiThread(new Runnable() {
    		
    		@Override
    		public void run() {	
    			if(isstartapp==true){
					final String placementHorizontal = "1";
					final String placementVertical = "2";
	    			final String adsUnitId = "ca-app-pub-0000000000000000/1111111111";
	
					// If the banner is already attached, it is detached and resumed (removeAds
					// pauses it) so it can move into a fresh container.
					if(adView != null && lnAd != null){
						lnAd.removeView(adView);
						adView.resume();
						lnAd = null;
					}
					
					if(adView == null){
						adView = new AdView(act);
						adView.setAdUnitId(adsUnitId);
						adView.setAdSize(AdSize.BANNER);
					}
					
					if(lnAd == null){
						lnAd = new RelativeLayout(act);
					}
					
					// Each call adds a new full-screen container over the game view.
					act.addContentView(lnAd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			        
					RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if(placementVertical.equals("0")){
						adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					}else if(placementVertical.equals("1")){
						adParams.addRule(RelativeLayout.CENTER_VERTICAL);
					}else{
						adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					}
					if(placementHorizontal.equals("0")){
						adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					}else if(placementHorizontal.equals("1")){
						adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					}else{
						adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}
					lnAd.addView(adView, adParams);
					
					AdRequest adRequest = new AdRequest.Builder().build();	
					// A new ad is requested every time the banner is placed.
					adView.loadAd(adRequest);
				
    			}
		    }
    	});   	
    }
    /**
     * Works like addAds but at the top centre: placementVertical "0" gives ALIGN_PARENT_TOP.
     */
    private static void addAds2(){	
    	samdctq.act.runOnUiThread(new Runnable() {
    		
    		@Override
    		public void run() {
    			if(isstartapp==true){
					final String placementHorizontal = "1";
	    			final String placementVertical = "0";
	    			final String adsUnitId = "ca-app-pub-0000000000000000/1111111111";

					if(adView != null && lnAd != null){
						lnAd.removeView(adView);
						adView.resume();
						lnAd = null;
					}
					
					if(adView == null){
						adView = new AdView(act);
						adView.setAdUnitId(adsUnitId);
						adView.setAdSize(AdSize.BANNER);
					}
					
					if(lnAd == null){
						lnAd = new RelativeLayout(act);
					}
					
					act.addContentView(lnAd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			        
					RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if(placementVertical.equals("0")){
						adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					}else if(placementVertical.equals("1")){
						adParams.addRule(RelativeLayout.CENTER_VERTICAL);
					}else{
						adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					}
					if(placementHorizontal.equals("0")){
						adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					}else if(placementHorizontal.equals("1")){
						adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					}else{
						adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}
					lnAd.addView(adView, adParams);
					
					AdRequest adRequest = new AdRequest.Builder().build();	
					adView.loadAd(adRequest);
				
         	}
		  }
    	});
    }
    
    /**
     * Detaches and pauses the banner but keeps adView for reuse; clearing lnAd makes the next
     * addAds build a new container.
     */
    public static void removeAds(){	
    	   act.runOnUiThread(new Runnable() {	   
			   public void run() {
    	            if(adView != null && lnAd != null){
    	                lnAd.removeView(adView);
    	                adView.pause();
    	                lnAd = null;
    	            }
			   }});
    	}
    /**
     * The dialog is built and shown inside runOnUiThread, because dialogs must be shown on the UI
     * thread.
     */
    public static void addExit(){	
 	   act.runOnUiThread(new Runnable() {	   
		   public void run() {
	            new DialogExit(act).show();
		   }});
	}
    public static void postPa(){
    	UtilTools.postPa(act);
    }   
    /**
     * Opens the page in a browser only when a network is available; any exception from starting
     * the activity is swallowed.
     */
    public static void postRa(){
    	try{
			if(UtilTools.isNetworkAvailable(context)){				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://home.studio.example"));						
				act.startActivity(browserIntent);			
			}
		}catch(Exception e){
		
		}	  
    }
    /**
     * Same as postRa but with a different page.
     */
    public static void starGame(){
    	try{
			if(UtilTools.isNetworkAvailable(context)){				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ext.studio.example"));						
				act.startActivity(browserIntent);			
			}
		}catch(Exception e){
		
		}	  
    }
   
    public static void postMessageToFB() {
    	try{
    		act.runOnUiThread(new Runnable() {
   		   
    		public void run() {
    			if(UtilTools.isNetworkAvailable(context)){
    				Intent i;
    				try {
    					// Tries the Facebook app first; if starting it throws, for example when
    					// nothing handles the URI, it falls back to the web page.
    					i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"));
    					context.startActivity(i);
    				} catch(Exception ex) {
    					i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio"));
    					context.startActivity(i);
    				}
    			}
    		}
    		});	
    	}catch(Exception e){
    		
    	}
 	   
    }
}
