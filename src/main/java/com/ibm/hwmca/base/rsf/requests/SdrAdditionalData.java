package com.ibm.hwmca.base.rsf.requests;

import java.io.File;

/**
 * Hooks of a platform into an SDR request: reading the XML return code out of a response, and
 * putting the credentials and connection data into a request's XML before it is sent.
 */
public interface SdrAdditionalData {
    public String extractXmlRc(String xmlResponse);
    public String updateConnectionInfo(String xmlRequest, File dataFile,
        String sendingMachineId, String sendingPassword,
        String owningMachineId, String owningPassword,
        String connectionType, String acctName, String acctUserid);
}
