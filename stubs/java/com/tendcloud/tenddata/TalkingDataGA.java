// Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata), which is not here: it
// logs what it is told (tag TalkingDataGA).
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {

	static void told(String what) {
		Log.i("TalkingDataGA", what);
	}

	public static void init(Context context, String appId, String channel) {
		told("init " + appId + " " + channel);
	}

	public static void onEvent(String eventId, Map<String, String> values) {
		told("event " + eventId + " " + values);
	}

	public static void onResume(Activity activity) {
		told("resume");
	}

	public static void onPause(Activity activity) {
		told("pause");
	}
}
