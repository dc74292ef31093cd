package com.ibm.hwmca.base.managed;

import com.ibm.hwmca.base.saverest.DataRepApp;
import com.ibm.hwmca.base.settings.acctinfo.AccountInfo;
import com.ibm.hwmca.base.settings.acctinfo.AcctInfoSaveRestore;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.sysinfo.SysInfoTowerUtil;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.base.vpdmgr.VpdData;
import com.ibm.hwmca.base.vpdmgr.VpdManager;
import com.ibm.hwmca.base.vpdmgr.VpdRequestValue;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.MOCapabilities;
import com.ibm.hwmca.fw.managed.ProductEngineeringUser;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.sysinfo.SysInfo;
import com.ibm.hwmca.fw.sysinfo.SysInfoData;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.system.IniFileProcessor;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.PropertiesTool;
import com.ibm.hwmca.fw.util.TaskDefinitionXML;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the Base IBM Tower class
 */
public class BaseTower extends Tower implements SysInfo {
    private static final String TRACE_MASKT = "XFRMBT T";
    private static final String TRACE_MASKF = "XFRMBT F";
    private static final String TRACE_MASKD = "XFRMBT D";

    private static final String UTILITY_CLASS_PROPERTIES = "basetower.utilclasses.properties";
    private static final String SNMPD_CONF_TEMPLATE = "snmpd.conf.template";
    private static final String SNMP_TRAPS_CONFIG = "snmp.trapsconfig.properties";
    private static final String SNMP_TRAPS = "snmp.traps.properties";

    private static final String CIM_PROPERTIES = "cim.properties";

    // ini file name
    private static final String START_INI_FILE_NAME = "basestart.ini";

    private static final String STOP_INI_FILE_NAME = "basestop.ini";
    /**
     * Class names whose listed methods are registered for full access in MO.
     */
    private static final String USERPROFILES_NAME =
        "com.ibm.hwmca.base.userprof.UserProfilesPluginImpl"; // $NON-NLS-1$
    private static final String USERPROFRESTORE_NAME =
        "com.ibm.hwmca.base.userprof.UserProfSaveRestore"; // $NON-NLS-1$
    private static final String USER_NAME = "com.ibm.hwmca.fw.managed.User"; // $NON-NLS-1$
    private static final String XML_NAME =
        "com.ibm.hwmca.fw.util.TaskDefinitionXML"; // $NON-NLS-1$
    private static final String MOMDEBUG_NAME =
        "com.ibm.hwmca.base.momd.MOMDebugTasklet"; // $NON-NLS-1$
    private static final String AUTOLOGON_NAME =
        "com.ibm.hwmca.base.settings.autologon.CustomizeAutomaticLogonTasklet"; // $NON-NLS-1$
    private static final String TASKLET_CONTROLLER =
        "com.ibm.hwmca.fw.tasklet.xport.TaskletController"; // $NON-NLS-1$
    

    private static BaseTower theTower = null;
    private PersistenceManager persMgr = 
                            PersistenceManager.getPersistenceManager();
    private static final String BASE_TOWER_KEY =
    "com.ibm.hwmca.base.managed.BaseTower"; // $NON-NLS-1$

    /**
     * Saved form of the tower's settings. Every field added here must also be filled in
     * getPersistentData, read back in the data constructor, and copied in the named constructor.
     * Otherwise the value is silently lost across a restart.
     */
    private static class BaseTowerPersistentData implements PersistentData {
        private static final long serialVersionUID = 1L; // $NON-NLS-1$
        public boolean persUpdatingDisabled;
        public boolean persUpgradeInProgress;

        public boolean persPEAccessEnabled;

        public boolean persAutoLogonEnabled;

        public boolean persSnmpEnabled;
        public short persTemporaryFixesActivated;
        public short persPermanentFixesActivated;

        public String persAutoLogonUserid;

        // SNMP agent parameters, empty by default
        public String persSnmpAgentParameters = 
            ""; // $NON-NLS-1$
        private AccountInfo persAccountInfo;
        private boolean persCimEnabled;
    }

    // these variables are used to store persistent fields
    public boolean updatingDisabled = false;
    public boolean upgradeInProgress = false;

    public boolean peAccessEnabled = true;

    public boolean autoLogonEnabled = false;

    public boolean snmpEnabled = false;
    private boolean cimEnabled = false;
    public short temporaryFixesActivated = 0;
    public short permanentFixesActivated = 0;

    public String autoLogonUserid = null;

    // SNMP agent parameters, empty by default
    public String snmpAgentParameters = 
           ""; // $NON-NLS-1$
    /**
     * Static, so it is shared by every instance and is not part of the saved data.
     */
    public static Thread cimomThread = null;

    private AccountInfo accountInfo = new AccountInfo();

    /* customData datarep objects */
    private static DataRepApp dataRepApp = DataRepApp.getDataRepApp();
    /**
     * Evaluated once at class load, before any instance exists, by building an
     * AcctInfoSaveRestore.
     */
    private static String customDataKey = new AcctInfoSaveRestore().getCustomDataKey();

