/*
 * Hands downloads that start inside a WebView to whatever app handles the URL, instead of
 * downloading in the page.
 */
package com.dh.loginsdk.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给浏览器
 */
public class WebDownloadListener implements DownloadListener {

	private final Context context;

	public WebDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK is required when the context is not an Activity. Without it, startActivity
		// throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Throws ActivityNotFoundException when no installed app handles the URL.
		context.startActivity(intent);
	}
}
