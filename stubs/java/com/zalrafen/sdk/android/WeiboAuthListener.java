// Stand-in for the sign-in service's SDK (com.zalrafen.sdk.android), which is not here: what a
// sign-in dialog reports.
package com.zalrafen.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);

	void onCancel();
}
