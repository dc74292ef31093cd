package com.ibm.hwmca.fw.bridge.request;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Request of the native side to read a field of any type of a registered object; the reply
 * carries the value with its type character.
 */
public class ReqGetAnyField extends ReqGetField
{
	protected void readFieldAndReply(Object target, Field field) throws IllegalAccessException, IOException
	{
		Object value = field.get(target);
		beginReply();
		writeValue(value, field.getType());
	}
}
