package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.mgp.framework.annotation.AnnotationManager;
import com.sina.mgp.framework.annotation.ViewInjectable;

import org.json.JSONObject;

/**
 * Base of the SDK's screens: resources looked up by name, a title bar with a back button
 * (sinasdk_title, sinasdk_btn_back), loading and message helpers. onCreate shows the layout
 * preContentView names (-1 for none, 0 when the screen has set its own), injects its views and
 * calls initData.
 */
public abstract class BaseActivity extends Activity implements ViewInjectable {
	/**
	 * Created on the first showLoading and reused after that.
	 */
	private ProgressDialog loading;

	/** The content layout's id; 0 when the screen sets its own, -1 for no content. */
	protected abstract int preContentView();

	protected abstract void initData();

	/** Called when the screen comes back to the front. */
	protected abstract void reLoad();

	/** Called when the screen is destroyed. */
	protected abstract void release();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout = preContentView();
		// Views are injected only after the layout is in place. 0 and -1 skip both steps.
		if (layout > 0) {
			setContentView(layout);
			AnnotationManager.parse(this);
		}
		// Runs in every case, after injection, so it can use injected views.
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only when coming back from stopped, never on the first start.
		reLoad();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away, so it does not leak the window.
		hideLoading();
		release();
		super.onDestroy();
	}

	private int resource(String name, String type) {
		// Gives 0 when the app package has no resource of that name and type.
		return getResources().getIdentifier(name, type, getPackageName());
	}

	public int getId(String name) {
		return resource(name, "id");
	}

	public int getLayout(String name) {
		return resource(name, "layout");
	}

	public int getString(String name) {
		return resource(name, "string");
	}

	public int getDrawable(String name) {
		return resource(name, "drawable");
	}

	public int getDimen(String name) {
		return resource(name, "dimen");
	}

	@Override
	public View findView(int id) {
		return findViewById(id);
	}

	@Override
	public View findView(String name) {
		// An unknown name gives id 0, for which findViewById returns null.
		return findViewById(getId(name));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		View titleView = findView("sinasdk_title");
		// The instanceof check also covers a layout without the view (null).
		if (titleView instanceof TextView) {
			((TextView) titleView).setText(title);
		}
	}

	/** Sets what the title bar's back button does. */
	public void setBackButtonListener(View.OnClickListener listener) {
		View back = findView("sinasdk_btn_back");
		if (back != null) {
			back.setOnClickListener(listener);
		}
	}

	public void showLoading(String message) {
		if (loading == null) {
			loading = new ProgressDialog(this);
			loading.setIndeterminate(true);
		}
		loading.setMessage(message);
		// The message is updated, but the dialog is never shown on a finishing activity, whose
		// window may be gone.
		if (!isFinishing() && !loading.isShowing()) {
			loading.show();
		}
	}

	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	public void showMsg(String message) {
		// Uses the application context so the toast does not hold the activity.
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/** The message of a server's error JSON, or the text itself when it is not one. */
	public String getErrorMsg(String error) {
		try {
			// {"error":"bad token"} gives "bad token". JSON without "error", non-JSON text and
			// null all come back unchanged.
			return new JSONObject(error).optString("error", error);
		} catch (Exception e) {
			return error;
		}
	}
}
