package com.telmetia.so;

import android.app.Activity;
import android.os.Handler;

/**
 * A carrier's billing SDK behind one interface: initPlatForm first, then buys, more games and
 * exit, each run on the activity's thread through payHand.
 */
public abstract class BoosoPayAdapter {
	protected Activity context;
	protected Handler payHand;
	protected String payID;
	protected String payName;
	protected BoosoPayListener payListener;
	protected String appID;
	protected String appKey;
	protected Runnable mthreadmoney;
	protected Runnable mMoreGame;
	protected Runnable mExitGame;

	/** Binds the adapter to the game's activity; call before initPlatForm. */
	public void setActivity(Activity activity) {
		context = activity;
		// On the activity's main looper, so anything posted through payHand runs on the UI thread,
		// whichever thread asked.
		payHand = new Handler(activity.getMainLooper());
	}

	public abstract void initPlatForm();

	public abstract void buyGameCharges(String ID, String name, BoosoPayListener l);

	public abstract void ExitGame();

	public abstract void moreGame();
}
