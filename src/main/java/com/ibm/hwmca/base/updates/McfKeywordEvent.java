/*
 * An EventObject that carries an int type code and an arbitrary details object. Both are fixed at
 * construction, and the type is not checked against PATCH_START or PATCH_END.
 */
package com.ibm.hwmca.base.updates;

import java.util.EventObject;

//--------------------------------------------------

public class McfKeywordEvent extends EventObject
	{
	//--------------------------------------------------
	//--------------------------------------------------

	public static final int PATCH_START = 1;
	public static final int PATCH_END   = 2;

	//--------------------------------------------------
	//--------------------------------------------------

	private int type;
	private Object details;

	//--------------------------------------------------
	//--------------------------------------------------

	public McfKeywordEvent(Object source, int type, Object details)
		{
		// EventObject throws IllegalArgumentException when source is null, so every event must
		// have a source.
		super(source);

		this.type    = type;
		this.details = details;
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public Object getDetails()
		{
		return details;
		}

	public int getType()
		{
		return type;
		}

	//--------------------------------------------------
	//--------------------------------------------------
	}
