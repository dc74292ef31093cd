/*
 * Callback interface for hearing that a keyword was discovered or executed within an MCF, and for
 * receiving general McfKeywordEvent notices.
 */
package com.ibm.hwmca.base.updates;

//--------------------------------------------------

public interface McfKeywordListener
	{
	//--------------------------------------------------
	//--------------------------------------------------

	public abstract void keywordDiscovered(McfKeyword keyword, MCF mcf);
    public abstract void keywordExecuted  (McfKeyword keyword, MCF mcf);
	public abstract void keywordEvent     (McfKeywordEvent event);

	//--------------------------------------------------
	//--------------------------------------------------
	}
