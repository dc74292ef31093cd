/*
 * Performs one control exchange with a remote FCS server and merges the reply into the local
 * FcsServer tables. run() first rejects targets that are local, loopback, blacklisted, marked bad
 * or already being contacted, and reserves the target's addresses in a shared static list. It then
 * sends a request map (the command, local data for a data exchange, and what is known about other
 * machines) through a chatlet portal shared per MachineId, and falls back to a direct socket when
 * a ChatletException is thrown. Failures raise per-address retry counts that escalate into a
 * static bad-connection list, and updateBlacklist ages both maps when it is called repeatedly. A
 * static event listener keeps the chatlet map keyed on each machine's current MachineId.
 */
package com.ibm.hwmca.fw.fcs.impl.stream;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsEvent;
import com.ibm.hwmca.fw.fcs.FcsEventListener;
import com.ibm.hwmca.fw.fcs.FcsException;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletClient;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletClientManager;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletClientPortal;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletException;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletMessage;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletRequest;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletResponse;
import com.ibm.hwmca.fw.fcs.impl.FcsConnectionManager;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance carries one target machine and one operation string; run() is the entry point, and
 * the ChatletClient callbacks let an instance act as the chatlet client for its machine.
 */
public class FcsControlClient implements Runnable, StreamConstants, ChatletClient {
	
	private static final String TRACE_MASKD = "XFCSFCCD"; // VERBOSE MESSAGING
	private static final String TRACE_MASKF = "XFCSFCCF"; // INFO MESSAGING
	private static final String TRACE_MASKT = "XFCSFCCT"; // ENTRY/EXIT
	
	// chatlet clients, one per remote machine
	private static Map<MachineId,FcsControlClient> chatletClients = new HashMap<MachineId,FcsControlClient>();
	/**
	 * Guards chatletClients and the portal hand-off between instances for the same machine.
	 */
	private static Object chatletLock = new Object();
	
	private MachineId machineId;
	/**
	 * Set only by the InetAddress constructor when the server has no MachineId for that address; a
	 * non-null value makes a socket FcsException clear connection information by address instead
	 * of the remote service list.
	 */
	private InetAddress iaddr;
	private String operation;

	/**
	 * oolock guards openConnections; blolock guards badConnections and retryMap.
	 */
	private static Object oolock = new Object();
	private static Object blolock = new Object();
	
	/**
	 * Addresses with an exchange in progress, filled and emptied by run() and also emptied by
	 * destroy().
	 */
	private static List<InetAddress> openConnections = new ArrayList<InetAddress>();	
	/**
	 * Maps a bad address to the number of updateBlacklist passes it has seen, starting at 1;
	 * validConnection refuses any machine with an address listed here.
	 */
	private static Map<InetAddress,Integer> badConnections = new HashMap<InetAddress,Integer>();
	/**
	 * Maps an address to its count of recent failures; handleError raises it, while a successful
	 * exchange or updateBlacklist decay lowers or clears it.
	 */
	private static Map<InetAddress,Integer> retryMap = new HashMap<InetAddress,Integer>();

	private static final int MAX_RETRIES = 3;
	private static final int MAX_BLACKLIST = 12; // # of passthroughs before removed from blacklist
	
	static {
		// Registered when the class is loaded, so the chatlet map follows machine changes and
		// removals even before any exchange runs.
		FcsServer.getFcsServer().addFcsEventListener(new FcsEventListener() {

			public void fcsStateChanged(FcsEvent event) {
				MachineId machine = event.getMachineId();
				event.getServices();
				int type = event.getEventType();
				int details = event.getEventDetails();
				// A changed machine has its map entry moved to the new MachineId; a removed
				// machine has its entry dropped.
				if (type == FcsEvent.TYPE_MACHINE_EVENT && details == FcsEvent.MACHINE_CHANGED) {
					machineChanged(machine, event.getOldMachineId());
				} else if (type == FcsEvent.TYPE_MACHINE_EVENT && details == FcsEvent.MACHINE_REMOVED) {
					removeChatletClient(machine);
				}
			}
			
		});
	}
	
	/**
	 * Constructor 1.
	 * @param machineId for the machine we want to interact with
	 * @param operation to perform
	 */	
	public FcsControlClient(MachineId machineId, String operation) {
		// iaddr stays null here, so socket failures clear the remote service list for machineId.
		this.machineId = machineId;
		this.operation = operation;
	}
	