    // Logging
    private static final FrameworkClassLogInfo logInfo =
        new FrameworkClassLogInfo((byte) 'U', "BaseTower");

    // error ids
    private static final short ERRID_0480 = 0x0480;
    private static final short ERRID_0481 = 0x0481;
    private static final short ERRID_0482 = 0x0482;
    private static final short ERRID_0483 = 0x0483;
    private static final short ERRID_0484 = 0x0484;
    private static final short ERRID_0485 = 0x0485;
    private static final short ERRID_0486 = 0x0486;
    private static final short ERRID_0487 = 0x0487;
    private static final short ERRID_0488 = 0x0488;
    static Class hmcClass;

    /**
     * Creates the singleton tower, taking over previously saved settings if
     * present.
     */
    public BaseTower(String name) {
        super(name);
        Trace.trace(
            TRACE_MASKT,
            "-> BaseTower.BaseTower(name="
                + name
                + ")");
        // Only one instance may be built through this constructor. A second call throws
        // IllegalStateException. theTower is assigned before the persisted settings are read, so
        // the tower stays registered even when the read fails.
        synchronized (this.getClass()) {
            if (theTower != null)
                throw new IllegalStateException(
                    "Singleton Base tower already instantiated.");
            theTower = this;
            // A persisted copy overrides the field defaults. If the read throws, the defaults
            // stay, setUIInfo and setPersistent are skipped, and only ERRID_0480 is logged.
            try {
                BaseTower baseTower =
                    (BaseTower) persMgr.read(BASE_TOWER_KEY);
                if (baseTower != null) {
                    updatingDisabled = baseTower.updatingDisabled;
                    upgradeInProgress = baseTower.upgradeInProgress;
                    peAccessEnabled = baseTower.peAccessEnabled;
                    autoLogonEnabled = baseTower.autoLogonEnabled;
                    snmpEnabled = baseTower.snmpEnabled;
                    temporaryFixesActivated = baseTower.temporaryFixesActivated;
                    permanentFixesActivated = baseTower.permanentFixesActivated;
                    autoLogonUserid = baseTower.autoLogonUserid;
                    snmpAgentParameters = baseTower.snmpAgentParameters;
                    accountInfo = baseTower.accountInfo;
                    cimEnabled = baseTower.cimEnabled;
                }
                // Set our ui info values.
                setUIInfo(
                    new UIInfo(
                        new LocalizableText(
                            "com/ibm/hwmca/base/res/text",
                            "tower.name"),
                        new LocalizableText(
                            "com/ibm/hwmca/base/res/text",
                            "tower.caption")));
                // Indicate that this instance should be "persisted".
                setPersistent(true);
            } catch (Exception e) {
                Trace.trace(
                    TRACE_MASKD,
                    "Exception caught in BaseTower constructor = " + e);
                e.printStackTrace();
                HException hexc = new HException(e);
                new FrameworkLog(
                    logInfo,
                    (ERRID_0480),
                    hexc).log();
            }
        }
        Trace.trace(TRACE_MASKT, "<- BaseTower.BaseTower()");
    }

    /**
     * Restores the tower from persisted data.
     */
    public BaseTower(PersistentData data) {
        // This constructor never touches theTower or the singleton check, so building an instance
        // from saved data never conflicts with the instance made by name.
        super(null);
        Trace.trace(
            TRACE_MASKT,
            "-> BaseTower.BaseTower(data="
                + data
                + ")");
        updatingDisabled = ((BaseTowerPersistentData) data).persUpdatingDisabled;
        upgradeInProgress = ((BaseTowerPersistentData) data).persUpgradeInProgress;
        peAccessEnabled = ((BaseTowerPersistentData) data).persPEAccessEnabled;
        autoLogonEnabled = ((BaseTowerPersistentData) data).persAutoLogonEnabled;
        snmpEnabled = ((BaseTowerPersistentData) data).persSnmpEnabled;
        temporaryFixesActivated =
            ((BaseTowerPersistentData) data).persTemporaryFixesActivated;
        permanentFixesActivated =
            ((BaseTowerPersistentData) data).persPermanentFixesActivated;
        autoLogonUserid = ((BaseTowerPersistentData) data).persAutoLogonUserid;
        snmpAgentParameters =
            ((BaseTowerPersistentData) data).persSnmpAgentParameters;
        accountInfo = ((BaseTowerPersistentData) data).persAccountInfo;
        // cimEnabled is the only value set through its setter. Building an instance here therefore
        // also calls autoPersist once.
        setCimEnabled(((BaseTowerPersistentData) data).persCimEnabled);
        Trace.trace(TRACE_MASKT, "<- BaseTower.BaseTower()");
    }

    /**
     * Method within this class that retrieved the singleton Base Tower object.
     * 
     * @return The base tower.
     */
    public static BaseTower getBaseTower() {
        return theTower;
    }

