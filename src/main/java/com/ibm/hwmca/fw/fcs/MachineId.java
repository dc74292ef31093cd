package com.ibm.hwmca.fw.fcs;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Lightweight, serializable identification of a machine known to the FCS:
 * name, group, versions, type, NIC addresses with their public network
 * indicators, MAC addresses and an optional MTMS fingerprint.
 */
public class MachineId implements Serializable {
    
    // Stable serialVersionUID
    static final long serialVersionUID = 5505875758577820946L;
    
    // Trace masks for this class.
    private final static String TRACE_MASKD = "XFCSMIDD";
    private final static String TRACE_MASKF = "XFCSMIDF";
    private final static String TRACE_MASKT = "XFCSMIDT";
    
    
    /**
     * Name of this machine ID.
     */
    private String name;
    
    
    /**
     * Additional identification that can be used to identify that 
     * two different machines are logically in the same group but actually 
     * different machines (i.e. have different NIC addresses, etc) 
     */
    private String group;
    
    
    /**
     * Version for this machine.
     */
    private double version;
    
    
    /**
     * Framework instance type.
     */
    private int type;
    
    
    /**
     * FCS (Framework Coordination Service) version.
     */
    private int fcsVersion;
    
    
    /**
     * The NIC IP Addresses of the machine this class represents.
     * There is an address for every NIC adapter
     * the machine has - even if they are not publically connected. 
     * 
     * All internal arrays must have the same number of entries as each other.
     */
    private InetAddress[] nicAddresses;
    
    
    /**
     * Indicates, per NIC address, whether that adapter is on a public network.
     * 
     * All internal arrays must have the same number of entries as each other.
     */ 
    private boolean[] publicNetworkIndicators;
      
    /**
     * MAC addresses for this system.
     * All internal arrays must have the same number of entries as each other.
     */
    private String[] macAddresses;
    
