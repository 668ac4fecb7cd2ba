// Stand-in for the Easemob chat SDK's exception: carries the chat server's reason.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
