/*
 * Declares two operations on SDR data: pulling a return-code string from an XML response, and
 * building an SdrHttpFileUpdate from a file plus connection and server names.
 */
package com.ibm.hwmca.base.rsf.requests;

import java.io.File;

public interface SdrFileAdditionalData {
    public String extractXmlRc(String xmlResponse);
    public SdrHttpFileUpdate updateConnectionInfo(File originalFile, String systemAddress, 
        String inputPort, String backupServerName, String backupServerReturnPort, 
        String replicationName, String httpsHmcName, String trustedHmcName); 
}
