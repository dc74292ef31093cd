package com.ibm.hwmca.fw.bridge.request;

import com.ibm.hwmca.fw.bridge.OutgoingServiceRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * InvokeNativeFunction is a request to call a natively-implemented function.
 * During transmission from this class to CNativeBridge,
 * every argument of the function is individually transmitted, essentially using DataOutputStream.write_<type>
 * During transmission from CNativeBridge to this class, the same is done for the function's result.
 * Object arguments are registered with the bridge for the duration of the call and passed by name.
 * Subclasses specify the function either by OS-specific shared object name and symbol,
 * or by a name registered with CNativeBridge.
**/

public abstract class CReqInvokeNativeFunction extends OutgoingServiceRequest
{
	protected static final int C_TYPE_NULL    = 'N';
	protected static final int C_TYPE_BOOLEAN = 'Z';
	protected static final int C_TYPE_BYTE    = 'B';
	protected static final int C_TYPE_CHAR    = 'C';
	protected static final int C_TYPE_SHORT   = 'S';
	protected static final int C_TYPE_INT     = 'I';
	protected static final int C_TYPE_LONG    = 'J';
	protected static final int C_TYPE_FLOAT   = 'F';
	protected static final int C_TYPE_DOUBLE  = 'D';
	protected static final int C_TYPE_OBJECT  = 'O';
	protected static final int C_TYPE_VOID    = 'V';
	
	/** Arguments for invoked function. **/
	Object[] arguments;
	/** Return result of invoked function, if it was successful. **/
	Object result;
	/** List of names to be deregistered when the call completes. **/
	List namesRegisteredForThisCall = new ArrayList();

	public CReqInvokeNativeFunction
		( Object[] arguments )
	{
		this.arguments = arguments;
	}

	/**
	 * Concrete subclass must implement getRequestCode().
	 */

	protected void writeRequest
		( DataOutputStream out )
		throws IOException
	{
		// Supply function identification information.
		sendFunctionInformation(out);
				
		// Send arguments.
		sendArgumentInformation(out);
	}

	private void sendArgumentInformation
		( DataOutputStream out )
		throws IOException
	{
		if (arguments == null)
		{
			out.writeShort((short)0);
			return;
		}

		out.writeShort((short)arguments.length);
				
		for (int argIndex=0; argIndex<arguments.length; argIndex++)
		{
			Object arg = arguments[argIndex];
			if (arg == null)
			{
				out.writeByte(C_TYPE_NULL);
			}
			else
			if (arg instanceof Integer)
			{
				out.writeByte(C_TYPE_INT);
				out.writeInt(((Integer)arg).intValue());
			}
			else
			if (arg instanceof Short)
			{
				out.writeByte(C_TYPE_SHORT);
				out.writeShort(((Short)arg).shortValue());
			}
			else
			if (arg instanceof Long)
			{
				out.writeByte(C_TYPE_LONG);
				out.writeLong(((Long)arg).longValue());
			}
			else
			if (arg instanceof Float)
			{
				out.writeByte(C_TYPE_FLOAT);
				out.writeFloat(((Float)arg).floatValue());
			}
			else
			if (arg instanceof Double)
			{
				out.writeByte(C_TYPE_DOUBLE);
				out.writeDouble(((Double)arg).doubleValue());
			}
			else
			if (arg instanceof Byte)
			{
				out.writeByte(C_TYPE_BYTE);
				out.writeByte(((Byte)arg).byteValue());
			}
			else
			if (arg instanceof Character)
			{
				out.writeByte(C_TYPE_CHAR);
				out.writeChar(((Character)arg).charValue());
			}
			else
			if (arg instanceof Boolean)
			{
				out.writeByte(C_TYPE_BOOLEAN);
				out.writeBoolean(((Boolean)arg).booleanValue());
			}
			else
			{
				// We expect all other types to be objects.
				out.writeByte(C_TYPE_OBJECT);
							
				// Pass the object by registered name.
				String name = bridge.registerObject(arg);
				namesRegisteredForThisCall.add(name);
				out.writeUTF(name);
			}
		}
	}

	private void deregisterNamesForThisCall()
	{
		// Take registered names off the list one at a time and deregister them.
		Iterator iterator = namesRegisteredForThisCall.iterator();
		while (iterator.hasNext())
		{
			String name = (String)iterator.next();
			bridge.deregisterObject(name);
			iterator.remove();
		}
	}
	
	protected void processSuccessfulResponse() throws IOException
	{
		int responseType = in.readByte();
		switch (responseType)
		{
			case C_TYPE_BOOLEAN :
				result = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
				break;
			case C_TYPE_BYTE    :
				result = new Byte(in.readByte());
				break;
			case C_TYPE_CHAR    :
				result = new Character(in.readChar());
				break;
			case C_TYPE_SHORT   :
				result = new Short(in.readShort());
				break;
			case C_TYPE_INT     :
				result = new Integer(in.readInt());
				break;
			case C_TYPE_LONG    :
				result = new Long(in.readLong());
				break;
			case C_TYPE_FLOAT   :
				result = new Float(in.readFloat());
				break;
			case C_TYPE_DOUBLE  :
				result = new Double(in.readDouble());
				break;
			case C_TYPE_NULL    :
				result = null;
				break;
			case C_TYPE_VOID    :
				result = null;
				break;
			case C_TYPE_OBJECT  :
				// Look up object by name and retrieve it.
				String name = in.readUTF();
				result = bridge.lookupRegisteredObject(name);

				// The name is no longer needed once the object has been retrieved.
				bridge.deregisterObject(name);
								
				break;
			default :
				throw new IOException("Unknown result type '" + (char)responseType + "' encountered.");
		}
		deregisterNamesForThisCall();
	}

	protected void processFailedResponse(int errorCode, String errorMessage)
	{
		super.processFailedResponse(errorCode, errorMessage);
		deregisterNamesForThisCall();
	}

	public Object getFunctionResult() { return result; }
	
	protected abstract void sendFunctionInformation
		( DataOutputStream out )
		throws IOException;
}
