/*
 * Owns the UDP sockets on port 9900 that FCS uses to send and receive datagrams, as one
 * process-wide instance whose constructor builds the sockets at once. In single-socket mode there
 * is one outbound and one inbound socket, and receive blocks on the inbound socket itself. In
 * multiple-socket mode there is an outbound socket per permitted NIC and a SocketListener thread
 * per NIC, which pushes validated packets into a shared NotificationQueue that receive drains.
 * buildSocket runs at most once until closeSocket resets firstTry, and send and receive call it
 * when their socket is missing. Changes to the multicast, public-broadcast or network settings
 * close all sockets and build them again.
 */
package com.ibm.hwmca.fw.fcs.impl.disc.bcast;

import com.ibm.hwmca.fw.fcs.FcsException;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.fcs.impl.udp.FcsDatagram;
import com.ibm.hwmca.fw.fcs.impl.udp.NotificationQueue;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class DatagramPortOwner {
    
    /**
     * The IPv4 multicast address used by FCS
     */
    protected static final String MULTICAST_ADDRESS = "225.4.5.6";
    
    private static final String TRACE_MASKD =   "XFCSDPOD";
    private static final String TRACE_MASKF =   "XFCSDPOF";
    private static final String TRACE_MASKT =   "XFCSDPOT";

	private static DatagramPortOwner _singleton;

	// reference to the single UDP outbound socket
	private DatagramSocket outSocket;
	
	// reference to the single UDP inbound socket
	private DatagramSocket inSocket;
	
	/**
	 * When false, multiple-socket mode opens outbound sockets only on NICs whose public-network
	 * indicator is false; it is loaded from the config manager in the constructor.
	 */
	private static boolean allowBroadcastOverPublicNetworks = false;

	/**
	 * Shared by every SocketListener as the sink for received packets, and read by receive in
	 * multiple-socket mode.
	 */
	private static NotificationQueue datagramQueue;

	/**
	 * One outbound socket per permitted NIC, packed from index 0 in NIC order; used in
	 * multiple-socket mode in place of outSocket.
	 */
	private DatagramSocket[] outSockets;

	private static SocketListener[] socketListeners;

	/**
	 * Chooses between the per-NIC sockets and listeners (true) and the single outSocket/inSocket
	 * pair (false); most methods branch on it.
	 */
	private boolean useMultipleSockets = false;

	private boolean useMulticast = false;

	/**
	 * buildSocket indexes the public-network indicators with the NIC address index, so it expects
	 * that array to be at least as long as the address array.
	 */
	private static MachineId machineId;

	/**
	 * True means a build may run; buildSocket clears it before trying and only closeSocket sets it
	 * back, so a failed build is not retried on every send or receive.
	 */
	private boolean firstTry = true;

	/*
	 * Returns a thread safe reference to the single instance of this class
	 */
	public static synchronized DatagramPortOwner getDatagramPortOwner() {
	    if (_singleton == null){
	        _singleton = new DatagramPortOwner();        
	    }
		return _singleton;
	}
	
	/**
	 * Sends the supplied DatagramPacket to the socket
	 * 
	 * @param packet  The datagram packet to send
	 */
	public void send(DatagramPacket packet) {
	    
		// Every permitted NIC's socket sends the same packet; an IOException on one socket is
		// dropped so the remaining sockets still send.
		if (useMultipleSockets) {
		    if (outSockets == null) {
		        buildSocket();
		    }
		    if (outSockets != null) {
			    for (int i = 0; i < outSockets.length; i++) {
			        if (outSockets[i] != null) {
			            try {
			                outSockets[i].send(packet);
			            } catch (IOException ioe) {
			            }
			        }		        
			    }
		    }		    
		} else {
		    // buildSocket returns at once if a build was already tried since the last closeSocket,
		    // so after a failed build outSocket stays null and the packet is not sent.
		    if (outSocket == null) {
		        buildSocket();
		    }
		    if (outSocket != null) {
		        try {
		            outSocket.send(packet);
		        } catch (IOException ioe) {
		        }
		    }
		}
	}
	
	/**
	 * Returns the first received Datagram packet
	 */
	public DatagramPacket receive() {
	    if (useMultipleSockets) {
	        DatagramPacket inPacket = null;
			if (socketListeners == null) {
			    buildSocket();
		    }
			if (socketListeners != null) {
				// Packets in the queue were already checked by a SocketListener, so no FcsDatagram
				// check is repeated here.
				DatagramPacket fcsDatagram = (DatagramPacket) datagramQueue.readItem();		       
		        return fcsDatagram;
			} else {
		        return null;
			}
		} else {
			DatagramPacket inPacket = null;
		    if (inSocket == null) {
		        buildSocket();
		    }
		    if (inSocket != null) {
		        // A datagram longer than 504 bytes is truncated to fit this buffer.
		        byte[] buffer = new byte[504];
		        inPacket = new DatagramPacket(buffer, buffer.length);
		        try {		        		
		            inSocket.receive(inPacket);
		            // The FcsDatagram is discarded; building it only checks the packet, and any
		            // exception from it or from the receive makes this method return null.
		            new FcsDatagram(inPacket);
		        } catch (FcsException fcse) {
		            inPacket = null;
		        } catch (IOException ioe) {
		            inPacket = null;
		        } catch (Exception e) {
		            inPacket = null;
		        }
		    }
		    return inPacket;
		}
	}
	
	/**
	 * Determines if a socket build has been attempted but was unsuccessful.
	 * 
	 * @return <code>true</code> if a socket build has been attempted 
	 * but was unsuccessful, <code>false</code> otherwise.
	 */
	public boolean socketBuildError() {
		if (useMultipleSockets) {
			// Example: if the constructor's build fails, firstTry is false and the socket is null,
			// so this returns true; after closeSocket it returns false until the next build
			// attempt.
			return (socketListeners == null && !firstTry);
		} else {
			return (inSocket == null && !firstTry);	
		}
	}
	
	// private contructor to ensure instantiation only from within this class
	private DatagramPortOwner() {
		// These static fields are set here and keep these values until a setter or
		// networkSettingsChanged replaces them.
		machineId = FcsServer.getFcsServer().getLocalMachineId();
		datagramQueue = new NotificationQueue();
		allowBroadcastOverPublicNetworks  =
		    FcsServer.getFcsServer().getConfigManager().isUsePublicBroadcast();
		useMulticast = FcsServer.getFcsServer().getConfigManager().isUseMulticast();
		// just build the IO socket
		buildSocket();
	}	

	//  Create and open the UDP out and in sockets and the listener
	private synchronized void buildSocket() {
		//  allow no more than one build attempt per shutdown attempt.
		if (!firstTry) {
			// Returning here stops repeated calls from send, receive and restart from reopening
			// port 9900 until closeSocket resets firstTry.
			return;
		}
		firstTry = false;
		if (useMultipleSockets) {
			// open an outbound socket for each permitted NIC
			try {
	    		if (outSockets == null && machineId != null) {
	    			// for each NIC we are connected to, open a socket
	    			int count = 0;
	    			// The first pass only counts permitted NICs to size the array. Example: three
	    			// NICs with public indicators false, true, false and public broadcast off give
	    			// count 2, and the second pass fills index 0 from NIC 0 and index 1 from NIC
	    			// 2.
	    			for (int i = 0; i < machineId.getNicAddresses().length; i++) {
	    				if (!machineId.getPublicNetworkIndicators()[i] || allowBroadcastOverPublicNetworks) {
	    					count++;
	    				}
	    			}
	    			
	    			outSockets = new DatagramSocket[count];
	    			
	    			count = 0;
	    			for (int i = 0; i < machineId.getNicAddresses().length; i++) {
	    				if (!machineId.getPublicNetworkIndicators()[i] || allowBroadcastOverPublicNetworks) {
	    					if (useMulticast) {
						    		// A multicast socket uses a time-to-live of 5, joins the FCS
						    		// group and sends through this NIC's address.
						    		outSockets[count] = new MulticastSocket();
						        ((MulticastSocket) outSockets[count]).setTimeToLive(5);
						        ((MulticastSocket) outSockets[count]).joinGroup(InetAddress.getByName(MULTICAST_ADDRESS));
						        ((MulticastSocket) outSockets[count]).setInterface(
						        machineId.getNicAddresses()[i]);						        
					    	} else {
					            outSockets[count] = new DatagramSocket();
					            Trace.trace(TRACE_MASKF, "created new outSocket");
					    	}
					    count++;
	    				}
	    			}		      
	    		}
	    	} catch (SocketException se) {
	    		Trace.trace(TRACE_MASKF, se);
	    		// Any failure drops the whole array, so send in this mode sends nothing until a
	    		// later build succeeds.
	    		outSockets = null;
	    	} catch (IOException ioe) {
	    		Trace.trace(TRACE_MASKF, ioe);
	    		outSockets = null;
	    	} catch (Exception e) {
	    		Trace.trace(TRACE_MASKF, e);
	    		outSockets = null;		       
	    	}
	
	    	//  create and start the listener for the DatagramSocket
	    	try {
			    // Listeners from an earlier build are closed first, so their port 9900 sockets are
			    // released before new ones bind.
			    if (socketListeners != null) {
			    	for (int i = 0; i < socketListeners.length; i++) {
			    		socketListeners[i].closeSocket();
			    	}
			    }
			    if (machineId != null) {
				        // Unlike the outbound sockets, a listener is made for every NIC whatever
				        // its public-network indicator, each on port 9900.
				        socketListeners = new SocketListener[machineId.getNicAddresses().length];
				        for (int i = 0; i < socketListeners.length; i++) {
				        	if (useMulticast) {
					    		MulticastSocket tmpSocket = new MulticastSocket(9900);					    		
						        tmpSocket.joinGroup(InetAddress.getByName(MULTICAST_ADDRESS));   
						        tmpSocket.setInterface(
						        	machineId.getNicAddresses()[i]);
						        socketListeners[i] = new SocketListener(tmpSocket, datagramQueue);
					    	} else {
					            socketListeners[i] = new SocketListener(new DatagramSocket(9900), datagramQueue);
					    	}
				        	// Each thread is started as soon as its own socket is ready.
				        	socketListeners[i].start();
			        	}
			    }
		    } catch (SocketException se) {
		    	Trace.trace(TRACE_MASKF, se);
		    	socketListeners = null;
		    } catch (IOException ioe) {
		    	Trace.trace(TRACE_MASKF, ioe);
		    	socketListeners = null;
		    } catch (Exception e) {
		    	Trace.trace(TRACE_MASKF, e);
		    	socketListeners = null;
		    }
		} else {
		    try {			    
		        if (outSocket == null) {
		            if (useMulticast) {
		                // In single-socket mode multicast goes out through the local host address,
		                // not a chosen NIC.
		                outSocket = new MulticastSocket();
				        ((MulticastSocket) outSocket).setTimeToLive(5);
				        ((MulticastSocket) outSocket).joinGroup(InetAddress.getByName(MULTICAST_ADDRESS));
				        ((MulticastSocket) outSocket).setInterface(InetAddress.getLocalHost());
		            } else {
		                outSocket = new DatagramSocket();
		            }
		        }
		    } catch (SocketException se) {
		        // NOP. Sockets were not opened
		        if (outSocket != null) outSocket.close();
		        // A failed open leaves outSocket null, so restart sees it as missing.
		        outSocket = null;
		    } catch (IOException ioe) {
		        // NOP. Sockets were not opened
		        if (outSocket != null) outSocket.close();
		        outSocket = null;
		    }
		    try {
		        // The old inbound socket is closed so it no longer holds port 9900 when the new
		        // one binds.
		        if (inSocket != null) {		            
		        	inSocket.close();
		        }
		        if (useMulticast) {
		            inSocket = new MulticastSocket(9900);
				        ((MulticastSocket) inSocket).joinGroup(InetAddress.getByName(MULTICAST_ADDRESS));
				        ((MulticastSocket) inSocket).setInterface(InetAddress.getLocalHost());
		        } else {
		            inSocket = new DatagramSocket(9900);
		        }
		    } catch (SocketException se) {
		        // NOP. Sockets were not opened
		        if (inSocket != null) inSocket.close();
		        // inSocket null with firstTry false is what socketBuildError reports as a build
		        // error in this mode.
		        inSocket = null;
		    } catch (IOException ioe) {
		        // NOP. Sockets were not opened
		        if (inSocket != null) inSocket.close();
		        inSocket = null;
		    }
		}
	}
	
	public void setUseMulticast(boolean value) {
	    // Only a real change reopens the sockets; closeSocket resets firstTry, so the buildSocket
	    // that follows is not skipped.
	    if (useMulticast != value) {
		    useMulticast = value;
		    closeSocket();
		    buildSocket();
	    }
	}
	
	public void closeSocket() {
		// Resetting firstTry here is what lets the next buildSocket run again.
		firstTry = true;
		if (useMultipleSockets) {
			// close the outbound sockets
			if (outSockets != null) {
				for (int i = 0; i < outSockets.length; i++) {
					try {
						// A close failure is traced and the slot is still cleared in finally, so
						// closing goes on with the next socket.
						outSockets[i].close();
					} catch (Exception e) {
						Trace.trace(TRACE_MASKF, 
			            		"Caught expected exc closing socket: " + e.getMessage());
					} finally {
						outSockets[i] = null;
					}
				}
				outSockets = null;
			}
			if (socketListeners != null) {
				for (int i = 0; i < socketListeners.length; i++) {
					if (socketListeners[i] != null) {
						try {
							// Closing a listener's socket makes its blocked receive fail, and its
							// run loop then ends because its socket field is null.
							socketListeners[i].closeSocket();
						} catch (Exception e) {
							Trace.trace(TRACE_MASKF, 
				            		"Caught expected exc closing socket: " + e.getMessage());
						} finally {
							socketListeners[i] = null;
						}
					}
				}
				socketListeners = null;
			}
		} else {
	        // close the outbound socket
	        if (outSocket != null) {
	            try {
	                outSocket.close();
	            } catch (Exception e) {
	                Trace.trace(TRACE_MASKF, 
	                    "Caught expected exc closing socket: " + e.getMessage());
	            } finally {
	                outSocket = null;
	            }
	        }
	        if (inSocket != null) {
		        try {
		            inSocket.close();
		        } catch (Exception e) {
		            Trace.trace(TRACE_MASKF, 
	        				"Caught expected exc closing socket: " + e.getMessage());
		        } finally {
		            inSocket = null;
		        }
	        }
		}
	}

	/**
	 * Rebuilds only when a socket is missing, and buildSocket runs only while firstTry is true, so
	 * after a failed build without closeSocket this call does nothing.
	 */
	public void restart() {
		if (useMultipleSockets) {
			if (outSockets == null || socketListeners == null) {
				buildSocket();
			}
		} else {
	        if (outSocket == null || inSocket == null) {
	            buildSocket();
	        }
		}
	}
	
	public void networkSettingsChanged() {
		// This rebuild still uses the previous machineId; the refreshed id below is used at the
		// next build, and a null id from the server keeps the old one.
		closeSocket();
		buildSocket();
		MachineId localMachineId = null;
		localMachineId = FcsServer.getFcsServer().getLocalMachineId();
		if (localMachineId != null) {
			machineId = localMachineId;
		}
	}
	

	public void setAllowBroadcastOverPublicNetworks(boolean allowBroadcastOverPublicNetworks) {
		Trace.trace(TRACE_MASKF, "setAllowBroadcastOverPublicNetworks("+allowBroadcastOverPublicNetworks+")");
		// The parameter hides the static field, so the class-qualified name is needed to compare
		// with and store the current setting.
		if (allowBroadcastOverPublicNetworks != DatagramPortOwner.allowBroadcastOverPublicNetworks) {
			DatagramPortOwner.allowBroadcastOverPublicNetworks = allowBroadcastOverPublicNetworks;
			// close working sockets
			closeSocket();
			// reopen new sockets, based on new prefs
			buildSocket();
		}
	}
	
	/**
	 * A background thread that owns one listening socket and moves each received, validated packet
	 * into the shared queue until its socket is closed.
	 */
	static class SocketListener extends Thread {
		
	private static final String TRACE_MASKD =   "XFCSDSLD";
	private static final String TRACE_MASKF =   "XFCSDSLF";
	private static final String TRACE_MASKT =   "XFCSDSLT";
		
	private DatagramSocket socket;
		private NotificationQueue datagramQueue;
		
		public  SocketListener(DatagramSocket socket, NotificationQueue datagramQueue) {
		    Trace.trace(TRACE_MASKF, "<> SocketListener");
			this.socket = socket;
			this.datagramQueue = datagramQueue;
		}
		
		public void closeSocket() {
    		Trace.trace(TRACE_MASKF, "<> closeSocket()");
			try {				
				socket.close();
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, 
		        		"Caught expected exc closing socket: " + e.getMessage());
			}
			socket = null;
		}

	    //  this method puts received messages in the consumer message queue
		public void run() {
		    try {
				// Naming from socket.toString() is wrapped so that a failure there does not stop
				// the thread before it listens.
				setName("FCS Datagram socket listener on: "+socket.toString());
		    } catch (Exception e) {
		    	Trace.trace(TRACE_MASKF, e);
		    }
			// The loop ends only once closeSocket has set socket to null; other receive or check
			// errors are traced and the loop waits for the next packet.
			while (socket != null) {
				byte[] buffer = new byte[504];
		        DatagramPacket inPacket = new DatagramPacket(buffer, buffer.length);
			    try {
					this.socket.receive(inPacket);
              		// The FcsDatagram constructor throws for a packet it rejects, which skips
              		// addItem, so the queue gets only packets that passed.
              		new FcsDatagram(inPacket);
				    this.datagramQueue.addItem(inPacket); 
			    } catch (Exception e) {
					Trace.trace(TRACE_MASKF, e);
			    }
			}
		}
	}


	
}
