package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds server information keyed by connection type.
 */
public class ConnectivityInfo implements Serializable {


	private static final long serialVersionUID = 3748237703340789314L;
	
	/**
	 * Map which holds the connection information
	 */
    private Map connInfo = new HashMap();

    //////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    //////////////////////////////////////////////////////////////////
    
    /**
     * Key for the VPN server information
     */
    public static final String SERVER_VPN = "Server_VPN";
    
    /**
     * Key for the RS3 server information
     */
    public static final String SERVER_RS3 = "Server_RS3";
    
    /**
     * Key for the SA server information
     */
    public static final String SERVER_SA = "Server_SA";
    
    /**
     * Key for the SAS server information
     */
    public static final String SERVER_SAS = "Server_SAS";
    
    /**
     * Key for the URSF server information
     */
    public static final String SERVER_URSF = "Server_URSF";
    
    /**
     * Key for the primary URSF server; looked up under SERVER_URSF
     */
    public static final String SERVER_URSF_PRIMARY = "Server_URSF_Primary";
    
    /**
     * Key for the secondary URSF server; looked up under SERVER_URSF
     */
    public static final String SERVER_URSF_SECONDARY = "Server_URSF_Secondary";
    

    public void addServerInfo (String key, ServerInfo server) {
        synchronized(this) {
            this.connInfo.put(key, server);
        }
    }

    public ServerInfo getServerInfo(String key) {
        synchronized(this) {
            if (ConnectivityInfo.SERVER_URSF_PRIMARY.equals(key) || ConnectivityInfo.SERVER_URSF_SECONDARY.equals(key)) {
                return (ServerInfo)this.connInfo.get(ConnectivityInfo.SERVER_URSF);
            }
            else {
                return (ServerInfo)this.connInfo.get(key);
            }
        }
    }
}
