/*
 * Serves one socket connection for cloning by reading a single serialized Map from the peer,
 * choosing the branch from its "cloningAction" entry, and writing one reply object back. A
 * "SaveButton" request hands the "dataMap" entry to CloningUtil.receiveClonedData and returns the
 * CompletionReport. A "RestoreButton" request hands the "uiInfoArray" key array to
 * CloningUtil.buildRequestedData and returns the resulting Map. Failures are logged rather than
 * thrown, and the socket is closed on every path.
 */
package com.ibm.hwmca.base.saverest.cloning;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.rbf.impl.RbfChatlet;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Responsible for receiving cloned data and creating returning data
 * associated with a save or refresh (clone out)
 */
public class CloningService implements FcsService, CloningConstants, CloningErrorIds {
    private static final String TRACE_MASKT = "XSRDCSVT";
    private static final String TRACE_MASKF = "XSRDCSVF";
    private static final String TRACE_MASKD = "XSRDCSVD";


    public void processConnection(FcsConnection connection) {
        ObjectOutputStream oos = null;
        CompletionReport report = null;
        
		Trace.trace(TRACE_MASKD, "Processing new connection");

        try {
            ObjectInputStream ois = RbfChatlet.newObjectInputStream(new BufferedInputStream(connection.getSocket().getInputStream()));
            Object objData = ois.readObject();
            Map httpRequestMap = (Map) objData;

            // Each connection gets a new CloningUtil, replacing whatever the field held from an
            // earlier connection.
            cloningUtil = new CloningUtil();
            Object cloningAction = httpRequestMap.get("cloningAction");

            
            // Constructing an ObjectOutputStream writes the serialization stream header, and
            // flushing it at once sends that header so the peer's ObjectInputStream constructor,
            // which blocks until it reads the header, can complete before any reply object
            // arrives.
            oos = new ObjectOutputStream(new BufferedOutputStream(connection.getSocket().getOutputStream()));
            oos.flush();
            
            if ("SaveButton".equals(cloningAction)) {
                Map dataWrapper = (Map) httpRequestMap.get("dataMap");
                report = cloningUtil.receiveClonedData(dataWrapper);
                        
                oos.writeObject(report);
                oos.flush();
            } else if ("RestoreButton".equals(cloningAction)) {
                String keysNeeded[] = (String[])httpRequestMap.get("uiInfoArray");
                Map returnedDataMap = null;
                
                // Build off the needed info from the facade
                returnedDataMap = cloningUtil.buildRequestedData(keysNeeded);
                        
                oos.writeObject(returnedDataMap);
                oos.flush();
            } else {
                // A missing or unrecognised action, including null, reaches this throw, so it is
                // only logged and no reply object is written before the socket is closed.
                throw new Exception("Unknown cloning state");
            }
        } catch (Exception e) {
            log(e);
        } finally {
            try {
                // This runs after success or failure alike, so each connection serves one request;
                // a failure while closing is only traced.
                if ((connection != null) && (connection.getSocket() != null)) {
                    connection.getSocket().close();
                }
            } catch (Exception e){
                Trace.trace( TRACE_MASKF, "caught expected exc closing socket: " + e.getMessage());
            }
        }
    }
    
    /* ***************************************
     * Private helper methods
     * ***************************************/

    
    // Method to log exceptions
    private void log(Exception e) {
    	Trace.trace( TRACE_MASKF, "Exception in cloning service:"  + e.getMessage());            

        new FrameworkLog( _logInfo, (short) 261,  e ).log( MicrocodeLogAttributes.INFO_LOG );
    }
    
    // The util class for for data utilities
    private CloningUtil cloningUtil = null;

    
}
