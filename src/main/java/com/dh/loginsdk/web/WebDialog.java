/*
 * Shows a web page in a dialog. Each constructor that sets up the view calls initDialog, which
 * builds the dialog, enables JavaScript on the WebView, and installs the page, browser-UI,
 * back-key and button handlers. Before a URL loads, it is offered to the WebCallback. If the
 * callback accepts it, the load stops, and the dialog is cancelled when closeWebWhenOverride is
 * set. Objects exposed to JavaScript are kept by name in jsInterfaces. On each page start they are
 * attached again when the page's scheme and authority match the origin that loadUrl or postUrl
 * recorded; otherwise they are removed. The close paths clear history and call closeDialog, which
 * tells the WebCloseListener.
 */
package com.dh.loginsdk.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dh.common.ResourceHelper;
import com.dh.loginsdk.utils.DeviceUtils;
import com.dh.loginsdk.utils.UIHelper;
import com.dh.loginsdk.web.javascript.JavaScriptInterface;
import com.dh.logsdk.log.Log;

import org.apache.http.util.EncodingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹出一个对话框，内部是一个WebView，显示一个网页
 * */
public class WebDialog {
	/**
	 * Read by initDialog for resource lookups, toasts and the network check, so every constructor
	 * sets it before calling initDialog.
	 */
	Context mContext;
	Dialog dialog;
	WebView webView;

	WebCallback listener;
	/**
	 * When true, a URL that the callback accepts also dismisses the dialog through cancelDialog.
	 */
	boolean closeWebWhenOverride = false;

	private TextView headerText;
	private String webUrl;

	private WebCloseListener closeListener;

	/** Origin of the page this dialog was asked to load: only its pages reach the JS interfaces */
	private String pageOrigin;
	/**
	 * Keyed by the JavaScript name, so adding an object under a name already used replaces the
	 * earlier one.
	 */
	private final Map<String, Object> jsInterfaces = new HashMap<String, Object>();

	private static String loginTokenKey = "YOUR_LOGIN_TOKEN_KEY";
	private static String mobileLogKey = "YOUR_MOBILE_LOG_KEY";
	private static String cipherKey = "YOUR_CIPHER_KEY";

	private WebDialog(Context context) {
		mContext = context;
		int defStyle = ResourceHelper.getStyleRes("dh_login_CustomDialogAnim",
				mContext);
		// Must run in the constructor because setHeadVisible, showDialog and the URL methods
		// dereference dialog or webView.
		initDialog(defStyle);
	}

	public WebDialog() {

	}

	private WebDialog(Context context, WebCallback callback) {
		listener = callback;
		mContext = context;
		int defStyle = ResourceHelper.getStyleRes("dh_login_CustomDialogAnim",
				mContext);
		initDialog(defStyle);
	}

	/**
	 * Takes an explicit theme style and applies isHasHead to the header bar.
	 */
	protected WebDialog(Context context, WebCallback callback, int theme,
			boolean isHasHead) {
		listener = callback;
		mContext = context;
		initDialog(theme);
		setHeadVisible(isHasHead);
	}

	public WebDialog(Context context, WebCallback callback, boolean isHasHead) {
		listener = callback;
		mContext = context;
		int defStyle = ResourceHelper.getStyleRes("dh_login_CustomDialogAnim",
				mContext);
		initDialog(defStyle);
		setHeadVisible(false);
	}

	private WebDialog(Context context, String webUrl) {
		mContext = context;
		this.webUrl = webUrl;
		int defStyle = ResourceHelper.getStyleRes("dh_login_CustomDialogAnim",
				mContext);
		initDialog(defStyle);
		webView.loadUrl(this.webUrl);
	}

	private WebDialog(Context context, String webUrl, WebCallback callback,
			int theme) {
		listener = callback;
		mContext = context;
		this.webUrl = webUrl;
		initDialog(theme);
		webView.loadUrl(this.webUrl);
	}

	/**
	 * GONE takes layout_top out of the layout entirely, so the WebView gets its space.
	 */
	public final void setHeadVisible(boolean isHasHead) {
		if (isHasHead) {
			dialog.findViewById(
					ResourceHelper.getIdRes("layout_top", mContext))
					.setVisibility(View.VISIBLE);
		} else {
			dialog.findViewById(
					ResourceHelper.getIdRes("layout_top", mContext))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * requestWindowFeature has to come before setContentView, and each findViewById below only
	 * works after setContentView.
	 */
	private void initDialog(int theme) {
		dialog = new Dialog(mContext, theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceHelper.getLayoutRes(
				"dh_login_dialog_login_webview", mContext));

		// 设置键盘弹出输入框被遮挡问题
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		webView = (WebView) dialog.findViewById(ResourceHelper.getIdRes(
				"webview", mContext));
		configureWebView(webView);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading: when offline (only a toast is
				// shown) or when the callback accepted the URL. Returning false lets the WebView
				// load it normally.
				if (mContext != null && !DeviceUtils.isNetworkConnected(mContext)) {
					UIHelper.ShowToast(mContext, "当前状态为无网络状态，请检查网络设置");
				} else if (url != null && listener != null && listener.handleUrl(url)) {
					if (closeWebWhenOverride) {
						cancelDialog(false);
					}
				} else {
					return false;
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					final Bitmap favicon) {
				Log.v("onPageStarted --->>> " + url);
				// URLs passed to loadUrl do not go through shouldOverrideUrlLoading, so they are
				// checked here too. An accepted URL returns early without calling super or showing
				// the spinner.
				if (url != null && listener != null && listener.handleUrl(url)) {
					if (closeWebWhenOverride) {
						cancelDialog(false);
					}
					return;
				} else {
					super.onPageStarted(view, url, favicon);
					boolean trusted = url != null && originOf(url).equals(pageOrigin);
					for (Map.Entry<String, Object> js : jsInterfaces.entrySet()) {
						if (trusted) {
							view.addJavascriptInterface(js.getValue(), js.getKey());
						} else {
							view.removeJavascriptInterface(js.getKey());
						}
					}
					// The spinner stays visible until onPageFinished hides it.
					dialog.findViewById(
							ResourceHelper.getIdRes("pb_loading", mContext))
							.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.v("onPageFinished --->>> " + url);
				super.onPageFinished(view, url);
				dialog.findViewById(
						ResourceHelper.getIdRes("pb_loading", mContext))
						.setVisibility(View.GONE);
			}

		});

		/**
		 * WebChromeClient是辅助WebView去处理Javascript的对话框、
		 * 网站图标、网站标题以及网页加载进度等
		 * */
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				// Returning false after the toast leaves the alert to the WebView's default
				// handling.
				UIHelper.ShowToast(mContext, message);
				return false;
			}
		});

