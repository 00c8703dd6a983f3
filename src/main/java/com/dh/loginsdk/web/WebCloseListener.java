/*
 * Tells the owner that a web dialog closed and whether login succeeded.
 */
package com.dh.loginsdk.web;

/**
 * 网页对话框关闭回调
 */
public interface WebCloseListener {

	void onWebClose(boolean isLoginSuccess);
}
