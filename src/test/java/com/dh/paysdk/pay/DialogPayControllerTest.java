package com.dh.paysdk.pay;

import static com.dh.paysdk.PayPages.PAY;
import static com.dh.paysdk.PayPages.loaded;
import static com.dh.paysdk.PayPages.navigate;
import static com.dh.paysdk.PayPages.webView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.PayPages;
import com.dh.sdk.R;
import com.jaltenix.now.paysdk.WXPayDialog;
import com.jaltenix.now.paysdk.XqtPay;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayPages.PostShadow.class)
public class DialogPayControllerTest {
	/**
	 * Prefix of the in-page links; the module name is appended after mod=.
	 */
	static final String DH = "dh://pay.payhost.example/?mod=";

	/**
	 * Encodes a payload the way the links carry it: UTF-8, then Base64, then URL-encoded, so
	 * "order=1" becomes "b3JkZXI9MQ%3D%3D".
	 */
	static String val(String s) throws Exception {
		return URLEncoder.encode(Base64.getEncoder().encodeToString(s.getBytes("UTF-8")), "UTF-8");
	}

	@Test
	public void gameCallbackAndClosingOnResultPageGive2() throws Exception {
		PayPages p = new PayPages(null);
		p.openPay("{\"appId\":1}");
		Dialog d = ShadowDialog.getLatestDialog();
		WebView w = webView();
		// mod=callbackgame reports 2 to the game's listener, hides the dialog and destroys its
		// WebView.
		navigate(w, DH + "callbackgame");
		assertEquals("ok:2", p.rec.got);
		assertFalse(d.isShowing());
		assertTrue(shadowOf(w).wasDestroyCalled());

		DHPaySDKHelper.getInstance().OpenPayBack(p.act, p.rec);
		d = ShadowDialog.getLatestDialog();
		// Closing the result page that OpenPayBack opens reports through the PayListening
		// overload, giving "ok:PayCallBackGame" instead of a pay type.
		assertEquals(PAY + "index.aspx?back=1", loaded());
		d.findViewById(R.id.img_close).performClick();
		assertEquals("ok:PayCallBackGame", p.rec.got);
		assertFalse(d.isShowing());
	}

	@Test
	public void closingUnfinishedOrderAsksToGiveUpOrContinue() throws Exception {
		PayPages p = new PayPages(null);
		p.openPay("{\"appId\":1}");
		Dialog pay = ShadowDialog.getLatestDialog();
		// Closing while the order is open shows a second, two-button notice instead of closing.
		pay.findViewById(R.id.img_close).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertNotSame(pay, notice);
		assertEquals("订单尚未完成，是否放弃该订单？",
				((TextView) notice.findViewById(R.id.dialog_twobtn_content)).getText().toString());
		// continue: the page stays
		notice.findViewById(R.id.dialog_btn02).performClick();
		// Button 02 dismisses only the notice, and no result goes out.
		assertFalse(notice.isShowing());
		assertTrue(pay.isShowing());
		assertNull(p.rec.got);
		// back with no page history asks again; give up gives 3
		pay.findViewById(R.id.img_goback).performClick();
		// Button 01 on the new notice gives up: 3 is reported and the pay dialog closes.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn01).performClick();
		assertEquals("ok:3", p.rec.got);
		assertFalse(pay.isShowing());
	}

	@Test
	public void alipayResultPostedOnlyWhenPaid() throws Exception {
		PayPages p = new PayPages(null);
		String page = p.openPay("{\"appId\":1}");
		WebView w = webView();
		// With the default answer (status 6001) nothing is posted and the page stays put.
		navigate(w, DH + "alipay&val=" + val("order=1"));
		// Sleeping and then draining the queue gives a late answer time to arrive before the test
		// checks that nothing happened.
		Thread.sleep(200);
		PayPages.idle();
		assertEquals(page, loaded());
		assertTrue(PayPages.PostShadow.posts.isEmpty());

		String paid = "resultStatus={9000};result={ok};memo={}";
		// setAnswer sets what the next payment returns; this answer with status 9000 is the one
		// that leads to a post.
		PayTask.setAnswer(paid);
		try {
			navigate(w, DH + "alipay&val=" + val("order=1"));
			PayPages.await(() -> !PayPages.PostShadow.posts.isEmpty());
		} finally {
			PayTask.setAnswer("resultStatus={6001};result={};memo={unpaid}");
		}
		// The whole answer string, encoded like val, is posted as resultCode to
		// alipay_callback.aspx on the pay host.
		assertEquals(PAY + "alipay_callback.aspx resultCode=" + val(paid), PayPages.PostShadow.posts.get(0));
	}

	@Test
	public void weChatPayUnpaidOrWithAnEmptyFieldLoadsFailurePageAndFinishes() throws Exception {
		// Runs twice, once with a sign value and once with an empty sign field; both must end on
		// the back=0 page with WXPayDialog finishing.
		for (String sign : new String[] { "g", "" }) {
			PayPages p = new PayPages(null);
			p.openPay("{\"appId\":1}");
			WebView w = webView();
			String order = "{\"mhtOrderNo\":\"o1\",\"payChannelType\":\"13\",\"consumerId\":\"c\",\"mhtOrderName\":\"n\","
					+ "\"mhtOrderDetail\":\"d\",\"mhtOrderAmt\":\"100\",\"notifyUrl\":\"u\",\"superid\":\"s\",\"sign\":\"" + sign + "\"}";
			navigate(w, DH + "xqtweixin&val=" + val(order));
			// The order number is copied into XqtPay before the pay screen starts.
			assertEquals("o1", XqtPay.mhtOrderNo);
			Intent started = shadowOf(p.act).getNextStartedActivity();
			assertEquals(WXPayDialog.class.getName(), started.getComponent().getClassName());

			// WXPayDialog is started with the recorded intent; it finishes itself and the old
			// WebView is sent to index.aspx?back=0.
			WXPayDialog wx = Robolectric.buildActivity(WXPayDialog.class, started).setup().get();
			PayPages.idle();
			assertTrue(wx.isFinishing());
			assertEquals(PAY + "index.aspx?back=0", shadowOf(w).getLastLoadedUrl());
		}
		// the pay screen gives no result data: the page is told too
		WebView w = webView();
		// Clearing the page first shows that the back=0 load checked below comes from
		// onActivityResult.
		w.loadUrl("about:blank");
		WXPayDialog wx = Robolectric.buildActivity(WXPayDialog.class).get();
		// onActivityResult is protected on Activity, so reflection calls it with RESULT_CANCELED
		// and no data.
		Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(wx, 0, Activity.RESULT_CANCELED, null);
		assertTrue(wx.isFinishing());
		assertEquals(PAY + "index.aspx?back=0", shadowOf(w).getLastLoadedUrl());
	}
}
