package com.ibm.hwmca.fw.fcs.impl.udp;

import com.ibm.hwmca.fw.fcs.FcsException;
import com.ibm.hwmca.fw.fcs.MachineId;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**                                                                                              
 * Translates system MachineId information into a format that allows for
 * network transport via a well-known format.
 */
public class FcsDatagram {
    /**
     * Each field is fixed width. Together they fill the first 54 bytes of the datagram
     * (16+16+8+5+4+4+1), and the rest of the 504-byte buffer stays zero.
     */
    private static final String TRACE_MASKD = "XFCSFDGD";
    private static final String TRACE_MASKF = "XFCSFDGF";
    private static final String TRACE_MASKT = "XFCSFDGT";

    private static final int MACHINE_NAME_LENGTH = 16;
    private static final int GROUP_NAME_LENGTH = 16;
    private static final int VERSION_LENGTH = 8;
    private static final int TYPE_LENGTH = 5;
    private static final int FCS_VERSION_LENGTH = 4;
    private static final int NIC_ADDR_LENGTH = 4;
    private static final int ACTION_LENGTH = 1;

    /**
     * Sending and receiving both use this size. Only the first 54 bytes carry data.
     */
    public static final int DATAGRAM_BUFFER_SIZE = 504;
    public static final int ACTION_QUERY = 1;
    public static final int ACTION_RESPONSE = 2;
    public static final int ACTION_UPDATE = 3;

    private MachineId machineId = null;
    private int action;

    /**                                                                                          
     * Constructor (assembly).
     * @param machineId A local machine identifier. 
     * @param action The packet action.
     */
    public FcsDatagram(MachineId machineId,
                       int action)
    {
    	this.machineId = machineId;
    	this.action = action;
    }

    /**                                                                                          
     * Constructor (disassembly).
     * @param packet A network UDP data packet
     */
    public FcsDatagram(DatagramPacket packet)
	throws FcsException
    {
	try {
	    // Grab the packet data.
	    int offset = 0;
	    // Fields are read from index 0 of the backing array, so the packet's offset is assumed to
	    // be 0.
	    byte data[] = packet.getData();

	    // Allocate arrays for field data and fill 'em.
	    byte machineString[] = new byte[MACHINE_NAME_LENGTH];
	    byte groupString[] = new byte[GROUP_NAME_LENGTH];
	    byte versionString[] = new byte[VERSION_LENGTH];
	    byte typeString[] = new byte[TYPE_LENGTH];
	    byte fcsVersionString[] = new byte[FCS_VERSION_LENGTH];
	    byte lan1Address[] = new byte[NIC_ADDR_LENGTH];
	    byte actionString[] = new byte[ACTION_LENGTH];

	    System.arraycopy(data,
			     offset,
			     machineString,
			     0,
			     machineString.length);
	    offset += MACHINE_NAME_LENGTH;
	    System.arraycopy(data,
			     offset,
			     groupString,
			     0,
			     groupString.length);
	    offset += GROUP_NAME_LENGTH;
	    System.arraycopy(data,
			     offset,
			     versionString,
			     0,
			     versionString.length);
	    offset += VERSION_LENGTH;
	    System.arraycopy(data,
			     offset,
			     typeString,
			     0,
			     typeString.length);
	    offset += TYPE_LENGTH;
	    System.arraycopy(data,
			     offset,
			     fcsVersionString,
			     0,
			     fcsVersionString.length);
	    offset += FCS_VERSION_LENGTH;
	    System.arraycopy(data,
			     offset,
			     lan1Address,
			     0,
			     lan1Address.length);
	    offset += NIC_ADDR_LENGTH;
	    System.arraycopy(data,
			     offset,
			     actionString,
			     0,
			     actionString.length);

	    // Convert the netid into a string version.
	    StringBuffer lan1StringBuffer = new StringBuffer();
	    for (int i = 0; i < lan1Address.length; i++) {    
		if (lan1Address[i] < 0)
		    lan1StringBuffer.append(256 + lan1Address[i]);
		else
		    lan1StringBuffer.append(lan1Address[i]);
		
		if (i < lan1Address.length - 1)
		    lan1StringBuffer.append(".");
	    }

	    // Identify the machine.
	    machineId =
		new MachineId(new String(machineString).trim(),
			      new String(groupString).trim(),
			      (new Double(new String(versionString).trim())).
			      doubleValue(),
			      (new Integer(new String(typeString).
					   trim())).intValue(),
			      (new Integer(new String(fcsVersionString).
					   trim())).intValue(),
			      new InetAddress[] { InetAddress.
						  getByName(lan1StringBuffer.
							    toString()) },
			      new boolean[] { true });

	    // Grab the action.
	    action =
		new Integer(new String(actionString).trim()).intValue();
	}
        catch (Exception e) {
	    throw new FcsException(e);
        }
    }

