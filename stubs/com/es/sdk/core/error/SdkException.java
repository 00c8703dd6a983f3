// Stand-in (not the real Tjl SDK): the error its quick-login calls throw.
package com.es.sdk.core.error;

public class SdkException extends Exception {
	public SdkException(String message) {
		super(message);
	}
}
