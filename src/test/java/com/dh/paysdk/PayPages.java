package com.dh.paysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.dh.common.SettingsStore;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.listening.PayListening;
import com.dh.sdk.R;
import com.dh.unity3d.loginandpaysdk.DHSDKHelper;
import com.elrora.androidplugin.KFFActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.WebStandIn;

/** Shared set-up of the pay tests: game launched, web stand-in up, the game's listener. */
public class PayPages {
	public static final String PAY = "http://pay.payhost.example/sdk/";

	/** What a listener got: "ok:2" from the game's PayListener, "ok:PayCallBackGame" from a PayListening, "err:-8". */
	public static class Rec extends PayListening implements DHSDKHelper.PayListener {
		public volatile String got;

		public void OnSuccess(int payType) {
			got = "ok:" + payType;
		}

		public void OnSuccess(PayCallBackInfo info) {
			got = "ok:" + info.getCallBackType();
		}

		public void OnFailure(int errorNo, String strMsg) {
			got = "err:" + errorNo;
		}
	}

	/** Records what the pay page posts (Robolectric's WebView drops postUrl). */
	@Implements(WebView.class)
	public static class PostShadow extends ShadowWebView {
		public static final List<String> posts = new ArrayList<>();

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			posts.add(url + " " + new String(postData));
		}
	}

	public final Activity act;
	public final Rec rec = new Rec();

	public PayPages(String payStartUrl) throws Exception {
		WebStandIn.start();
		WebStandIn.payRequests.clear();
		PostShadow.posts.clear();
		act = Robolectric.buildActivity(KFFActivity.class).setup().get();
		DHSDKHelper.setSDKIsTest(false);
		if (payStartUrl != null) {
			SettingsStore.getInstance(act).putString("pay_start_url", PAY + payStartUrl);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs UI work until done, for at most 5 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
			idle();
		}
	}

	/** Waits for a new pay dialog (or the listener's answer); the URL its page loaded, or null. */
	public String awaitPage() throws InterruptedException {
		Dialog before = ShadowDialog.getLatestDialog();
		await(() -> ShadowDialog.getLatestDialog() != before || rec.got != null);
		return rec.got != null ? null : loaded();
	}

	public String openPay(String json) throws InterruptedException {
		DHSDKHelper.OpenPay(json, rec);
		return awaitPage();
	}

	public static WebView webView() {
		return ShadowDialog.getLatestDialog().findViewById(R.id.webview);
	}

	public static String loaded() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/** The pay page navigates to url. */
	public static void navigate(WebView w, String url) {
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
		idle();
	}
}
