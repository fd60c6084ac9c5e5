// Stand-in for the cocos2d-x engine's activity: a plain frame takes the place of the game's view,
// with the engine's static calls that the game's activity makes.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	private static Activity sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(new FrameLayout(this));
		Log.d("cocos2dx", "engine view up");
	}

	public static Context getContext() {
		return sContext;
	}

	public static void openURL(String url) {
		sContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
