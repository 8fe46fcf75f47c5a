/*
 * Shows and cancels AdsMogo interstitial ads for a Cocos2d-x activity by posting Runnables to a
 * static Handler made when instance() first runs. setMagoKey stores the app key and posts the SDK
 * setup, which hands the activity to the interstitial manager. showFull and cancelFull later post
 * requests that look up the interstitial by that key and show or cancel it. Every listener
 * callback does nothing beyond returning a fixed value, so the SDK's events do not reach the
 * caller.
 */
package com.telmetia.so.Android;

import android.os.Handler;
import android.view.View;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;
import com.adsmogo.interstitial.AdsMogoInterstitialManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BoosoAndroidFullscreenAd implements AdsMogoInterstitialListener{

    /**
     * Static and read by the init Runnable, so it has to be set before setMagoKey posts that
     * Runnable.
     */
    public static Cocos2dxActivity activity;
    public String mogoID = null ;
    public static BoosoAndroidFullscreenAd fullActivity = null;
    
    public void setActivity(Cocos2dxActivity activity_){
    	activity=activity_;
    }

    public static BoosoAndroidFullscreenAd instance() {
  	   
  		if(fullActivity == null) {
  			fullActivity = new BoosoAndroidFullscreenAd();
  			fullActivity.onCreate();
              
  		}
  		return fullActivity;
  	}
    
    /**
     * Calls instance() first, so the Handler exists before initFull posts to it; showFull and
     * cancelFull rely on this having run.
     */
    public static void setMagoKey (String ID_)
	{
	   instance().mogoID = ID_;
	   initFull();
	}
    
	public	static Handler fullBanner;
	public	static Runnable fullThread,fullInit,cancleThread;
  
	
	protected void onCreate() {
		
		fullBanner = new Handler();	
		fullInit = new Runnable() {
			@Override
			public void run() {
				// The manager receives the activity before the key lookup, so a null activity here
				// reaches the SDK as null.
				AdsMogoInterstitialManager.setInitActivity(activity);
				AdsMogoInterstitialManager.shareInstance().adsMogoInterstitialByAppKey(mogoID);
			}
		};
		
		fullThread  = new Runnable() {
			@Override
			public void run() {
				
				fullScreen(); 
				
			}
		};
		
		cancleThread = new Runnable() {
			@Override
			public void run() {
				
				cancelFullScreen(); 
				
			}
		};
		
	}
	
	public static void initFull()
	{
		fullBanner.post(fullInit);	
	}
     
    public static void showFull() {
    	
    	fullBanner.post(fullThread);
    }
 
    private void fullScreen()
    {  	
    	showInterstitial();
    }
    
    public static void cancelFull() {
	  
	  fullBanner.post(cancleThread);
    }
    
    private void cancelFullScreen()
    {
    	cancelShow();
    }
    
    public void showInterstitial() {
    	// Without a key, show and cancel are skipped without any log.
    	if(mogoID != null)
		   AdsMogoInterstitialManager.shareInstance().adsMogoInterstitialByAppKey(mogoID).interstitialShow(true);
	}
	
	public void cancelShow() {
		
		if(mogoID != null)
           AdsMogoInterstitialManager.shareInstance().adsMogoInterstitialByAppKey(mogoID).interstitialCancel();
	}
		
	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platformEnum) {
		return null;
	}

	@Override
	public void onInitFinish() {

	}

	@Override
	public boolean onInterstitialClickCloseButton() {
		return false;
	}
	
	@Override
	public void onInterstitialClickAd(String adName) {
		
	}

	@Override
	public void onInterstitialCloseAd(boolean closed) {
		
	}
	
	@Override
	public View onInterstitialGetView() {
		return null;
	}

	@Override
	public void onInterstitialRealClickAd(String adName) {
		
	}

	@Override
	public boolean onInterstitialStaleDated(String adName) {
		return false;
	}

	@Override
	public void onShowInterstitialScreen(String adName) {
		
	}

}