    /**
     * Starts the tower: registers the utility classes, sets the host name in
     * the SIM, grants full access methods and runs the start INI classes.
     */
    public void startTower() throws HException {
        Trace.trace(TRACE_MASKT, "-> BaseTower.startTower()");
        boolean runningPSeries = false;
        // grab sim
        byte[] bCpxStatus = SimServer.getSimServer().readSim(5);
        // bCpxStatus is indexed without a check. A null or empty read of SIM field 5 throws out of
        // startTower before anything is registered. The status byte is reused below to choose how
        // the host name is set.
        if (bCpxStatus[0] == 4) {
            runningPSeries = true;
        }
        String fileName = null;
        try {
            // If the configured path cannot be resolved, the bare file name is used instead.
            fileName = BaseFileControl.getFilePath(UTILITY_CLASS_PROPERTIES)
                    + UTILITY_CLASS_PROPERTIES;
            installShippedFile(UTILITY_CLASS_PROPERTIES, fileName);
            installShippedFile(SNMPD_CONF_TEMPLATE, BaseFileControl.getFilePath(SNMPD_CONF_TEMPLATE) + SNMPD_CONF_TEMPLATE);
            installShippedFile(SNMP_TRAPS_CONFIG, BaseFileControl.getFilePath(SNMP_TRAPS_CONFIG) + SNMP_TRAPS_CONFIG);
            installShippedFile(SNMP_TRAPS, BaseFileControl.getFilePath(SNMP_TRAPS) + SNMP_TRAPS);
        } catch (HException he) {
            Trace.trace(TRACE_MASKD, "Error in getting file path");
            if (fileName == null) {
                fileName = UTILITY_CLASS_PROPERTIES;
            }
        }
        
        // A null map means no custom pairs, and nothing is registered. Every key must be a Class;
        // any other key type throws ClassCastException out of startTower.
        Map properties =
            PropertiesTool.readCustomProperties(fileName);
        if (properties != null) {
            Iterator i = properties.keySet().iterator();
            while (i.hasNext()) {
                // "key" is an interface class
                Class key = (Class) i.next();
                // "value" is its implementation
                Object value = properties.get(key);
                // add each pair stored in file
                addClassInterfaceImpl(
                    this.getClass(),
                    key,
                    value);
            }
        }
            // Any failure in this block, including creating the domainsocket path or reading the
            // network settings, skips all NETID/NAU handling. It is logged once as ERRID_0483, and
            // startup continues with the registrations below.
            try {
                // log error if we can't create the domain socket path.
                BaseFileControl.makeFilePath("domainsocket");
                // The network settings establish our network name.
                String computerName =
                    NetworkSettings
                        .getNetworkSettings()
                        .getNetworkInfo()
                        .getComputerName();
                byte[] nauByte = null;

                // read the corresponding SIM field.
                nauByte = SimServer.getSimServer().readSim(7);
                // A non-zero first byte in SIM field 7 means a NAU is already there. It is then
                // only rewritten from the network computer name, and only when that name is
                // non-empty and the status byte is not 1. With status 1, the value already in the
                // SIM is kept.
                if ((nauByte != null) && (nauByte[0] != 0)) {
                    if (nauByte.length > 0) {
                        int len = 0;
                        while ((len < nauByte.length)
                            && (nauByte[len] != 0))
                            len++;
                        String nau = new String(nauByte, 0, len);
                        Trace.trace(
                            TRACE_MASKF,
                            "No need to set NAU, NAU already set to "
                                + nau
                                + ".");
                    }
                    // If the computer name exists, set NETID/NAU from it,
                    // except when the status is 1.
                    if ((computerName != null) && (computerName.length() > 0) && (bCpxStatus[0] != 1)) {
                        setHostNameInSim(computerName,6);
                    }
                } else {
                    // Reached when SIM field 7 is null or starts with a zero byte. The host name
                    // is chosen in this order: the DEVELOPMENT_SYSTEM=YES property uses the local
                    // host name; status 4 keeps the current computer name; status 1 derives the
                    // name from the VPD machine serial; any other status uses "HMC1". Only the
                    // last two cases push the name back into the network settings.
                    String hostName = null;
                    String property = System.getProperty("DEVELOPMENT_SYSTEM");
                    if (property != null && property.equals("YES")) {
                        hostName =
                            InetAddress.getLocalHost().getHostName();
                        Trace.trace(
                            TRACE_MASKF,
                            "Set NETID/NAU to local host name.");
                    } else if (bCpxStatus[0] == 4) {
                        hostName = computerName;
                        Trace.trace(
                            TRACE_MASKF,
                            "Leave hostname unchanged: [" + hostName + "]");
                    } else {
                            // Build host name from machine serial number

                            // use bCpxStatus to determine whether to read VPD or not.
                            if (bCpxStatus[0] == 1) {
                                try { 
                                        VpdData          vpdData   = new VpdData(VpdRequestValue.CONFIG_REQUEST);
                                        VpdManager                 Vpd  = VpdManager.getVpdManager();
                                        vpdData = Vpd.callVpdManager(vpdData);
                                        String serialNumber = vpdData.getVpdConfigurationExistData().getMachineSerial();

                                        Trace.trace(TRACE_MASKD, "Machine serial = " + serialNumber);

                                        // Takes 7 characters that end one before the last
                                        // character of the serial. Example: serial "ABCDEFGHIJ"
                                        // gives "CDEFGHI", so the host name is "PCDEFGHI". A
                                        // serial shorter than 8 characters, or a null serial,
                                        // throws here. The catch then falls back to "P1020304" and
                                        // logs ERRID_0481.
                                        hostName = "P" + serialNumber.substring(serialNumber.length()-1-7, serialNumber.length()-1);
                                        Trace.trace(TRACE_MASKF, "Set NAU to " + hostName + ".");
                                } catch (Exception exc) {
                                    Trace.trace(TRACE_MASKF, "Exception " + exc + " from vpd.");
                                    Trace.trace(TRACE_MASKF, "Set NAU to P1020304.");
                                    HException hexc = new HException(exc);
                                    new FrameworkLog(
                                            logInfo,
                                            (ERRID_0481),
                                            hexc).log();
                                            hostName = "P1020304";
                                }
                            } else {
                                    hostName = "HMC1";
                                    Trace.trace(TRACE_MASKF, "Set NAU to HMC1.");
                            }
                        // The chosen name is applied to the network settings before it is written
                        // to the SIM. If applying fails, ERRID_0482 is logged, but the SIM is
                        // still written with the same name.
                        try {
                            NetworkInfo networkInfo =
                                NetworkSettings
                                    .getNetworkSettings()
                                    .getNetworkInfo();
                            networkInfo
                                .setComputerName(hostName);
                            NetworkSettings
                                .getNetworkSettings()
                                .applyNetworkSettings(networkInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HException hexc = new HException(e);
                            new FrameworkLog(
                                logInfo,
                                (ERRID_0482),
                                hexc).log();
                        }
                    }
                    // With status 4 and no computer name, hostName is null here. setHostNameInSim
                    // then logs the failure itself instead of throwing.
                    setHostNameInSim(hostName,6);
                }
            }

            catch (Exception e) {
                Trace.trace(TRACE_MASKF, e);
                HException hexc = new HException(e);
                new FrameworkLog(
                    logInfo,
                    (ERRID_0483),
                    hexc).log();
            }
        TaskDefinitionXML.add(TOWER_PLUGINS_PATH + this.getXMLFile());
        
        // The ProductEngineeringUser is obtained only when the status byte read above is not 4.
        if (!runningPSeries) {
            ProductEngineeringUser.getProductEngineeringUser();
        }

        // All users can skip permission checks on objects of this tower's
        // class. This is not a real user, but a control in MO to bypass
        // permission checks for particular MO objects.
        mom.addSkipPermission(this.getObjectId().getClassId());

        // Add full access methods
        mom.addFullAccessMethod(USERPROFILES_NAME, "getProfilesInventory"); // $NON-NLS-1$
        mom.addFullAccessMethod(USERPROFILES_NAME, "getProfilesObj"); // $NON-NLS-1$
        mom.addFullAccessMethod(USERPROFILES_NAME, "addUser"); // $NON-NLS-1$
        mom.addFullAccessMethod(USERPROFILES_NAME, "addRole"); // $NON-NLS-1$

        mom.addFullAccessMethod(USERPROFRESTORE_NAME, "getSaveableData"); // $NON-NLS-1$
        mom.addFullAccessMethod(USERPROFRESTORE_NAME, "processRoles"); // $NON-NLS-1$
        mom.addFullAccessMethod(USERPROFRESTORE_NAME, "processUsers"); // $NON-NLS-1$

        mom.addFullAccessMethod(USER_NAME, "getPermittedRoles"); // $NON-NLS-1$
        mom.addFullAccessMethod(XML_NAME, "createUserRoles"); // $NON-NLS-1$
        mom.addFullAccessMethod(XML_NAME, "updateChildrenOfRole"); // $NON-NLS-1$
        mom.addFullAccessMethod(MOMDEBUG_NAME, "createRootNodes"); // $NON-NLS-1$
        mom.addFullAccessMethod(AUTOLOGON_NAME, "getAllUsers"); // $NON-NLS-1$

        try {
            // Exceptions are logged as ERRID_0484. UnsatisfiedLinkError is not an Exception, so it
            // needs its own catch and is logged as ERRID_0485. Any other Error still propagates
            // out of startTower.
            IniFileProcessor.runClasses(START_INI_FILE_NAME, "BaseTower INI"); // $NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
            HException hexc = new HException(e);
            new FrameworkLog(
                    logInfo,
                    (ERRID_0484),
                    hexc).log();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            HException hexc = new HException(e);
            new FrameworkLog(
                    logInfo,
                    (ERRID_0485),
                    hexc).log();
        }

        Trace.trace(TRACE_MASKT, "<- BaseTower.startTower()");
    }

    /**
     * Puts the file shipped beside this class into the console data when it is not there yet.
     */
    private static void installShippedFile(String name, String fileName) throws HException {
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                InputStream in = BaseTower.class.getResourceAsStream(name);
                try {
                    Files.copy(in, file.toPath());
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new HException(e);
            }
        }
    }

