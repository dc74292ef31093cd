package com.ibm.hwmca.fw.fcs.impl;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.impl.disc.DiscoveryCenter;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

/** 
 *  This class is used by thread pool to run service thread.
 */

public class ServiceThread implements FcsInternalConstants 
{
    private static final String TRACE_MASKD = "XFCSSTHD";  // debug
    private static final String TRACE_MASKT = "XFCSSTHT";  // trace
    private static final String TRACE_MASKF = "XFCSSTHF";  // fix

    private Connection connection;
    private Map map;
    /**
     * Taken again on the thread that runs process() and restored on that thread.
     * If the pool runs process() on another thread, that thread gets its own name back.
     */
    private String oldThreadName;
    
    public ServiceThread(Connection connectionArg, Map mapArg)
    {
        connection = connectionArg;
        map = mapArg;
        this.oldThreadName = Thread.currentThread().getName();
    }
    
    /**
     * Renames the thread as work progresses, so thread dumps show the connection id and then the
     * service. A null connection does nothing but rename. Blacklisted machines and unknown
     * services get their connection closed. The name is restored unless ThreadDeath is rethrown.
     */
    public void process()
    {
        this.oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("FCS - ServiceThread: Unassociated");
        try
        {
            //  Make sure the connection got sent.
            
            {
                if (connection != null)
                {
                    FcsConnection fcsConnection;
                    // The thread name and every later check use the connection id and machine id
                    // of this associated object.
                    fcsConnection = FcsConnection.associate(map, connection);
                    Trace.trace(TRACE_MASKD, "Passing new thread to service: " + (FcsServiceId)map.get("serviceId"));
                
                    Thread.currentThread().setName("FCS - ServiceThread: " + fcsConnection.getConnectionId());
                
                    // Find the appropriate service handler and pass on the socket.
                    FcsServiceId serviceId = (FcsServiceId)map.get("serviceId");
                    
                    // check the blacklist of machine ids on which the last attempt to handshake failed
                    if (FcsServer.getFcsServer().isBlackListed(fcsConnection.getMachineId()))
                    {
                        Trace.trace(TRACE_MASKF, "FCS received a connection from a blacklisted machine.  Closing the socket. "+fcsConnection.getMachineId());
                        connection.close();
                    }
                    else
                    {
                        // a machine not yet in the machine list that is not talking to the control service
                        // gets its addresses reported for discovery
                        if (!FcsServer.getFcsServer().getMachineList().contains(fcsConnection.getMachineId()) && !serviceId.getServiceName().equals("com.ibm.hwmca.fw.fcs.impl.stream.FcsControlServiceToken"))
                        {
                            DiscoveryCenter.getDiscoveryCenter().foundAddresses(fcsConnection.getMachineId().getNicAddresses(), DiscoveryCenter.fcsInternallyDiscovered);
                        }
                        FcsService service = FcsServer.getFcsServer().getService(serviceId);
                        if (service != null)
                        {
                            Trace.trace(TRACE_MASKD, "service wasn't null, processing connection");
                            Thread.currentThread().setName("FCS - ServiceThread ("+fcsConnection.getConnectionId()+") for service: "+serviceId.getServiceName()+", "+serviceId.getVersion());
                            // The new context keeps the current address, id and locale but sets 3
                            // and a null first argument. It is attached before processConnection
                            // so the service runs under it.
                            UserContext uc = UserContext.getCurrentUserContext();
                            // role 3
                            UserContext ucnew = new UserContext (null, uc.getAddress(), 3, uc.getID(), uc.getLocale());
                            ucnew.attachToThread();
                            service.processConnection(fcsConnection);
                        }
                        else
                        {
                            Trace.trace(TRACE_MASKD, "service was null, closing connection");
                            connection.close();
                        }
                    }
                }
            }
        }
        catch(Throwable t)
        {
            if (t instanceof ThreadDeath)
            {
                throw (ThreadDeath) t;
            }
            // Only the message is traced, not the stack trace; the thread name is still restored
            // afterwards.
            Trace.trace(TRACE_MASKF, "Error during handshaking: "+ t.getMessage());
        }
        //  Set the thread name back to what it was.
        Thread.currentThread().setName(oldThreadName);        
    }
}
