// Stand-in for the ad SDK's interstitial listener (com.adsmogo), which is not here.
package com.adsmogo.interstitial;

import android.view.View;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoInterstitialListener {
	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platformEnum);

	void onInitFinish();

	boolean onInterstitialClickCloseButton();

	void onInterstitialClickAd(String adName);

	void onInterstitialCloseAd(boolean closed);

	View onInterstitialGetView();

	void onInterstitialRealClickAd(String adName);

	boolean onInterstitialStaleDated(String adName);

	void onShowInterstitialScreen(String adName);
}
