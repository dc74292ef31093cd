package com.ibm.hwmca.base.updates;

/**
 * Signals that keyword processing has failed.
 *
 */
public class KeywordException extends RuntimeException
{
	/**
	 * Creates a KeywordException object with the specified message.
	 *
	 * @param msg the message
	 */
	public KeywordException (String msg)
	{
		super (msg);
	}
	
	/**
	 * Creates a KeywordException object wrapping the specified Throwable object.
	 *
	 * @param thrown the thrown object
	 */
	public KeywordException (Throwable thrown)
	{
		// With this form, getMessage() returns the wrapped throwable's toString(), or null when
		// thrown is null.
		super (thrown);
	}
	
	/**
	 * Creates a KeywordException object with the specified message wrapping
	 * the specified Throwable object.
	 *
	 * @param msg the message
	 * @param thrown the thrown object
	 */
	public KeywordException (String msg, Throwable thrown)
	{
		super (msg, thrown);
	}
}
