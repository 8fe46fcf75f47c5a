// Stand-in for the China Unicom billing SDK (com.unicom.dcLoader), which is not here. A billing
// stand-in: every payment answers failed (2), unless a test's own call to answer says otherwise.
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, String desc);
	}

	private static final Utils instance = new Utils();
	private static int flag = 2;
	private static String desc = "not paid";

	public static Utils getInstances() {
		return instance;
	}

	/** For tests only: the result the payments that follow report (9 paid, 2 failed, 3 cancelled). */
	public static void answer(int resultFlag, String resultDesc) {
		flag = resultFlag;
		desc = resultDesc;
	}

	public void initSDK(Context context, int stage) {
	}

	public void pay(Context context, final String paycode, final UnipayPayResultListener listener) {
		final int resultFlag = flag;
		final String resultDesc = desc;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.PayResult(paycode, resultFlag, resultDesc);
			}
		});
	}
}
