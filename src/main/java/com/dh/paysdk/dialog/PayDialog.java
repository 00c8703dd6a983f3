/*
 * Takes the WebDialog's pay page and routes every way out through askClose: the back key, the back
 * icon and the close icon. askClose closes only when no PayUrlInterceptor is set or when the
 * interceptor returns true for the current URL. The back key and the back icon first step back
 * through the page history, so only the last back press can close the dialog.
 */
package com.dh.paysdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dh.common.ResourceHelper;
import com.dh.loginsdk.web.WebCallback;
import com.dh.loginsdk.web.WebDialog;

/**
 * The pay page: a WebDialog whose close (close icon, or back with no page history) asks the
 * PayUrlInterceptor first
 */
public class PayDialog extends WebDialog {
	private final WebView payWebView;
	private PayUrlInterceptor urlInterceptor;

	public PayDialog(Activity activity, WebCallback callback, int theme, boolean isHasHead) {
		super(activity, callback, theme, isHasHead);
		payWebView = (WebView) getDialog().findViewById(ResourceHelper.getIdRes("webview", activity));
		// One listener serves both the back icon and the back key, so both behave the same.
		final View.OnClickListener goBack = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payWebView.canGoBack()) {
					payWebView.goBack();
				} else {
					askClose();
				}
			}
		};
		getDialog().findViewById(ResourceHelper.getIdRes("img_goback", activity)).setOnClickListener(goBack);
		getDialog().findViewById(ResourceHelper.getIdRes("img_close", activity)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						askClose();
					}
				});
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Other keys return false so the dialog handles them as usual.
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				// Acts only on key-up but returns true for both down and up, so one press triggers
				// once and the dialog's default back cancel never runs.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// The null view is fine because this listener never reads its argument.
					goBack.onClick(null);
				}
				return true;
			}
		});
	}

	private void askClose() {
		// An interceptor that returns false keeps the dialog open on the current page.
		if (urlInterceptor == null || urlInterceptor.shouldInterceptUrl(payWebView.getUrl())) {
			closeDialog();
		}
	}

	public void setUrlInterceptor(PayUrlInterceptor interceptor) {
		urlInterceptor = interceptor;
	}

	public void closeDialog() {
		// Clears the page history before closing, through WebDialog's clearHistory.
		clearHistory();
		closeDialog(false);
	}

	public void destroyWebView() {
		// Kept apart from closeDialog. Once destroyed, the WebView must not be used again.
		payWebView.destroy();
	}
}