    /**
     * Stops the tower by running the stop INI classes.
     */
    public void stopTower() throws HException {
        Trace.trace(TRACE_MASKT, "-> BaseTower.stopTower()");
        try {
            // Only Exceptions are caught here. An Error raised by a stop class propagates to the
            // caller.
            IniFileProcessor.runClasses(STOP_INI_FILE_NAME, "BaseTower INI"); // $NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
            HException hexc = new HException(e);
            new FrameworkLog(
                logInfo,
                (ERRID_0486),
                hexc).log();
        }
        Trace.trace(TRACE_MASKT, "-> BaseTower.stopTower()");
    }

    /**
     * Returns the path of the books XML file.
     */
    protected String getBooksXMLFileName() {
        // Same path that startTower adds to TaskDefinitionXML.
        return TOWER_PLUGINS_PATH + this.getXMLFile();
    }

    /**
     * Method to find out if the call home server flag is currently set for
     * the console Rsf.
     * 
     * @return true if set.
     */
    public boolean isPhoneServer() {
        RemoteSupportFacility consoleRsf =
            RsfManager.getRsfManager().getConsoleRsf();
        // Returns false when there is no console RSF.
        if (consoleRsf != null) {
            return consoleRsf.isCallHomeServerEnabled();
        }
        return false;
    }

