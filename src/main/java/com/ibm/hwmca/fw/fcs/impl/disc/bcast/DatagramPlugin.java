/*
 * Discovers peer machines over UDP. A timer task sends a query datagram (type 1) to either a fixed
 * multicast group or the configured broadcast address. A receive loop on its own thread handles
 * incoming datagrams from the same machine group: it answers queries with a response (type 2),
 * hands unknown responders to DiscoveryCenter, and forces a control-client resync on updates (type
 * 3) when the ping time exceeds 600. The loop and the FCS event handler share the _doWork flag
 * under doWorkLock. The handler also cancels and reschedules the query timer on server stop,
 * restart and local NIC change.
 */
package com.ibm.hwmca.fw.fcs.impl.disc.bcast;

import com.ibm.hwmca.fw.fcs.FcsEvent;
import com.ibm.hwmca.fw.fcs.FcsEventListener;
import com.ibm.hwmca.fw.fcs.FcsException;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.fcs.impl.disc.DiscoveryCenter;
import com.ibm.hwmca.fw.fcs.impl.disc.DiscoveryPlugin;
import com.ibm.hwmca.fw.fcs.impl.stream.FcsControlClient;
import com.ibm.hwmca.fw.fcs.impl.udp.FcsDatagram;
import com.ibm.hwmca.fw.util.HMCTimer;
import com.ibm.hwmca.fw.util.HMCTimerTask;
import com.ibm.hwmca.fw.util.TimerParms;
import com.ibm.hwmca.fw.util.TimerTaskControl;
import com.ibm.hwmca.fw.util.TimerTaskExecutionControl;
import com.ibm.hwmca.fw.util.Trace;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DatagramPlugin implements Runnable, DiscoveryPlugin, FcsEventListener 
{
private static final String TRACE_MASKD = "XFCSDGLD";
private static final String TRACE_MASKF = "XFCSDGLF";
private static final String TRACE_MASKT = "XFCSDGLT";


	/**
	 * Set only when run() starts; the event handler, notifyKnownMachines and DatagramTask fetch
	 * the port owner themselves, so they do not depend on this field.
	 */
	private DatagramPortOwner dpo;
	/**
	 * Local machine id; its group decides which datagrams are handled, and it is replaced when a
	 * MACHINE_CHANGED event names it as the old id.
	 */
	private MachineId machineId;
	/**
	 * Written by stopWork and the restart handler under doWorkLock; the receive loop copies it
	 * into a local once per pass.
	 */
	private boolean _doWork;
	private Object doWorkLock;
        HMCTimer hmcTimer = HMCTimer.getHMCTimer();
        TimerTaskControl datagramTimerControl;

	
	/** 
	 * Constructor.
	 */
	public DatagramPlugin() 
	{
		Trace.trace(TRACE_MASKF,"-> DatagramPlugin()");

		_doWork = true;
		doWorkLock = new Object();
		machineId = FcsServer.getFcsServer().getLocalMachineId();

    // The first query goes out after 1000 ms, then every machine-search-time seconds, e.g. a
    // setting of 30 gives 30000 ms. The receive thread is not started here; DiscoveryCenter.init
    // starts it because this class is Runnable.
    TimerParms parms = new TimerParms(1000L,(FcsServer.getFcsServer().getConfigManager().getMachineSearchTime())*1000, true);
    datagramTimerControl = hmcTimer.schedule(new DatagramTask(), parms);

		Trace.trace(TRACE_MASKF,"<- DatagramPlugin()");
	}
	

	public void run() 
	{
		// The main UDP echo point... messages here (in the form of datagrams) will tell the caller if it needs
		// to update its known machine list, initiate verification, or nothing at all

		HashMap map=new HashMap(); // per-IP counter of responses from already known machines
		boolean doWork = true;
		
		dpo = DatagramPortOwner.getDatagramPortOwner();
		
		// Registering here lets an FCS stop event clear _doWork and end this loop.
		FcsServer.getFcsServer().addFcsEventListener(this);

		while (doWork) 
		{
			// A null packet means nothing was received; the else branch then checks whether the
			// sockets could not be built.
			DatagramPacket inPacket = dpo.receive();
			try 
			{
				if (inPacket != null) 
				{
					FcsDatagram datagram = new FcsDatagram(inPacket);
					
					// Every branch requires needsResponse, so datagrams from other machine groups
					// fall through and are ignored.
					if (datagram.isQuery() && needsResponse(datagram)) 
					{
						// The reply always goes to port 9900 on the sender, not to the packet's
						// source port.
						FcsDatagram response = new FcsDatagram(machineId, 2);
						DatagramPacket outPacket = response.asPacket();
						outPacket.setAddress(inPacket.getAddress());
						outPacket.setPort(9900);
						dpo.send(outPacket);
						Trace.trace(TRACE_MASKF,"got a query");
						// The querier is reported as found; DiscoveryCenter queues it for
						// verification only if FCS has no machine id for it yet.
						DiscoveryCenter.getDiscoveryCenter().foundAddress(inPacket.getAddress(),this);

					}

					else if (datagram.isResponse() && needsResponse(datagram)) 
					{
						MachineId mid=FcsServer.getFcsServer().getMachineId(inPacket.getAddress());
						if (mid==null)
						{
							Trace.trace(TRACE_MASKF,"got a response, giving to discovery center");
							DiscoveryCenter.getDiscoveryCenter().foundAddress(inPacket.getAddress(),this);
						}
						else
						{
							Trace.trace(TRACE_MASKF,"just got a response");
							String address=inPacket.getAddress().getHostAddress();
							Object o=map.get(address);
							if (o==null)
							{
								o=new Integer(-1);
							}
							int counter=((Integer)o).intValue();
							// The per-address counter cycles 0,1,2,3,0,...: the first response
							// stores -1+1=0, and a stored 3 is reset to -1 before incrementing
							// back to 0.
							if (counter == 3)
							{
								counter = -1;
							}
							counter++;
							map.put(address,new Integer(counter));
						}
					}

					else if (datagram.isUpdate() && needsResponse(datagram)) 
					{
						// A resync is forced only when the configured ping time is above 600;
						// otherwise the update is just traced.
						if (FcsServer.getFcsServer().getConfigManager().getMachineListPingTime()>600)
						{
							Trace.trace(TRACE_MASKF,"got an update, forcing resync");
							startQueryClient(inPacket.getAddress());
						}
						else
						{
							Trace.trace(TRACE_MASKF,"just got an update");
						}
					}
				}
				else if (dpo.socketBuildError())
				{
					Trace.trace(TRACE_MASKF,"error building sockets.  Stopping datagram plugin");
					stopWork();

				}
			} 

			catch (FcsException fcse) 
			{
				// disregard it.  malformed datagrams will occur out there in the LAN.
			}
			
			// The flag is read after each packet, so a stop request takes effect only once
			// receive() returns.
			synchronized(doWorkLock) 
			{
				doWork = _doWork;
			}
		}
		
		map.clear();
		map=null;
	}
	

	
	/* (non-Javadoc)
	 * Send an update datagram to every machine we think is out there.
	 */
	private void notifyKnownMachines() 
	{
		MachineId localMachine = FcsServer.getFcsServer().getLocalMachineId();
		Set otherMachines = FcsServer.getFcsServer().getMachineList(); 
		Iterator i = otherMachines.iterator();
		while (i.hasNext()) 
		{
			MachineId machineId = (MachineId) i.next();
			
			// One update datagram (type 3) goes to each machine in the list, addressed to its
			// first NIC address on port 9900.
			FcsDatagram datagram = new FcsDatagram(localMachine, 3);
			DatagramPacket packet = datagram.asPacket();
			packet.setAddress(machineId.getNicAddresses()[0]);
			packet.setPort(9900);
			DatagramPortOwner.getDatagramPortOwner().send(packet);
		}
	}
	
	/* (non-Javadoc)
	 * Hook for stopping and starting this plugin's main thread when FCS's state changes.
	 */
	public void fcsStateChanged(FcsEvent event) 
	{
		if (event.getEventType() == FcsEvent.TYPE_FCS_EVENT && event.getEventDetails() == FcsEvent.FCS_SERVER_STOPPED) 
		{
			// FCS is going down, so stop the plugin.
			stopWork();
			// Cancelling the timer stops queries; closing the socket follows the flag change so
			// the loop sees _doWork false on its next pass.
			datagramTimerControl.cancel();
			DatagramPortOwner.getDatagramPortOwner().closeSocket();
		}
		
		else if (event.getEventType() == FcsEvent.TYPE_FCS_EVENT && event.getEventDetails() == FcsEvent.FCS_SERVER_RESTARTED) 
		{
		// FCS is now running, so this plugin should start doing stuff.
	
			synchronized(doWorkLock) 
			{
				_doWork = true;
			}
			// The old timer is cancelled before a new one is scheduled so only one DatagramTask
			// keeps sending queries. A new receive thread is needed because the previous loop
			// ended when the server stopped.
			datagramTimerControl.cancel();
			DatagramPortOwner.getDatagramPortOwner().restart();
			Thread t = new Thread(this, "FCS Datagram Plugin discovery thread");
			t.start();
      TimerParms parms = new TimerParms(1000L,(FcsServer.getFcsServer().getConfigManager().getMachineSearchTime())*1000, true);
      datagramTimerControl = hmcTimer.schedule(new DatagramTask(), parms);
			
		}
		else if (event.getEventType() == FcsEvent.TYPE_MACHINE_EVENT && event.getEventDetails() == FcsEvent.MACHINE_CHANGED && event.getOldMachineId() == machineId) 
		{
		// This NIC is being swapped out, and we are better off starting over.
		
			machineId = event.getMachineId();
			
			// The port owner is told about the new network settings before the query timer is
			// rescheduled with the same timing as in the constructor.
			DatagramPortOwner.getDatagramPortOwner().networkSettingsChanged();
			
			//close the old datagram timer task
			datagramTimerControl.cancel();
      
				TimerParms parms = new TimerParms(1000L,(FcsServer.getFcsServer().getConfigManager().getMachineSearchTime())*1000, true);
				datagramTimerControl = hmcTimer.schedule(new DatagramTask(), parms);

		}
		
		
		else if (event.getEventType() == FcsEvent.TYPE_SERVICE_EVENT && event.getMachineId().equals(FcsServer.getFcsServer().getLocalMachineId())) 
		{
		// New instance of this FCS just came online.
		// Let everybody know.
			notifyKnownMachines();
			
		}
		
	}
	
	
	public void stopWork() 
	{
		synchronized(doWorkLock) 
		{
			_doWork = false;
		}
	}
	
	/**
	 * Is the FcsDatagram intended for this machine?
	 * (By comparing the machine group of the datagram
	 * with the machine group of the local system).
	 */
	 private boolean needsResponse(FcsDatagram packet) 
	 {
		 // Datagrams are handled only when their sender's machine group equals the local group.
		 return packet.getMachineId().getGroup().equals(machineId.getGroup());
	 }
	 
	 
	 /* (non-Javadoc)
	  * Starts a <code>FcsControlClient</code> against the specified address.
	  */
	 private void startQueryClient(InetAddress iaddr) 
	 {
		 // A null address is skipped. The client runs on its own thread so the receive loop is not
		 // blocked by the exchange.
		 if (iaddr != null) 
		 {
			 FcsControlClient fcc= new FcsControlClient(iaddr, "FcsControlCommandDataExchange");
			 Thread t = new Thread(fcc, "FCS Control Client to "+iaddr.toString());
			 t.start();
		 }
	 }
	 
  	 /**
  	  * Configuration is re-read on every pop, so a change to the multicast setting applies at the
  	  * next query.
  	  */
  	 static class DatagramTask implements HMCTimerTask 
         {
 
           public void run(TimerTaskExecutionControl timerTaskExecutionControl, Object runParms) 
           {
             Trace.trace(TRACE_MASKF," DatagramTask pops, sending packet.");
           
             try 
             {
               if((FcsServer.getFcsServer().getConfigManager().isUseMulticast()) == true)
               {
                 findMulticast();
               }
               else
               {
                 findSubnet();
               }
             } 
             catch (FcsException fcse) 
             {
               // A resolution failure is printed and this pop sends nothing; the next scheduled
               // pop tries again.
               fcse.printStackTrace();
             }
           }
 
           public void findSubnet() throws FcsException 
           {
             // UDP packets go out to the broadcast address of the FCS settings
             try 
             {
               // The broadcast address is taken from configuration on each call.
               InetAddress iaddr = InetAddress.getByName(FcsServer.getFcsServer().getConfigManager().getBroadcastAddress());
               sendPacket(iaddr);
             } 
             catch (UnknownHostException uhe) 
             {
               throw new FcsException(uhe);
             }
           }
 
           public void findMulticast() throws FcsException 
           {
 
             try 
             {
               InetAddress group = InetAddress.getByName("225.4.5.6");
               sendPacket(group);
             } 
             catch (UnknownHostException uhe) 
             {
               throw new FcsException(uhe);
             }
           }
 
           private void sendPacket(InetAddress iaddr) 
           {
             // The query carries the local machine id so receivers can compare machine groups in
             // needsResponse.
             FcsDatagram query = new FcsDatagram(FcsServer.getFcsServer().getLocalMachineId(), 1);
             DatagramPacket packet = query.asPacket();
             packet.setAddress(iaddr);
             packet.setPort(9900);
             DatagramPortOwner.getDatagramPortOwner().send(packet);
           }
         }
}
