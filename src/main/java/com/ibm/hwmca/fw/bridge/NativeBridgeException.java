package com.ibm.hwmca.fw.bridge;

import com.ibm.hwmca.fw.HException;

/**
 * The native side of the bridge refused or failed a request; it gives the error code and text of
 * its answer.
 */
public class NativeBridgeException extends HException
{
	private final int errorCode;

	public NativeBridgeException(int errorCode, String errorMessage)
	{
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