	/**
	 * Constructor 2:
	 * @param iaddr InetAddress for host to interact with
	 * @param operation to perform
	 */
	public FcsControlClient(InetAddress iaddr, String operation) {
		// If the address is unknown, a MachineId is built from the host name plus the local
		// machine's group, version, type and FCS version, with this address as its only NIC,
		// flagged true.
		this.machineId = FcsServer.getFcsServer().getMachineId(iaddr);
		if (this.machineId == null) {
			this.iaddr = iaddr;
			MachineId localId = FcsServer.getFcsServer().getLocalMachineId();
			this.machineId = new MachineId(iaddr.getHostName(),localId.getGroup(),localId.getVersion(), 
					localId.getType(),localId.getFcsVersion(),new InetAddress[]{iaddr}, new boolean[]{true});
		} 
		this.operation = operation;
	}
	
	/**
	 * Returns false as soon as any reason not to connect is found; callers invoke it while holding
	 * oolock, and it takes blolock and oolock itself.
	 */
	private boolean validConnection() {
		// If this is our IP address, don't bother connecting...
		MachineId localMachine = FcsServer.getFcsServer().getLocalMachineId();
		// Each pair of non-null target and local NIC addresses is compared; a shared address means
		// the target is this machine.
		for (int i=0; i < machineId.getNicAddresses().length; i++) {
			for (int j=0; j < localMachine.getNicAddresses().length;j++) {
				if (machineId.getNicAddresses()[i] != null && localMachine.getNicAddresses()[j] != null) {
					if (machineId.getNicAddresses()[i].equals(localMachine.getNicAddresses()[j])) {
						return false;
					} else if (machineId.getNicAddresses()[i].getHostAddress().startsWith("127.")) {
						return false;
					}
				}
			}
		}
		// We also don't bother connecting if the FCS service is currently black listed
		// in the FCS Server.
		if (FcsServer.getFcsServer().isBlackListed(machineId)) {
			return false;
		}
		// Invalid if we have a bad connection to this machine
		synchronized (blolock) {
			for (int i=0; i < machineId.getNicAddresses().length; i++) {
				if (machineId.getNicAddresses()[i] != null) {
					if (badConnections.containsKey(machineId.getNicAddresses()[i])) {
						return false;
					}
				}
			}
		}
		synchronized (oolock) {
			for (int i=0; i < machineId.getNicAddresses().length; i++) {
				if (machineId.getNicAddresses()[i] != null) {
					if (openConnections.contains(machineId.getNicAddresses()[i])) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public void run() {
		
		// The check and the reservation share one oolock block, so two threads cannot both pass
		// validConnection for the same addresses and connect concurrently.
		boolean doConnect = true;
		FcsServer.getFcsServer().getLocalMachineId();
		InetAddress[] addrs = machineId.getNicAddresses();
		synchronized (oolock) {
			if (!validConnection()) {
				doConnect = false;
			}	
			if (doConnect) {
				for (int i=0; i < addrs.length; i++) {
					if (addrs[i] != null) {
						openConnections.add(addrs[i]);
					}
				}
			}
		}
		if (doConnect) {
			FcsServiceId fId = new FcsServiceId("com.ibm.hwmca.fw.fcs.impl.stream.FcsControlChatletServiceToken", 1.0d);
			// The finally block releases the reservation even if the exchange throws a
			// RuntimeException, so the machine is not left looking busy.
			try {
				communicateViaChatlets();
			} finally {
				synchronized (oolock) {
					for (int i=0; i < addrs.length; i++) {
						if (addrs[i] != null) {
							openConnections.remove(addrs[i]);
						}
					}
				}
			}
		} else {
			// Traces the refusal only for remote targets.
			if (!machineId.equals(FcsServer.getFcsServer().getLocalMachineId())) {
				Trace.trace(TRACE_MASKF, "Opting not to connect to " + machineId.getName());
			}
		}
	}
		
	/**
	 * Fallback transport that opens a direct FcsConnection under a separate service token and
	 * exchanges serialized maps over the socket.
	 */
	private void communicateViaSockets() {
		FcsConnection connection = null;
		FcsServiceId fId = new FcsServiceId("com.ibm.hwmca.fw.fcs.impl.stream.FcsControlServiceToken", 1.0d);
		try {
			Trace.trace(TRACE_MASKF,"connecting to: "+machineId.getNicAddresses()[0]);
			connection = FcsConnection.connect(machineId, fId);
			// A 120000 ms read timeout keeps readObject from blocking forever on a silent peer.
			connection.getSocket().setSoTimeout(120000);
			Map outMap = buildOutMap();
			ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(
				connection.getSocket().getOutputStream()));
			// The ObjectOutputStream constructor writes its stream header into the buffer;
			// flushing it lets the peer's ObjectInputStream constructor, which blocks on reading
			// that header, proceed.
			oos.flush();
			oos.writeObject(outMap);
			oos.flush();
			ObjectInputStream ois = FcsControlService.mapInputStream(new BufferedInputStream(
				connection.getSocket().getInputStream()));
			Map inMap = (Map)ois.readObject();
			// Only a reply that was read and cast successfully resets the retry counts.
			clearRetryEntries();
			handleInMap(inMap);
		} catch (FcsException fcse) {
			handleError(fcse);
			if (iaddr == null) {
				FcsServer.getFcsServer().removeRemoteServiceList(machineId);
			} else {
				FcsConnectionManager.removeConnectionInformation(iaddr);
			}
		} catch (IOException ioe) {
			handleError(ioe);
		} catch (ClassNotFoundException cnfe) {
			handleError(cnfe);
		} catch (RuntimeException re) {
			handleError(re);
		} finally {
			// Close failures are only traced, so cleanup never replaces the outcome of the
			// exchange.
			try {
				if (connection != null) {
					if (connection.getSocket() != null) {
						connection.getSocket().close();
					}
				}
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "Closed socket, received expected exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Set by setChatletClientPortal or copied from the instance already registered for the same
	 * MachineId.
	 */
	private ChatletClientPortal portal;
	private void communicateViaChatlets() {
		try {
			synchronized (chatletLock) {
				// The first instance for a MachineId registers itself with the
				// ChatletClientManager and becomes the map entry; later instances reuse that
				// entry's portal.
				FcsControlClient chatletClient = chatletClients.get(machineId);
				if (chatletClient == null) {

					ChatletClientManager ccm = ChatletClientManager.getChatletClientManager(machineId);
					ccm.registerChatlet(this);
					
					chatletClients.put(machineId, this);
				} else {
					this.portal = chatletClient.portal;
				}
			}
			
			// Get the portal and make sure it isn't null
			ChatletClientPortal portal = this.portal;
			// Throwing here sends control to the catch below, which retries the exchange over a
			// socket.
			if (portal == null) throw new ChatletException("portal was null");
			
			// prepare the request
			ChatletRequest request = new ChatletRequest();
			Map outMap = buildOutMap();
			// send the request
			request.setProperty("com.ibm.hwmca.fw.fcs.impl.stream.FcsControlChatletServiceToken",mapToBytes(outMap));
			// Uses the same 120000 ms timeout as the socket transport.
			ChatletResponse response = portal.sendRequest(request, 120000);
			// handle the response
			Map inMap = bytesToMap((byte[])response.getProperty("com.ibm.hwmca.fw.fcs.impl.stream.FcsControlChatletServiceToken"));
			if (inMap == null) throw new ChatletException("response was not valid");
			clearRetryEntries();
			handleInMap(inMap);
			
			// In case the MachineId's representation has changed we need to remove this chatlet from chatletClients and re-add it for the new MachineId
			// to ensure we keep track of the chatlet throughout.
			MachineId newMachineId = extractExchangedMachineId(inMap);
			// If the reply carries a valid MachineId that differs from the one used as the key,
			// the entry and this instance's machineId move to it so later lookups, events and
			// destroy() find it.
			if( newMachineId != null && !machineId.equals(newMachineId)) {
				synchronized (chatletLock) {
					chatletClients.remove(machineId);
					chatletClients.put(newMachineId, this);
					machineId = newMachineId;
				}
			}
		
		} catch (ChatletException ce) {
			// Only ChatletException triggers the fallback; other runtime failures propagate to
			// run(), whose finally still releases the addresses.
			Trace.trace(TRACE_MASKF, "error in communicateViaChatlets(), trying sockets now");
			communicateViaSockets();
		}
	}  
	
	/*
	 * Removes the retry entries for all addresses of the machine after a successful exchange.
	 */
	private void clearRetryEntries() {
		// Only retry counts are cleared; an address already in badConnections stays there until
		// updateBlacklist ages it out.
		synchronized (blolock) {
			for (int i=0; i < machineId.getNicAddresses().length; i++) {
				if (machineId.getNicAddresses()[i] != null) {
					retryMap.remove(machineId.getNicAddresses()[i]);
				}
			}
		}
	}
	
	/**
	 * A simple serialization routine which converts the inbound/outbound data to bytes.
	 */
	private byte[] mapToBytes(Map map) {
		// Any failure returns an empty array instead of throwing, so the request is still sent
		// with an empty payload.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(map);
			oos.flush();
			return baos.toByteArray();
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception in mapToBytes()");
		}
		return new byte[0];
	}
	
	/**
	 * A simple de-serialization routine which converts bytes back to the inbound/outbound data.
	 */
	private Map bytesToMap(byte[] bytes) {
		// Any exception, including null input or a non-Map object, is traced and turned into a
		// null result.
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = FcsControlService.mapInputStream(bais);
			Object o = ois.readObject();
			return (Map)o;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Exception in bytesToMap()");
		}
		return null;
	}
	
	/**
	 * Constructs the outbound Map for communications to the remote FCS server.
	 * 
	 * @return a Map containing the appropriate information
	 */
	private Map buildOutMap() {
		// operation must be non-null, because each equals call below is made on it.
		Map map = new HashMap();
		map.put("FcsControlCommand",operation);
		if (operation.equals("FcsControlCommandDataExchange")) {
			map.put("FcsControlMachineId", FcsServer.getFcsServer().getLocalMachineId());
			map.put("FcsControlServices", FcsServer.getFcsServer().getLocalServices());
			map.put("FcsControlBootTime", FcsServer.getFcsServer().getLocalBootTime());
		} else if (operation.equals("FcsControlCommandHorizon")) {
			Set otherList = new HashSet();
			otherList.add(FcsServer.getFcsServer().getLocalMachineId());
			map.put("FcsControlCommandHorizon",otherList);
		}
		// Tack on any other information we have about machines
		Map servicesMap = new HashMap();
		Map bootTimesMap = new HashMap();
		Map handshakeTimesMap = new HashMap();
		FcsServer fcsServer = FcsServer.getFcsServer();
		// Only machines with a non-empty service list and a boot time are added, so all three maps
		// share the same keys, which handleInMap relies on when it reads boot and handshake times
		// for each service key.
		Set machineList = fcsServer.getMachineList();
		Iterator iterator = machineList.iterator();
		while (iterator.hasNext()) {
			MachineId machine = (MachineId)iterator.next();
			Set serviceList = fcsServer.getRemoteServiceList(machine);
			Date bootTime = fcsServer.getBootTime(machine);
			if ((serviceList != null) && (!serviceList.isEmpty()) 
					&& bootTime != null) {
				servicesMap.put(machine,serviceList);
				bootTimesMap.put(machine,bootTime);
				handshakeTimesMap.put(machine,new Long(FcsConnectionManager.timeSinceLastHandshake(machine)));
			}
		}
		map.put("otherMachineServices",servicesMap);
		map.put("otherMachineBootTimes",bootTimesMap);
		map.put("otherMachineHandshakeTimes",handshakeTimesMap);
		return map;
	}
    
    /**
     * Operation-specific data is handled first, then any third-party machine information, which
     * both operations may carry.
     */
    private void handleInMap(Map inMap) {
    	if (operation.equals("FcsControlCommandDataExchange")) {
    		handleDataExchange(inMap);
    	} else if (operation.equals("FcsControlCommandHorizon")) {
    		handleHorizonSearch(inMap);
    	}
    	// extract information about other machines if it's there
    	if (inMap.containsKey("otherMachineServices")) {
    		Trace.trace(TRACE_MASKF, "We received info about other machines");
    		Map servicesMap = (Map)inMap.get("otherMachineServices");
    		Map bootTimesMap = (Map)inMap.get("otherMachineBootTimes");
			Map handshakeTimesMap = (Map)inMap.get("otherMachineHandshakeTimes");    		
    		FcsServer fcsServer = FcsServer.getFcsServer();
    		// A key in the services map with no handshake entry would make the unboxing below
    		// throw a NullPointerException.
    		Iterator iterator = servicesMap.keySet().iterator();
    		while (iterator.hasNext()) {
    			MachineId machine = (MachineId)iterator.next();
    			Set serviceList = (Set)servicesMap.get(machine);
    			Date bootTime = (Date)bootTimesMap.get(machine);
    			long handshakeTime = ((Long)handshakeTimesMap.get(machine)).longValue();
    			// Only add in information about machines we already know about
    			if (fcsServer.getRemoteServiceList(machine) != null && !fcsServer.getRemoteServiceList(machine).isEmpty()) {
        			// Linearization
        			long ourHandshakeTime = FcsConnectionManager.timeSinceLastHandshake(machine);
        			// Both values are ages in milliseconds since the last handshake, so the
        			// smaller one is fresher; for example, theirs 5000 and ours 30000 takes their
        			// data and records a handshake at the current time minus 5000.
        			if (handshakeTime < ourHandshakeTime) {
        				Trace.trace(TRACE_MASKF, "their info is newer");
            			fcsServer.addRemoteServiceList(machine, 
            				serviceList, bootTime);
            			/*
            			 * now, we only knew that they had done a handshake at hTime.
            			 * However, we don't know when it was, so we should change that.
            			 */
            			FcsConnectionManager.didHandshake(machine,System.currentTimeMillis()-handshakeTime);
        			} else {
        				Trace.trace(TRACE_MASKF, "Our info is newer");
        			}
    			} else {
    				Trace.trace(TRACE_MASKF, "Don't know anything about: "+machine);
    				Trace.trace(TRACE_MASKF, "not updating");
    			}
    		}
    	} else {
    		Trace.trace(TRACE_MASKF, "We did not receive info about other machines");
    	}
    }
    
  
    /**
     * Manages the data from the remote FCS server in the area of it
     * exchanging MachineId and Service data.
     * 
     * @param inMap the Map containing the data
     */
    private void handleDataExchange(Map inMap) {
    	Trace.trace(TRACE_MASKT, "<> FcsControlClient.handleDataExchange()");
    	
    	// This local variable shadows the field; the field is updated separately in
    	// communicateViaChatlets.
    	MachineId machineId = extractExchangedMachineId(inMap);
    	Set services = (Set)inMap.get("FcsControlServices");
    	Date bootTime = (Date)inMap.get("FcsControlBootTime");
    	// The service list and handshake are recorded only when all three values are present and
    	// the MachineId has a non-loopback address.
    	if ((machineId != null) && (services != null) && (bootTime != null)) {
			FcsServer.getFcsServer().addRemoteServiceList(machineId,services,bootTime);
			FcsConnectionManager.didHandshake(machineId);
    	} else {
    		Trace.trace(TRACE_MASKF, "Inbound MachineID data was not valid. (" + machineId + "," + services + "," + bootTime + ")");
    	}
    }
    
    /**
     * Convenience method to check for a valid exchanged MachineId
     * 
     * @param inMap the Map containing the data
     * @return the exchanged MachineId if it has a non-loopback address, otherwise null
     */
    private MachineId extractExchangedMachineId(Map inMap) {
    	Trace.trace(TRACE_MASKT, "<> FcsControlClient.extractExchangedMachineId()");
    	
    	// A MachineId is accepted when at least one of its addresses is non-null and not in 127.x;
    	// one listing only loopback addresses yields null.
    	MachineId machineId = (MachineId)inMap.get("FcsControlMachineId");
    	if (machineId != null) {
    		InetAddress[] addrs = machineId.getNicAddresses();
    		if (addrs != null) {
    			for (int i=0; i<addrs.length; i++) {
    				if (addrs[i] != null && !addrs[i].getHostAddress().startsWith("127.")) {
    					Trace.trace(TRACE_MASKF, "OK address: " + addrs[i].getHostAddress());
	    				return machineId;
    				}
    			}
    		}
    	}
		Trace.trace(TRACE_MASKF, "no OK addresses.");
    	return null;
    }
    
    /**
     * Manages the data from the remote FCS server in a Horizon search.
     * 
     * @param inMap the Map containing the data
     */
    private void handleHorizonSearch(Map inMap) {
    	Trace.trace(TRACE_MASKT, "<> FcsControlClient.handleHorizonSearch() [deprecated]");
    }
		
	/*
	 * Updates the retry map for the connection we're connecting to.  If the retry map
	 * shows that we've failed to connect to this box too many times, we'll blacklist it.
	 */
	private void handleError(Exception e) {
		// Each non-null NIC address is counted separately: failures 1 to 3 set its count to 1, 2,
		// 3, and a fourth failure while the count is 3 moves the address to badConnections with
		// value 1 and removes its retry entry.
		synchronized (blolock) {
			for (int j=0; j < machineId.getNicAddresses().length; j++) {
				if (machineId.getNicAddresses()[j] != null) {
					Integer i = retryMap.get(machineId.getNicAddresses()[j]);
					if (i == null) {
						Trace.trace(TRACE_MASKF, "creating retry entry for " + machineId.getName());
						retryMap.put(machineId.getNicAddresses()[j], new Integer(1));
					} else {
						if (i.intValue() == MAX_RETRIES) {
							Trace.trace(TRACE_MASKF, "creating blacklist entry for " + machineId.getName());
							badConnections.put(machineId.getNicAddresses()[j], new Integer(1));
							retryMap.remove(machineId.getNicAddresses()[j]);
						} else {
							Trace.trace(TRACE_MASKF, "updating retry entry for " + machineId.getName());
							retryMap.put(machineId.getNicAddresses()[j], new Integer(i.intValue()+1));
						}
					}
				}
			}
		}
	}
	
	/*
	 * Poor man's timer
	 */
	public static void updateBlacklist() {
		synchronized (blolock) {
			// Iterating over a clone's key set lets the loop modify the real map without a
			// ConcurrentModificationException.
			Iterator iterator = ((HashMap)((HashMap)badConnections).clone()).keySet().iterator();
			while (iterator.hasNext()) {
				InetAddress nextAddr = (InetAddress)iterator.next();
				Integer i = badConnections.get(nextAddr);
				// A blacklist entry starts at 1 and gains one per pass, so it is removed on the
				// twelfth call after it was added.
				if (i.intValue() == MAX_BLACKLIST) {
					Trace.trace(TRACE_MASKF, "removing blacklist entry for: " + nextAddr);
					badConnections.remove(nextAddr);
				} else {
					Trace.trace(TRACE_MASKF, "updating blacklist entry for: " + nextAddr);
					badConnections.put(nextAddr, new Integer(i.intValue()+1));
				}
			}
			iterator = ((HashMap)((HashMap)retryMap).clone()).keySet().iterator();
			while (iterator.hasNext()) {
				InetAddress nextAddr = (InetAddress)iterator.next();
				Integer i = retryMap.get(nextAddr);
				// Retry counts decay by one per pass and are removed once at 0; a count of 2 takes
				// three passes to disappear.
				if (i.intValue() == 0) {
					Trace.trace(TRACE_MASKF, "removing retry entry for: " + nextAddr);
					retryMap.remove(nextAddr);
				} else {
					Trace.trace(TRACE_MASKF, "updating retry entry for: " + nextAddr);
					retryMap.put(nextAddr, new Integer(i.intValue()-1));
				}
			}
		}
	}
	
	//ChatletClient callbacks
	public String getRemoteChatletClass() {
		// Names the class that the chatlet framework is to use on the remote side for this client.
		return "com.ibm.hwmca.fw.fcs.impl.stream.FcsControlService";
	}
	
	public void setChatletClientPortal(ChatletClientPortal portal) {
		Trace.trace(TRACE_MASKT, "<> setChatletClientPortal()");
		// Instances created later for the same machine copy this portal in communicateViaChatlets.
		this.portal = portal;
	}
	
	public void asynchronousMessage(ChatletMessage message) {	
		Trace.trace(TRACE_MASKT, "-> asynchronousMessage()");
		
		// asynchronous messages are ignored
		
		Trace.trace(TRACE_MASKT, "<- asynchronousMessage()");
	}

	/**
	 * Releases this machine's address reservations and drops the chatlet map entry under the
	 * current machineId, so the next exchange registers a new client.
	 */
	public void destroy() {
		Trace.trace(TRACE_MASKT, "-> destroy()");
		synchronized (oolock) {
			for (int i=0; i < machineId.getNicAddresses().length; i++) {
				if (machineId.getNicAddresses()[i] != null) {
					openConnections.remove(machineId.getNicAddresses()[i]);
				}
			}
		}
		
		// Remove from chatletClients map
		removeChatletClient(machineId);
		Trace.trace(TRACE_MASKT, "<- destroy()");
	}
	
	/**
	 * Dropping the entry makes the next exchange for this machine register a new chatlet client.
	 */
	protected static void removeChatletClient(MachineId machine) {
		FcsControlClient chatlet = null;
		synchronized(chatletLock) {
			chatlet = chatletClients.remove(machine);
		}
	}
	
	/**
	 * Does nothing unless oldMachine is a key; otherwise the client's own machineId is updated
	 * along with its key so later exchanges and destroy() use the new identity.
	 */
	protected static void machineChanged(MachineId machine, MachineId oldMachine) {
		synchronized (chatletLock){
			if (chatletClients.containsKey(oldMachine)) {
				FcsControlClient chatletClient = chatletClients.get(oldMachine);
				chatletClient.machineId = machine;
				chatletClients.remove(oldMachine);
				chatletClients.put(machine,chatletClient);
			}
		}
	}
}
