// Stand-in for the ad SDK's banner view (com.adsmogo), which is not here: a plain view with no
// ads in it.
package com.adsmogo.adview;

import android.app.Activity;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {
	public final String appKey;
	private AdsMogoListener listener;

	public AdsMogoLayout(Activity activity, String appKey, int type) {
		super(activity);
		this.appKey = appKey;
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
		this.listener = listener;
	}

	public AdsMogoListener getAdsMogoListener() {
		return listener;
	}
}
