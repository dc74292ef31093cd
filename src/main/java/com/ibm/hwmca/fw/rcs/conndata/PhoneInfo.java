package com.ibm.hwmca.fw.rcs.conndata;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**
 * Manages information about an individual phone number.
 */
public class PhoneInfo implements Serializable, Comparable {


    private static final long serialVersionUID = 186355896964667979L;

    private String isoCountryCode = "";
    private String isoSubdivisionCode = "";
    private String predefinedNumber = "";
    private String phoneNumber = "";
    private String description = "";
    private boolean multiSubdivision = false;

    
    //////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    //////////////////////////////////////////////////////////////////

    /**
     * The list of characters allowed in a phone number during dialing.
     * Include 0-9 for numbers, A-D for PBX codes, # and * for controls,
     * ( and - for formatting, comma to provide a pause, W to wait for
     * dial tone.
     */
    public static final String DIALABLE_PHONE_CHARS = "0123456789ABCD*#(-),@!W";

    /**
     * The list of characters allowed in a valid phone number.
     * Include 0-9 for numbers, A-D for PBX codes, # and * for controls,
     * ( and - for formatting, comma to provide a pause, W to wait for
     * dial tone.
     */
    public static final String ENTERABLE_PHONE_CHARS = "0123456789ABCD*#(-),@!W";
    
    /**
     * Creates a new PhoneInfo object.
     *
     * @param number phone number to dial
     * @param description phone number description
     * @param isoCountryCode 2 character ISO code for this phone or ""
     * @param isoSubdivisionCode 1-3 character symbolic ISO code for this phone or ""
     * @param predefinedNumber predefined number indicator
     * @see com.ibm.hwmca.fw.rcs.conndata.PhoneInfo#DIALABLE_PHONE_CHARS
     */
    public PhoneInfo(String number,
                     String description,
                     String isoCountryCode,
                     String isoSubdivisionCode,
                     String predefinedNumber) {

        if (isoCountryCode == null) {
            throw new IllegalArgumentException("Null ISO country code specified");
        }
        if (!isoCountryCode.equals("") && isoCountryCode.length() != 2) {
            throw new IllegalArgumentException("Non 2 character ISO country code specified");
        }
        if (isoSubdivisionCode == null) {
            throw new IllegalArgumentException("Null ISO subdivision code specified");
        }
        if (!isoSubdivisionCode.equals("") && isoSubdivisionCode.length() > 3) {
            throw new IllegalArgumentException("Non 1-3 character ISO country code specified");
        }
        if (predefinedNumber == null) {
            throw new IllegalArgumentException("Null predefined number specified");
        }
        if (number == null || number.equals("")) {
            throw new IllegalArgumentException("Null or empty phone number specified");
        }
        if (description == null) {
            throw new IllegalArgumentException("Null description specified");
        }

        this.phoneNumber = number;
        this.description = description;
        this.isoCountryCode = isoCountryCode;
        this.isoSubdivisionCode = isoSubdivisionCode;
        this.predefinedNumber = predefinedNumber;
    }

    /**
     * Validates a phone number.
     *
     * @param number phone number to check
     * @return null if valid, otherwise the error message
     * @see com.ibm.hwmca.fw.rcs.conndata.PhoneInfo#ENTERABLE_PHONE_CHARS
     */
    public static LocalizableText validatePhoneNumber(String number) {
        final String RES_MSGS = "com.ibm.hwmca.fw.rcs.outconn.res.OutboundConnMsgs";
        final String MSG_FIELD_REQUIRED = "FIELD_REQUIRED";
        final String MSG_FIELD_MAY_CONTAIN = "FIELD_MAY_CONTAIN";
        
        if (number == null || number.trim().equals("")) {
            return new LocalizableText(RES_MSGS, MSG_FIELD_REQUIRED);
        }
        for (int i = 0; i < number.length(); i++) {
            char thisChar = number.charAt(i);
            if (PhoneInfo.ENTERABLE_PHONE_CHARS.indexOf(thisChar) == -1) {
                Object[] subst = {"\'" + ENTERABLE_PHONE_CHARS +"\'"};
                return new LocalizableText(RES_MSGS, MSG_FIELD_MAY_CONTAIN, subst);
            }
        }
        return null;
    }
    
    /**
     * Returns the phone number to be dialed.
     * @return phone number to dialed
     */
    public String getPhoneNumber() {

        return this.phoneNumber;
    }

    /**
     * Returns the description of the phone number to be dialed.
     * @return phone number description
     */
    public String getDescription() {

        return this.description;
    }

    /**
     * Returns the 2 character ISO code for this phone.
     * @return 2 character ISO code or ""
     */
    public String getIsoCountryCode() {

        return this.isoCountryCode;
    }

    /**
     * Returns the 1-3 character ISO subdivision code for this phone.
     * @return 1-3 character ISO subdivision code or ""
     */
    public String getIsoSubdivisionCode() {

        return this.isoSubdivisionCode;
    }

    /**
     * Returns the predefined number indicator for this phone.
     * @return predefined number indicator
     */
    public String getPredefinedNumber() {

        return this.predefinedNumber;
    }    

    /**
     * Set this as a multi-subdivision country.  
     */
    public void setMultiSubdivision(boolean msmode) {
        this.multiSubdivision = msmode;
    }
    
    /**
     * True indicates this country has multiple subdivisions.
     */
    public boolean isMultiSubdivision() {
        return this.multiSubdivision;
    }
    
    /**
     * Returns the phone number that will actually be dialed.
     * @return phone number to dialed
     */
    public String getDialString() {

        StringBuffer dialString = new StringBuffer();
        for (int i = 0; i < this.phoneNumber.length(); i++) {
            char thisChar = this.phoneNumber.charAt(i);
            if (PhoneInfo.DIALABLE_PHONE_CHARS.indexOf(thisChar) != -1) {
                dialString.append(String.valueOf(thisChar));
            }
        }
        return dialString.toString();
    }

    
    /**
     * Returns true if phone number matches.
     * @param o object to compare this to
     * @return true/false indicates if match or not
     */
    public boolean equals(Object o) {
        if (!(o instanceof PhoneInfo)) {
            return false;
        }
        PhoneInfo pi = (PhoneInfo) o;
        return this.phoneNumber.equals(pi.phoneNumber);
    }

    /**
     * Returns the hashcode of the phone number.
     * @return hash code
     */
    public int hashCode() {
        return this.phoneNumber.hashCode();
    }

    /**
     * Returns an integer representing the result
     * of a compare() of descriptions.
     * @param o object to compare this to
     * @return compare result as an integer
     */
    public int compareTo(Object o) {
        return this.description.compareTo(((PhoneInfo) o).description);
    }

    /**
     * Returns a formatted string representation for this object.
     * @return string representing this object
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[PhoneInfo: " + "number=" + this.phoneNumber + ", ");
        sb.append("desc=" + this.description + ", ");
        sb.append("isoCtryCode=" + this.isoCountryCode + ", ");
        sb.append("isoSubdivCode=" + this.isoSubdivisionCode + ", ");
        sb.append("predefNumber=" + this.predefinedNumber + ", ");
        sb.append("isMutliSubdiv=" + this.multiSubdivision + "]");
        return sb.toString();
    }

}
