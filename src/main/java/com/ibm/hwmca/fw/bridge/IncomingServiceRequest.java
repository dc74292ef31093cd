package com.ibm.hwmca.fw.bridge;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A request that the native side of a {@link NativeBridge} sends to the Java side: the bridge
 * makes it for the request's code, lets it {@link #readRequest} from {@link #in}, then
 * {@link #executeRequest}, on the bridge's reader when the request is quick, else on a thread of
 * its own. The request answers on {@link #out} holding {@link #getWriteLock}: a reply begun
 * with {@link #beginReply}, or {@link #sendError}.
 * <p>
 * Values travel as a type character (N null, Z boolean, B byte, C char, S short, I int, J long,
 * F float, D double, O object, V void) and the value; an object is passed by a name it is
 * registered under with the bridge.
 */
public abstract class IncomingServiceRequest
{
	/** The bridge the request came through. **/
	protected NativeBridge bridge;
	protected DataInputStream in;
	protected DataOutputStream out;
	/** The number the native side gave the request, which the answer carries. **/
	int id;

	public abstract void readRequest() throws IOException;

	public abstract void executeRequest() throws IOException;

	/** Whether the request is done on the bridge's reader; else it gets a thread of its own. **/
	public boolean isRequestQuick()
	{
		return true;
	}

	/** The lock that keeps an answer whole on the stream it shares with others. **/
	protected Object getWriteLock()
	{
		return out;
	}

	/** The object registered under the name; sends error 1 and gives null when there is none. **/
	protected Object lookupRegisteredObject(String name) throws IOException
	{
		Object object = bridge.lookupRegisteredObject(name);
		if (object == null)
			sendError(1, "Object \"" + name + "\" not registered");
		return object;
	}

	protected void beginReply() throws IOException
	{
		out.writeByte('A');
		out.writeInt(id);
		out.writeInt(0);
	}

	protected void sendError(int errorCode, String errorMessage) throws IOException
	{
		synchronized (getWriteLock())
		{
			out.writeByte('A');
			out.writeInt(id);
			out.writeInt(errorCode);
			out.writeUTF(errorMessage);
			out.flush();
		}
	}

	/** Writes the value with its type character; void for the type void. **/
	protected void writeValue(Object value, Class type) throws IOException
	{
		if (type == Void.TYPE)
			out.writeByte('V');
		else if (value == null)
			out.writeByte('N');
		else if (value instanceof Boolean)
		{
			out.writeByte('Z');
			out.writeBoolean(((Boolean)value).booleanValue());
		}
		else if (value instanceof Byte)
		{
			out.writeByte('B');
			out.writeByte(((Byte)value).byteValue());
		}
		else if (value instanceof Character)
		{
			out.writeByte('C');
			out.writeChar(((Character)value).charValue());
		}
		else if (value instanceof Short)
		{
			out.writeByte('S');
			out.writeShort(((Short)value).shortValue());
		}
		else if (value instanceof Integer)
		{
			out.writeByte('I');
			out.writeInt(((Integer)value).intValue());
		}
		else if (value instanceof Long)
		{
			out.writeByte('J');
			out.writeLong(((Long)value).longValue());
		}
		else if (value instanceof Float)
		{
			out.writeByte('F');
			out.writeFloat(((Float)value).floatValue());
		}
		else if (value instanceof Double)
		{
			out.writeByte('D');
			out.writeDouble(((Double)value).doubleValue());
		}
		else
		{
			out.writeByte('O');
			out.writeUTF(bridge.registerObject(value));
		}
	}

	/** Reads a value written with its type character. **/
	protected Object readValue() throws IOException
	{
		int type = in.readByte();
		switch (type)
		{
			case 'N': return null;
			case 'Z': return Boolean.valueOf(in.readBoolean());
			case 'B': return Byte.valueOf(in.readByte());
			case 'C': return Character.valueOf(in.readChar());
			case 'S': return Short.valueOf(in.readShort());
			case 'I': return Integer.valueOf(in.readInt());
			case 'J': return Long.valueOf(in.readLong());
			case 'F': return Float.valueOf(in.readFloat());
			case 'D': return Double.valueOf(in.readDouble());
			case 'O': return bridge.lookupRegisteredObject(in.readUTF());
			default: throw new IOException("Unknown value type '" + (char)type + "'");
		}
	}

	/**
	 * Finds the public methods and the fields (of any access, in the class or a superclass) that
	 * the native side names.
	 */
	protected static class Introspector
	{
		public static Method getMethod(Class c, String name, Class[] parameterTypes) throws NoSuchMethodException
		{
			return c.getMethod(name, parameterTypes);
		}

		public static Field getField(Object target, String name) throws NoSuchFieldException
		{
			for (Class c = target.getClass(); c != null; c = c.getSuperclass())
			{
				try
				{
					Field field = c.getDeclaredField(name);
					field.setAccessible(true);
					return field;
				}
				catch (NoSuchFieldException e)
				{
					// look in the superclass
				}
			}
			throw new NoSuchFieldException(name);
		}
	}
}
