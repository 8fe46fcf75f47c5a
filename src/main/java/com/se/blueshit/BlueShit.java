/*
 * Runs the game in the Cocos2d-x activity and, once the shell exists, opens the platform session
 * and gives the activity to the unique-identifier, statistics, banner ad, fullscreen ad and pay
 * helpers. Resume and pause go on to the statistics instance, which onCreate has set up before the
 * first onResume.
 */
package com.se.blueshit;

import android.os.Bundle;

import com.sina.mgp.framework.log.Log;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.telmetia.so.BoosoAndroidPay;
import com.telmetia.so.BoosoPayAdapter;
import com.telmetia.so.Android.BoosoAndroidBannerAd;
import com.telmetia.so.Android.BoosoAndroidFullscreenAd;
import com.telmetia.so.Android.BoosoAndroidStatistics;
import com.telmetia.so.Android.BoosoAndroidUniqueIdentifier;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher: starts the platform SDK's session, then the game shell.
 */
public class BlueShit extends Cocos2dxActivity {
	/** The billing adapter of the device's carrier. */
	BoosoPayAdapter payAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener only logs: the sign-in result is not kept, and its messages show only after
		// Log.setEnabled(true).
		Session.initSession(this, new WeiboListener() {
			@Override
			public void onStart() {
				Log.d("sign in");
			}

			@Override
			public void onComplete(String response) {
				Log.d("signed in: " + response);
			}

			@Override
			public void onError(String errMsg) {
				Log.e("sign in failed: " + errMsg);
			}
		});
		BoosoAndroidUniqueIdentifier.setActivity(this);
		BoosoAndroidStatistics.InitStatistics(this);
		BoosoAndroidBannerAd.instance().setActivity(this);
		BoosoAndroidFullscreenAd.instance().setActivity(this);
		// Created last, after every other helper already has the activity; the adapter lives in a
		// field for as long as the activity does.
		payAdapter = BoosoAndroidPay.createAdapter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BoosoAndroidStatistics.instance().resumeGame();
	}

	@Override
	protected void onPause() {
		// Statistics pause before super.onPause, the reverse of onResume, which resumes them only
		// after super.onResume.
		BoosoAndroidStatistics.instance().pauseGame();
		super.onPause();
	}
}
