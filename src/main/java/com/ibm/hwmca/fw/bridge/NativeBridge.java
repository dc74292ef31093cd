package com.ibm.hwmca.fw.bridge;

import com.ibm.hwmca.fw.bridge.request.CReqInvokeNativeFunctionBySymbol;
import com.ibm.hwmca.fw.bridge.request.ReqCallAnyMethod;
import com.ibm.hwmca.fw.bridge.request.ReqGetAnyField;
import com.ibm.hwmca.fw.bridge.request.ReqSetAnyField;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.NativeProcessParameters;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * The Java side of the bridge to native code. {@link #exec} starts the native bridge program,
 * which connects back to a port of this machine given as its last argument. Then the Java side
 * sends {@link OutgoingServiceRequest}s (calls of native functions) and waits for their answers,
 * and serves the {@link IncomingServiceRequest}s that the native side sends (calls of methods,
 * reads and writes of fields of Java objects registered with the bridge by name).
 * <p>
 * Each message is a kind, 'R' (request: an id, its code, its data) or 'A' (answer: the id of
 * the request, an error code, 0 for success, then the answer's data or the error text). The
 * codes of the native side's requests: 1 call a method, 2 get a field, 3 set a field.
 */
public class NativeBridge
{
	private static final String TRACE_MASKF = "XNBRJBRF";

	/** Objects known to every bridge, by name. **/
	private static final Map globalObjects = new HashMap();

	/** Objects known to this bridge, by name. **/
	private final Map objects = new HashMap();
	/** The requests sent and not answered yet, by id. **/
	private final Map pending = new HashMap();
	private int lastId = 0;
	private int lastName = 0;

	private NativeProcess process;
	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;
	private boolean closed = false;

	/**
	 * Starts the native bridge program of the parameters and waits until it has connected.
	 */
	public void exec(NativeProcessParameters parms) throws IOException
	{
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try
		{
			String[] command = parms.getCommand();
			String[] withPort = new String[command.length + 1];
			System.arraycopy(command, 0, withPort, 0, command.length);
			withPort[command.length] = Integer.toString(server.getLocalPort());
			process = NativeProcess.exec(new NativeProcessParameters(withPort));
			server.setSoTimeout(30000);
			socket = server.accept();
		}
		finally
		{
			server.close();
		}
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		Thread reader = new Thread(new Runnable()
		{
			public void run()
			{
				read();
			}
		}, "NativeBridge reader " + parms.getCommand()[0]);
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Calls the function of the symbol in the shared object on the native side and gives its
	 * result.
	 *
	 * @throws NativeBridgeException if the native side could not call it or it failed
	 */
	public Object invokeNativeFunction(String sharedObject, String symbol, Object[] args)
		throws IOException, NativeBridgeException
	{
		CReqInvokeNativeFunctionBySymbol request = new CReqInvokeNativeFunctionBySymbol(sharedObject, symbol, args);
		submit(request);
		return request.getFunctionResult();
	}

	/** Sends the request and waits for its answer. **/
	void submit(OutgoingServiceRequest request) throws IOException, NativeBridgeException
	{
		request.bridge = this;
		Integer id;
		synchronized (pending)
		{
			if (out == null || closed)
				throw new IOException("Native bridge is not connected");
			id = Integer.valueOf(++lastId);
			pending.put(id, request);
		}
		synchronized (out)
		{
			out.writeByte('R');
			out.writeInt(id.intValue());
			out.writeShort(request.getRequestCode());
			request.writeRequest(out);
			out.flush();
		}
		synchronized (pending)
		{
			while (pending.containsKey(id) && !closed)
			{
				try
				{
					pending.wait();
				}
				catch (InterruptedException e)
				{
					// wait on for the answer
				}
			}
			if (pending.remove(id) != null)
				throw new IOException("Native bridge closed before the answer");
		}
		request.checkResponse();
	}

	// Reads the messages of the native side until it closes the connection
	private void read()
	{
		try
		{
			while (true)
			{
				int kind = in.readByte();
				int id = in.readInt();
				if (kind == 'A')
					answer(id);
				else if (kind == 'R')
					serve(id, in.readShort());
				else
					throw new IOException("Unknown message kind " + kind);
			}
		}
		catch (IOException e)
		{
			if (!closed)
				Trace.trace(TRACE_MASKF, e);
		}
		finally
		{
			synchronized (pending)
			{
				closed = true;
				pending.notifyAll();
			}
		}
	}

	private void answer(int id) throws IOException
	{
		OutgoingServiceRequest request;
		synchronized (pending)
		{
			request = (OutgoingServiceRequest)pending.get(Integer.valueOf(id));
		}
		if (request == null)
			throw new IOException("Answer to no request: " + id);
		int errorCode = in.readInt();
		if (errorCode == 0)
		{
			request.in = in;
			request.processSuccessfulResponse();
		}
		else
			request.processFailedResponse(errorCode, in.readUTF());
		synchronized (pending)
		{
			pending.remove(Integer.valueOf(id));
			pending.notifyAll();
		}
	}

	private void serve(int id, int code) throws IOException
	{
		final IncomingServiceRequest request;
		switch (code)
		{
			case 1: request = new ReqCallAnyMethod(); break;
			case 2: request = new ReqGetAnyField(); break;
			case 3: request = new ReqSetAnyField(); break;
			default: throw new IOException("Unknown request code " + code);
		}
		request.bridge = this;
		request.in = in;
		request.out = out;
		request.id = id;
		request.readRequest();
		if (request.isRequestQuick())
			execute(request);
		else
			new Thread(new Runnable()
			{
				public void run()
				{
					execute(request);
				}
			}, "NativeBridge request " + id).start();
	}

	private static void execute(IncomingServiceRequest request)
	{
		try
		{
			try
			{
				request.executeRequest();
			}
			catch (RuntimeException e)
			{
				request.sendError(5, e.toString());
			}
		}
		catch (IOException e)
		{
			Trace.trace(TRACE_MASKF, e);
		}
	}

	/** Ends the connection; the native bridge program ends with it. **/
	public void close() throws IOException
	{
		synchronized (pending)
		{
			closed = true;
			pending.notifyAll();
		}
		if (socket != null)
			socket.close();
		if (process != null)
			process.signalProcessGroup(15);
	}

	/** Registers the object under a name of its own and gives the name. **/
	public String registerObject(Object object)
	{
		synchronized (objects)
		{
			String name = "#" + (++lastName);
			objects.put(name, object);
			return name;
		}
	}

	public void registerObject(Object object, String name)
	{
		synchronized (objects)
		{
			objects.put(name, object);
		}
	}

	public void deregisterObject(String name)
	{
		synchronized (objects)
		{
			objects.remove(name);
		}
	}

	/** The object registered under the name with this bridge or globally; null for none. **/
	public Object lookupRegisteredObject(String name)
	{
		synchronized (objects)
		{
			if (objects.containsKey(name))
				return objects.get(name);
		}
		synchronized (globalObjects)
		{
			return globalObjects.get(name);
		}
	}

	public static void registerGlobalObject(Object object, String name)
	{
		synchronized (globalObjects)
		{
			globalObjects.put(name, object);
		}
	}

	public static void deregisterGlobalObject(String name)
	{
		synchronized (globalObjects)
		{
			globalObjects.remove(name);
		}
	}
}
