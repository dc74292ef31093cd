/*
 * Extends the machine description with a reporting location and a connecting serial, and writes
 * them inside a <CMINFO> element after the parent's type, model and serial tags. The constructor
 * requires both extra values, but the setters accept null, and the text forms then leave out the
 * matching tag. Equality adds the two extra fields to the parent's comparison.
 */
package com.ibm.hwmca.xfw.rsf;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.HMC;

public class RsfReportingMachineInfo extends RsfMachineInfo {

    private static final String TRACE_MASKT = "XRSFMT T";
    private static final String TRACE_MASKF = "XRSFMT F";
    private static final String TRACE_MASKD = "XRSFMT D";

    private final int version = 0;

    private static final long serialVersionUID = 1L;

    private String reportingLocation;
    private String alternateSerial;
    private boolean configFileChecked = false;
    private boolean configFileExists = false;

    public RsfReportingMachineInfo(String machType, String machModel,
            String machSerial, String machineLocation, String connectingSerial)
            throws IllegalArgumentException {

        // The parent checks and trims type, model and serial first, so a null among those three
        // fails before the extra values are checked.
        super(machType, machModel, machSerial);

        if (machineLocation == null || connectingSerial == null) {
            throw new IllegalArgumentException();
        }

        // Both values are kept as given, without the trimming the parent applies to its fields.
        this.reportingLocation = machineLocation;
        this.alternateSerial = connectingSerial;
    }

    /***************************************************************************
     *  getLocalReportingMachineInfo()
     *  Static method to create and return a RsfMachineInfo object based on the
     *  local property variables for the HMC.
     */
    public static RsfMachineInfo getLocalReportingMachineInfo()
            throws HException {

        // Returns a plain RsfMachineInfo flagged as local, not this subclass, so it has no CL or
        // CS values. The local flag makes getMachineSerial shorten long serials: the 12-character
        // ABCDEFGHIJKL becomes DEHIJKL, and the 8-character 12345678 becomes 1245678.
        HMC myHMC = HMC.getHMC();
        String lparServerSerial = myHMC.getMachineSerial();

        RsfMachineInfo localMachine = null;
        localMachine = new RsfMachineInfo(myHMC.getMachineType(),
                myHMC.getMachineModel(), lparServerSerial, true);

        return localMachine;
    }

    public int getVersion() {
        return this.version;
    }

    public String getReportingMachineLocation() {
        return this.reportingLocation;
    }

    public void setReportingMachineLocation(String machineLocation) {
        this.reportingLocation = machineLocation;
    }

    public String getConnectingMachineSerial() {
        return this.alternateSerial;
    }

    /**
     * Writes the same field that getConnectingMachineSerial returns and that is emitted in the CS
     * tag.
     */
    public void setReportingMachineSerial(String machineSerial) {
        this.alternateSerial = machineSerial;
    }

    public boolean equals(Object obj) {
        // The parent comparison covers feature, type, model and the stored serial, not the
        // shortened local form; the location and connecting serial are then compared null-safely.
        return obj != null && obj instanceof RsfReportingMachineInfo &&
                       super.equals((RsfMachineInfo)obj) &&
               (this.reportingLocation != null && this.reportingLocation.
                       equals(((RsfReportingMachineInfo)obj).
                reportingLocation) || this.reportingLocation ==
                       ((RsfReportingMachineInfo)obj).reportingLocation) &&
               (this.alternateSerial != null && this.alternateSerial.
                       equals(((RsfReportingMachineInfo)obj).
                alternateSerial) || this.alternateSerial ==
                       ((RsfReportingMachineInfo)obj).alternateSerial);
    }

    public int hashCode() {
        // toString contains every field that equals compares except feature, so equal objects hash
        // alike.
        return toString().hashCode();
    }

    /***************************************************************************
     *  Create the XML output
     */
    public String toXmlTransferFormat() {
        StringBuffer xmlBuf = new StringBuffer("<CMINFO>");
        xmlBuf.append(formatInfo());
        // Each optional tag is written only when its field is non-null; with location L and no
        // serial, the element ends in <CL>L</CL></CMINFO>.
        if (this.reportingLocation != null) {
            xmlBuf.append("<CL>");
            xmlBuf.append(this.reportingLocation);
            xmlBuf.append("</CL>");
        }
        if (this.alternateSerial != null) {
            xmlBuf.append("<CS>");
            xmlBuf.append(this.alternateSerial);
            xmlBuf.append("</CS>");
        }
        xmlBuf.append("</CMINFO>");

        return xmlBuf.toString();
    }   /*** end toXmlTransferFormat ********************************************/

    /***************************************************************************
     *  Create the XML output followed by a newline.
     */
    public String toString() {
        StringBuffer xmlBuf = new StringBuffer("<CMINFO>");
        xmlBuf.append(formatInfo());
        if (this.reportingLocation != null) {
            xmlBuf.append("<CL>");
            xmlBuf.append(this.reportingLocation);
            xmlBuf.append("</CL>");
        }
        if (this.alternateSerial != null) {
            xmlBuf.append("<CS>");
            xmlBuf.append(this.alternateSerial);
            xmlBuf.append("</CS>");
        }
        xmlBuf.append("</CMINFO>" + '\n');

        return xmlBuf.toString();
    }   /*** end toString *******************************************************/

}
