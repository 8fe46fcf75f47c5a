/*
 * Makes a horizontal shake animation that sways up to 10 pixels right, cycling seven times within
 * one second.
 */
package com.sina.mgp.sdk.ui;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationTools {
	public static Animation getShake(){
		TranslateAnimation shakeAnim=new TranslateAnimation(0, 10, 0, 0);
		shakeAnim.setDuration(1000);
		shakeAnim.setInterpolator(new CycleInterpolator(7)); 
		return shakeAnim;
	}
}
