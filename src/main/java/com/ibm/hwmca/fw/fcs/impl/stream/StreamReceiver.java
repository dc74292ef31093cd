/*
 * Receives the far end of a stream that StreamSender opens. The first two objects are the parent
 * connection id and a title; the raw bytes that follow are handed, still in the same buffered
 * stream, to the parent connection as an IncomingStreamEvent. The socket stays open when the event
 * is fired, for whoever reads the event's stream.
 */
package com.ibm.hwmca.fw.fcs.impl.stream;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsException;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.fcs.IncomingStreamEvent;
import com.ibm.hwmca.fw.fcs.impl.FcsConnectionManager;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class StreamReceiver implements FcsService
{
	private static final String TRACE_MASKD = "XFCSSTRD";
	private static final String TRACE_MASKF = "XFCSSTRF";
	private static final String TRACE_MASKT = "XFCSSTRT";
	
	/**
	 * Kept so that getFcsConnection returns the stream's connection after processConnection has
	 * run.
	 */
	private FcsConnection connection;
	private int parentConnectionId;

	public void processConnection(FcsConnection connection)
	{
		this.connection = connection;

		try
		{
			// A header that does not arrive within 120 seconds causes a timeout, which is traced
			// as an IOException.
			connection.getSocket().setSoTimeout(120000);
			
			BufferedInputStream bis = new BufferedInputStream(
																					connection.getSocket().getInputStream());
			// Only Integer and its superclass Number may be resolved. A String title is written
			// without a class descriptor, so it passes without reaching resolveClass.
			ObjectInputStream ois = new ObjectInputStream(bis)
			{
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					String name = desc.getName();
					if (!"java.lang.Integer".equals(name) && !"java.lang.Number".equals(name))
					{
						throw new InvalidClassException(name, "unexpected class in stream header");
					}
					return super.resolveClass(desc);
				}
			};
			parentConnectionId = ((Integer)ois.readObject()).intValue();
			String streamTitle = (String)ois.readObject();
		
			// The event wraps bis rather than ois, because StreamSender writes the payload beneath
			// the object stream with no block headers.
			IncomingStreamEvent event = new IncomingStreamEvent(streamTitle, bis);
			FcsConnection parentConnection = FcsConnectionManager.getConnection(parentConnectionId);
			// If the parent connection is no longer known, the stream has no one to receive it, so
			// the socket is closed and the data dropped.
			if(null!=parentConnection) {
				parentConnection.fireIncomingStreamEvent(event);
			} else {
				connection.getSocket().close();
			}
		}
		catch (IOException ioe)
		{
			// Timeouts, refused classes and other read errors are only traced.
			log(new FcsException(ioe));
		}
		catch (ClassNotFoundException cnfe)
		{
			log(new FcsException(cnfe));
		}
	}

	private void log(FcsException fcse)
	{
		Trace.trace(TRACE_MASKF, "StreamReceiver caught: "+fcse.getMessage());
	}

	/**
	 * returns the FcsConnection that was opened as the result of this
	 * connection.  It can be thought of as the "Stream" itself.
	 * 
	 * @return the FcsConnection created to process the incoming stream
	 */
	public FcsConnection getFcsConnection()
	{
		return connection;
	}

}