    /**
     * Enables or disables the console Remote Support Facility (RSF) as call
     * home server.
     */
    public void setPhoneServer(boolean value) {
        RemoteSupportFacility consoleRsf =
            RsfManager.getRsfManager().getConsoleRsf();
        // With no console RSF, the call is a no-op and reports nothing.
        if (consoleRsf != null) {
            consoleRsf.setCallHomeServerEnabled(value);
        }
    }

    /**
     * Method to check if updatingDisabled is set.
     * 
     * @return true if set.
     */
    public boolean isUpdatingDisabled() {
        Trace.trace(
            TRACE_MASKF,
            "<> " + "BaseTower." + "isUpdatingDisabled()");
        return updatingDisabled;
    }

    /**
     * Sets the flag for updating in the Base tower
     * 
     * @param value
     *            true to disable updating
     */
    public void setUpdatingDisabled(boolean value) {
        Trace.trace(
            TRACE_MASKF,
            "-> " + "BaseTower." + "setUpdatingDisabled()");
        // Setter pattern used below: the field is assigned under the property change monitor, and
        // autoPersist runs after the lock is released. Another thread can see the new value before
        // it has been saved.
        synchronized (this.getPropertyChangeMonitor()) {
            updatingDisabled = value;
        }
        this.autoPersist();
        Trace.trace(
            TRACE_MASKF,
            "<- " + "BaseTower." + "setUpdatingDisabled()");
    }

    /**
     * Method to check if UpgradeInProgress is set.
     * 
     * @return true if set.
     */
    public boolean isUpgradeInProgress() {
        Trace.trace(
            TRACE_MASKF,
            "<> BaseTower.isUpgradeInProgress(): " + upgradeInProgress);
        return upgradeInProgress;
    }

    /**
     * Method to set the UpgradeInProgress flag
     */
    public void setUpgradeInProgress(boolean value) {
        Trace.trace(
            TRACE_MASKF,
            "-> " + "BaseTower." + "setUpgradeInProgress()");
        synchronized (this.getPropertyChangeMonitor()) {
            upgradeInProgress = value;
        }
        this.autoPersist();
        Trace.trace(
            TRACE_MASKF,
            "<- " + "BaseTower." + "setUpgradeInProgress()");
    }

    /**
     * Method to query the value of peAccessEnabled
     */
    public boolean isPEAccessEnabled() {
        Trace.trace(
            TRACE_MASKF,
            "<> " + "BaseTower." + "isPEAccessEnabled()");
        return peAccessEnabled;
    }

    /**
     * Method to turn on/off PE Access
     */
    public void setPEAccess(boolean peaccess) {
        Trace.trace(TRACE_MASKF, "-> " + "BaseTower." + "setPEAccess()");
        synchronized (this.getPropertyChangeMonitor()) {
            peAccessEnabled = peaccess;
        }
        this.autoPersist();
        Trace.trace(TRACE_MASKF, "<- " + "BaseTower." + "setPSAccess()");
    }

    /**
     * Method to query the value of autoLogonEnabled
     */
    public boolean isAutoLogonEnabled() {
        Trace.trace(
            TRACE_MASKD,
            "<> " + "BaseTower." + "isAutoLogonEnabled()");
        return autoLogonEnabled;
    }

    /**
     * Method to turn on/off Automatic Logon
     */
    public void setAutoLogon(boolean autologon) {
        Trace.trace(
            TRACE_MASKD,
            "-> " + "BaseTower." + "setAutoLogon()");
        synchronized (this.getPropertyChangeMonitor()) {
            autoLogonEnabled = autologon;
        }
        this.autoPersist();
        Trace.trace(
            TRACE_MASKD,
            "<- " + "BaseTower." + "setAutoLogon()");
    }

    /**
     * Method to query the value of snmpEnabled
     */
    public boolean isSnmpEnabled() {
        Trace.trace(
            TRACE_MASKT,
            "<> BaseTower.isSnmpEnabled()");
        return snmpEnabled;
    }
    
