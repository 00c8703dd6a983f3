/*
 * Tests how OpenPay and Pay choose and load the pay page. Each test builds a PayPages, which
 * launches the game and clears the recorded requests; a null argument leaves no stored
 * pay_start_url, while a name stores that URL so the page list is fetched from it. openPay waits
 * for a new dialog or a listener answer and returns the loaded URL, or null when the listener
 * answered.
 */
package com.dh.paysdk;

import static com.dh.paysdk.PayPages.PAY;
import static org.junit.Assert.*;

import com.dh.PayWebUtil;
import com.dh.paysdk.entities.CPayInfo;
import com.dh.unity3d.loginandpaysdk.DHSDKHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class DHPaySDKHelperTest {
	/**
	 * Every pay page URL ends with the SDK version parameter.
	 */
	static final String V = "&version=" + PayWebUtil.VERSION;

	@Test
	public void openPayLoadsPayPageFromFetchedListAndKeepsItsStartUrl() throws Exception {
		PayPages p = new PayPages(null);
		// JSON fields become query parameters in their order, URL-encoded, so "u 1" becomes "u+1".
		assertEquals(PAY + "index.aspx?appId=7&uid=u+1&amount=6" + V,
				p.openPay("{\"appId\":7,\"uid\":\"u 1\",\"amount\":\"6\"}"));
		// appId <= 0: other_game_url; the list's pay_start_url is asked next time
		assertEquals(PAY + "other_game.aspx?serverId=s1" + V, p.openPay("{\"appId\":0,\"serverId\":\"s1\"}"));
		// Two requests in all: the first open fetched the list at paysdk_callback.aspx, the second
		// fetched paysdk_next.aspx, the start URL that list had stored.
		assertEquals(Arrays.asList("GET " + PAY + "paysdk_callback.aspx", "GET " + PAY + "paysdk_next.aspx"),
				WebStandIn.payRequests);
		// A successful open reports nothing to the listener.
		assertNull(p.rec.got);
	}

	@Test
	public void openPayFailures() throws Exception {
		PayPages p = new PayPages("paysdk_bad.aspx");
		// Null and empty JSON give -2, truncated JSON -1, and valid JSON whose list page is bad
		// gives -8; openPay returns null in every case.
		String[][] cases = { { null, "err:-2" }, { "", "err:-2" }, { "{\"appId\":", "err:-1" },
				{ "{\"appId\":1}", "err:-8" } };
		for (String[] c : cases) {
			// got is reset so each case is checked against its own code.
			p.rec.got = null;
			assertNull(p.openPay(c[0]));
			assertEquals(c[0], c[1], p.rec.got);
		}
		// no such page on the pay server
		p = new PayPages("missing.aspx");
		// A start URL the server does not serve also ends in -8.
		assertNull(p.openPay("{\"appId\":1}"));
		assertEquals("err:-8", p.rec.got);
	}

	@Test
	public void openPayFollowsListPageRedirectOnce() throws Exception {
		PayPages p = new PayPages("paysdk_redirect.aspx");
		// A redirect from the list page is followed to the callback page, whose list yields
		// index.aspx.
		assertEquals(PAY + "index.aspx?appId=1" + V, p.openPay("{\"appId\":1}"));
		assertEquals(Arrays.asList("GET " + PAY + "paysdk_redirect.aspx", "GET " + PAY + "paysdk_callback.aspx"),
				WebStandIn.payRequests);
		// a page that keeps redirecting is followed once, then -8
		p = new PayPages("paysdk_loop.aspx");
		assertNull(p.openPay("{\"appId\":1}"));
		assertEquals("err:-8", p.rec.got);
		// Exactly two requests were made before it gave up.
		assertEquals(2, WebStandIn.payRequests.size());
	}

	@Test
	public void cpPayAndResultPageOnSandbox() throws Exception {
		PayPages p = new PayPages(null);
		// Test mode must be set after building PayPages, whose constructor turns it off; it moves
		// the list fetch to the sandbox host.
		DHSDKHelper.setSDKIsTest(true);
		CPayInfo info = new CPayInfo();
		info.setAppId(3);
		info.setAmount("1.5");
		DHPaySDKHelper.getInstance().Pay(p.act, p.rec, info);
		// Pay takes a CPayInfo instead of JSON and loads cp_index.aspx with its fields, on the pay
		// host the list named.
		assertEquals(PAY + "cp_index.aspx?appId=3&amount=1.5" + V, p.awaitPage());
		assertEquals(Arrays.asList("GET http://sandbox.pay.cdnhost.example/sdk/paysdk_callback.aspx"),
				WebStandIn.payRequests);
		DHPaySDKHelper.getInstance().OpenPayBack(p.act, p.rec);
		// OpenPayBack loads index.aspx?back=1 on the sandbox host.
		assertEquals("http://sandbox.pay.cdnhost.example/sdk/index.aspx?back=1", PayPages.loaded());
	}
}
