/*
 * Serves one replication peer over an already open connection. It first sends a greeting holding
 * the local machine id, then reads string commands until "Exit", answering each on the same object
 * streams. "Register Me" and "UnRegister Me" update the registered and denied peer lists in
 * DataRepApp. "Get Object" returns one entry from the shared map. On "New Levels" this side turns
 * requester and pulls each newer object it is configured to take from the peer. The socket is
 * closed in the finally block, whatever ends the loop.
 */
package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.rbf.impl.RbfChatlet;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class DataRepProcess implements Runnable {

	//TRACEKEYS	
	private static final String TRACE_MASKT = "XSRDDRAT"; 
	private static final String TRACE_MASKF = "XSRDDRAF"; 
	private static final String TRACE_MASKD = "XSRDDRAD";  	

	private FcsConnection connected;
	/** Data structure from DataRepApp. */
	private TreeMap treeData;


	/**
	 * Keeps references to the connection and the map; run reads each map value as an Object[] with
	 * a Long level at index 0 and the payload at index 3.
	 */
	DataRepProcess(FcsConnection connection, TreeMap customData) {
		this.connected = connection;
		this.treeData = customData;
	}
	
	public void run() {
		DataRepApp dataRepApp = DataRepApp.getDataRepApp();
		FcsServer server = FcsServer.getFcsServer();
		MachineId myMachine = server.getLocalMachineId();
		// The greeting is one Object[2] of a marker string and the local MachineId, written before
		// anything is read.
		Object []myObjOut = new Object[2];
		myObjOut[0] = "You Rang";
		myObjOut[1] = myMachine;
		String inString = "";
		
		try {
			// The output stream is created and flushed before the input stream because the
			// ObjectInputStream constructor blocks until it reads the peer's stream header;
			// opening input first on both ends would deadlock.
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(connected.getSocket().getOutputStream()));
			out.writeObject(myObjOut);
			out.flush();
			
			ObjectInputStream in = RbfChatlet.newObjectInputStream(new BufferedInputStream(connected.getSocket().getInputStream()));
				
			MachineId machId = null;
			// Unrecognised commands get no reply and are skipped; only a received "Exit" or a
			// stream error ends the loop.
			while (!inString.equals("Exit")) {
				inString = (String)in.readObject();
				Trace.trace(TRACE_MASKT,"<-DataRepProcess.run() received:"+inString);

				if (inString.equals("Register Me")) {
					machId = (MachineId)in.readObject();
					if (dataRepApp.isDataRepEnabled()) {
						String hmcName = machId.getName();
						InetAddress[] inetAddress = machId.getNicAddresses();
						String[] ipAddrArray = new String[inetAddress.length];
						for (int i=0; i < inetAddress.length; i++) {
							ipAddrArray[i] = inetAddress[i].getHostAddress();
						}
						
						//Register machine as Slave
						dataRepApp.removeDeniedSlave(hmcName);
						dataRepApp.addRegisteredSlave(hmcName, ipAddrArray);
							
						// Send back current levels to host
						Object[][] mylevels = new Object[treeData.size()][2];
						Set keys = treeData.keySet();
						int i = 0;
							
						for (final Iterator it = keys.iterator(); it.hasNext();) {
							String dataKey = (String)it.next();
							Object[] objArray = (Object[])treeData.get(dataKey);
							mylevels[i][0] = dataKey;
							mylevels[i++][1] = objArray[0];
						}

						out.writeObject("Registered");
						out.writeObject(mylevels);
						out.flush();
					} else {
						out.writeObject("Disabled");
						out.flush();

						// Event 883 is logged only the first time a name is refused, because the
						// name is then added to the denied list.
						if (!dataRepApp.isSlaveDenied(machId.getName())) {
							String[] substData = new String[2]; 
							substData[0] = machId.getName(); 
							substData[1] = connected.getSocket().getInetAddress().getHostAddress();
							FrameworkEventText fet = new FrameworkEventText((short)883, substData);
							new SystemEventLog(fet,"CustDataLan").log(); 
							dataRepApp.addDeniedSlave(machId.getName());
						}
					}
				} else if (inString.equals("Get Object")) {
					String customKey = (String)in.readObject();
					if (dataRepApp.isDataRepEnabled()) {
						// Get and send data
						Object[] obj = (Object[])treeData.get(customKey);
						if (obj != null) {
							// The reply order is marker, then payload, then Long level; the "New
							// Levels" branch reads in that same order.
							out.writeObject("Obj Found");
							out.writeObject(obj[3]);
							out.writeObject(obj[0]);
							out.flush();
								
						String[] substData = new String[4]; 
						// If no "Register Me" came earlier on this connection, machId is null and
						// the host name of the socket's remote address is logged instead.
						substData[0] = (machId != null) ? machId.getName() : connected.getSocket().getInetAddress().getHostName(); 
 						substData[1] = connected.getSocket().getInetAddress().getHostAddress(); 
  						substData[2] = dataRepApp.getCustomDataName(customKey); 
  						substData[3] = ((Long)obj[0]).toString(); 
 	 
 						FrameworkEventText fet = new FrameworkEventText((short)885, substData); 
 						new SystemEventLog(fet,"CustDataLan").log();  
						} else {
							out.writeObject("Obj Not Found");
							out.flush();
						}
					} else {
						out.writeObject("Disabled");
						out.flush();
					}
				} else if (inString.equals("UnRegister Me")) {
					machId = (MachineId)in.readObject();

					String hmcName = machId.getName();
					dataRepApp.removeRegisteredSlave(hmcName);
					out.writeObject("Id Deleted");
					out.flush();
				} else if (inString.equals("New Levels")) {
					machId =  (MachineId)in.readObject();
					Object[][] sourceVerLevels = (Object[][])in.readObject();

					if (dataRepApp.isDataRepEnabled()) {
						
					TreeMap hmcSources = dataRepApp.getHmcSources();
					String machIdName = machId.getName();
					// Levels are taken only from peers listed in hmcSources; element 1 of their
					// entry is the String[] of data keys to accept from that peer.
					if (hmcSources.containsKey(machIdName)) {
						Object[] objArray = (Object[])hmcSources.get(machIdName);
						TreeMap interestedData = new TreeMap();
						String[] dataSources = (String[])objArray[1];							
						for (int i=0; i < dataSources.length; i++) {
							interestedData.put(dataSources[i], null);
						}
						for (int i=0; i<sourceVerLevels.length; i++) {
							String customDataKey = (String)sourceVerLevels[i][0];
							if (interestedData.containsKey(customDataKey)) {
								// Only a strictly higher level is fetched; for example, offered 6
								// against local 5 is fetched, while offered 5 against local 5 is
								// skipped.
								if (((Long)sourceVerLevels[i][1]).longValue() > dataRepApp.getCustomDataLevel(customDataKey)) {
									// Get Data and update level
									out.writeObject("Get Object");
									out.writeObject(customDataKey);
									out.flush();
									// inString is reused for the peer's reply, so the while
									// condition sees that reply on the next pass.
									inString = (String)in.readObject();
									if (inString.equals("Obj Found")) {
										Serializable serObject = (Serializable)in.readObject();
										Long serObjectLvl = (Long)in.readObject();
										dataRepApp.updateCustomData(customDataKey, serObject, serObjectLvl); 
	
										String[] substData = new String[4]; 
										substData[0] = machId.getName(); 
 										substData[1] = connected.getSocket().getInetAddress().getHostAddress(); 
  										substData[2] = dataRepApp.getCustomDataName(customDataKey); 
  										substData[3] = serObjectLvl.toString(); 
 	 
 										FrameworkEventText fet = new FrameworkEventText((short)886, substData); 
 										new SystemEventLog(fet,"CustDataLan").log();  
									} else if (inString.equals("Disabled")) {
										//Other hmc was disabled !!
										out.writeObject("Exit");
										out.flush();
										// inString is set so that both the for loop and the outer
										// while loop stop.
										inString = "Exit";
										break;
									}
								}
							}
						}
					} else {
						// After sending "Exit" the loop keeps reading, so the connection ends only
						// when the peer sends "Exit" or the stream fails.
						out.writeObject("Exit");
						out.flush();
					}
												
					} else {
						out.writeObject("Exit");
						out.flush();
					}
				}
			}
			out.close();
			in.close();
		} catch(IOException ioe) {
			// Stream and class errors are only traced; the finally block still closes the socket.
			Trace.trace(TRACE_MASKT,"<-DataRepApp.process() exception:"+ioe);
		} catch(ClassNotFoundException cnfe) {
			Trace.trace(TRACE_MASKT,"<-DataRepApp.process() exception:"+cnfe);
		} finally {
			try {
				connected.getSocket().close();
			} catch(IOException ioe) {
				Trace.trace(TRACE_MASKT,"<-DataRepApp.process() close exception:"+ioe);
			}
		}
 	}
}
