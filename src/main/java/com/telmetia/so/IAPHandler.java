package com.telmetia.so;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the MM billing SDK's messages to the player; 10000 is its init finishing.
 */
public class IAPHandler extends Handler {
	/**
	 * Only this code is handled; other messages are ignored.
	 */
	public static final int INIT_FINISH = 10000;
	private final Context context;

	public IAPHandler(Context context) {
		// Main looper so the toast can be shown even when the SDK sends from another thread.
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {
			// A null obj shows as the text "null".
			Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
		}
	}
}
