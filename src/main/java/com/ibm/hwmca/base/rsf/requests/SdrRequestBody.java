package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class contains information for a single SDR request.
 */
public class SdrRequestBody extends XFrameRsfRequestBody {

    public final static String RSF_SDR_RESULT_RESPONSES = "Sdr Responses";
    
    /**
     * Snapshot written by getPersistentData and read back by the PersistentData constructor; both
     * must handle the same fields, and parentData carries the superclass state.
     */
    private static class Persistent implements PersistentData {
        PersistentData parentData;
        ArrayList requestList;
        boolean zSeriesSa;

        int version = 0;
        private static final long serialVersionUID = 1L;
    }

    /**
     * The list of SdrHttpRequest objects in the order used to send
     * them to the SDR server, or null. 
     */
    private ArrayList requestList = null;
    
    // A flag for Z Series Storage Attachment requests from SDC.
    private boolean zSeriesSa;


    /**
     * Constructor.
     */
    public SdrRequestBody() {
        // requestList stays null until setRequestList or addRequest is called.
        this.zSeriesSa = false;
    }

    /**
     * Constructor.
     * Instantiate this type object using persistent data.
     * @param persistentData persistent data.
     */
    public SdrRequestBody (PersistentData persistentData) {
        // The cast throws ClassCastException for persistent data that getPersistentData did not
        // produce.
        super(((Persistent) persistentData).parentData);
        this.requestList = ((Persistent) persistentData).requestList;
        this.zSeriesSa = ((Persistent) persistentData).zSeriesSa;
    }

    /**
     * Returns persistent data being a snapshot of this object's state.
     * @return persistent data being a snapshot of this object's state.
     */
    public PersistentData getPersistentData() {
        Persistent result = new Persistent();
        result.parentData = super.getPersistentData();
        // The list reference is shared, not copied, so later changes to the list show up in the
        // snapshot too.
        result.requestList = this.requestList;
        result.zSeriesSa = this.zSeriesSa;
        return result;
    }

    /**
     * Sets the type of request.
     */
    public void setStorageRequest(boolean storageRequest) {
        // Both this and setZSeriesRequest write the one requestType field, and turning either off
        // clears it to null, so the last call decides the type. This method leaves zSeriesSa as it
        // is.
        if (storageRequest) {
            this.requestType = "ssdr";
        } else {
            this.requestType = null;
        }
    }

    /**
     * Sets the type of request.
     */
    public void setZSeriesRequest(boolean zSeriesRequest) {
        this.zSeriesSa = zSeriesRequest;

        // zSeriesSa and requestType are set together here; a later setStorageRequest call can
        // change requestType while zSeriesSa stays true.
        if (zSeriesSa) {
            this.requestType = "eserv";
        } else {
            this.requestType = null;
        }
    }

    /**
     * Returns true if this is an SA processing request from SDC,
     * false otherwise.
     * @return true if this is an SA processing request from SDC, false otherwise.
     */
    public boolean isZSeriesRequest() {
        return zSeriesSa;
    }

    /**
     * Returns an indication that request is valid.
     */
    public boolean isValid() {
        // Valid only when the parent body is valid and the list holds at least one element, all
        // SdrHttpRequest; a null or empty list is invalid.
        if (super.isValid()) {
            if (requestList == null || requestList.isEmpty()) return false;
            Iterator i = requestList.iterator();
            while (i.hasNext()) {
                if (!(i.next() instanceof SdrHttpRequest)) return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Sets a list of requests in the request body, replacing
     * a list previously set, if any.
     * @param requestList the list to be used.
     * @throws IllegalArgumentException when the list is null.
     */
    public void setRequestList(ArrayList requestList) 
    throws IllegalArgumentException {
        if (requestList == null) {
            throw new IllegalArgumentException(
                "SdrRequestBody: List of requests to be set is null");
        }
        // Keeps the caller's list itself, so the caller's later changes affect this body.
        this.requestList = requestList;
    }

    /**
     * Returns the list of requests in the request body
     * or null if none has been set.
     * @return the list of requests in the request body;
     * null if none set.
     */
    public ArrayList getRequestList() {
        return this.requestList;
    }

    /**
     * Adds a single request to the list in the request body.
     * @param request the request to be added.
     * @throws IllegalArgumentException if the request is null.
     */
    public void addRequest(SdrHttpRequest request) 
    throws IllegalArgumentException {
        if (request == null) {
            throw new IllegalArgumentException(
                "SdrRequestBody: request to be added is null");
        }
        // The list is created on the first add, so adding works whether or not a list was set.
        if (requestList == null) {
            this.requestList = new ArrayList();
        }
        requestList.add(request);
    }
    
    /**
     * Returns a String that contains more details about this object.
     * @return a String that contains more details about this object.
     */
    public String toString() {
        return String.valueOf(this.requestList);
    }
}