		/** 设置返回键事件* */
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only key-up is acted on, so one press does not go back or close twice.
				if (event.getAction() == KeyEvent.ACTION_UP)
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							clearHistory();
							closeDialog(false);
						}
						// Consuming the back key stops the Dialog's default cancel from running.
						return true;
					default:
						break;
					}
				return false;
			}
		});

		dialog.findViewById(
				ResourceHelper.getIdRes("img_close", mContext)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clearHistory();
						closeDialog(false);
					}
				});
		dialog.findViewById(
				ResourceHelper.getIdRes("img_goback", mContext)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							clearHistory();
							closeDialog(false);
						}
					}
				});
		// May be null if the layout has no header_tv; the header setters check for that.
		headerText = (TextView) dialog.findViewById(ResourceHelper.getIdRes(
				"header_tv", mContext));

		// Registered through addJavascriptInterface so the object enters jsInterfaces and is
		// re-checked on each page start.
		addJavascriptInterface(new JavaScriptInterface(mContext), "CDLAndroid");
	}

	/**
	 * LOAD_NO_CACHE makes every load fetch from the network rather than reuse cached pages.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private static void configureWebView(WebView webView) {
		webView.setBackgroundColor(1);
		webView.requestFocus();

		// 使能JavaScript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	public final Dialog getDialog() {
		return dialog;
	}

	/**
	 * Records the origin before loading, so the onPageStarted of this same load already finds a
	 * match. webView is null only after the no-argument constructor, which skips initDialog.
	 */
	public final void loadUrl(String url) throws Exception {
		webUrl = url;
		if (webView != null) {
			keepOrigin(url);
			webView.loadUrl(url);
		} else {
			throw new Exception("webView is null");
		}
	}

	/**
	 * Records the origin just as loadUrl does, then posts the encoded body from params.
	 */
	public final void postUrl(String url, WebParams params) throws Exception {
		if (webView != null) {
			keepOrigin(url);
			webView.postUrl(url,
					EncodingUtils.getBytes(params.getParamString(), "base64"));
		} else {
			throw new Exception("webView is null");
		}
	}

	/** A page this dialog loads (not a javascript: call) sets the origin the JS interfaces serve */
	private void keepOrigin(String url) {
		// isNetworkUrl accepts only http and https URLs, so a javascript: or file: URL leaves the
		// recorded origin unchanged.
		if (URLUtil.isNetworkUrl(url)) {
			pageOrigin = originOf(url);
		}
	}

	private static String originOf(String url) {
		Uri uri = Uri.parse(url);
		return uri.getScheme() + "://" + uri.getAuthority();
	}

	/** 注入js 给Web界面 */
	public final void addJavascriptInterface(Object object, String name) {
		// The object is attached at once, whatever page is showing, and kept in the map so
		// onPageStarted can attach or remove it again later.
		if (webView != null) {
			jsInterfaces.put(name, object);
			webView.addJavascriptInterface(object, name);
		}
	}

	private void setDownloadListener(Context context) {
		if (webView != null) {
			webView.setDownloadListener(new WebDownloadListener(context));
		}
	}

	public final void clearHistory() {
		if (webView != null) {
			webView.clearHistory();
		} else {
			Log.d("tryClearHistory", "webView is null");
		}
	}

	/**
	 * The listener is told even when the dialog was already hidden, so each call reaches it.
	 */
	public final void closeDialog(boolean isLoginSuccess) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (closeListener != null) {
			closeListener.onWebClose(isLoginSuccess);
		}
	}

	/**
	 * Dismisses like closeDialog, but always passes false to the listener.
	 */
	public final void cancelDialog(boolean isLoginSuccess) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (closeListener != null) {
			closeListener.onWebClose(false);
		}
	}

	/**
	 * The isShowing check keeps repeated calls from showing the dialog again.
	 */
	public final void showDialog() {
		if ((dialog != null) && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private boolean isCloseWebWhenOverride() {
		return closeWebWhenOverride;
	}

	private void setCloseWebWhenOverride(boolean isCloseWebWhenOverrideUrlLoading) {
		this.closeWebWhenOverride = isCloseWebWhenOverrideUrlLoading;
	}

	private WebCloseListener getCloseListener() {
		return closeListener;
	}

	public final void setCloseListener(WebCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	private void setHeaderTextRes(int resId) {
		if (headerText != null) {
			headerText.setText(resId);
		}
	}

	public final void setHeaderText(String str) {
		if (headerText != null) {
			headerText.setText(str);
		}
	}

}
