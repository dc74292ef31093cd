package com.ibm.hwmca.fw.bridge.request;

import com.ibm.hwmca.fw.bridge.NativeBridge;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

class Signature
{
	NativeBridge bridge;
	Class[] parms;

	/** Constructs a new Signature object from a signature string. **/
	public Signature(String signature, NativeBridge bridge) throws IOException
	{
		// Supply bridge to this so that it can translate object names.
		this.bridge = bridge;
		// Parse signature string.
		parseSignature(signature);
	}

	/** Given stream positioned at beginning of argument data, returns argument objects. **/
	public Object[] readArguments(DataInputStream in) throws IOException
	{
		Object[] args = new Object[parms.length];
		for (int i=0; i<args.length; i++)
		{
			Class parm = parms[i];
			if (parm.isPrimitive())
			{
				if (parm == Boolean.TYPE)
				{
					args[i] = Boolean.valueOf(in.readBoolean());
				}
				else if (parm == Byte.TYPE)
				{
					args[i] = new Byte(in.readByte());
				}
				else if (parm == Character.TYPE)
				{
					args[i] = new Character(in.readChar());
				}
				else if (parm == Short.TYPE)
				{
					args[i] = new Short(in.readShort());
				}
				else if (parm == Integer.TYPE)
				{
					args[i] = new Integer(in.readInt());
				}
				else if (parm == Long.TYPE)
				{
					args[i] = new Long(in.readLong());
				}
				else if (parm == Float.TYPE)
				{
					args[i] = new Float(in.readFloat());
				}
				else if (parm == Double.TYPE)
				{
					args[i] = new Double(in.readDouble());
				}
				else
				{
					// Unknown primitive type means that the client is in error.
					throw new IOException("Unknown primitive type");
				}
			}
			else
			{
				// Read object by name.
				String name = in.readUTF();
				args[i] = bridge.lookupRegisteredObject(name);
				if ((args[i] == null) && (! name.equals("null")))
				{
					throw new IOException("Unknown object name \"" + name + "\" passed as argument " + i);
				}
			}
		}
		return args;
	}

	/** Returns parameter classes specified by this signature. **/
	public Class[] getParameterClasses()
	{
		return parms;
	}

	/** Parses signature string, building parms array. **/
	void parseSignature(String signature) throws IOException
	{
		ArrayList parms = new ArrayList();
		int len = signature.length();
		StringBuffer parmClassName = new StringBuffer();
		for (int index = 0; index < len; index++)
		{
			char c = signature.charAt(index);
			switch(c)
			{
				case '[' :
					// Append array modifier and continue loop.
					parmClassName.append(c);
					continue;
				case 'L' :
					// Non-primitive class. Eat up the name until the semicolon;
					// then, drop down into name processing.
					int end = signature.indexOf(';', index+1);
					if (end == -1)
						throw new IOException("Illegal signature string \"" + signature + "\", starting at index " + index);
					parmClassName.append(signature.substring(index, end+1));
					index = end;
					break;
				default :
					// Append character to class name, and fall down into class name completion.
					parmClassName.append(c);
			}
			
			// Name processing.
			// If class name is complete, then:
			if (parmClassName.length() == 1)
			{
				// Primitive type.
				switch(parmClassName.charAt(0))
				{
					case 'Z' :
						parms.add(Boolean.TYPE);
						break;
					case 'B' :
						parms.add(Byte.TYPE);
						break;
					case 'C' :
						parms.add(Character.TYPE);
						break;
					case 'S' :
						parms.add(Short.TYPE);
						break;
					case 'I' :
						parms.add(Integer.TYPE);
						break;
					case 'J' :
						parms.add(Long.TYPE);
						break;
					case 'F' :
						parms.add(Float.TYPE);
						break;
					case 'D' :
						parms.add(Double.TYPE);
						break;
					default :
						throw new IOException("Illegal type char \"" + parmClassName.charAt(0) + "\" in signature string \"" + signature + "\", at index " + index);
				}
			}
			else
			{
				// If the name begins with an open bracket, it is an array type
				// such as "[Lcom/acme/foo;" or "[I", which Class.forName accepts as is.
				String className;
				if (parmClassName.charAt(0) == '[')
				{
					className = parmClassName.toString();
				}
				else
				{
					// Otherwise, it's a normal class of the form "Lcom/acme/foo;".
					// Strip off the L modifier and the ";" terminator.
					className = parmClassName.substring(1, parmClassName.length()-1);
				}

				// Change inter-package slashes to dots.
				className = className.replace('/','.');

				// Load class using regular Java operations.
				// If unsuccessful, throw IOException to terminate this processing.
				try
				{
					this.getClass();
					parms.add(Class.forName(className));
				}
				catch(ClassNotFoundException e)
				{
					throw new IOException("Class name not found: \"" + className + "\"");
				}
			}
			
			parmClassName.setLength(0);
		}
		
		this.parms = new Class[parms.size()];
		parms.toArray(this.parms);
	}
}
