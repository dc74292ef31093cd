package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * This class contains information from a RSF-HTTP SDR response.
 * It consists of XML response data plus the key RS response codes
 * that can be retrieved from the XML data.
 */
public class SdrHttpResponse implements PersistentData {
    /** XML response */
    private String xmlResponse;

    /** RS-type rc      */
    private String httpRc;
    /** RS-type rc text */
    private String httpRcText;
    /** detailed http response in form of xml */
    private String httpResponse = null;

    /** the SDR HTTP request this response pertains to */
    private SdrHttpRequest request;
    /** XML return code  */
    private String xmlRc;
    /** fully qualified path+filename for a file to be sent */
    private String fullyQualifiedFilename = null;

    // Response return code for this RSF/HTTP communication.          
    private int responseRc;

    private final int version = 0;
    private static final long serialVersionUID = 1L;

    // And this is how the rc should be interpreted.
    /** HTTP comm successful   */
    public static final int RESPONSE_FOUND_OK = 0;
    /** There is some kind of a problem reading a file */
    public static final int FILE_UNREADABLE = 1;
    /** Problem parsing http response */
    public static final int HTTP_RESPONSE_PARSE_ERROR = 2;
    /** No response data detected */
    public static final int NO_RESPONSE_DATA = 3;
    /** No request exists */
    public static final int NO_XML_REQUEST_DATA = 4;
    /** Credentials being added, but can't be */
    public static final int ERROR_ADDING_CREDENTIALS = 5;

    /**
     * Constructor.
     * @param rc the response code
     * @param xmlResponse an XML response
     * @param httpRc http return code
     * @param httpRcText http return code text 
     * @param xmlRc xml return code
     * @param request the SDR HTTP request this response pertains to
     * @param httpResponse the detailed http response
     */
    public SdrHttpResponse(int rc, String xmlResponse, String httpRc, 
        String httpRcText, String xmlRc, SdrHttpRequest request, String httpResponse) {
        // rc is meant to be one of the RESPONSE_FOUND_OK to ERROR_ADDING_CREDENTIALS constants
        // above.
        this.responseRc  = rc;
        this.xmlResponse = xmlResponse;
        this.httpRc      = httpRc;
        this.httpRcText  = httpRcText;
        this.request     = request;
        this.xmlRc       = xmlRc;
        this.httpResponse = httpResponse;
    }

    /**
     * Constructor for responses that require sending a file to the client.
     * @param rc the response code
     * @param xmlResponse an XML response
     * @param httpRc http return code
     * @param httpRcText http return code text 
     * @param xmlRc xml return code
     * @param request the SDR HTTP request this response pertains to
     * @param httpResponse the detailed http response
     * @param qualifiedFilename the fully qualified pathname +
     * file for the file to be sent
     */
    public SdrHttpResponse(int rc, String xmlResponse, String httpRc, 
        String httpRcText, String xmlRc, SdrHttpRequest request, 
        String httpResponse, String qualifiedFilename) {
        // Same as the seven-argument form, plus the name of the file to send to the client.
        this.responseRc  = rc;
        this.xmlResponse = xmlResponse;
        this.httpRc      = httpRc;
        this.httpRcText  = httpRcText;
        this.request     = request;
        this.xmlRc       = xmlRc;
        this.httpResponse = httpResponse;
        this.fullyQualifiedFilename = qualifiedFilename;
    }

    /**
     * Constructor when an exception condition exists.
     * @param rc the response code
     * @param xmlResponse an XML response
     * @param httpRc http rc
     * @param httpRcText http rc text
     * @param xmlRc xml return code
     * @param request the SDR HTTP request this response pertains to
     */
    public SdrHttpResponse(int rc, String xmlResponse, String httpRc, 
        String httpRcText, String xmlRc, SdrHttpRequest request) {
        // This form leaves httpResponse and the file name null.
        this.responseRc  = rc;
        this.xmlResponse = xmlResponse;
        this.httpRc      = httpRc;
        this.httpRcText  = httpRcText;
        this.request     = request;
        this.xmlRc = xmlRc;
    }

