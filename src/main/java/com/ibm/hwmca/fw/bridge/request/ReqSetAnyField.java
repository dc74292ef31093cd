package com.ibm.hwmca.fw.bridge.request;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Request of the native side to set a field of any type of a registered object to a value sent
 * with its type character; the reply carries nothing.
 */
public class ReqSetAnyField extends ReqSetField
{
	private Object value;

	protected void readFieldValue() throws IOException
	{
		value = readValue();
	}

	protected void setFieldAndReply(Object target, Field field) throws IllegalAccessException, IOException
	{
		field.set(target, value);
		beginReply();
		writeValue(null, Void.TYPE);
	}
}
