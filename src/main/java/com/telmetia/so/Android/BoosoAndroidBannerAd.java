/*
 * Shows one AdsMogo banner over a Cocos2d-x activity. The static calls only store values and post
 * Runnables to a Handler, so all view work happens on the thread that first called instance().
 * setMagoKey stores the key, and showBanner then builds the banner once inside a full-screen
 * RelativeLayout overlay and makes it visible. hideBanner only hides it, while bannerRemove
 * empties the overlay so the next show builds a fresh view. setBannerPostion moves and resizes the
 * live banner, and the SDK's click callback raises a flag that getclickedAd reads and setclickedAd
 * clears.
 */
package com.telmetia.so.Android;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BoosoAndroidBannerAd implements AdsMogoListener{

    public static Cocos2dxActivity activity;
    /**
     * 1 after the SDK reports a click, back to 0 when setclickedAd clears it; nothing is pushed to
     * the caller, the value is only read through getclickedAd.
     */
    public int clickedAd_=0;
    /**
     * Set by setBannerPostion: width is used as the left margin and height as the top margin, and
     * a bound of 0 keeps the layout size the banner already has.
     */
    public int   width=0,height=0,Boundheight=0,Boundwidth=0;
    public String mogoID = null ;
    AdsMogoLayout  adsMogoLayoutCode = null ;
    public static BoosoAndroidBannerAd bannerActivity = null;
    RelativeLayout parentLayout = null ;
    RelativeLayout.LayoutParams params = null ;

    public void setActivity(Cocos2dxActivity activity_){
    	activity=activity_;
    }

    /**
     * Lazily creates the single instance and runs onCreate, so the Handler is created on whichever
     * thread first calls this, and every posted Runnable runs there.
     */
    public static BoosoAndroidBannerAd instance() {

		if(bannerActivity == null) {
			bannerActivity = new BoosoAndroidBannerAd();
			bannerActivity.onCreate();
            
		}
		return bannerActivity;
	}

    public	static Handler banner;
	public	static Runnable bannerThread, bannerRemove,bannerPostion,bannerHide;
  

	protected void onCreate() {
		
		banner = new Handler();		
		bannerThread = new Runnable() {
			
			@Override
			public void run() {
				initBanner(); 
				
			}
		};
		
		bannerRemove = new Runnable() {
			
			@Override
			public void run() {
				// parentLayout is set by the first showBanner. Clearing adsMogoLayoutCode lets the
				// next showBanner build a new view.
				parentLayout.removeAllViews();
				adsMogoLayoutCode = null ;
			}
		};
		
		bannerHide = new Runnable() {
			
			@Override
			public void run() {
				if(adsMogoLayoutCode!=null){
					adsMogoLayoutCode.setVisibility(AdsMogoLayout.GONE);
				}
			}
		};
		
		bannerPostion = new Runnable() {
			
			@Override
			public void run() {
				
				// params is set by the first showBanner; until then a position request is dropped
				// without effect.
				if(params!=null){

					// For example, setBannerPostion(20, 100, 0, 0) gives leftMargin 20 and
					// topMargin 100, with width and height left as they were (wrap-content after
					// the first show).
					params.topMargin  = height;
					params.leftMargin = width;
					// a placed banner leaves the bottom edge it started on
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					
					if(Boundheight != 0){
						Log.d("AdsMOGO SDK","-=Boundheight=-"+Boundheight);
						params.height = Boundheight;
					}

					if(Boundwidth != 0){
						Log.d("AdsMOGO SDK","-=Boundwidth=-"+Boundwidth);
						params.width = Boundwidth;
					}
					
					// Removing and re-adding with params makes the parent lay the banner out
					// again. After bannerRemove this is null, and the next showBanner builds fresh
					// bottom-anchored params, so a position set in between is not carried over.
					if(adsMogoLayoutCode!=null){
						parentLayout.removeView(adsMogoLayoutCode);
						parentLayout.addView(adsMogoLayoutCode, params);
					}
					
				}
			}
		};

	}
	
	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platformEnum) {

		return null;
	}

	@Override
	public void onClickAd(String adName) {
		// Repeated clicks leave it at 1 until setclickedAd resets it.
		clickedAd_ = 1;
		Log.d("AdsMOGO SDK","-AdsMogoUtil=onClickAd=-");
			
	}
	/**
	 * Goes through instance(), so it also creates the Handler; it must run before showBanner,
	 * hideBanner or bannerRemove, which post to the static Handler directly.
	 */
	public static void setMagoKey(String ID_)
	{
	   Log.d("AdsMOGO SDK","-=setMagoKey=-");
	   instance().mogoID = ID_;
	}
	
	/**
	 * Reads bannerActivity directly rather than through instance(), so the instance must already
	 * exist.
	 */
	public static void setclickedAd() {
	  Log.d("AdsMOGO SDK","-setclickedAd=-");
	  bannerActivity.clickedAd_ = 0;
	}
	
	public static int getclickedAd() {
		Log.d("AdsMOGO SDK","-getclickedAd=-");
        return bannerActivity.clickedAd_;	
    }

	private void initBanner()
	{
		
		// Builds only when no banner exists; a repeat showBanner skips this and just makes the
		// current one visible again after hideBanner.
		if(adsMogoLayoutCode == null){
			
			// Without a key nothing is built, and only the error below is logged.
			if(mogoID != null) {
					adsMogoLayoutCode = new AdsMogoLayout(activity,mogoID,0);
					int bottomMargin = 0;
					// adsmogo banner position
					 params = new RelativeLayout.LayoutParams(
									  			RelativeLayout.LayoutParams.WRAP_CONTENT,
									  			RelativeLayout.LayoutParams.WRAP_CONTENT);
					 params.bottomMargin = bottomMargin;
					 adsMogoLayoutCode.setAdsMogoListener(this);
					 params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					 // The banner goes into parentLayout, a layer over the whole content view made
					 // once, anchored to the bottom with wrap-content size.
					 if(parentLayout == null){
						 parentLayout = new RelativeLayout(activity);
						 activity.addContentView(parentLayout, new FrameLayout.LayoutParams(
								 FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					 }
					 parentLayout.addView(adsMogoLayoutCode, params);
				}
			 
		}
		
		if(mogoID == null)
		   Log.d("AdsMOGO SDK","-=error::bannerInit::mogoID==null=-");
		if(adsMogoLayoutCode!=null){
		   adsMogoLayoutCode.setVisibility(AdsMogoLayout.VISIBLE);
		}
    }
	
	/**
	 * The work runs later on the Handler's thread, so the banner does not exist yet when this
	 * returns.
	 */
	public static void showBanner() {
	  Log.d("AdsMOGO SDK","-=showBanner=-");
	  banner.post(bannerThread);
    }
	
	public static void hideBanner() {
		
	  // GONE frees the banner's space, but the view is kept for the next showBanner.
	  banner.post(bannerHide);
   }
	
	public static void bannerRemove() {
      banner.post(bannerRemove);
	}
	
    @Override
	public void onCloseMogoDialog() {
		
	}

	@Override
	public void onFailedReceiveAd() {
		
	}

	@Override
	public void onReceiveAd(ViewGroup adView, String adName) {
		
	}

	@Override
	public void onRealClickAd() {
		
	}

	@Override
	public void onRequestAd(String adName) {
		
	}

	@Override
	public boolean onCloseAd() {
		return false;
	}

	@Override
	public void onInitFinish() {
		
	}

	public static void setBannerPostion(
			final int width_, final int height_, final int Boundwidth,final int Boundheight) {
		
		 Log.d("AdsMOGO SDK","-=setBannerPostion=-");
		 // Arguments arrive as left, top, width, height: width_ becomes the left margin and
		 // height_ the top margin.
		 instance().width    = width_;
		 instance().height   = height_;
		 instance().Boundheight  = Boundheight;
		 instance().Boundwidth = Boundwidth ;
		 // The new values are stored at once, but they apply only when the posted Runnable runs,
		 // and only once the banner has been shown.
		 banner.post(bannerPostion);
	}

}
