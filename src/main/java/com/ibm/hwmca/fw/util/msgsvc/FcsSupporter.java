package com.ibm.hwmca.fw.util.msgsvc;

import com.ibm.hwmca.fw.connmgr.ConnectionHandlerThread;
import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsEvent;
import com.ibm.hwmca.fw.fcs.FcsEventListener;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.system.Manager;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The FcsSupporter class implements a RemoteMsgSvcSupporter for
 * FCS-supported machines.
 *
 * FcsSupporter implements FcsService and registers an FcsServiceId for
 * each targetable Message.
 */
public class FcsSupporter implements RemoteMsgSvcSupporter, FcsService, FcsEventListener
{
    private static final String TRACE_MASKT = "XMSGFS T";
    private static final String TRACE_MASKF = "XMSGFS F";
    private static final String TRACE_MASKD = "XMSGFS D";

    /** the classes of the one PartitionedMessage that FcsEntity.publish writes (its partition and payload are strings) */
    private static final Set MESSAGE_CLASSES = new HashSet(Arrays.asList(new String[] {
        "com.ibm.hwmca.fw.util.msgsvc.PartitionedMessage", "com.ibm.hwmca.fw.util.msgsvc.Message",
        "com.ibm.hwmca.fw.util.msgsvc.MessageId" }));
    
    protected static final String CLASS_NAME = "com.ibm.hwmca.fw.util.msgsvc.FcsSupporter"; //$NON-NLS-1$
    protected static final double CLASS_VERSION = 1.0;


    public FcsSupporter ()
    /***************************************************************/
    {
       FcsServiceId svcid = new FcsServiceId("com.ibm.hwmca.fw.util.msgsvc.FcsSupporter-I'm alive", 1.0);
       Trace.trace(TRACE_MASKD, "ctor: need to block until BaseTower is up...");
       Manager.getManager().waitForTowers();
       Trace.trace(TRACE_MASKD, "ctor: ...BaseTower is up - finish ctor");
       try
       {
		  FcsServer.getFcsServer().addLocalService(svcid, this);
       }
       catch(IllegalArgumentException iae)
       {
       }
		FcsServer.getFcsServer().addFcsEventListener(this); 
    }

    /**
	 * <p>
	 * Get the partition id of this RemoteMsgSvcSupporter.
	 * </p>
	 *
	 * @return the Partition id ("fcs")
	 */
    public String getPartitionId()
    /***************************************************************/
    {
       return "fcs";
    }
    /**
     * <p>
     * Begin accepting outbound Messages identified by the specified Message
     * ID set for the remote entity.
     * </p>
     *
     * @param msgidSet an unmodifiable Set of MessageIds, which must not change
     *        for the life of the RemoteMsgSvcSupporter 
     */
    public void beginAccepting (Set msgidSet)
    /***************************************************************/
    {
       Trace.trace(TRACE_MASKD, "--> beginAccepting");

		Iterator setIter = msgidSet.iterator();
		while(setIter.hasNext())
		{
			MessageId msgid = (MessageId) setIter.next();
         Trace.trace(TRACE_MASKD, "msgid:" + msgid.getId());
			// build service name from the supporter class name, the msgid, and a dash
			FcsServiceId svcid = new FcsServiceId("com.ibm.hwmca.fw.util.msgsvc.FcsSupporter-" + msgid.getId(), 1.0);
			try
			{
				FcsServer.getFcsServer().addLocalService(svcid, this);
			}
			catch(IllegalArgumentException iae)
			{
         // if this happens, we're SOL...
			}
		}
       Trace.trace(TRACE_MASKD, "<-- beginAccepting");
    }

	/**
	 * <p>
	 * Stop accepting outbound Messages identified by the specified Message ID
	 * set for the remote entity.
	 * </p>
	 *
	 * @param msgidSet an unmodifiable Set of MessageIds
	 */
    public void stopAccepting(Set msgidSet)
    /***************************************************************/
	{
       Trace.trace(TRACE_MASKD, "--> stopAccepting");
		Iterator setIter = msgidSet.iterator();
		while(setIter.hasNext())
		{
			MessageId msgid = (MessageId) setIter.next();
         Trace.trace(TRACE_MASKD, "msgid:" + msgid.getId());
			FcsServiceId svcid = new FcsServiceId("com.ibm.hwmca.fw.util.msgsvc.FcsSupporter-" + msgid.getId(), 1.0);
			try
			{
				FcsServer.getFcsServer().removeLocalService(svcid);
			}
			catch(IllegalArgumentException iae)
			{
         // if this happens, we're SOL...
			}
		}
       Trace.trace(TRACE_MASKD, "<-- stopAccepting");
	}

    /**
     * <p>
     * Get the list of Remote Entities that can accept outbound messages
     * identified by the specified Message ID.
     * </p>
     *
     * @param msgid the MessageId for which targets are returned
     *
     * @return a Set of RemoteEntity
     */
    public Set getAcceptingTargets(MessageId msgid)
    /***************************************************************/
    {
       Trace.trace(TRACE_MASKD, "--> getAcceptingTargets: msgid:" + msgid.getId());
       // build service name from the supporter class name, the msgid, and a dash
		 FcsServiceId svcid = new FcsServiceId("com.ibm.hwmca.fw.util.msgsvc.FcsSupporter-" + msgid.getId(), 1.0);
		 Set machidSet = FcsServer.getFcsServer().getSupportingMachines(svcid);
       MachineId localid = FcsServer.getFcsServer().getLocalMachineId();
		 Set entitySet = new HashSet();
		 Iterator machidIter = machidSet.iterator();
		 MachineId machid = null;
		 while(machidIter.hasNext())
		 {
			machid = (MachineId) machidIter.next();
         if(machid != localid)
         {
			   entitySet.add(new FcsEntity(machid));
         }
		 }
       Trace.trace(TRACE_MASKD, "<-- getAcceptingTargets");
       return entitySet;
    }

