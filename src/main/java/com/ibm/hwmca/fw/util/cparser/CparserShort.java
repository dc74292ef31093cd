/*
 * Reads a 1- or 2-byte field from a byte array at a given offset as a short and passes it, boxed
 * as a Short, to a reflected method on a target object. The byteSwap flag chooses the inherited
 * converter, and process returns the next field's offset, or the array length when the field would
 * overrun the buffer.
 */
package com.ibm.hwmca.fw.util.cparser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CparserShort extends ParserDataObj
{
	private boolean byteSwap = true;	// flag indicating whether to reverse 
										// order of bytes or not

	public CparserShort()	
	/*******************************************************/
	{
	}

	public CparserShort(int dataLength, boolean byteSwap, Method method, Object objectToInvoke, boolean skipIfNull)
	/*******************************************************/
	{
		super(dataLength, method, objectToInvoke, skipIfNull);
		setByteSwap(byteSwap);
	}

	public void setByteSwap( boolean value)
	/*******************************************************/
	{
		byteSwap = value;
	}

	/**
	 * Only 1 and 2 are kept, so the field never exceeds a short's two bytes; 4 or any other length
	 * becomes 1.
	 */
	public void setLength(int inputLength)
	/*******************************************************/
	{
		switch (inputLength)
		{
			case 1:
			case 2:
				super.setLength(inputLength);
				break;
			default :
				super.setLength(1);
		}
	}

	public boolean isByteSwap()
	/*******************************************************/
	{
		return byteSwap;
	}

	int process(int offset, byte[] LCBAC) throws IllegalAccessException, InvocationTargetException
	/*******************************************************/
	{
		short fieldValue = 0;

		if ((offset + dataLength) > LCBAC.length)
		{
			return LCBAC.length;
		}

		if(isByteSwap())
		{
			fieldValue = toShortSwap(LCBAC, dataLength, offset);
		}
		else
		{
			fieldValue = toShort(LCBAC, dataLength, offset);
		}

		boolean doInvoke = true;

		// With skipIfNull set, a zero value marks the field skipped and the method is not called;
		// a non-zero value, or skipIfNull off, always invokes it.
		if (isSkipIfNull() && fieldValue == 0)
		{
			doInvoke = false;
			setSkipped(true);
		}

		if (doInvoke)
		{
		
			methodToCall.invoke(objectToInvoke, new Short[] { new Short(fieldValue) } );
		}

		// return the proper index of next data
		return offset + dataLength;
	}
}