    /**
     * Machine Type for the machine this class represents. May be null.
     */
    private String machineType;
    
    
    /**
     * Machine Model for the machine this class represents. May be null.
     */
    private String machineModel;
    
    
    /**
     * Machine Serial number for the machine this class represents. May be null.
     */
    private String machineSerial;
            
    
    /**
     * Create a basic machine id.
     */
    public MachineId(String name, String group, double version, 
                     int type, int fcsVersion,
                     InetAddress[] nicAddresses) 
    {
        // Rules for every constructor: name, group and the NIC array are non-null, and there is at
        // least one NIC. hashCode and equals call name and group without null checks and rely on
        // this.
        if (name == null)
            throw new IllegalArgumentException("Name passed to MachineId can not be null");
            
        if (group == null)
            throw new IllegalArgumentException("Group passed to MachineId can not be null");
            
        if (nicAddresses == null)
            throw new IllegalArgumentException("NICAddresses passed to MachineId can not be null");
        
        if (nicAddresses.length < 1)
            throw new IllegalArgumentException("NICAddresses passed to MachineId must have at least one member");
        
        this.name = name;
        this.group = group;
        this.version = version;
        this.type = type;
        this.fcsVersion = fcsVersion;
        
        // This form keeps the caller's array rather than a copy. Later changes to that array show
        // through in this MachineId.
        this.nicAddresses = nicAddresses;
        
        // Indicators default to false, so no adapter counts as public. The array is sized to match
        // the NIC array, keeping the equal-length rule.
        publicNetworkIndicators = new boolean[nicAddresses.length];
        
    }
    
    
    /**
     * Create a machine id that indicates which of it's adapters are on
     * a public network, and which are not, or otherwise should be ignored 
     * wrt the FCS.
     */
    public MachineId(String name, String group, double version,
                     int type, int fcsVersion,
                     InetAddress[] nicAddresses, boolean[] publicNetworkIndicators) 
    {
        if (name == null)
            throw new IllegalArgumentException("Name passed to MachineId can not be null");
            
        if (group == null)
            throw new IllegalArgumentException("Group passed to MachineId can not be null");
            
        if (nicAddresses == null)
            throw new IllegalArgumentException("NICAddresses passed to MachineId can not be null");
        
        if (nicAddresses.length < 1)
            throw new IllegalArgumentException("NICAddresses passed to MachineId must have at least one member");
        
        if (publicNetworkIndicators == null)
            throw new IllegalArgumentException("publicNetworkIndicators passed to MachineId can not be null");
            
        // Enforces the rule that all internal arrays have the same number of entries. Index i in
        // each refers to the same adapter.
        if (publicNetworkIndicators.length != nicAddresses.length)
            throw new IllegalArgumentException("publicNetworkIndicators passed to MachineId must have the same number of members as NICAddresses");
        
        this.name = name;
        this.group = group;
        this.version = version;
        this.type = type;
        this.fcsVersion = fcsVersion;
        
        this.nicAddresses = new InetAddress[nicAddresses.length];
        // A copy is kept so that later changes to the caller's array do not alter this id.
        System.arraycopy(nicAddresses, 0, this.nicAddresses, 0, nicAddresses.length);
        
        this.publicNetworkIndicators = new boolean[publicNetworkIndicators.length];
        
        for (int i = 0; i < publicNetworkIndicators.length; i++)
            this.publicNetworkIndicators[i] = publicNetworkIndicators[i];
    }
    
    
    /**
     * Create a machine id that indicates which of it's adapters are on
     * a public network, and which are not, or otherwise should be ignored 
     * wrt the FCS and includes an additional machine fingerprint.
     */
    public MachineId(String name, String group, double version,
                     int type, int fcsVersion,
                     InetAddress[] nicAddresses, boolean[] publicNetworkIndicators, 
                     String machineType, String machineModel, String machineSerial) 
    {
        // Validation and copying happen in the chained constructor. Type, model and serial may
        // each be null, and getMTMS then returns "".
        this(name, group, version, type, fcsVersion, nicAddresses, publicNetworkIndicators);
        this.machineType = machineType;
        this.machineModel = machineModel;
        this.machineSerial = machineSerial;
    }
    
    
    /**
     * Create a machine id that indicates which of it's adapters are on
     * a public network, and which are not, or otherwise should be ignored 
     * wrt the FCS and includes an additional machine fingerprint (including MAC 
     * addresses).
     */
    public MachineId(String name, String group, double version,
                     int type, int fcsVersion,
                     InetAddress[] nicAddresses, boolean[] publicNetworkIndicators, 
                     String[] macAddresses,
                     String machineType, String machineModel, String machineSerial) 
    {
        this(name, group, version, type, fcsVersion, nicAddresses, publicNetworkIndicators, 
               machineType, machineModel, machineSerial);
        
        // The MAC array may be null. If present it must match the NIC count, checked after the
        // chained constructor has already validated the other arrays.
        if (macAddresses != null && macAddresses.length != nicAddresses.length)
            throw new IllegalArgumentException("MAC address array must be the same length as NIC address array");       
        
        if (macAddresses != null) {
            this.macAddresses = new String[macAddresses.length];
            System.arraycopy(macAddresses, 0, this.macAddresses, 0, macAddresses.length);
        } else
            this.macAddresses = null;
    }
    
    
    /**
     * Return the machine IDs name.
     * 
     * @return The machine ID name.
     */
    public String getName()
    {
        return name;
    }
    
    
    public String getGroup()
    {
        return group;
    }
    
    
    public double getVersion()
    {
        return version;
    }
    
    
    public int getType()
    {
        return type;
    }
    
    
    public int getFcsVersion()
    {
        return fcsVersion;
    }
    
    
    public InetAddress[] getNicAddresses() {
        // A shallow copy of the array is enough since elements (InetAddresses) are 
        // immutable
        InetAddress[] nicAddressesCopy = new InetAddress[nicAddresses.length];
        System.arraycopy(nicAddresses, 0, nicAddressesCopy, 0, nicAddresses.length);
        return nicAddressesCopy;
    }
    
    
    /**
     * Returns an array representing whether there network interfaces are 
     * considered public or not, where the positioning of the boolean in 
     * this array corresponds to the NIC addresses returned in the similarly
     * positioned NIC address array.
     * 
     * IMPLEMENTATION NOTE:  If not all the elements are known, they will be
     * set to false.
     */
    public boolean[] getPublicNetworkIndicators() {
        // Returns a copy. Changing the result does not affect this id.
        int len = publicNetworkIndicators.length;
        
        boolean[] publicNetworkIndicatorsCopy = new boolean[len];
        for (int i = 0; i < len; i++)
            publicNetworkIndicatorsCopy[i] = publicNetworkIndicators[i];
        
        return publicNetworkIndicatorsCopy;
    }
    
    /**
     * Gets the MAC addresses from the MachineId
     * 
     * @return The MAC addresses, with empty strings for unknown entries
     */
    public String[] getMacAddresses(){
        
        // If the macAddresses values are not set, then return empty strings back.
        if(macAddresses == null){
            
            // This fills the stored field, so after the first call macAddresses is never null
            // again. The new entries start as null and are blanked by the loop below.
            macAddresses = new String[nicAddresses.length];
         
         
        }
        
        // Handle missing or incomplete macAddresses
        for(int i=0;i <macAddresses.length; i++){
            // Null entries are replaced in the stored array itself, not only in the returned copy.
            if(macAddresses[i] == null){
               
                // set empty string to null values
                macAddresses[i] = "";
            }
        }
        
        // Returns a copy so that callers cannot change the stored MAC addresses.
        String macAddressesCopy[] = new String[macAddresses.length];
        System.arraycopy(macAddresses, 0, macAddressesCopy, 0, macAddresses.length);
                  
        return macAddressesCopy;

    }
    
