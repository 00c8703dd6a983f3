/*
 * A checked exception that carries only a message.
 */
package com.dh.loginsdk.exception;

/**
 * SDK异常
 */
public class DHException extends Exception {

	public DHException(String message) {
		super(message);
	}
}
