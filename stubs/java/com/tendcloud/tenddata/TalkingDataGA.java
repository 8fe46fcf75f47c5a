// Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata), which is not here: it
// records what it is told.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
	/** Everything it was told, oldest first. */
	public static final List<String> told = new ArrayList<String>();

	public static void init(Context context, String appId, String channel) {
		told.add("init " + appId + " " + channel);
	}

	public static void onEvent(String eventId, Map<String, String> values) {
		told.add("event " + eventId + " " + values);
	}

	public static void onResume(Activity activity) {
		told.add("resume");
	}

	public static void onPause(Activity activity) {
		told.add("pause");
	}
}
