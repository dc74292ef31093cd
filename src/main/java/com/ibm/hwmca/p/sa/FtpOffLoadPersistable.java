/*
 * Holds the FTP off-load and firewall settings as plain fields with defaults and converts them to
 * and from FtpOffLoadPersistentData. The two constructors that take data copy all fifteen settings
 * out of a stored data object, and getPersistentData builds a fresh data object from the current
 * fields. The same field list appears in this class, in the data class and in all three copy
 * blocks, so adding or renaming a setting means changing every one of them, or the value will
 * silently reset to its default on reload.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * FtpOffLoadPersistable is the external persistable representation for the FTP off-load settings
 *
 */
public class FtpOffLoadPersistable implements Persistable
{
	boolean  FtpOffLoadSetting  = false;		        			 /* true (enabled) or false (disabled) */
	String   FtpServerName  = "offload.example";			 /* FTP server host name               */
	String   FtpServerDirectory  = "/ssd/toibm/sharkdumps/";		/* e.g. "/ssd/toibm/sharkdumps/"      */
	String   FtpServerUserName  = "anonymous";					   /* default is "anonymous"             */
	String   FtpServerUserPassword  ="offload@mail.example";				/* FTP server password                */
	String   FtpServerPassiveMode  = "off";						/* active mode = "off", passive = "on" */
	/**
	 * Port 21 is the standard FTP control port, used until a stored value replaces it.
	 */
	int FtpPort = 21;

	boolean  FtpFirewallSetting  = false;						 /* firewall off or on                 */
	String   FtpFirewallType  = "0"; 							   /* default is type 0                  */
	String  FtpFirewallHostName  = "";
	String  FtpFirewallUserName  = "";
	String  FtpFirewallUserPassword  = "";
	String   FtpFirewallExclusionList  = "";
	String   FtpFirewallPassiveMode  = "off";						/* active mode = "off", passive = "on" */
	/**
	 * The firewall port keeps its own value and is copied separately from FtpPort, so the two can
	 * differ.
	 */
	int FtpFirewallPort = 21;

			 private static final String TRACE_MASKT = "ESA    T";
   			   private static final String TRACE_MASKF = "ESA    F";
			   private static final String TRACE_MASKD = "ESA    D";
	
    // ---------------------------------------------------
    // -- C o n s t r u c t o r / :  C l a s s l o a d   I n t e r f a c e --
    // ---------------------------------------------------
    
    public FtpOffLoadPersistable() {
    }
	        
       
    /**
     * The cast requires an FtpOffLoadPersistentData. Any other PersistentData type throws
     * ClassCastException, and null fails with a NullPointerException on the first field read,
     * before any field here is changed.
     */
    public FtpOffLoadPersistable( PersistentData persistentData ) {
    	FtpOffLoadPersistentData pData = (FtpOffLoadPersistentData)  persistentData ;

		FtpOffLoadSetting = pData.FtpOffLoadSetting;
		FtpServerName = pData.FtpServerName;
		FtpServerDirectory = pData.FtpServerDirectory;
		FtpServerUserName = pData.FtpServerUserName;
		FtpServerUserPassword = pData.FtpServerUserPassword;
		FtpServerPassiveMode = pData.FtpServerPassiveMode;
		FtpPort = pData.FtpPort;

		FtpFirewallSetting = pData.FtpFirewallSetting;
		FtpFirewallType = pData.FtpFirewallType;
		FtpFirewallHostName = pData.FtpFirewallHostName;
		FtpFirewallUserName = pData.FtpFirewallUserName;
		FtpFirewallUserPassword = pData.FtpFirewallUserPassword;
		FtpFirewallExclusionList = pData.FtpFirewallExclusionList;
		FtpFirewallPassiveMode = pData.FtpFirewallPassiveMode;
		FtpFirewallPort = pData.FtpFirewallPort;
    }
       	    
    /**
     * The result is the same as the one-argument constructor, since persistKey is never read. The
     * data object is cast again for each field, so a wrong type fails on the first assignment.
     */
    public FtpOffLoadPersistable( PersistentData data , String persistKey ) {

		FtpOffLoadSetting = ((FtpOffLoadPersistentData)data).FtpOffLoadSetting;
		FtpServerName = ((FtpOffLoadPersistentData)data).FtpServerName;
		FtpServerDirectory = ((FtpOffLoadPersistentData)data).FtpServerDirectory;
		FtpServerUserName = ((FtpOffLoadPersistentData)data).FtpServerUserName;
		FtpServerUserPassword = ((FtpOffLoadPersistentData)data).FtpServerUserPassword;
		FtpServerPassiveMode = ((FtpOffLoadPersistentData)data).FtpServerPassiveMode;
		FtpPort = ((FtpOffLoadPersistentData)data).FtpPort;

		FtpFirewallSetting = ((FtpOffLoadPersistentData)data).FtpFirewallSetting;
		FtpFirewallType = ((FtpOffLoadPersistentData)data).FtpFirewallType;
		FtpFirewallHostName = ((FtpOffLoadPersistentData)data).FtpFirewallHostName;
		FtpFirewallUserName = ((FtpOffLoadPersistentData)data).FtpFirewallUserName;
		FtpFirewallUserPassword = ((FtpOffLoadPersistentData)data).FtpFirewallUserPassword;
		FtpFirewallExclusionList = ((FtpOffLoadPersistentData)data).FtpFirewallExclusionList;
		FtpFirewallPassiveMode = ((FtpOffLoadPersistentData)data).FtpFirewallPassiveMode;
		FtpFirewallPort = ((FtpOffLoadPersistentData)data).FtpFirewallPort;

 
    }
        
    /**
     * A new data object is built on every call, so later changes to this object's fields do not
     * alter data already returned. The data class's version field is not assigned here, so it
     * stays at its default of 0.
     */
    public PersistentData getPersistentData( ) {
	    FtpOffLoadPersistentData pd = new FtpOffLoadPersistentData( ) ;

		pd.FtpOffLoadSetting = FtpOffLoadSetting;
		pd.FtpServerName = FtpServerName;
		pd.FtpServerDirectory = FtpServerDirectory;
		pd.FtpServerUserName = FtpServerUserName;
		pd.FtpServerUserPassword = FtpServerUserPassword;
		pd.FtpServerPassiveMode = FtpServerPassiveMode;
		pd.FtpPort = FtpPort;     		

		pd.FtpFirewallSetting = FtpFirewallSetting;
		pd.FtpFirewallType = FtpFirewallType;
		pd.FtpFirewallHostName = FtpFirewallHostName;
		pd.FtpFirewallUserName = FtpFirewallUserName;
		pd.FtpFirewallUserPassword = FtpFirewallUserPassword;
		pd.FtpFirewallExclusionList = FtpFirewallExclusionList;
		pd.FtpFirewallPassiveMode = FtpFirewallPassiveMode;
		pd.FtpFirewallPort = FtpFirewallPort;     		

    	return pd ;
    }
    
    /**
     * The answer is fixed at true, whatever the field values are.
     */
    public boolean isUpgradeData( ) { 
    	return true;    										
    }
}
