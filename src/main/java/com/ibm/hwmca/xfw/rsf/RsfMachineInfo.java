package com.ibm.hwmca.xfw.rsf;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;

public class RsfMachineInfo implements PersistentData {

    private static final String TRACE_MASKT = "XRSFMT T";
    private static final String TRACE_MASKF = "XRSFMT F";
    private static final String TRACE_MASKD = "XRSFMT D";

    private String machineType;
    private String machineModel;
    private String machineSerial;
    private String feature = null;    // It is legit for feature to be null
    private boolean localMachine = false;
    private final int version = 0;
    /**
     * These flags are static, so the file check is cached once for every instance.
     * checkedConfigFile is set only after getFilePath succeeds, so a failure there is retried on
     * the next call.
     */
    private static boolean checkedConfigFile = false;
    private static boolean configFileExists = false;
    private static final String configFilename = "iqyvpdc.dat";    // Name of config file

    private static final long serialVersionUID = 1L;

    public RsfMachineInfo(String machType, String machModel, String machSerial)
                          throws IllegalArgumentException {
        if (machType == null || machModel == null || machSerial == null) {
            throw new IllegalArgumentException();
        }

        // Values are trimmed before they are stored, so equals compares and serialises the trimmed
        // forms.
        this.machineType = machType.trim();
        this.machineModel = machModel.trim();
        this.machineSerial = machSerial.trim();
    }

    /**
     *  Create machine info that may be flagged as the local machine.
     *  Only available to this package and sub classes.
     */
    protected RsfMachineInfo(String machType, String machModel, String machSerial, boolean local)
                            throws IllegalArgumentException {
        if (machType == null || machModel == null || machSerial == null) {
            throw new IllegalArgumentException();
        }

        this.machineType = machType.trim();
        this.machineModel = machModel.trim();
        this.machineSerial = machSerial.trim();
        // Only this constructor can set localMachine. That flag is what makes getMachineSerial
        // shorten the serial.
        localMachine = local;
    }

    /***************************************************************************
     *  isConfigFile()
     *  Static method to determine if the config file is present on the system.
     */
    public static boolean isConfigFile() {
        File configP;
        String configFP;

        if (checkedConfigFile)
            return configFileExists;

        // Check to see if the config file exists, if we have not checked already
        try {
            configFP = BaseFileControl.getFilePath(configFilename);
            // The directory from getFilePath is joined by plain concatenation, with no separator
            // added.
            configP = new File(configFP + configFilename);
            checkedConfigFile = true;
            if (configP.exists())
                configFileExists = true;
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "RsfMachineInfo:isConfigFile: BaseFileControl error");
            return configFileExists;
        }

        return configFileExists;
    }

    /***************************************************************************
     *  getLocalMachineInfo()
     *  Static method to create and return a RsfMachineInfo object based on the
     *  local property variables for the HMC.
     */
    public static RsfMachineInfo getLocalMachineInfo() throws HException {

        HMC myHMC = HMC.getHMC();
        String lparServerSerial = myHMC.getMachineSerial();

        RsfMachineInfo localMachine = null;
        localMachine = new RsfMachineInfo(myHMC.getMachineType(), myHMC.getMachineModel(),
                lparServerSerial, true);

        return localMachine;
    }   /*** end getLocalMachineInfo ********************************************/

    public int getVersion() {
        return this.version;
    }

    public String getMachineType() {
        return this.machineType;
    }

    public String getMachineModel() {
        return this.machineModel;
    }

    /***************************************************************************
     *  Return the machine serial. For the local machine a long serial is
     *  shortened to two leading characters plus the last five characters.
     */
    public String getMachineSerial() {
        String tempMachineSerial = machineSerial;
        int serialLen = tempMachineSerial.length();

        if (localMachine) {
            if (serialLen >= 12) {
                tempMachineSerial = tempMachineSerial.substring(3, 5) +
                                    tempMachineSerial.substring(serialLen - 5);
            } else if (serialLen > 7) {
                tempMachineSerial = tempMachineSerial.substring(0, 2) +
                                    tempMachineSerial.substring(serialLen - 5);
            }
        }

        return tempMachineSerial;
    }   /*** getMachineSerial ***************************************************/

    public String getMachineFeature() {
        return this.feature;
    }

    public void setMachineFeature(String feature) {
        this.feature = feature;
    }

    public String toString() {
        StringBuffer infoOutput = new StringBuffer("<MINFO>");
        infoOutput.append(formatInfo() + "</MINFO>" + '\n');

        return infoOutput.toString();
    }   /*** end toString *******************************************************/

    /***************************************************************************
     *  Override base class method to see if the machine is equal to
     *  another machine
     */
    public boolean equals(Object other) {
        // A null feature matches only another null feature. Feature is not part of formatInfo, so
        // it never affects hashCode. That is consistent with equals, because equal objects still
        // share type, model and serial.
        return other != null && other instanceof RsfMachineInfo &&
               (this.feature != null && this.feature.equals(((RsfMachineInfo)other).feature) ||
               this.feature == ((RsfMachineInfo)other).feature) &&
               this.machineType.equals(((RsfMachineInfo)other).machineType) &&
               this.machineModel.equals(((RsfMachineInfo)other).machineModel) &&
               this.machineSerial.equals(((RsfMachineInfo)other).machineSerial);
    }   /*** end equals *********************************************************/

    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * This uses the stored, unshortened serial, so the XML always carries the full trimmed serial
     * even for the local machine.
     */
    protected String formatInfo() {
        StringBuffer outBuffer = new StringBuffer("<MT>");

        outBuffer.append(machineType);
        outBuffer.append("</MT><MM>");
        outBuffer.append(machineModel);
        outBuffer.append("</MM><MS>");
        outBuffer.append(machineSerial);
        outBuffer.append("</MS>");

        return outBuffer.toString();
    }

    /***************************************************************************
     *  Create the string in Xml Transfer format to be sent to RSF.
     */
    public String toXmlTransferFormat() {
        StringBuffer infoXml = new StringBuffer("<MINFO>");
        infoXml.append(formatInfo() + "</MINFO>");

        return infoXml.toString();
    }   /*** end toXmlTransferFormat ********************************************/

}
