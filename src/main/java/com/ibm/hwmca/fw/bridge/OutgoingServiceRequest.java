package com.ibm.hwmca.fw.bridge;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request that the Java side sends to the native side of a {@link NativeBridge}. The bridge
 * writes its code and {@link #writeRequest}, then hands the answer to
 * {@link #processSuccessfulResponse} (reading {@link #in}) or {@link #processFailedResponse}.
 */
public abstract class OutgoingServiceRequest
{
	/** The bridge the request goes through. **/
	protected NativeBridge bridge;
	/** The answer, while processSuccessfulResponse reads it. **/
	protected DataInputStream in;

	private int errorCode = 0;
	private String errorMessage;

	/** The code that tells the native side what the request is. **/
	protected abstract int getRequestCode();

	protected abstract void writeRequest(DataOutputStream out) throws IOException;

	protected abstract void processSuccessfulResponse() throws IOException;

	/** Keeps the error of the answer, which the bridge throws to the sender. **/
	protected void processFailedResponse(int errorCode, String errorMessage)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	void checkResponse() throws NativeBridgeException
	{
		if (errorCode != 0)
			throw new NativeBridgeException(errorCode, errorMessage);
	}
}
