/*
 * Splits one input line into an upper-cased keyword, which is the first token after splitting on
 * '*', '=' and whitespace. It also keeps the raw line, an int sequence, an optional
 * McfKeywordListener and a map of detail objects keyed by string. The keyword, input and sequence
 * are fixed at construction, while the listener and details can be changed later. For example,
 * 'copy=abc' gives the keyword 'COPY'.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.StringTokenizer;

//--------------------------------------------------

public class McfKeyword
	{
	//--------------------------------------------------
	//--------------------------------------------------

	private static final String TRACE_MASKT = "XMCFKWDT";
	private static final String TRACE_MASKF = "XMCFKWDF";
	private static final String TRACE_MASKD = "XMCFKWDD";

	private static final String TRACE_CLASS = "McfKeyword";

	private static final String TRACE_IN    = "-> ";
	private static final String TRACE_OUT   = "<- ";
	private static final String TRACE_INOUT = "<> ";
	private static final String TRACE_OTHER = "   ";

	//--------------------------------------------------
	//--------------------------------------------------

	// sequence

	public final static int SEQUENCE_NONE       =  0;
	/**
	 * These codes have the same values as the McfCommand sequence codes, and the constructor
	 * accepts any int without checking it.
	 */
	public final static int SEQUENCE_PRE_PROC   = -1;
	public final static int SEQUENCE_POST_PROC  = -2;

	//--------------------------------------------------
	//--------------------------------------------------

	private String            input     = null;
	private String            keyword   = null;
	private int               sequence  = SEQUENCE_NONE;
	private McfKeywordListener listener  = null;
	/**
	 * Holds per-keyword objects that callers attach; as a HashMap it allows null keys and null
	 * values.
	 */
	private HashMap           details   = new HashMap();

	//--------------------------------------------------
	//--------------------------------------------------

	public McfKeyword(String string)
		{
		this(string,SEQUENCE_NONE);
		}

	public McfKeyword(String string, int sequence)
		{
		final String TRACE_METHOD = ".(String,int)" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD+" - input is ["+string+"], sequence is "+sequence);

		input = string;

		this.sequence = sequence;

		// The input must not be null, because StringTokenizer throws NullPointerException when
		// given null.
		StringTokenizer tokens   = new StringTokenizer(string,"*= \t\n\r\f");

		// An empty input, or one made only of delimiters, yields an empty keyword rather than
		// null.
		keyword = "";

		if (tokens.hasMoreTokens())
			{
			// toUpperCase with no argument follows the default locale.
			keyword = tokens.nextToken().toUpperCase();
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD+" - keyword is ["+keyword+"]");
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public Object getDetails(String key)
		{
		// Returns null both for a key that was never set and for a key that was set to null.
		return details.get(key);
		}

	public void setDetails(String key, Object object)
		{
		// Removing the key before put ends the same way as put alone: the key maps to the new
		// object.
		if (details.containsKey(key))
			{
			details.remove(key);
			}

		details.put(key,object);
		}

	//----------

	public String getInputString()
		{
		return input;
		}

	public String getKeyword()
		{
		return keyword;
		}

    /**
     * Returns the listener that was last set, or null if none was set; this class never calls it.
     */
    public McfKeywordListener getListener()
        {
        return listener;
        }
    
    public void setListener(McfKeywordListener listener)
        {
        this.listener = listener;
        }
    
	public int getSequence()
		{
		return sequence;
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public String toString()
		{
		String theString = "McfKeyword(";

		if ( null != keyword )
			theString = new StringBuffer().append(theString).append(keyword).toString();

		// For input 'copy=abc' and sequence 0 this gives McfKeyword(COPY,0,[copy=abc]).
		theString = new StringBuffer().append(theString).append(",").append(sequence).append(",[").append(input).append("])").toString();

		return theString;
		}

	//--------------------------------------------------
	//--------------------------------------------------
	}
