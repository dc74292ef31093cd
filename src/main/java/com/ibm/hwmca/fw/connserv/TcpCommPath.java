/*
 * A TCP/IP communications path that tries a list of connection alternatives in order and keeps the
 * first one that connects and passes the optional PathVerifier. setConnectionParameters must store
 * the alternatives while the path is new, and allocateResources checks they exist before
 * establishLink walks them. Once the path is opened, getConnectionInfo reports the chosen endpoint
 * and getSocket opens further sockets to it. Every socket the path opens is tracked and closed by
 * terminateLink. The state checks rely on getState from CommPath, and the cancel and free hooks
 * only trace.
 */
package com.ibm.hwmca.fw.connserv;

import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class TcpCommPath extends CommPath
{
	private static final String TRACE_T = "XRCSTCPT";
	private static final String TRACE_F = "XRCSTCPF";
	
	/**
	 * Optional check on each tentative connection; null accepts any socket that connects.
	 */
	private PathVerifier pathVerifier;

	/**
	 * Private copy of the alternatives, each a TcpConnectionParms, tried in list order.
	 */
	private ArrayList connectionParms;
	/**
	 * Endpoint of the alternative that establishLink accepted; null again after terminateLink.
	 */
	private TcpConnectionInfo connectionInfo;
	/**
	 * Created on the first establishLink and never reset, so a later call resumes after the last
	 * alternative tried instead of starting over, and it throws at once when the list is
	 * exhausted.
	 */
	private ListIterator parmsIter;
	private boolean connected;
	/**
	 * All sockets opened for this path, starting with the one from establishLink, so terminateLink
	 * can close them together.
	 */
	private ArrayList sockets;
	/**
	 * Set when any alternative's socket connects, before verification; the code shown never sets
	 * it back to false.
	 */
	private boolean directConnect=false;
	/**
	 * Constructs a new TCP/IP communications path for the given parameters.
	 * 
	 * @param priority priority of the new path
	 * @param requestInfo request information of the new path
	 * @throws IllegalArgumentException if the supplied request priority and/or 
	 * information is invalid
	 */
	public TcpCommPath(int priority, PathRequestInfo requestInfo)
			throws IllegalArgumentException
	{
		super(priority, requestInfo);
		Trace.trace(
			TRACE_T,"<> TcpCommPath ctor created path #" + this.getId()
		);
	}

	/**
	 * @see com.ibm.hwmca.fw.connserv.CommPath#setConnectionParameters(List)
	 */
	public void setConnectionParameters(List parameters)
		throws IllegalStateException, IllegalArgumentException
	{
		Trace.trace(
			TRACE_T, "-> setConnectionParameters() for path #" 
			+ getId()
		);
		
		// The list is checked before the state, so an empty list is reported as an argument error
		// even on a path that is not new.
		if (parameters==null || parameters.isEmpty())
		{
			Trace.trace(TRACE_T, "<- setConnectionParameters() EXC: "
					+ "Called with invalid paramters");
			throw new IllegalArgumentException("The connection parameters list" +
					" is null or emptyl"
			);
		}
		
		int state = this.getState();
		if (state!=STATE_NEW)
		{
			Trace.trace(TRACE_T, "<- setConnectionParameters() EXC: "
					+ "Path state is wrong");
			throw new IllegalStateException(
				"CommPath is not in the 'new' state"
			);
		}
		
		// Every element is checked before anything is stored, so a bad list is never partly stored
		// and it also clears any list stored earlier.
		Iterator iter = parameters.iterator();
		while (iter.hasNext())
		{
			Object elem = iter.next();
			if(!(elem instanceof TcpConnectionParms))
			{
				connectionParms = null;
				Trace.trace(TRACE_T, "<- setConnectionParameters() EXC: "
						+ "Parameters list contains invalid object");
				throw new IllegalArgumentException(
						"Connection parameters list " +
						"contains an invalid object"
				);
			}
		}
		// Copying keeps later changes to the caller's list from affecting the alternatives.
		connectionParms = new ArrayList();
		connectionParms.addAll(parameters);
		Trace.trace(TRACE_T, "<- setConnectionParameters() Ok");
	}

	/**
	 * @see com.ibm.hwmca.fw.connserv.CommPath
	 * #setPathVerifier(com.ibm.hwmca.fw.connserv.PathVerifier)
	 */
	public synchronized void setPathVerifier(PathVerifier verifier)
		throws IllegalStateException
	{
		Trace.trace(TRACE_T, "-> setPathVerifier() for path #"
				+ getId());
		
		int state = this.getState();
		if (state!=STATE_NEW && state!=STATE_AVAILABLE)
		{
			Trace.trace(TRACE_T, "<- setPathVerifier() EXC: "
					+ "Path state is wrong");
			throw new IllegalStateException(
				"Path is not in the new or available state"
			);
		}
		
		// Replacing a verifier is only traced, and passing null removes the current verifier.
		if (verifier != null && this.pathVerifier != null)
		{
			Trace.trace(TRACE_T,
					"Hmm, we're replacing an existing path verifier.");
		}
		
		pathVerifier = verifier;
		Trace.trace(TRACE_T, "<- setPathVerifier() Ok");
	}

	/**
	 * Returns a new socket connected to the remote endpoint associated with
	 * this path.<p> A TCP path is not limited to a single socket. Every time
	 * this method is called, it returns a brand new connected socket.
	 * 
	 * @see com.ibm.hwmca.fw.connserv.CommPath#getSocket()
	 * @throws IllegalStateException if the TCP path is in a wrong state
	 * @throws IOException if the socket could not be created for some reason
	 * @return a new connected socket
	 */
	public Socket getSocket() throws IOException, IllegalStateException
	{
		Trace.trace(TRACE_T, "-> getSocket() for path #"
				+ this.getId());
		
		if (super.getState() != STATE_OPENED)
		{
			Trace.trace(TRACE_T, "<- getSocket() EXC: Path state wrong");
			throw new IllegalStateException(
				"Path is not in the opened state");
		}
		
		Socket s = null;
		try {
			// Each call opens a fresh connection to the endpoint chosen in establishLink; a
			// failure is traced and rethrown unchanged.
			s = new Socket(connectionInfo.getIpAddress(),
					connectionInfo.getPort());
		} catch (IOException e) {
			Trace.trace(TRACE_T, "<- getSocket() EXC: "
					+"Unable to create new socket");
			throw e;
		}
		
		// Tracking the socket makes terminateLink close it along with the path's first socket.
		sockets.add(s);
		Trace.trace(TRACE_T, "<- getSocket() Ok, returning new socket");
		return s;
	}

	/**
	 * @see com.ibm.hwmca.fw.connserv.CommPath#getConnectionInfo()
	 */
	public TcpConnectionInfo getConnectionInfo() throws IllegalStateException
	{
		Trace.trace(
			TRACE_T, "-> getConnectionInfo() for path #" + this.getId()
		);
		
		if (super.getState() != STATE_OPENED)
		{
			Trace.trace(TRACE_T, "<- setConnectionParameters()" +
					" EXC: Path state wrong");
			throw new IllegalStateException("Path is not in the opened state");
		}
		
		Trace.trace(TRACE_T,"<- getConnectionInfo() Ok, returning info: "
				+ this.connectionInfo.toString());
		return this.connectionInfo;
	}
	
	public boolean isHighPerformancePath()
	{
		return directConnect;
	}

	protected void allocateResources() throws ConnServException
	{
		Trace.trace(
			TRACE_T, "-> allocateResources() for path #" + this.getId());

		
		// This guarantees establishLink has a list to take its iterator from.
		if (connectionParms == null)
		{
			Trace.trace(TRACE_T, "<- allocateResources() EXC: "
					+ "No connection parameters were set");
			throw new UnableToFulfillException(
				"Connection parameters were not set");
		}
		
		Trace.trace(TRACE_T, "<- allocateResources() Ok (stub impl)");
	}

	protected void freeResources() throws ConnServException
	{
		Trace.trace(TRACE_T, "-> freeResources() for path #" + this.getId());

		
		Trace.trace(TRACE_T, "<- freeResources() Ok (stub impl)");
	}

	protected void cancelAllocateResources() throws ConnServException
	{
		Trace.trace(
			TRACE_T, "-> cancelAllocateResources() for path #" + this.getId());

		
		Trace.trace(TRACE_T, "<- cancelAllocateResources() Ok (stub impl)");
	}
	
	protected void establishLink() throws ConnServException
	{
		Trace.trace(
			TRACE_T, "-> establishLink() for path #" + this.getId());

		connected = false;
		
		// Reused across calls so already-failed alternatives are not tried again.
		if(parmsIter == null)
			parmsIter = connectionParms.listIterator();
		
		while(!connected && parmsIter.hasNext())
		{
			Trace.trace(TRACE_T, "Trying direct connect for "
					+" alternative #" + parmsIter.nextIndex());
			boolean mustDial=false;
			Socket socket = null;
			TcpConnectionParms parms = (TcpConnectionParms)parmsIter.next();
			String parmsIpAddr = parms.getIpAddress();
			int parmsPortNr = parms.getPort();
			mustDial = false;
			if(!(parms instanceof DirectTcpConnectionParms))
			{
				if(mustDial)
				{
					Trace.trace(TRACE_T, "This alternative is must-dial, " +
							"skipping direct connect");
					continue;
				}
			}
			
			try
			{
				Trace.trace(TRACE_T,"Trying direct connect to " + parmsIpAddr + 
						", port " + parmsPortNr);
				// For alternatives [A, B], if A's host cannot be resolved or its connect fails,
				// the loop continues with B; only when both fail does the method throw.
				socket = new Socket(parmsIpAddr, parmsPortNr);
			}
			catch(UnknownHostException e)
			{
				Trace.trace(TRACE_T,
						"Unresolvable/invalid IP address: " + parmsIpAddr);
				continue;
			}
			catch(IOException e)
			{
				Trace.trace(TRACE_T,"Direct connect didn't work");
				continue;
			}
			/* connection made */
			Trace.trace(TRACE_T,"Connection established");
			directConnect = true;
			TcpConnectionInfo connInfo;
			// Parameters must be dial-up or direct; any other TcpConnectionParms type fails the
			// cast in the else branch.
			if(parms instanceof DialupTcpConnectionParms)
			{
				Trace.trace(TRACE_T,
						"Connection is a keeper, constructing " 
						+ "Dialup connection parms");
				DialupTcpConnectionParms duParms=(DialupTcpConnectionParms)parms;
				connInfo = new DialupTcpConnectionInfo(
						duParms.getIpAddress(), duParms.getPort(), 
						duParms.getExtraInfoObject(), 
						duParms.getPhoneNumber(),duParms.getIspLogin(),"RCS-0.1"
				);
			}
			else
			{
				Trace.trace(TRACE_T,"Connection is a keeper, " +
						"constructing Direct connection parms");
				DirectTcpConnectionParms dParms=(DirectTcpConnectionParms)parms;
				connInfo = new DirectTcpConnectionInfo(
						dParms.getIpAddress(), dParms.getPort(), 
						dParms.getExtraInfoObject()
				);
			}
			// Rejection by the verifier, or any other exception it throws, closes the tentative
			// socket and moves on to the next alternative.
			if(pathVerifier != null)
			{
				try
				{
					pathVerifier.verifyConnection(this, connInfo, socket);
				}catch(FailedToConnectException e)
				{
					Trace.trace(TRACE_T,"Path verifier was unhappy " + 
							"with connection, closing it");
					try
					{
						socket.close();
					}catch(IOException ee){}
					continue;
				}
				catch(Exception e)
				{
					Trace.trace(TRACE_T,"Path verifier threw unexpected " + 
							"exception, closing tentative connection");
					try
					{
						socket.close();
					}catch(IOException ee){}
					continue;
				}
			}
			// On acceptance, the loop ends and the socket list restarts with just this socket.
			connected = true;
			sockets = new ArrayList(1);
			sockets.add(socket);
			connectionInfo = connInfo;
		}
		
		// Reached when the iterator runs out without an accepted connection.
		if(!connected)
		{
			Trace.trace(TRACE_T, "<- establishLink() EXC: "
					+ "All connection alternatives failed");
			throw new UnableToFulfillException(
				"Could not establish connection; all alternatives failed"
			);
		}
		
		Trace.trace(TRACE_T, "<- establishLink() Ok");
	}

	protected void terminateLink() throws ConnServException
	{
		Trace.trace(
			TRACE_T, "-> terminateLink() for path #" + this.getId());
		
		Trace.trace(TRACE_T, "Closing " +
				sockets.size() + " socket(s) associated with this path");
		
		// Close errors are ignored so that every socket still gets a close attempt.
		Iterator iter = sockets.iterator();
		while(iter.hasNext())
		{
			Socket s = (Socket) iter.next();
			try
			{
				s.close();
			}catch(IOException e){}
		}
		
		Trace.trace(TRACE_T, "<- terminateLink() Ok");
		
		// Clears the link state, and the next successful establishLink builds a new sockets list.
		connected = false;
		connectionInfo = null;
		sockets = null;
	}

	protected void cancelEstablishLink() throws ConnServException
	{
		Trace.trace(TRACE_T,
				"-> cancelEstablishLink() for path #" + this.getId());
		Trace.trace(TRACE_T, "<- cancelEstablishLink() Ok (stub impl)");
	}
}