    /**
     * <p>
     * Test whether a specified RemoteEntity object is an acceptable target
     * for the RemoteMsgSvcSupporter (i.e. the target is same type as the
     * RemoteMsgSvcSupporter can talk to.
     * </p>
     *
     * @param target the RemoteEntity to be tested
     */
    public boolean isAcceptableTarget(RemoteEntity target)
    /***************************************************************/
    {
       Class entityClass = null;
       try
       {
          entityClass = Class.forName("com.ibm.hwmca.fw.util.msgsvc.FcsEntity");
       }
       catch(Exception e)
       {
       }
       Trace.trace(TRACE_MASKD, "<-> isAcceptableTarget: comparing " + target.getClass()
          + ":acceptable:" + entityClass.isAssignableFrom(target.getClass()));
       return(entityClass.isAssignableFrom(target.getClass()));
    }

    /**
	 * <p>
	 * This method is called when, according to the FCS infrastructure,
	 * the state of FCS seems to have changed in some material way.  This 
	 * method will take action in response to that. Any called methods should 
	 * handle their own errors that they generate.
	 * </p>
	 *
	 * <p>
	 * Implements the FcsEventListener interface.
	 * </p>
	 *
	 * @param event An FcsEvent object depicting the environmental change 
	 * that occurred within the HWCS environment.
	 */
	public void fcsStateChanged(FcsEvent event)
	/***************************************************************/
	{
		int evtType = event.getEventType();
		int evtDetails = event.getEventDetails();

		Trace.trace(TRACE_MASKD, "--> fcsStateChanged: evtType=" + evtType 
			+ ",evtDetails=" + evtDetails);
		if(evtType == FcsEvent.TYPE_MACHINE_EVENT && evtDetails == 
			FcsEvent.MACHINE_ADDED)
		{
       Trace.trace(TRACE_MASKD, "machine added");
			processEvent(event, "Add");
		}
		else if(evtType == FcsEvent.TYPE_SERVICE_EVENT && evtDetails == 
			FcsEvent.SERVICE_ADDED)
		{
       Trace.trace(TRACE_MASKD, "svc added");
			processEvent(event, "Add");
		}
		else if(evtType == FcsEvent.TYPE_MACHINE_EVENT && evtDetails == 
			FcsEvent.MACHINE_REMOVED)
		{
       Trace.trace(TRACE_MASKD, "machine removed");
			processEvent(event, "Remove");
		}
		else if(evtType == FcsEvent.TYPE_SERVICE_EVENT && evtDetails == 
			FcsEvent.SERVICE_REMOVED)
		{
       Trace.trace(TRACE_MASKD, "svc removed");
			processEvent(event, "Remove");
		}
		Trace.trace(TRACE_MASKD, "<-- fcsStateChanged");
	}

	protected void processEvent(FcsEvent event, String stateToFire)
	/***************************************************************/
	{
		Set svcSet = event.getServices();
		if(svcSet == null)
		{
         Trace.trace(TRACE_MASKD, "no services in event");
			return;
		}
		Iterator svcIter = svcSet.iterator();
		FcsServiceId machFsi = null;
		while(svcIter.hasNext())
		{
			machFsi = (FcsServiceId) svcIter.next();
			if(machFsi.getServiceName().startsWith("com.ibm.hwmca.fw.util.msgsvc.FcsSupporter"))
			{
				// found one!
				RemoteEntityStateEvent resEvent = new RemoteEntityStateEvent
					(stateToFire, new FcsEntity(event.getMachineId()), new MessageId
					(machFsi.getServiceName().substring
					("com.ibm.hwmca.fw.util.msgsvc.FcsSupporter".length()+1)));
				MessageService.getMessageService().remoteEntityStateChanged(resEvent);
			}
		}
	}

    /**
     * <p>
     * Process an inbound connection. Read the Message from the socket
     * associated with the connection. Hand it off to MessageService.
     * </p>
     *
     * @param connection the FcsConnection to process
     */
    public void processConnection(FcsConnection connection)
    /***************************************************************/
    {
       Trace.trace(TRACE_MASKD, "--> processConnection");
		Socket s = null;
		try
		{
			s = connection.getSocket();
			ObjectInputStream in = ConnectionHandlerThread.filteredInputStream(
				new BufferedInputStream(
				s.getInputStream()), MESSAGE_CLASSES);

			Message msg = (Message) in.readObject();
			s.close();
			if(msg != null)
			{
            Trace.trace(TRACE_MASKD, "recd msg (id=" 
               + msg.getMessageId().getId() + ")");
				// wrap the sender's MachineId in an FcsEntity
				FcsEntity sender = new FcsEntity(connection.getMachineId());
				MessageService.getMessageService().deliverFromRemote(msg, sender);
			}
          else
          {
             Trace.trace(TRACE_MASKD, "null msg");
          }
		}
		catch (Exception e)
		{
           Trace.trace(TRACE_MASKT, "Error processing remote connection:");
           Trace.trace(TRACE_MASKT, e);
		}
		finally
		{
			if(s != null && ! s.isClosed())
			{
				try
				{
					s.close();
				}
				catch(Exception e)
				{
					// guess it was already closed...
				}
			}
		}
       Trace.trace(TRACE_MASKD, "<-- processConnection");
    }
}
