package com.dh.paysdk.dialog;

/**
 * Asked before the pay dialog is closed by the user; true lets it close
 */
public interface PayUrlInterceptor {

	boolean shouldInterceptUrl(String url);
}
