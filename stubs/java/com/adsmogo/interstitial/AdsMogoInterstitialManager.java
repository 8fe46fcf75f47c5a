// Stand-in for the ad SDK's interstitial manager (com.adsmogo), which is not here: it shows no
// ads and only keeps the state it is told.
package com.adsmogo.interstitial;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AdsMogoInterstitialManager {

	/** One app key's interstitial. */
	public static class Interstitial {
		public boolean showing;

		public void interstitialShow(boolean show) {
			showing = show;
		}

		public void interstitialCancel() {
			showing = false;
		}
	}

	private static final AdsMogoInterstitialManager instance = new AdsMogoInterstitialManager();
	private static Activity initActivity;
	private final Map<String, Interstitial> interstitials = new HashMap<String, Interstitial>();

	public static void setInitActivity(Activity activity) {
		initActivity = activity;
	}

	public static Activity getInitActivity() {
		return initActivity;
	}

	public static AdsMogoInterstitialManager shareInstance() {
		return instance;
	}

	public Interstitial adsMogoInterstitialByAppKey(String appKey) {
		Interstitial interstitial = interstitials.get(appKey);
		if (interstitial == null) {
			interstitials.put(appKey, interstitial = new Interstitial());
		}
		return interstitial;
	}
}
