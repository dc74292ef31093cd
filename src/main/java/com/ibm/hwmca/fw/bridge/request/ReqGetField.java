package com.ibm.hwmca.fw.bridge.request;

import com.ibm.hwmca.fw.bridge.IncomingServiceRequest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.StringTokenizer;

public abstract class ReqGetField extends IncomingServiceRequest
{
	/** Registered name of object to read field from. **/
	String objectName;
	/** Name of field. **/
	String fieldName;

	public void readRequest() throws IOException
	{
		// Read values for object name and field names.
		objectName = in.readUTF();
		fieldName = in.readUTF();
	}

	public void executeRequest()
		throws IOException
	{		
		// Find object holding the field.
		Object target = lookupRegisteredObject(objectName);
		if (target == null) return;

		// Use introspection to find appropriate field.
		Field field = null;
		String fieldNameTokenNBeingProcessed = "";

		try
		{
			// Tokenize the field name at the '.' in case it names a nested field.
			StringTokenizer tokenizer = new StringTokenizer(fieldName, ".");

			if (tokenizer.countTokens() == 0)
			{
				sendError(2, "\"" + fieldName + "\" in class " + target.getClass().getName());
				return;
			}			
			while (tokenizer.hasMoreTokens())
			{
				fieldNameTokenNBeingProcessed = tokenizer.nextToken();
				field = Introspector.getField(target, fieldNameTokenNBeingProcessed);

				// If there are more tokens, move down a level and obtain an object to query.
				if (tokenizer.hasMoreTokens())
				{
					Object oldTarget = target;
					target = field.get(target);
					// If reference is null while processing qualifying fields, abort the whole operation.
					if (target == null)
					{
						sendError(26, fieldNameTokenNBeingProcessed + " in class " + oldTarget.getClass().getName());
						return;
					}
				}
			}
			
			synchronized (getWriteLock())
			{
				// Field has been found. Reply to client.
				readFieldAndReply(target, field);

				out.flush();
			}
		}
		catch (java.lang.NoSuchFieldException e)
		{
			// Let the client know the field was not found.
			sendError(2, fieldNameTokenNBeingProcessed + " in class " + target.getClass().getName());
			return;
		}
		catch (java.lang.IllegalAccessException e)
		{
			sendError(4, "Field " + fieldNameTokenNBeingProcessed + " in class " + target.getClass().getName());
			return;
		}
	}
	
	/**
	 * Called to continue the reply sequence after executeRequest() finds
	 * the field specified by the client. The subclass reads the field value
	 * and sends it back to the client.
	**/
	protected abstract void readFieldAndReply(Object target, Field field) throws IllegalAccessException, IOException;
}
