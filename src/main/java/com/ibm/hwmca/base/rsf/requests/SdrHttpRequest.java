package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.io.File;

/**
 * This class contains information on a single SDR (M2 and storage) HTTP request
 * in the form in which it can be sent, one request per instance.
 */
public class SdrHttpRequest implements PersistentData {
    private String xmlData;     // xml descriptor of the request
    private File dataFile;      // data file 
    /**
     * getVersion always reports this constant 0.
     */
    private final int version = 0;
    private static final long serialVersionUID = 1L;

    /**
     * Construct an HTTP request element.
     * @param xmlRequest the xml descriptor of the request.
     * @param dataFile the data file to be included into the request, 
     * if any (can be null).
     */
    public SdrHttpRequest(String xmlRequest, File dataFile) {
        this.xmlData = xmlRequest;
        this.dataFile = dataFile;
    }

    /**
     * Decides if specified object is equal to this one.
     * @param anObject the object to compare to.
     */
    public boolean equals(Object anObject) {
        if (anObject == null) return false;
        if (!(anObject instanceof SdrHttpRequest)) return false;
        // Files match when both are null (the == test) or equal; the XML strings follow the same
        // rule.
        if (!(this.dataFile != null && 
                this.dataFile.equals(((SdrHttpRequest)anObject).dataFile) || 
                this.dataFile == ((SdrHttpRequest)anObject).dataFile)) return false;
        if (!(this.xmlData != null && 
                this.xmlData.equals(((SdrHttpRequest)anObject).xmlData) || 
                this.xmlData == ((SdrHttpRequest)anObject).xmlData)) return false;
        return true;
    }

    /**
     * Returns a hash code value for this object.
     */
    public int hashCode() {
        // Built only from the two fields equals compares, so equal requests hash alike;
        // concatenation turns a null into the text "null", e.g. XML "a" with no file hashes the
        // string " anull".
        return ((" " + this.xmlData + dataFile)).hashCode();
    }

    /**
     * Returns a version number.
     * @return a version number.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Returns the xml descriptor portion of the request.
     * @return the xml descriptor for the request.
     */
    public String getXmlData() {
        return xmlData;
    }

    /**
     * Returns the data file portion of the request; null if there isn't one.
     * @return the data file portion of the request; null if there isn't one.
     */
    public File getDataFile() {
        return dataFile;
    }

    /**
     * Returns the String representation of this object.
     * @return the String representation of this object.
     */
    public String toString() {
        // A request without a data file prints "File: null".
        return xmlData + "\nFile: " + dataFile;
    }
}
