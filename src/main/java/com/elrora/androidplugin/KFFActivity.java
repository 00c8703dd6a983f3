/*
 * Unity host activity that starts crash reporting and the signature check when created, and
 * reports foreground entry and exit to ComScore. It also keeps the app in immersive full screen
 * and makes the newest launching intent the current one.
 */
package com.elrora.androidplugin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.comscore.analytics.comScore;
import com.prime31.UnityPlayerNativeActivity;

public class KFFActivity extends UnityPlayerNativeActivity {
	public AppSignCheck appSignCheck;
	public KFFActivity() {
		super();
		appSignCheck = new AppSignCheck(KFFActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KFFCrashlytics.start(this);
		AppSignCheck.checkAppSignature(this);
	}

	//ComScore 시작
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
		
		// The flags are set again on each resume, and only on API 19 or later, where the immersive
		// sticky flag exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
					View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			findViewById(android.R.id.content).setSystemUiVisibility(flags);
		}
	}
	//ComScore 끝
	@Override public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}
	
	/* Let the new intent set the activities current intent */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent would keep returning the intent that first launched the
		// activity.
		setIntent(intent);
	}
}
