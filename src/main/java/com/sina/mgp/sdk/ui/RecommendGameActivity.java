/*
 * Hosts a RecommendGameFragment given the fixed id 9001 and the app key from the
 * SNG_RECOMMEND_APPKEY extra.
 */
package com.sina.mgp.sdk.ui;

import android.os.Bundle;

import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.ui.fragment.RecommendGameFragment;

public class RecommendGameActivity extends SimpleContainerActivity {

	private String appkey;

	private static final int recommendGame_id = 9001;

	@Override
	protected void finishActivity() {
		super.finishActivity();
		finish();
	}

	@Override
	protected void initFragment() {
		RecommendGameFragment recommendGameFragment = new RecommendGameFragment();
		recommendGameFragment.setAppKey(recommendGame_id, appkey);
		add(recommendGameFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the session and appkey are set before the base class's
		// creation step.
		Session.initSession(getApplicationContext());
		appkey = getIntent().getStringExtra("SNG_RECOMMEND_APPKEY");
		super.onCreate(savedInstanceState);
	}

}