    /**
     * Set snmpEnabled.
     * 
     * @param value
     *            Flag indicating what state the snmpEnabled field is to have -
     *            set to true to enable SNMP; set to false to disable SNMP.
     */
    public void setSnmpEnabled(boolean value) {
        Trace.trace(
            TRACE_MASKT,
            "-> " + "BaseTower." + "setSnmpEnabled()");
        synchronized (this.getPropertyChangeMonitor()) {
            snmpEnabled = value;
        }
        this.autoPersist();
        Trace.trace(
            TRACE_MASKT,
            "<- " + "BaseTower." + "setSnmpEnabled()");
    }
    
    /**
     * Method to query the value of cimEnabled
     */
    public boolean isCimEnabled() {
        Trace.trace(
            TRACE_MASKF,
            "<> " + "BaseTower." + "isCimEnabled()");
        return cimEnabled;
    }

    /**
     * Set cimEnabled.
     * 
     * @param value
     *            the new value of cimEnabled
     */
    public void setCimEnabled(boolean value) {
        Trace.trace(
            TRACE_MASKT,
            "-> " + "BaseTower." + "setCimEnabled(" + "value=" + value
                + ")");
        synchronized (this.getPropertyChangeMonitor()) {
            cimEnabled = value;
        }
        this.autoPersist();
        Trace.trace(
            TRACE_MASKT,
            "<- " + "BaseTower." + "setCimEnabled()");
    }

    /**
     * Method to query the value of temporaryFixesActivated
     */
    public short getTemporaryFixesActivated() {
        Trace.trace(
            TRACE_MASKD,
            "<> " + "BaseTower." + "getTemporaryFixesActivated()");
        return temporaryFixesActivated;
    }

    /**
     * set temporaryFixesActivated
     * 
     * @param value
     *            Flag indicating what state the fixesActivated field is to have
     *            - set to non-zero to activate fixes; set to zero to deactivate
     *            fixes.
     */
    public void setTemporaryFixesActivated(short value) {
        Trace.trace(
            TRACE_MASKD,
            "-> " + "BaseTower." + "setTemporaryFixesActivated()");
        synchronized (this.getPropertyChangeMonitor()) {
            temporaryFixesActivated = value;
        }
        this.autoPersist();
        Trace.trace(
            TRACE_MASKD,
            "-> " + "BaseTower." + "setTemporaryFixesActivated()");
    }

    /**
     * Method to query the value of permanentFixesActivated
     */
    public short getPermanentFixesActivated() {
        Trace.trace(
            TRACE_MASKD,
            "<> " + "BaseTower." + "getPermanentFixesActivated()");
        return permanentFixesActivated;
    }

    /**
     * set permanentFixesActivated
     * 
     * @param value
     *            Set to non-zero to activate fixes; set to zero to deactivate
     * fixes.
     */
    public void setPermanentFixesActivated(short value) {
        Trace.trace(
            TRACE_MASKD,
            "-> " + "BaseTower." + "setPermanentFixesActivated()");
        synchronized (this.getPropertyChangeMonitor()) {
            permanentFixesActivated = value;
        }
        this.autoPersist();
        Trace.trace(
            TRACE_MASKD,
            "-> " + "BaseTower." + "setPermanentFixesActivated()");
    }

    /**
     * Method to query the value of autoLogonUserid
     */
    public String getAutoLogonUserid() {
        Trace.trace(
            TRACE_MASKD,
            "<> " + "BaseTower." + "getAutoLogonUserid()");
        return autoLogonUserid;
    }

    /**
     * set autoLogonUserid
     * 
     * @param userid
     *            Userid to be automatically logged on.
     */
    public void setAutoLogonUserid(String userid) {
        Trace.trace(
            TRACE_MASKD,
            "-> " + "BaseTower." + "setAutoLogonUserid()");
        synchronized (this.getPropertyChangeMonitor()) {
            autoLogonUserid = userid;
        }
        this.autoPersist();
        Trace.trace(
            TRACE_MASKD,
            "<- " + "BaseTower." + "setAutoLogonUserid()");
    }


    /**
     * Method to query the value of snmpAgentParameters.
     */
    public String getSnmpAgentParameters() {
        Trace.trace(
            TRACE_MASKT,
            "<> " + "BaseTower." + "getSnmpAgentParameters()");
        return snmpAgentParameters;
    }

    /**
     * Set the snmpAgentParameters
     * 
     * @param params
     *            SnmpAgentParameters data.
     */
    public void setSnmpAgentParameters(String params) {
        Trace.trace(
            TRACE_MASKT,
            "-> " + "BaseTower." + "setSnmpAgentParameters()");
        synchronized (this.getPropertyChangeMonitor()) {
            snmpAgentParameters = params;
        }
        this.autoPersist();
        Trace.trace(
            TRACE_MASKT,
            "<- " + "BaseTower." + "setSnmpAgentParameters()");
    }

