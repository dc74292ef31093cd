/*
 * Represents one replaceable-unit entry, made up of a location, a part number, a confidence weight
 * and a repeat count, kept as persistable data and written as a <FRU> element. It is built either
 * from explicit strings or from a CommonPaFru. The same four fields drive equality, hashing and
 * both text forms.
 */
package com.ibm.hwmca.xfw.rsf;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;

public class RsfFru implements PersistentData {

    private String location;
    private String partNumber;
    private String confidenceLevel;
    /**
     * Defaults to 0 and changes only through setCount; the values 0 and 1 are rendered the same
     * way.
     */
    private int count = 0;
    private final int version = 0;

    private static final long serialVersionUID = 1L;

    public RsfFru(String location, String partNumber, String confidenceLevel)
                   throws IllegalArgumentException {

        // Location may be null here, unlike in the CommonPaFru constructor; part number and
        // confidence level may not, because equals dereferences them.
        if (partNumber == null || confidenceLevel == null) {
            throw new IllegalArgumentException();
        }

        this.location = location;
        this.partNumber = partNumber;
        this.confidenceLevel = confidenceLevel;
    }

    public RsfFru(CommonPaFru remoteFru) throws IllegalArgumentException {

        if (remoteFru == null) {
            throw new IllegalArgumentException("null CommonPaFru in RsfFru constructor");
        }

        // Only the first entry of the unit's location list is used, and its percent is turned into
        // text with String.valueOf.
        this.location = (String)remoteFru.getLocationList().get(0);
        this.partNumber = remoteFru.getPartNumber();
        this.confidenceLevel = String.valueOf(remoteFru.getPercent());
        if (this.location == null || this.partNumber == null || this.confidenceLevel == null) {
            throw new IllegalArgumentException("Required attribute of CommonPaFru is " +
                "null in RsfFru constructor");
        }
    }

    public boolean equals(Object obj) {
        // Location is compared null-safely, so two entries with null locations can match; the
        // count must also be equal.
        return obj != null && obj instanceof RsfFru &&
               (this.location != null && this.location.equals(((RsfFru)obj).location) ||
               this.location == ((RsfFru)obj).location) &&
               this.partNumber.equals(((RsfFru)obj).partNumber) &&
               this.confidenceLevel.equals(((RsfFru)obj).confidenceLevel) &&
               this.count == ((RsfFru)obj).count;
    }

    public int hashCode() {
        // String concatenation turns a null location into the text null, so hashing does not fail
        // on it.
        return new StringBuffer(this.location + this.partNumber +
                                this.confidenceLevel + this.count).toString().hashCode();
    }

    public int getVersion() {
        return this.version;
    }

    public String getLocation() {
        return this.location;
    }

    public String getPartNumber() {
        return this.partNumber;
    }

    public String getConfidenceLevel() {
        return this.confidenceLevel;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /***************************************************************************
     *  Create the string in Xml Transfer format to be sent to RSF.
     */
    public String toXmlTransferFormat() {
        StringBuffer fruXml = new StringBuffer("<FRU>");
        fruXml.append("<LOC>");
        fruXml.append(this.location);
        fruXml.append("</LOC>");
        fruXml.append("<PN>");
        fruXml.append(this.partNumber);
        fruXml.append("</PN>");
        fruXml.append("<WT>");
        fruXml.append(this.confidenceLevel);
        fruXml.append("</WT>");
        // With count 3 the output is <FRU><LOC>L</LOC><PN>P</PN><WT>W</WT><CT>3</CT></FRU>, while
        // counts 0 and 1 leave out the CT tag.
        if (this.count > 1) {
            fruXml.append("<CT>" + this.count + "</CT>");
        }
        fruXml.append("</FRU>");

        return fruXml.toString();
    }   /*** end toXmlTransferFormat ********************************************/

    /***************************************************************************
     *  Create the Xml string followed by a newline.
     */
    public String toString() {
        StringBuffer fruXml = new StringBuffer("<FRU>");
        fruXml.append("<LOC>");
        fruXml.append(this.location);
        fruXml.append("</LOC>");
        fruXml.append("<PN>");
        fruXml.append(this.partNumber);
        fruXml.append("</PN>");
        fruXml.append("<WT>");
        fruXml.append(this.confidenceLevel);
        fruXml.append("</WT>");
        if (this.count > 1) {
            fruXml.append("<CT>" + this.count + "</CT>");
        }
        // Apart from this trailing newline, the text matches toXmlTransferFormat.
        fruXml.append("</FRU>" + '\n');

        return fruXml.toString();
    }   /*** end toString *******************************************************/
}
