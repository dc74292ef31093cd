/*
 * Callback interface for hearing that a keyword was discovered in an MCL, and for general notices;
 * it reuses the MCF keyword and event types.
 */
package com.ibm.hwmca.base.updates;

//--------------------------------------------------

public interface MclKeywordListener
	{
	//--------------------------------------------------
	//--------------------------------------------------

	public abstract void keywordDiscovered(McfKeyword keyword, MCL mcl);
	public abstract void keywordEvent     (McfKeywordEvent event);

	//--------------------------------------------------
	//--------------------------------------------------
	}
