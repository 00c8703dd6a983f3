/*
 * Holds the SDK version string that is passed to the page.
 */
package com.dh;

/**
 * SDK版本号，传给页面
 */
public final class PayWebUtil {

	public static final String VERSION = "3.0.0";
}
