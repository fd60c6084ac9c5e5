// Stand-in for Firebase Analytics: no network; each event is recorded in the log while collection is on.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;
	/**
	 * Off until set here, whereas Firebase collects by default.
	 */
	private boolean collectionEnabled;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		collectionEnabled = enabled;
		Log.d(TAG, "collection enabled = " + enabled);
	}

	public void setMinimumSessionDuration(long milliseconds) {
		Log.d(TAG, "minimum session duration = " + milliseconds + " ms");
	}

	public void setSessionTimeoutDuration(long milliseconds) {
		Log.d(TAG, "session timeout = " + milliseconds + " ms");
	}

	public void logEvent(String name, Bundle params) {
		if (collectionEnabled) {
			Log.d(TAG, "event " + name + (params == null ? "" : " " + params));
		}
	}
}
