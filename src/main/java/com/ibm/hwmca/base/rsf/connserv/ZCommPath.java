package com.ibm.hwmca.base.rsf.connserv;

import com.ibm.hwmca.fw.connserv.DialupTcpConnectionInfo;
import com.ibm.hwmca.fw.connserv.FailedToConnectException;
import com.ibm.hwmca.fw.connserv.PathRequestInfo;
import com.ibm.hwmca.fw.connserv.PathVerifier;
import com.ibm.hwmca.fw.connserv.TcpCommPath;
import com.ibm.hwmca.fw.connserv.TcpConnectionInfo;

import java.net.Socket;
import java.util.Iterator;
import java.util.List;

/**
 * This class is an extension of TcpCommPath, so that the ZComm client can
 * specialize certain things (specifically, it can specialize connection info,
 * and path verifier parameters so non-ZComm implementations of these don't
 * get into the ZComm ConnServ).
 */

public class ZCommPath extends TcpCommPath
{
	
	/** The constructor */
	public ZCommPath(int noRetries,PathRequestInfo pathInfo)
	{
		super(noRetries,pathInfo);
	}
	
	/**
	 * Accepts only ZDialupTcpConnectionParms entries in the parameters list.
	 */
	public void setConnectionParameters(List connParmsList) throws IllegalStateException, IllegalArgumentException
	{
		// Every entry is checked before super is called, so one entry that is not a
		// ZDialupTcpConnectionParms rejects the whole list and the base path never sees it. An
		// empty list passes straight through to super. A null list throws NullPointerException
		// here.
		Iterator iter = connParmsList.iterator();
		while (iter.hasNext())
		{
			if (!(iter.next() instanceof ZDialupTcpConnectionParms))
			{
				throw new IllegalArgumentException("The parameters list contains an invalid object");
			}
		}
		super.setConnectionParameters(connParmsList);
	}

	/**
	 * Overrides the getConnectionInfo method of TcpCommPath, so that the
	 * connection info is returned wrapped in a ZDialupTcpConnectionInfo.
	 */
	public TcpConnectionInfo getConnectionInfo() throws IllegalStateException
	{
		TcpConnectionInfo connInfo = super.getConnectionInfo();
		
		// A null result also fails this test and ends in the RuntimeException. Each call returns a
		// new wrapper around the base info.
		if (connInfo instanceof DialupTcpConnectionInfo)
		{
			return new ZDialupTcpConnectionInfo((DialupTcpConnectionInfo)connInfo);
		}
		else
		{
			throw new RuntimeException("Unrecognized type of TcpConnectionInfo object received");
		}
		
	}

    /**
     * This overridden method installs a verifier of "what is on the end of
     * this socket" to make sure that it is really the kind of thing that we
     * expected.  The given verifier receives ZDialupTcpConnectionInfo objects.
     */
    public synchronized void setPathVerifier(PathVerifier verifier)
            throws IllegalStateException
    {
        if (verifier == null)
        {
            // Null is passed on unwrapped, so clearing the verifier never installs a glue object
            // holding a null zVerifier.
            super.setPathVerifier(null);
        }
        else
        {
            /**
             * This is an inline class, which defines the glue code that is 
             * needed between a PathVerifier that works with the base
             * (i.e., non-Z-specific objects like DialupTcpConnectionInfo), 
             * and an implementation of PathVerifier that knows about Z. 
             */
            class VerifierGlue implements PathVerifier
            {
                private PathVerifier zVerifier;
                
                
                VerifierGlue(PathVerifier zVerifier)
                {
                    this.zVerifier = zVerifier;
                }
            
                public void verifyConnection(TcpCommPath path, TcpConnectionInfo connInfo, Socket conn) throws FailedToConnectException
                {
            		// The base path supplies base connection info, which is wrapped here so the Z
            		// verifier only ever receives ZDialupTcpConnectionInfo. Null or non-dialup
            		// info fails the connection attempt through FailedToConnectException instead
            		// of a runtime exception.
            		if (connInfo instanceof DialupTcpConnectionInfo)
            		{
            			ZDialupTcpConnectionInfo zConnInfo = new ZDialupTcpConnectionInfo((DialupTcpConnectionInfo)connInfo);
            			zVerifier.verifyConnection(path, zConnInfo, conn);
            		}
            		else
            		{
            			throw new FailedToConnectException("Unrecognized type of TcpConnectionInfo object received");
            		}
            		
                }
            }

            super.setPathVerifier(new VerifierGlue(verifier));
        }
    }

}
