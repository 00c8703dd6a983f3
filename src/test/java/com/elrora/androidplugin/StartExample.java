/*
 * Runs the game's start-up sequence once and prints what comes back instead of asserting: manifest
 * facts, then debug logging with the login config and channels, then device info, then the login
 * dialog. The config calls come before the SDK calls that use them. Device info must answer before
 * OpenLogin runs, so the test waits on a latch while it keeps driving the main looper.
 */
package com.elrora.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dh.unity3d.loginandpaysdk.DHSDKHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: what the game does at start-up, printing what comes back.
 * Run with: mvn -B test -Dtest=StartExample (its calls reach no server, so it starts none)
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(KFFActivity.class).setup().get();
		// KFFUtils reads the manifest through the context set here.
		KFFUtils.SetContext(activity);
		System.out.println("version " + KFFUtils.GetManifestVersionName() + " (" + KFFUtils.GetManifestVersionCode()
				+ "), crashAnalytics " + KFFUtils.GetManifestKeyBool("crashAnalytics"));

		DHSDKHelper.setDebug(true);
		DHSDKHelper.initLoginSDKConfig(1001, "appKey", "regCode", true);
		DHSDKHelper.initChannel("main", "second");

		// Either listener method counts it down, so the wait ends on success and on failure alike.
		final CountDownLatch device = new CountDownLatch(1);
		DHSDKHelper.GetDeviceInfo(new DHSDKHelper.GetDeviceinfoListener() {
			public void OnFailure(int errorNo, String strMsg) {
				System.out.println("device info failed: " + errorNo + " " + strMsg);
				device.countDown();
			}

			public void OnSuccess(String deviceInfoJson) {
				System.out.println("device info: " + deviceInfoJson);
				device.countDown();
			}
		});
		// collected on a background thread, answered on the UI thread
		for (int i = 0; i < 500 && !device.await(10, TimeUnit.MILLISECONDS); i++) {
			// Up to 500 rounds of a 10 ms wait, about 5 s in all, each draining the main looper so
			// the UI-thread answer can run; the loop stops early once the latch opens and simply
			// moves on if it never does.
			ShadowLooper.idleMainLooper();
		}

		DHSDKHelper.OpenLogin(new DHSDKHelper.LoginListener() {
			public void OnFailure(int errorNo, String strMsg) {
				System.out.println("login failed: " + errorNo + " " + strMsg);
			}

			public void OnSuccess(String loginJson) {
				System.out.println("login: " + loginJson);
			}
		});
		// One drain lets OpenLogin show its dialog, so the latest dialog is then the login one.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = dialog.findViewById(com.dh.sdk.R.id.webview);
		// Prints whether the dialog is showing and which URL its WebView loaded.
		System.out.println("login dialog showing " + dialog.isShowing() + ", page " + shadowOf(page).getLastLoadedUrl());
	}
}