    /**
     * Return the TCP/IP domain name associated with this system
     * 
     * @return Domain name in Ascii form
     * @throws HException
     */
    public String getDomainName() throws HException {
        SimServer sim = SimServer.getSimServer();
        byte[] simdata = sim.readSim(18);
        String retval = null;
        if (simdata != null) {
            int len = 0;
            int i = 0;
            while ((i < simdata.length)
                && (simdata[i] != 0)) {
                len++;
                i++;
            }
            if (len > 0)
                retval = new String(simdata, 0, len);
            else
                retval = "";
        }

        // Never returns null. The name is the bytes of SIM field 18 up to the first NUL; for
        // example, 'a','b',0,'c' gives "ab". If the field is null, empty or only whitespace,
        // "$$FOO$$" is returned instead. Surrounding spaces of a non-blank value are kept.
        if ((retval == null)
            || retval.trim().equals(""))
            retval = "$$FOO$$";
        return retval;

    }

    /**
     * Return the TCP/IP domain password associated with this system
     * 
     * @return Hashed domain password
     * @throws HException
     */
    public byte[] getDomainPassword() throws HException {
        SimServer sim = SimServer.getSimServer();
        byte[] simdata =
            sim.readSim(17);
        String retval = null;
        if (simdata != null) {
            int len = 0;
            int i = 0;
            while ((i < simdata.length)
                && (simdata[i] != 0)) {
                len++;
                i++;
            }
            if (len > 0)
                retval = new String(simdata, 0, len);
            else
                retval = "";
        }

        // The same NUL-terminated read of SIM field 17, with "BAR" when it is missing or blank.
        // Only the hashed form is returned, never the plain text.
        if ((retval == null)
            || retval.trim().equals(""))
            retval = "BAR";
        return CommonSystem.getCommonSystem().hashPassword(retval);
    }

    /**
     * Method to query the network interface information.
     * 
     * @return List of network interface information objects.
     */
    public List getNetworkInterfaceInformation() {
        return NetworkSettings
            .getNetworkSettings()
            .getNetworkInterfaceInfo();
    }

    /**
     * Method to set the network interface information.
     * 
     * @param networkIfs
     *            List of ethernet interfaces update info.
     */
    public void setNetworkInterfaceInformation(List networkIfs) {
        NetworkSettings
            .getNetworkSettings()
            .setNetworkInterfaceInfo(networkIfs);
    }

    /**
     * Return the network settings associated with this system
     * 
     * @return Complete set of default network settings for this system
     */
    public NetworkInfo getNetworkSettings() {
        return NetworkSettings
            .getNetworkSettings()
            .getNetworkInfo();
    }

    /**
     * Set the network settings associated with this system
     * 
     * @param networkInfo
     *            Complete set of default network settings for this system
     */
    public void setNetworkSettings(NetworkInfo networkInfo) {
        NetworkSettings
            .getNetworkSettings()
            .setNetworkInfo(
            networkInfo);
        // The new info is stored first, so the configuration files are written from it.
        NetworkSettings
            .getNetworkSettings()
            .updateConfigFiles();
    }

    /**
     * Return the account settings.
     * 
     * @return Account info
     */
    public AccountInfo getAccountSettings() {
        Trace.trace(TRACE_MASKT, "<> " + "BaseTower." + "getAccountSettings()");
        return accountInfo;
    }

    /**
     * Set the account settings.
     */
    public void setAccountSettings(AccountInfo accountInfo) {
        Trace.trace(
            TRACE_MASKD,
            "-> " + "BaseTower." + "setAccountSettings()");
        synchronized (this.getPropertyChangeMonitor()) {
            this.accountInfo = accountInfo;
                // The custom-data level is raised only when data replication is enabled and no
                // replication update is in progress. A change made while an update is being
                // applied therefore does not mark a new level.
                if (dataRepApp.isDataRepEnabled()
                        && !dataRepApp.isUpdateInProgress()) {
                        dataRepApp.updateCustomDataLevel(customDataKey);
                }
        }
        // persist the change
        this.autoPersist();
        Trace.trace(
            TRACE_MASKD,
            "<- " + "BaseTower." + "setAccountSettings()");
    }

    /**
     * Always true for this class.
     */
    public boolean isUpgradeData() {
        return true;
    }


    /**
     * Must mirror the data constructor field for field. accountInfo is stored by reference, not
     * copied.
     */
    public PersistentData getPersistentData() {
        BaseTowerPersistentData persData = new BaseTowerPersistentData();
        persData.persUpdatingDisabled = updatingDisabled;
        persData.persUpgradeInProgress = upgradeInProgress;
        persData.persPEAccessEnabled = peAccessEnabled;
        persData.persSnmpEnabled = snmpEnabled;
        persData.persAutoLogonEnabled = autoLogonEnabled;
        persData.persTemporaryFixesActivated = temporaryFixesActivated;
        persData.persPermanentFixesActivated = permanentFixesActivated;
        persData.persAutoLogonUserid = autoLogonUserid;
        persData.persSnmpAgentParameters = snmpAgentParameters;
        persData.persAccountInfo = accountInfo;
        persData.persCimEnabled = cimEnabled;

        return persData;
    }

