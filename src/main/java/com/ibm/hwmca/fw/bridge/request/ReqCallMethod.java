package com.ibm.hwmca.fw.bridge.request;

import com.ibm.hwmca.fw.bridge.IncomingServiceRequest;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class ReqCallMethod extends IncomingServiceRequest
{
	private static final String TRACE_MASKT = "XNBRJCMT";
	
	boolean staticMethodCall;
	String methodName;
	String signature;
	String objectNameOrClassName;
	/** Argument objects. **/
	Object[] arguments;
	Signature methodSignature;

	public boolean isRequestQuick() { return false; }

	public void readRequest() throws IOException
	{
		// Read values for static/instance method call, method name, signature, object/class name.
		staticMethodCall       = in.readBoolean();
		methodName             = in.readUTF();
		signature              = in.readUTF();
		objectNameOrClassName  = in.readUTF();

		// Store information about signature and read in arguments.
		methodSignature = new Signature(signature, bridge);
		arguments = methodSignature.readArguments(in);
	}

	public void executeRequest()
		throws IOException
	{
		// Find object to be used for call, or determine whether a static call is to be performed.
		Object target = null;
		Class  c;
		
		if (staticMethodCall == false)
		{
			target = lookupRegisteredObject(objectNameOrClassName);
			if (target == null) return;
			
			c = target.getClass();
		}
		else
		{
			try
			{
				c = Class.forName(objectNameOrClassName);
			}
			catch(java.lang.ClassNotFoundException e)
			{
				sendError(7, "Class " + objectNameOrClassName);
				return;
			}
		}

		// Use introspection to find appropriate method.
		Method method;
		try
		{
			method = Introspector.getMethod(c, methodName, methodSignature.getParameterClasses());
		}
		catch(java.lang.NoSuchMethodException e)
		{
			sendError(3, methodName + " in class " + c.getName());
			return;
		}
		catch(Throwable e)
		{
			// Do not consume ThreadDeath.
			if (e instanceof ThreadDeath) throw (ThreadDeath)e;

			// Treat any throwable thrown by the introspection as a method invocation exception.
			sendError(5, "Lookup of method " + methodName + " in class " + c.getName() + " raised exception: " + e);
			Trace.trace(TRACE_MASKT, e);
			return;
		}
		
		// Verify that method and call are consistent regarding 'static'.
		if (staticMethodCall != Modifier.isStatic(method.getModifiers()))
		{
			sendError(staticMethodCall ? 9 : 8, methodName + " in class " + c.getName());
			return;
		}
		
		// Perform reflection-specific verification of return type.
		if (isReturnTypeValid(method) == false) return;

		// Finally, call the method.
		Object result;
		try
		{
			Trace.trace(TRACE_MASKT, "Calling method " + methodName + " in class " + c.getName());
			result = method.invoke(target, arguments);
			Trace.trace(TRACE_MASKT, "Return from method " + methodName + " in class " + c.getName());
		}
		catch(IllegalAccessException e)
		{
			sendError(4, "Method " + methodName + " in class " + c.getName());
			return;
		}
		catch(InvocationTargetException e)
		{
			// Exception was raised by method. Report it to the client.
			sendError(5, "Method " + methodName + " in class " + c.getName() +
				(staticMethodCall ? "" : " on object \"" + objectNameOrClassName + "\"") +
				" threw exception: " + e.getTargetException());
			Trace.trace(TRACE_MASKT, e.getTargetException());
			return;
		}

		synchronized (getWriteLock())
		{
			// Method has executed successfully. Reply to client.
			sendReply(result);
			// Flush the output stream so that the response can get through.
			out.flush();
		}
	}

	/**
	 * Kicks off the reply sequence and returns true if the return type is valid,
	 * otherwise returns false.
	**/
	protected abstract boolean isReturnTypeValid(Method method) throws IOException;
	/**
	 * Called to continue the reply sequence after the return type is validated.
	 * Sends the appropriate return value according to which type of method was called.
	**/
	protected abstract void sendReply(Object result) throws IOException;
}
