package com.ibm.hwmca.fw.util.cparser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CparserInt extends ParserDataObj
{
	private boolean byteSwap = true;	// flag indicating whether to reverse 
										// order of bytes or not

	/**
	 * <p>
	 * Constructor.  Intended for use in the construction of a descriptor of 
	 * the parsing to be done relative to a C-Structure 
	 * representation. 
	 * </p>
	 * 
	 * @param dataLength	int representing the length in bytes of the 
	 *                      field to parse. 
	 * @param byteSwap		boolean indicating whether byte ordering switch 
	 *                      needs to occur.
	 * @param method		Java Method to invoke with the parsed value.         
	 * @param objectToInvoke Object representing the Java object to invoke 
	 *                      the Method upon.
	 * @param skipIfNull	boolean indicating whether to skip invoking the 
	 * 						Method if the parsed value is null (0).
	 */
	public CparserInt(int dataLength, boolean byteSwap, Method method, Object objectToInvoke, boolean skipIfNull)
	/*****************************************************************************/
	{
		super(dataLength, method, objectToInvoke, skipIfNull);
		setByteSwap(byteSwap);
	}

	/**
	 * <p>
	 * Constructor.  Intended for use in construction of a descriptor of the 
	 * parsing to be done. 
	 * </p>
	 */
	public CparserInt() 
	/*******************************************************/
	{
	}

	/**
	 * <p>
	 * Sets the length value.
	 * </p>
	 *
	 * @param inputLength		integer representing length in bytes
	 * 
	 * @see #process
	 */
	public void setLength(int inputLength)
	/*******************************************************/
	{
		switch (inputLength)
		{
			case 1 :
			case 2 :
			case 4 :
				super.setLength(inputLength);
				break;
			default :
				super.setLength(1);
		}
	}

	/**
	 * <p>
	 * Sets the byteswap flag.
	 * </p>
	 *
	 * @param value		flag indicating whether need to do byteswap or not
	 * 
	 * @see #process
	 */
	public void setByteSwap(boolean value)
	/*******************************************************/
	{
		byteSwap = value;
	}

	/**
	 * <p>
	 * Returns whether or not this field is a byteswap field
	 * </p>
	 *
	 * @return boolean to indicate whether the field is a byteswap field
	 */	
	public boolean isByteSwap()
	/*******************************************************/
	{
		return byteSwap;
	}

	int process(int offset, byte[] LCBAC) throws IllegalAccessException, InvocationTargetException
	/*******************************************************/
	{
		int fieldValue = 0;

		if ((offset + dataLength) > LCBAC.length)
		{
			return LCBAC.length;
		}

		if(isByteSwap())
		{
			fieldValue = toIntSwap( LCBAC, dataLength, offset);
		}
		else
		{
			fieldValue = toInt( LCBAC, dataLength, offset);
		}

		boolean doInvoke = true;

		if (isSkipIfNull() && fieldValue == 0)
		{
			doInvoke = false;
			setSkipped(true);
		}

		if (doInvoke)
		{
		
			methodToCall.invoke(objectToInvoke, new Integer[] { new Integer(fieldValue) } );
		}
		else
		{
			setSkipped(true);
		}
		
		// return the proper index of next data
		return offset + dataLength;
	}
}
