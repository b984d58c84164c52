package com.valdedex.engage.mraid;

/**
 * A bad or missing MRAID command parameter; its message goes back to the creative through
 * notifyErrorEvent.
 */
public class R1MraidException extends Exception {

	public R1MraidException(String message) {
		super(message);
	}
}
