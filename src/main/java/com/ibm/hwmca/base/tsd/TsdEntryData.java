package com.ibm.hwmca.base.tsd;

/**
 * This class holds data about a particular Transmit Service Data entry.
 * 
 */
public class TsdEntryData {

    private boolean retainFlag; // Data should be saved
    private boolean disketteFlag; // Data should be saved on diskettes
    private boolean dvdFlag;
    private boolean fileAvailFlag; // Is the file available to the user
    private byte dataType; // Data type of entry.
    private short messageNumber; // Message number for this entry.
    private String fileName; // Filename pattern to match to determine
                                // whether this data should be sent.
    private String programName; // Program Name.
    private String pmhNumber = null; // PMH number. If null, no PMH
                                        // information is selected for this
                                        // entry.
    private String peFilePattern = ""; // pattern for the PE files of this entry
    /**
     * Null until one of the setTsdUtilObject overloads supplies an instance.
     */
    private TransmitSvcDataUtils utilObject = null;
    /**
     * Used only by toString; it starts as "" so the trace line never shows "null" here.
     */
    private String utilObjectName = "";
    /**
     * Null until setResPath is called, and toString then prints "null".
     */
    private String resPath;
    private Object parmData = null;

    public TsdEntryData() {
    }

    /**
     * Constructor
     * 
     * @param retainFlag
     *              boolean - Data should be saved
     * @param disketteFlag
     *              boolean - Data should be saved on diskettes
     * @param fileAvailFlag
     *              boolean - Is the file available to the user
     * @param dataType
     *              byte - Data type of entry.
     * @param messageNumber
     *              short - Message number for this entry.
     * @param filePattern
     *              String - Filename pattern to match to determine whether this
     *              data should be sent.
     * @param programName
     *              String - Program Name.
     * @param peFilePattern
     *              String - pattern for the PE files of this entry
     */

    public TsdEntryData (boolean retainFlag, boolean disketteFlag,
            boolean dvdFlag, boolean fileAvailFlag, byte dataType,
            short messageNumber, String filePattern, String programName,
            String pmhNumber, String peFilePattern) {
        setRetainFlag(retainFlag);
        setDisketteFlag(disketteFlag);
        setDvdFlag(dvdFlag);
        setFileAvailFlag(fileAvailFlag);
        setDataType(dataType);
        setMessageNumber(messageNumber);
        setFileName(filePattern);
        setProgramName(programName);
        setPmhNumber(pmhNumber);
        // peFilePattern must not be null here, because toString calls its length().
        setPeFilePattern(peFilePattern);
    }

    public TransmitSvcDataUtils getTsdUtilObject() {
        return utilObject;
    }

    /**
     * The class needs a public no-arg constructor and must implement TransmitSvcDataUtils. Any
     * failure, such as a missing class, a failed instantiation or a failed cast, becomes an
     * IllegalArgumentException.
     */
    public void setTsdUtilObject(String utilClassName)
            throws IllegalArgumentException {
        // Recorded before the attempt, so after a failure the name is the rejected one while
        // utilObject keeps its previous value.
        utilObjectName = utilClassName;
        try {
            utilObject = (TransmitSvcDataUtils) Class.forName(utilClassName)
                    .newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Invalid utility class name:" + utilClassName);
        }
    }

    public void setTsdUtilObject(TransmitSvcDataUtils utilObject) {
        this.utilObject = utilObject;

        // Passing null clears the object but keeps the previous name.
        if (utilObject != null){
            utilObjectName = utilObject.getClass().getName();
        }
    }

    public void setResPath(String relativeResPath) {
        // For example, "tsd/msgs" becomes "com/ibm/hwmca/base/tsd/msgs". No separator is inserted,
        // so the argument must not begin with a slash.
        this.resPath = "com/ibm/hwmca/base/" + relativeResPath;
    }

    public String getResPath() {
        return resPath;
    }

    public boolean isRetainFlag() {
        return retainFlag;
    }

    public void setRetainFlag(boolean retainFlag) {
        this.retainFlag = retainFlag;
    }

    public boolean isDisketteFlag() {
        return disketteFlag;
    }

    public void setDisketteFlag(boolean disketteFlag) {
        this.disketteFlag = disketteFlag;
    }

    public boolean isDvdFlag() {
        return dvdFlag;
    }

    public void setDvdFlag(boolean dvdFlag) {
        this.dvdFlag = dvdFlag;
    }

    public boolean isFileAvailFlag() {
        return fileAvailFlag;
    }

    public void setFileAvailFlag(boolean fileAvailFlag) {
        this.fileAvailFlag = fileAvailFlag;
    }

    public byte getDataType() {
        return dataType;
    }

    public void setDataType(byte dataType) {
        this.dataType = dataType;
    }

    public Object getParmData() {
        return parmData;
    }

    public void setParmData(Object parmData) {
        this.parmData = parmData;
    }

    public short getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(short messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getPmhNumber() {
        return pmhNumber;
    }

    public void setPmhNumber(String pmhNumber) {
        this.pmhNumber = pmhNumber;
    }
    public String getPeFilePattern() {
        return peFilePattern;
    }

    public void setPeFilePattern(String pattern) {
        this.peFilePattern = pattern;
    }

    /**
     * Convert object to string format for trace logs.
     * 
     * @return String - Data in string format.
     */
    public String toString() {
        StringBuffer entryString = new StringBuffer(
                "TsdData UtilObject.methodName='"
                        + utilObjectName
                        + "." + programName
                        + "' FileName='" + fileName
                        + "' Message file='" + resPath
                        + "' Msgnum=" + messageNumber
                        + " Data type=" + dataType
                        + " retain=" + retainFlag
                        + " diskette=" + disketteFlag
                        + " dvd=" + dvdFlag
                        + " fileAvailFlag=" + fileAvailFlag);
        // An empty pattern is left out of the trace line.
        if (peFilePattern.length() > 0) {
            entryString.append(" peFilePattern='" + peFilePattern + "'");
        }
        return entryString.toString();

    } // toString
}
