// Stand-in for the ad SDK's banner listener (com.adsmogo), which is not here.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoListener {
	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platformEnum);

	void onClickAd(String adName);

	void onCloseMogoDialog();

	void onFailedReceiveAd();

	void onReceiveAd(ViewGroup adView, String adName);

	void onRealClickAd();

	void onRequestAd(String adName);

	boolean onCloseAd();

	void onInitFinish();
}
