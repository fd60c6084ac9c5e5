// Stand-in for the Chartboost SDK: no network; an interstitial asked for is cached and displayed
// at once, and the delegate is told each step.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class Chartboost {

	private static final String TAG = "ChartboostSDK";
	private static String appId;
	private static ChartboostDelegate delegate = new ChartboostDelegate() {};

	/**
	 * The signature is ignored here; the SDK uses it to authenticate the app.
	 */
	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		Log.d(TAG, "started with app id " + id);
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		Log.d(TAG, "logging level " + level);
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
		Log.d(TAG, "delegate set");
	}

	public static void showInterstitial(String location) {
		if (appId == null) {
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
			return;
		}
		delegate.didCacheInterstitial(location);
		if (delegate.shouldDisplayInterstitial(location)) {
			Log.d(TAG, "interstitial displayed at " + location);
			delegate.didDisplayInterstitial(location);
		}
	}

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public static void onBackPressed() {
		Log.d(TAG, "onBackPressed");
	}
}
