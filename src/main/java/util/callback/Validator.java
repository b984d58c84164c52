/*
 * Pairs a yes-or-no check on a T with the message for a failed validate call.
 */
package util.callback;

public abstract class Validator<T> {

	private String failureMessage;
	
	public Validator (String failureMessage) {
		this.failureMessage = failureMessage;
	}
	
	public String getFailureMessage() {
		return failureMessage;
	}
	
	public abstract boolean validate(T object);
}
