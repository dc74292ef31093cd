package com.ibm.hwmca.fw.bridge.request;

import com.ibm.hwmca.fw.bridge.IncomingServiceRequest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.StringTokenizer;

public abstract class ReqSetField extends IncomingServiceRequest
{
	/** Registered name of object to set field in. **/
	String objectName;
	/** Name of field. **/
	String fieldName;

	public void readRequest() throws IOException
	{
		// Read values for object name and field names.
		objectName = in.readUTF();
		fieldName = in.readUTF();

		// Now read the value sent along.
		readFieldValue();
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
				// Field has been found. Set it and reply to client.
				setFieldAndReply(target, field);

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
	 * Called by readRequest() after it reads the object name and field name.
	 * This method reads the value to be set.
	**/
	protected abstract void readFieldValue() throws IOException;
	/**
	 * Called to continue the reply sequence after executeRequest() finds
	 * the field specified by the client. The subclass sets the field value
	 * and replies to the client.
	**/
	protected abstract void setFieldAndReply(Object target, Field field) throws IllegalAccessException, IOException;
}
