package testutil;

import com.sina.mgp.sdk.api.callback.WeiboListener;

import java.util.concurrent.Callable;

/** A WeiboListener that keeps the one answer it hears: onComplete's or onError's. */
public class Heard implements WeiboListener {
	public boolean started;
	public String response;
	public String error;

	public void onStart() {
		started = true;
	}

	public void onComplete(String response) {
		this.response = response;
	}

	public void onError(String errMsg) {
		error = errMsg;
	}

	public Callable<Boolean> ended() {
		return () -> response != null || error != null;
	}

	/** Waits for the answer; fails on an error. */
	public String answer() throws Exception {
		MainLooper.waitFor(ended());
		if (error != null)
			throw new AssertionError("error: " + error);
		return response;
	}
}
