package com.ibm.hwmca.base.updates;

/**
 * <p>An exception thrown for errors with the CFCC trap keyword.</p>
 *
 */
@SuppressWarnings("serial")
public class CfccTrapKeywordException extends KeywordException
{
	/**
	 * <p>Creates a <code>CfccTrapKeywordException</code>
	 * with the specified detailed message.</p>
	 * 
	 * @param msg The qualifying message.
	 */
	public CfccTrapKeywordException(String msg)
	{
		// All three constructors only pass their arguments on to KeywordException. This class adds
		// no state, so its only distinction is its type in catch clauses.
		super(msg);
	}

	/**
	 * <p>Creates a <code>CfccTrapKeywordException</code>
	 * with an underlying cause exception.</p>
	 * 
	 * @param thrown The <code>Throwable</code> that caused
	 *        this <code>CfccTrapKeywordException</code> to be thrown.
	 */
	public CfccTrapKeywordException(Throwable thrown)
	{
		super(thrown);
	}

	/**
	 * <p>Creates a <code>CfccTrapKeywordException</code>
	 * with the specified detailed message and an underlying cause exception.</p>
	 * 
	 * @param msg The qualifying message.
	 * @param thrown The <code>Throwable</code> that caused
	 *        this <code>CfccTrapKeywordException</code> to be thrown.
	 */
	public CfccTrapKeywordException(String msg, Throwable thrown)
	{
		super(msg, thrown);
	}
}
