package com.ibm.hwmca.fw.managed;

/**	An <b>ObjectId</b> names no object of the inventory.
*/
public class NoSuchObjectIdException extends RuntimeException
	{
	public NoSuchObjectIdException(String text)
		{
		super(text);
		}
	}
