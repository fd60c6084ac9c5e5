// Stand-in for the AppLovin ad bridge: keeps the activity that the game's ad calls would use.
package com.wenbin.ApplovinX;

import android.app.Activity;
import android.util.Log;

public class ApplovinXBridge {

	private static Activity activity;

	public static void initApplovinXBridge(Activity gameActivity) {
		activity = gameActivity;
		Log.d("ApplovinX", "bridge started for " + activity.getLocalClassName());
	}
}