    /**
     * Get the Machine Type (part of the MTMS fingerprint)
     * 
     * @return Machine Type
     */
    public String getMachineType(){
        return machineType;
    }
    
    
    /**
     * Get the Machine Model (part of the MTMS fingerprint)
     * 
     * @return Machine Model
     */
    public String getMachineModel(){
        return machineModel;
    }
    
    
    /**
     * Get the Machine serial number (part of the MTMS fingerprint)
     * 
     * @return Machine Serial
     */
    public String getMachineSerial(){
        return machineSerial;
    }
    
    /**
     * Get the String representation of the machine's MTMS fingerprint
     * 
     * @return MTMS or ""
     */
    public String getMTMS() {
        // All three parts are needed. Type "A", model "B" and serial "C" give "A_B-C".
        if ((machineType != null) && (machineModel != null) && (machineSerial != null)) {
            return new StringBuffer()
                    .append(machineType)
                    .append("_")
                    .append(machineModel)
                    .append("-")
                    .append(machineSerial)
                    .toString();
        } else {
            return "";
        }
    }
    
    /**
     * Return a description string for this MachineId.  Includes the 
     * name, group, MTMS if set, and all of it's NIC addresses.
     */
    public String toString()
    {
        StringBuffer returnStringBuffer = new StringBuffer(128);
        
        returnStringBuffer.append("[MachineId: \n");
        returnStringBuffer.append("Name: ");
        returnStringBuffer.append(name);
        returnStringBuffer.append(", Group: ");
        returnStringBuffer.append(group);
        
        String tmpMTMS = getMTMS();
        
        // The MTMS part is left out entirely when any of its three fields is missing.
        if (!tmpMTMS.equals("")) {
        	returnStringBuffer.append(", MTMS: " + tmpMTMS);
        }
        
        if(nicAddresses != null) {
            for(int i=0;i<nicAddresses.length;i++) {
                // A null element is printed as "null" rather than skipped, so indices stay aligned
                // with the arrays.
                if(nicAddresses[i] != null) {
                    returnStringBuffer.append(", NIC Address[");
                    returnStringBuffer.append(i);
                    returnStringBuffer.append("]: ");
                    // getHostName() may perform a reverse DNS lookup, so toString() can block on
                    // the network.
                    returnStringBuffer.append(nicAddresses[i].getHostName());
                } else {
                    returnStringBuffer.append(", NIC Address[");
                    returnStringBuffer.append(i);
                    returnStringBuffer.append("]: null");
                }
            }
        }
        
        return returnStringBuffer.toString();
    }

    /**
     * Return the hash code of this machine id.
     */
    public int hashCode()
    {
        //sum the hash codes of the fields that equals compares, including each
        // element of the arrays; public network indicators count as 1 (true) or 2 (false)
        int tempHash = 0;
        
        if(nicAddresses != null) {
            for(int i = 0; i < nicAddresses.length; i++) {
                if(nicAddresses[i] !=null) {
                     tempHash += nicAddresses[i].hashCode();
                }
            }
        }
            
        if(publicNetworkIndicators != null) {
            for(int i = 0; i < publicNetworkIndicators.length; i++) {
                // Summing ignores order, so NIC arrays holding the same addresses in a different
                // order hash alike, while equals still tells them apart.
                tempHash += (publicNetworkIndicators[i]?1:2);
            }
        }
        
        // Name and group need no null check because every constructor rejects null for them. The
        // version, MTMS fields and MAC addresses do not enter the hash, as equals ignores them.
        return (name.hashCode() + 
                group.hashCode() +
                new Integer(type).hashCode() +
                new Integer(fcsVersion).hashCode() + 
                tempHash
                );
    
    }


    /**
     * Determine if o and this are equivalent.
     *
     * Comparing to anything that is not a MachineId returns false.
     *
     * Compares name, group, type, FCS version, the NIC addresses and the
     * public network indicators.  Comparing against a copy of a MachineId
     * returns true.
     */
    public boolean equals(Object o)
    {
        if(o == null || !(o instanceof MachineId))
            return false;
    
        // The other id's getters return copies that Arrays.equals compares element by element and
        // in order. MTMS fields and MAC addresses take no part in the comparison.
        return (name.equals( ((MachineId)o).getName() ) && 
                group.equals( ((MachineId)o).getGroup() ) &&
                type == ((MachineId)o).getType() &&
                fcsVersion == ((MachineId)o).getFcsVersion() &&
                Arrays.equals(nicAddresses, 
                              ((MachineId)o).getNicAddresses()) && 
                Arrays.equals(publicNetworkIndicators, 
                              ((MachineId)o).getPublicNetworkIndicators()) 
               ); 
    }
}
