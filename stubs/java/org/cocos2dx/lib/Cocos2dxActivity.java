// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which is not here: a plain
// Activity, so the game shell that extends it runs without the native engine.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