    /**
     * Decides if specified object is equal to this one.
     * @param anObject the object to compare to.
     */
    public boolean equals(Object anObject) {
        if (anObject == null) return false;
        if (!(anObject instanceof SdrHttpResponse)) return false;

        SdrHttpResponse r = (SdrHttpResponse)anObject;
        // Each of xmlResponse, httpRc, httpRcText, request and xmlRc must be the same reference
        // (covering both null) or non-null and equal. responseRc, httpResponse and the file name
        // are not compared, so responses that differ only in those are equal.
        if ((this.xmlResponse != r.xmlResponse && 
            (this.xmlResponse == null || 
             !this.xmlResponse.equals(r.xmlResponse))) ||
            (this.httpRc != r.httpRc && 
            (this.httpRc == null || 
             !this.httpRc.equals(r.httpRc))) ||
            (this.httpRcText != r.httpRcText && 
            (this.httpRcText == null ||
             !this.httpRcText.equals(r.httpRcText))) ||
            (this.request != r.request && 
            (this.request == null ||
             !this.request.equals(r.request))) ||
            (this.xmlRc != r.xmlRc && 
            (this.xmlRc == null ||
             !this.xmlRc.equals(r.xmlRc)))) {
            return false;
        }

        return true;
    }

    /**
     * Returns a hash code value for this object.
     */
    public int hashCode() {
        // Uses a subset of the fields equals compares (xmlRc is left out), so equal responses
        // always hash alike; nulls become the text "null" in the concatenation.
        return ((" " + this.xmlResponse + this.httpRc + this.httpRcText + 
            request)).hashCode();
    }

    /**
     * Returns a version number.
     * @return a version number.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Returns the XML response body for the request.
     * @return the XML response body for the request.
     */
    public String getXmlResponse() {
        return this.xmlResponse;
    }

    /**
     * Returns the HTTP return code.
     * @return the HTTP return code.
     */
    public String getHttpRc() {
        return this.httpRc;
    }

    /**
     * Returns the HTTP return code text.
     * @return the HTTP return code text. 
     */
    public String getHttpRcText() {
        return this.httpRcText;
    }

    /**
     * Returns the XML return code.
     * @return the XML return code.
     */
    public String getXmlRc() {
        return this.xmlRc;
    }

    /**
     * Returns the response return code.
     * @return the response return code.
     */
    public int getResponseRc() {
        return this.responseRc;
    }

    /**
     * Returns the detailed HTTP response
     * @return the http response
     */
    public String getHttpResponse() {
        return this.httpResponse;
    }

    /**
     * If the file to be sent to the client exists, returns this
     * file's fully qualified name, e.g. c:/some_path/some_filename.log.             
     * @return qualifiedFilename the fully qualified pathname +
     * file name for the file to be sent to the client; 
     * null if such file does not exist
     */
    public String getFullyQualifiedFilename() {
        // Null unless given to the eight-argument constructor or set through
        // setFullyQualifiedFilename.
        return this.fullyQualifiedFilename;
    }

    /**
     * Sets the fully qualified name of the file to be sent to the client.
     * @param pathAndFilename the fully qualified name of the file to be sent.
     */
    public void setFullyQualifiedFilename(String pathAndFilename) {
        this.fullyQualifiedFilename = pathAndFilename;
    }

    /**
     * Returns the SDR HTTP request this response pertains to.
     * @return the SDR HTTP request this response pertains to.
     */
    public SdrHttpRequest getRequest() {
        return this.request;
    }

    /**
     * Returns the String representation of this object.
     * @return the String representation of this object.
     */
    public String toString() {
        // Leaves out xmlRc, responseRc, httpResponse and the file name.
        return xmlResponse + "\nHttp rc=" + httpRc + ":" + httpRcText + "\nRequest:" +  request;
    }
}
