package com.ibm.hwmca.base.hmcservc;

import com.ibm.hwmca.base.settings.network.FirewallAdmin;
import com.ibm.hwmca.base.settings.network.FirewallAdminException;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.interfaces.OpticalPAProvider;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.upgrddat.MigrateOS2Data;
import com.ibm.hwmca.fw.upgrddat.UpgradeDataException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class HmcServicesData implements HmcServicesErrorIds, MigrateOS2Data {

    private static final String TRACE_MASKT = "HSRVDATT";    // Trace Trace
    private static final String TRACE_MASKF = "HSRVDATF";    // Functional Trace
    private static final String TRACE_MASKD = "HSRVDATD";    // Data Trace

    private static final String paFileName = "disable.pa";   // PA disable file name
    private static FrameworkClassLogInfo logInfo;
            // Logging information for this class
    static {
        logInfo = new FrameworkClassLogInfo((byte) -42,
                                            "HmcServcData");
    }  // End static

    private static final String PERSIST_KEY =
        "com.ibm.hwmca.base.hmcservc.HmcServicesData";
            // Persist key for this data persistent data

    private static HmcServicesData instance;
            // This class has Singleton scope, this is the singleton instance.

    static {
        // Initialize the singleton instance either by reading
        // persistent data or by supplying default values.
        HmcServicesData tempInstance = null;
        try {
            PersistenceManager pm = PersistenceManager.getPersistenceManager();
            if (pm.contains(PERSIST_KEY)) {
                HmcServicesPersistentData pData =
                    (HmcServicesPersistentData)pm.read(PERSIST_KEY);
                tempInstance = new HmcServicesData(pData);
            } else {
                tempInstance = new HmcServicesData();
            } // End if / else
        } catch (Exception exc) {
            // An exception occurred.  Log the exception for
            // debugging purposes.  Create default data.
            tempInstance = new HmcServicesData();
            new FrameworkLog(logInfo,
                             (short) 6,
                             exc).log();
        } // End try / catch
        instance = tempInstance;
    } // End static

    private HmcServicesPersistentData data = null;
            // Persistent data that is saved and restored by this object

    private HmcServicesData() {
        data = new HmcServicesPersistentData();
        data.remoteOperationEnabled = false;
        data.opticalEnabled = false;
        data.licChangeEnabled = false;
    } // End HmcServicesData

    private HmcServicesData(HmcServicesPersistentData data) {
        this.data = data;       
    } // End HmcServicesData

    public static HmcServicesData getHmcServicesData() {
        return instance;
    } // End getHmcServicesData

    public void setRemoteOperationEnabled(boolean remoteOperationEnabled) {
        Trace.trace(TRACE_MASKT,
                    "--> setRemoteOperationEnabled(" +
                        remoteOperationEnabled + ")");
        synchronized (data) {
            boolean wasEnabled = data.remoteOperationEnabled;
            data.remoteOperationEnabled = remoteOperationEnabled;
            persistData();
            Trace.trace(TRACE_MASKF,
                        "setRemoteOperationEnabled: enabled=" +
                            data.remoteOperationEnabled +
                            " wasEnabled=" + wasEnabled);
            if (data.remoteOperationEnabled) {
                // The enabled (new) state is true
                if (!wasEnabled) {
                    // The previous state was false.  Call the firewall
                    // administration object to enable the web ports.
                    try {
                        Trace.trace(TRACE_MASKF,
                                    "setRemoteOperationEnabled: " +
                                        "enabling web ports");
                        FirewallAdmin.getFirewallAdmin().enableWebPorts();
                    } catch (FirewallAdminException faexc) {
                        Trace.trace(TRACE_MASKF, faexc);
                        data.remoteOperationEnabled = wasEnabled;
                        persistData();
                    } // End try / catch
                } // End if
            } else {
                // The enabled (new) state is false
                if (wasEnabled) {
                    // The previous state was true.  Call the firewall
                    // administration object to disable the web ports.
                    try {
                        Trace.trace(TRACE_MASKF,
                                    "setRemoteOperationEnabled: " +
                                        "disabling web ports");
                        FirewallAdmin.getFirewallAdmin().disableWebPorts();
                    } catch (FirewallAdminException faexc) {
                        Trace.trace(TRACE_MASKF, faexc);
                    } // End try / catch
                } // End if
            } // End if / else
        } // End synchronized (data)
        Trace.trace(TRACE_MASKT, "<-- setRemoteOperationEnabled()");
    } // End setRemoteOperationEnabled

    public boolean isRemoteOperationEnabled() {
        Trace.trace(TRACE_MASKT, "<-> isRemoteOperationEnabled()");
        return data.remoteOperationEnabled;
    } // End isRemoteOperationEnabled

    public void setPaEnabled(boolean paEnabled)
        throws HException, IOException {
        Trace.trace(TRACE_MASKT, "--> setPaEnabled(" + paEnabled + ")");

        // Create a file given that file path and name.
        String pafilename =
            BaseFileControl.getFilePath(paFileName) + paFileName;
        File pafile = new File(pafilename);

        if (pafile.exists()) {
            // The pa disable file exists
            if (paEnabled) {
                // The new value is to enable the pa, so delete the
                // file
                Trace.trace(TRACE_MASKF,
                            "deleting file: [" + pafilename + "]");
                pafile.delete();
            } // End if
        } else {
            // The pa disable file doesn't exist
            if (!paEnabled) {
                // The new value is to disable the pa and the pa disable
                // file doesn't exist -> create the file
                Trace.trace(TRACE_MASKF,
                            "executing command: [touch " +
                            pafilename + "]");
                Process touch = Runtime.getRuntime().exec("touch " +
                                          pafilename);
                try {
                    touch.waitFor();
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                } finally {
                    touch.getInputStream().close();
                    touch.getOutputStream().close();
                    touch.getErrorStream().close();
                } // End try / catch / finally
            } // End if
        } // End if / else
        
        // go to the simulation server and tell it to enable/disable
        // as the case may be.
        byte[] simData = new byte[1];
        if (paEnabled) {
            simData[0] = 1;
        } else {
            simData[0] = 0;
        }
        SimServer.getSimServer().writeSim(91, simData);
                
        Trace.trace(TRACE_MASKT, "<-- setPaEnabled()");
    } // End setPaEnabled

    public boolean isPaEnabled()
        throws HException {
        Trace.trace(TRACE_MASKT, "-> isPaEnabled()");
        // Create a file given that file path and name.
        boolean enabled = true;
        String pafilename =
            BaseFileControl.getFilePath(paFileName)
            + paFileName;
        File pafile = new File(pafilename);
        if (pafile.exists()) {
            // The pa disable file exists
            Trace.trace(TRACE_MASKF, "file [" + pafilename +
                        "] exists.");
            enabled = false;
        } else {
            // The pa disable file doesn't exist
            Trace.trace(TRACE_MASKF, "file [" + pafilename +
                        "] does not exist.");
            enabled = true;
        } // End if / else
        
        // go to the simulation server and ask it whether the
        // pa is disabled there.
        if (enabled) {
            byte[] simData = SimServer.getSimServer().readSim(91);
            if (simData != null && simData[0] == 0) {
                enabled = false;
            }
        }
       
        Trace.trace(TRACE_MASKT, "<- isPaEnabled(" + enabled + ")");
        return enabled;
    } // End isPaEnabled

    public void setExclusiveEnabled(boolean enabled) {
        Trace.trace(TRACE_MASKT, "--> setExclusiveEnabled("+enabled+")");
        HmcServicesPlatform platform = new HmcServicesPlatform();
        platform.setExclusiveEnabled(enabled);
        Trace.trace(TRACE_MASKT, "<-- setExclusiveEnabled()");
    } // End setExclusiveEnabled

    public boolean isExclusiveEnabled() {
        Trace.trace(TRACE_MASKT, "-> isExclusiveEnabled()");
        HmcServicesPlatform platform = new HmcServicesPlatform();
        boolean enabled = platform.isExclusiveEnabled();
        Trace.trace(TRACE_MASKT,
                    "<- isExclusiveEnabled("+enabled+")");
        return enabled;
    } // End isExclusiveEnabled

    public void setAutoSwitchEnabled(boolean enabled) throws HException {
        Trace.trace(TRACE_MASKT, "--> setAutoSwitchEnabled("+enabled+")");
        HmcServicesPlatform platform = new HmcServicesPlatform();
        platform.setAutoSwitchEnabled(enabled);
        Trace.trace(TRACE_MASKT, "<-- setAutoSwitchEnabled()");
    } // End setAutoSwitchEnabled

    public boolean isAutoSwitchEnabled() throws HException {
        Trace.trace(TRACE_MASKT, "-> isAutoSwitchEnabled()");
        HmcServicesPlatform platform = new HmcServicesPlatform();
        boolean enabled = platform.isAutoSwitchEnabled();
        Trace.trace(TRACE_MASKT, "<- isAutoSwitchEnabled("+enabled+")");
        return enabled;
    } // End isAutoSwitchEnabled

    public void setCbuEnabled(boolean enabled) throws HException {
        Trace.trace(TRACE_MASKT, "--> setCbuEnabled("+enabled+")");
        HmcServicesPlatform platform = new HmcServicesPlatform();
        platform.setCbuEnabled(enabled);
        Trace.trace(TRACE_MASKT, "<-- setCbuEnabled()");
    } // End setCbuEnabled

    public boolean isCbuEnabled() throws HException {
        Trace.trace(TRACE_MASKT, "-> isCbuEnabled()");
        HmcServicesPlatform platform = new HmcServicesPlatform();
        boolean enabled = platform.isCbuEnabled();
        Trace.trace(TRACE_MASKT, "<- isCbuEnabled("+enabled+")");
        return enabled;
    } // End isCbuEnabled
	
    static Class loadClass( String className ) {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException notFound ) {
            throw new NoClassDefFoundError( notFound.getMessage() );
        } // End try / catch
    } // End loadClass

    static Class towerClass;
    static Class opticalPAProviderClass;

    public void setOpticalEnabled(boolean opticalEnabled) {
        Trace.trace(TRACE_MASKT,
                    "--> setOpticalEnabled(" + opticalEnabled + ")");
        synchronized(data){
            data.opticalEnabled = opticalEnabled;
            persistData();
            ManagedObjectManager mom =
                ManagedObjectManager.getManagedObjectManager();
        
            Set inventory = mom.getInventory(new ClassId((towerClass == null ? (towerClass = loadClass( "com.ibm.hwmca.fw.managed.Tower" )) : towerClass )));
            Tower[] towerArray = (Tower[])inventory.toArray(new Tower[inventory.size()]);

            Trace.trace(TRACE_MASKD,
                        "got "+towerArray.length+" towers to work with");
        
            // for each tower, get the OpticalPAProvider and
            // enable/disable Optical PA as appropriate...
            OpticalPAProvider optPro;
            for(int i=0; i<towerArray.length; i++){
                Trace.trace(TRACE_MASKD,"get the optical impl");
                optPro = (OpticalPAProvider) towerArray[i].getInterfaceImpl((opticalPAProviderClass == null ? (opticalPAProviderClass = loadClass( "com.ibm.hwmca.fw.interfaces.OpticalPAProvider" )) : opticalPAProviderClass));
                if(optPro != null){
                    try {
                        if(opticalEnabled){
                            Trace.trace(TRACE_MASKD,"enable Optical PA");
                            optPro.enableOpticalPA();
                            Trace.trace(TRACE_MASKD,"done");
                        } else {
                            Trace.trace(TRACE_MASKD,"disable Optical PA");
                            optPro.disableOpticalPA();
                            Trace.trace(TRACE_MASKD,"done");
                        } // End if / else
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKD,"got an exception");
                        Trace.trace(TRACE_MASKD,e);
                        new FrameworkLog(logInfo,(short) 8,e).log();
                    }
                } else {
                    Trace.trace(TRACE_MASKD,"didn't have the interface");
                }
         
            }// end for
            Trace.trace(TRACE_MASKD,"done");
            Trace.trace(TRACE_MASKT, "<-- setOpticalEnabled()");
        }
    } // End setOpticalEnabled

    public boolean isOpticalEnabled() {
        Trace.trace(TRACE_MASKT, "<-> isOpticalEnabled()");
        return data.opticalEnabled;
    } // End isOpticalEnabled

    private void persistData() {
        Trace.trace(TRACE_MASKT, "--> persistData()");
        try {
            PersistenceManager manager =
                PersistenceManager.getPersistenceManager();
            manager.write(PERSIST_KEY, (Persistable)data);
        } catch (Exception exc) {
            new FrameworkLog(logInfo,
                             (short) 7,
                             exc).log();
        } // End try / catch
        Trace.trace(TRACE_MASKT, "<-- persistData()");
    } // End persistData

    public void restoreOS2Data(Object os2Data, String simName)
        throws UpgradeDataException {
        Trace.trace(TRACE_MASKT,
                    "-> restoreOS2Data(" + os2Data + "," + simName + ")");
        byte[] data = (byte[])os2Data;
        if (simName.equals("XMRC_ROF_ENABLED")) {
            setRemoteOperationEnabled(data[0] != 0);
        } else if (simName.equals("XMRC_PA_FOCAL_POINT")) {
            setOpticalEnabled(data[0] != 0);
        } // End if (simName.equals()) / else if (simName.equals())
        Trace.trace(TRACE_MASKT, "<- restoreOS2Data()");
    } // End restoreOS2Data

    private static class HmcServicesPersistentData implements Persistable,
                                                              PersistentData {
        
        private static final long serialVersionUID = 1L;

        public boolean remoteOperationEnabled;
                    // Remote operation is enabled
        public boolean opticalEnabled;
                    // Is optical PA enabled
		public boolean licChangeEnabled;
					// LIC Change is enabled

        public HmcServicesPersistentData() {
        } // End HmcServicesPersistentData

        public HmcServicesPersistentData(PersistentData data) {
            HmcServicesPersistentData newData = 
                (HmcServicesPersistentData)data;
            this.remoteOperationEnabled = newData.remoteOperationEnabled;
            this.opticalEnabled = newData.opticalEnabled;
            this.licChangeEnabled = newData.licChangeEnabled;
        } // End HmcServicesPersistentData

        public PersistentData getPersistentData() {
            return this;       
        } // End getPersistentData

        public boolean isUpgradeData() {
            return true;     
        } // End isUpgradeData

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("remoteOperationEnabled: " +
                          remoteOperationEnabled + "\n");
            buffer.append("opticalEnabled: " +
                          opticalEnabled + "\n");
            return buffer.toString();      
        } // end toString

    } // End HmcServicesPersistentData
} // End HmcServicesData
