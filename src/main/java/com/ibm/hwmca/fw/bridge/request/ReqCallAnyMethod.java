package com.ibm.hwmca.fw.bridge.request;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Request of the native side to call a Java method of any return type; the reply carries the
 * result with its type character.
 */
public class ReqCallAnyMethod extends ReqCallMethod
{
	private Class returnType;

	protected boolean isReturnTypeValid(Method method)
	{
		returnType = method.getReturnType();
		return true;
	}

	protected void sendReply(Object result) throws IOException
	{
		beginReply();
		writeValue(result, returnType);
	}
}
