// Stand-in for the ad SDK's interstitial manager (com.adsmogo), which is not here: it shows no
// ads and logs what it is told.
package com.adsmogo.interstitial;

import android.app.Activity;
import android.util.Log;

public class AdsMogoInterstitialManager {
	private static final String TAG = "AdsMogo";

	/** One app key's interstitial. */
	public static class Interstitial {
		private final String appKey;

		Interstitial(String appKey) {
			this.appKey = appKey;
		}

		public void interstitialShow(boolean show) {
			Log.i(TAG, "interstitial " + appKey + " show " + show);
		}

		public void interstitialCancel() {
			Log.i(TAG, "interstitial " + appKey + " cancel");
		}
	}

	private static final AdsMogoInterstitialManager instance = new AdsMogoInterstitialManager();

	public static void setInitActivity(Activity activity) {
		Log.i(TAG, "interstitial init " + activity);
	}

	public static AdsMogoInterstitialManager shareInstance() {
		return instance;
	}

	public Interstitial adsMogoInterstitialByAppKey(String appKey) {
		return new Interstitial(appKey);
	}
}
