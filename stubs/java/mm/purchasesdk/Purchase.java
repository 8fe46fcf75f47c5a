// Stand-in for the China Mobile MM purchase SDK (mm.purchasesdk), which is not here. A billing
// stand-in: every order answers unpaid, unless a test's own call to answerPaid says otherwise.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	/** The code of a finished init. */
	public static final int INIT_OK = 100;
	/** The code of an order that was paid. */
	public static final int ORDER_OK = 102;
	/** The code of an order that was not paid. */
	public static final int ORDER_NOT_PAID = 401;

	private static final Purchase instance = new Purchase();
	private static boolean paid;
	private static int orders;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;

	public static Purchase getInstance() {
		return instance;
	}

	/** For tests only: whether the orders that follow are paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static String getReason(int code) {
		return code == ORDER_OK ? "paid" : code == INIT_OK ? "ready" : "not paid (" + code + ")";
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public String order(Context context, final String paycode, int quantity, final OnPurchaseListener listener) {
		final String orderId = appId + "-" + (++orders);
		final boolean answer = paid;
		handler.post(new Runnable() {
			public void run() {
				HashMap<String, String> result = new HashMap<String, String>();
				result.put("Paycode", paycode);
				if (answer) {
					result.put("OrderId", orderId);
				}
				listener.onBillingFinish(answer ? ORDER_OK : ORDER_NOT_PAID, result);
			}
		});
		return orderId;
	}
}
