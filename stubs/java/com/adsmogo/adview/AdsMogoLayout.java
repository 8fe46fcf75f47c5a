// Stand-in for the ad SDK's banner view (com.adsmogo), which is not here: a plain view with no
// ads in it, which logs the app key it is made for.
package com.adsmogo.adview;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {

	public AdsMogoLayout(Activity activity, String appKey, int type) {
		super(activity);
		Log.i("AdsMogo", "banner " + appKey);
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
	}
}