    /**                                                                                          
     * Is this packet a query?
     * @return True if this packet is a query.                                                   
     */
    public boolean isQuery()
    {
        return (action == ACTION_QUERY);
    }

    /**                                                                                          
     * Is this packet a response?
     * @return True if this packet is a response.                                                
     */
    public boolean isResponse()
    {
        return (action == ACTION_RESPONSE);
    }

    /**                                                                                          
     * Is this packet an update?
     * @return True if this packet is an update.                                                 
     */
    public boolean isUpdate()
    {
        return (action == ACTION_UPDATE);
    }

    /**                                                                                          
     * Return the machine id for this packet.
     * @return The machine id for this packet.
     */
    public MachineId getMachineId()
    {
        return machineId;
    }

    /**                                                                                          
     * Translate as network packet.
     * @return A DatagramPacket.
     */
    public DatagramPacket asPacket()
    {
	// Allocate a buffer.
	byte buffer[] = new byte[DATAGRAM_BUFFER_SIZE];
	
	// Allocate arrays for field data and fill 'em.
	byte machineString[] = machineId.getName().getBytes();
	// Text is encoded with the platform default charset, and the receiver decodes with it too.
	// Both ends must agree for names to survive.
	byte groupString[] = machineId.getGroup().getBytes();
	// A version of 1.5 is sent as "1.5". Text longer than eight characters is cut off by the copy
	// below.
	byte versionString[] =
	    (new Double(machineId.getVersion()).toString()).
	    getBytes();
	// Only values up to five characters are sent whole; longer values are cut off.
	byte typeString[] =
	    (new Integer(machineId.getType()).toString()).
	    getBytes();
	// Only values up to four characters are sent whole; longer values are cut off.
	byte fcsVersionString[] =
	    (new Integer(machineId.getFcsVersion()).toString()).
	    getBytes();
	// Only the first NIC address is sent. Since just four bytes are copied, a whole address fits
	// only for IPv4.
	byte lan1Address[] =
	    machineId.getNicAddresses()[0].getAddress();
	// The action takes one character, so only single-digit actions such as 1, 2 or 3 survive the
	// trip.
	byte actionString[] =
	    (new Integer(action).toString()).getBytes();

	int offset = 0;

	// Load the machine name.
	System.arraycopy(machineString,
			 0,
			 buffer,
			 offset,
			 Math.min(machineString.length,
				  MACHINE_NAME_LENGTH));
	offset += MACHINE_NAME_LENGTH;

	// Load the group name.
	System.arraycopy(groupString,
			 0,
			 buffer,
			 offset,
			 Math.min(groupString.length,
				  GROUP_NAME_LENGTH));
	offset += GROUP_NAME_LENGTH;

	// Load the version.
	System.arraycopy(versionString,
			 0,
			 buffer,
			 offset,
			 Math.min(versionString.length,
				  VERSION_LENGTH));
	offset += VERSION_LENGTH;

	// Load the machine type.
	System.arraycopy(typeString,
			 0,
			 buffer,
			 offset,
			 Math.min(typeString.length,
				  TYPE_LENGTH));
	offset += TYPE_LENGTH;

	// Load the FCS version.
	System.arraycopy(fcsVersionString,
			 0,
			 buffer,
			 offset,
			 Math.min(fcsVersionString.length,
				  FCS_VERSION_LENGTH));
	offset += FCS_VERSION_LENGTH;

	// Load the LAN1 address.
	System.arraycopy(lan1Address,
			 0,
			 buffer,
			 offset,
			 Math.min(lan1Address.length,
				  NIC_ADDR_LENGTH));
	offset += NIC_ADDR_LENGTH;

	// Load the action.
	System.arraycopy(actionString,
			 0,
			 buffer,
			 offset,
			 Math.min(actionString.length,
				  ACTION_LENGTH));

	// The whole buffer is sent, including unused trailing zeros. The receiver expects this fixed
	// size.
	DatagramPacket packet =
	    new DatagramPacket(buffer, buffer.length);

	return packet;
    }
}
