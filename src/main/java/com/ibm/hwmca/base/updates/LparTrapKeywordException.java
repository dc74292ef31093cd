package com.ibm.hwmca.base.updates;

/**
 * Signals that LPAR trap keyword processing has failed.
 *
 */
public class LparTrapKeywordException extends KeywordException
{
	/**
	 * Creates a LparTrapKeywordException object with the specified message.
	 *
	 * @param msg the message
	 */
	public LparTrapKeywordException (String msg)
	{
		// Being a KeywordException, this is also caught by handlers for KeywordException. Catch it
		// first where LPAR trap failures need their own handling.
		super (msg);
	}
	
	/**
	 * Creates a LparTrapKeywordException object wrapping the specified Throwable object.
	 *
	 * @param thrown the thrown object
	 */
	public LparTrapKeywordException (Throwable thrown)
	{
		super (thrown);
	}
	
	/**
	 * Creates a LparTrapKeywordException object with the specified message wrapping
	 * the specified Throwable object.
	 *
	 * @param msg the message
	 * @param thrown the thrown object
	 */
	public LparTrapKeywordException (String msg, Throwable thrown)
	{
		super (msg, thrown);
	}
}
