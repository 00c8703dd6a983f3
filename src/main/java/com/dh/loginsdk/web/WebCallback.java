/*
 * Lets a web dialog hand URLs to its owner before loading them.
 */
package com.dh.loginsdk.web;

/**
 * 网页地址回调；返回true表示已处理该地址
 */
public interface WebCallback {

	boolean handleUrl(String url);
}