    /**
     * Method to return the key under which this object is (or would be) saved in
     * an key-value file.
     * 
     * @return String
     */
    public String getPersistKey() {
        // Must match the key read in the named constructor, or saved settings are not found at
        // startup.
        return BASE_TOWER_KEY;
    }

    /**
     * This method fills in the SysInfoData model for the MO, using a
     * SysInfoTowerUtil built on this instance.
     * 
     * @return SysInfoData model
     */
    public SysInfoData getSysInfoData() throws HException {
        Trace.trace(TRACE_MASKT, "-> getSysInfoData");

        // start populating the model
        SysInfoTowerUtil towerUtil = new SysInfoTowerUtil(this);
        return towerUtil.getSysInfoData();
    }

    /**
     * Returns the name of the sysinfo tasklet, or null if the update manager
     * has no components for this tower.
     * 
     * @throws HException
     */
    public String getSysInfoTaskletName() throws HException {
        Trace.trace(TRACE_MASKT, "<-> getSysInfoTaskletName");
        String taskletName = "com.ibm.hwmca.base.sysinfo.SysInfoEcTasklet";
        // Check if update mgr knows about this tower instance before deciding if
        // the
        // Sysinfo tasklet should be launched
        UpdateManager um = UpdateManager.getUpdateManager();
        List components = um.getComponentsByTower(this);
        // An empty component list means no sysinfo tasklet is offered for this tower. The list is
        // assumed non-null.
        if (0 == components.size()) {
            taskletName = null;
        }

        Trace.trace(
            TRACE_MASKF,
            "BaseTower TaskletName = " + taskletName);

        return taskletName;
    }

    /**
     * Sets the NETID and NAU fields in the SIM based on the given computer
     * name.
     */
    public void setHostNameInSim(String hostName, int netnameId){
        Trace.trace(TRACE_MASKF, "-> BaseTower.setHostNameInSim(" + hostName + ")");
        // A null hostName throws NullPointerException at indexOf. The catch below logs it as
        // ERRID_0488, and neither SIM field is written. Any failure in writeSim is handled the
        // same way.
        try {
            String netid = "ZZZZZZZZ";
            // NAU takes the last 8 characters at most
            String nau = "";
            // keep only the part before the first '.'
            int index = hostName.indexOf('.');
            if(index != -1){
                hostName = hostName.substring(0, index);
            }
            // Worked example: "myhost12345.example.com" is cut at the first '.' to "myhost12345"
            // (11 characters). The NAU is the last 8, "ost12345". The leading "myh" is padded with
            // Z and cut to 8, giving NETID "myhZZZZZ". A name of 8 characters or fewer becomes the
            // whole NAU and leaves NETID as "ZZZZZZZZ". Both values are upper-cased before
            // writing.
            if(hostName.length() <= 8){
                nau = hostName;
            }
            else{
                nau = hostName.substring(hostName.length()-8, hostName.length());
                String tempNetid = hostName.substring(0,hostName.length()-8);
                netid = tempNetid.concat(netid).substring(0, 8);
            }

            // Each field is written as exactly 9 characters: up to 8 name characters, then NULs.
            // "HMC1" becomes "HMC1" plus 5 NULs, and "OST12345" becomes "OST12345" plus one NUL.
            // getBytes() uses the platform default charset.
            byte[] nulls = {0,0,0,0,0,0,0,0,0};
            nau = nau.toUpperCase() + new String(nulls);
            nau = nau.substring(0,9);
            Trace.trace(TRACE_MASKF, "setting Base PU Name to [" + nau + "]");
            SimServer.getSimServer().writeSim(7, nau.getBytes());

            netid = netid.toUpperCase() + new String(nulls);
            netid = netid.substring(0,9);
            Trace.trace(TRACE_MASKF, "setting SIM field " + netnameId + " to [" + netid +"]");
            SimServer.getSimServer().writeSim(netnameId, netid.getBytes());
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, e);
            HException hexc = new HException(e);
            new FrameworkLog(logInfo, (ERRID_0488), hexc).log();
        }
        // hostName has been reassigned above, so this trace shows the name cut at the first '.',
        // not the argument as passed.
        Trace.trace(TRACE_MASKF, "<- BaseTower.setHostNameInSim(" + hostName + ")");
    }
    
    public MOCapabilities[] getMOCapabilities() {
        Trace.trace(TRACE_MASKT, "-> BaseTower.getMOCapabilities()");
       MOCapabilities[] result = new MOCapabilities[1];
       // hmcClass is looked up on the first call and cached in a static field without locking.
       // Concurrent first calls may each perform the lookup and assign the same Class.
       result[0] = new MOCapabilities(
                   new ClassId(hmcClass == null ? hmcClass = classForName("com.ibm.hwmca.fw.managed.HMC")
                    : hmcClass), 
                   new String[]{"HW_MESSAGES_CAPABILITIES"});//$NON-NLS-1$
       Trace.trace(TRACE_MASKT, "<- BaseTower.getMOCapabilities()");
        return result;
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit
     * inside an expression. A missing class therefore surfaces as an Error, not an HException.
     */
    static Class classForName(String className){
       try { return Class.forName(className); } catch (ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());}
     }


}
