/*
 * Sends one SDR request over an already-open TCP connection as an HTTP 1.0 POST and turns the
 * reply into an SdrHttpResponse. Any data file is first copied, or transferred from the submitting
 * machine, into a temp file. A class loaded by name, chosen by whether the request is z-series,
 * then inserts the owning and sending credentials into the XML or into the file's leading header.
 * The XML and the file bytes are streamed out, and the reply is read until end of stream and split
 * into header and body. A return code extracted from the body drives credential-failure reporting
 * on the result details. The temp file is deleted on every exit path once it exists.
 */
package com.ibm.hwmca.base.rsf.handlers;

import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrFileAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpFileUpdate;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrHttpResponse;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.base.rsf.util.TcpConnection;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.rcs.path.RcsPath;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocket;

/**
 * Holds only static members; the temp directory, log identity and log attributes below are shared
 * by every call.
 */
public class SdrUtils implements BaseRsfHandlersErrorIds {
    // Trace area strings.
    private static final String TRACE_MASKT = "XRSFSDRT";
    /**
     * TRACE_MASKT marks entry and exit traces, TRACE_MASKF errors and file-size traces, and
     * TRACE_MASKD per-line and per-record detail.
     */
    private static final String TRACE_MASKF = "XRSFSDRF";
    private static final String TRACE_MASKD = "XRSFSDRD";
    
    /**
     * Log identity used by every FrameworkLog this class writes, both in the static block and in
     * the two logging helpers.
     */
    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) -44, "SdrHandler");
    private static MicrocodeLogAttributes infoLog = MicrocodeLogAttributes.INFO_LOG;
    
    // Log attributes used for error messages
    private static MicrocodeLogAttributes infoLogDisplayError = new MicrocodeLogAttributes(false, false, true, true, true, true, false, MicrocodeLogAttributes.NO_RESTART);
    
	private static String addCredentialMethod = "ESAUpdateCredentials";
	/**
	 * Credential class for requests that are not z-series; it is loaded by name, must implement
	 * SdrAdditionalData, and is also used to extract the reply's return code.
	 */
	private static String addPCredentialClass = "com.ibm.hwmca.p.sa.ServiceAgentUtils";
	/**
	 * Credential class for z-series requests; in the file-only flow it must also implement
	 * SdrFileAdditionalData.
	 */
	private static String addZCredentialClass = "com.ibm.hwmca.z.esa.EsaSdrAdditionalData";
	
    /**
     * POST target when the connection's socket is an SSLSocket; applicationLegacy is used for
     * plain sockets.
     */
    private static String applicationSSL = "/support/electronic/itssdr/IESproxy.wss"; //SSL
    private static String applicationLegacy = "/servlet/SDR"; // Legacy
    
    /**
     * Caps how much of the modified header goes to the info log: a 1500-character header logs its
     * first 200 characters.
     */
    private static int MAX_LOG_DATA_LENGTH = 200;
    
    /**
     * Directory for temp copies; it stays null if the lookup fails, and File.createTempFile then
     * falls back to the system default temp directory.
     */
    private static File tempPath = null;
    
    static {
        try {
            tempPath = new File(BaseFileControl.getFilePath("tmp"));
        }
        catch (HException e) {
            Trace.trace(TRACE_MASKF, "ZPapHandler: static block - Unable to get temp file path");
            
            // The failure is only logged, so the class still loads and sends keep working with a
            // null tempPath.
            new FrameworkLog(logInfo, (short) 28451, e).log(infoLog);
        }
    }
    
    /**
     * Send the SDR http request to the "sdr servlet"
     *
     */
    public static SdrHttpResponse sendSdrRequest(
        RcsPath owningHmc,
        TcpConnection connection,
        SdrHttpRequest httpRequest,
        SysInfo owning,
        SysInfo sending,
        BaseRsfResultDetails details,
        BaseRsfRequestImpl request)
        throws IOException {
            
        // xml may be null only when a data file is given; that is the file-only flow, where the
        // credentials go into the file's own leading header.
        String xml = httpRequest.getXmlData();
        Socket socket = null;
        Trace.trace(TRACE_MASKT, 
            "-> SdrUtils.sendSdrRequest(Connection= "+
            connection + ")"); 
        try
        {
            socket = connection.getSocket();
        }
        catch (IOException e)
        {
            // The failure is logged and then rethrown, so the caller still receives the
            // IOException.
            logErrorAndContinue("SdrUtils.sendSdrRequest: exception getting socket for " + connection, e, (short) 28486);
            throw e;
        }
        
        BufferedReader bufferedReader = null;
        boolean isSSL = false;
        // isSSL only selects the servlet path in createHttpHeader.
        if (socket instanceof SSLSocket) {
            isSSL = true;
        }

        boolean fileOnly = false;
        
        File file = httpRequest.getDataFile();
                
        String obtainedFilename = null;
        
        // With neither XML nor a file there is nothing to send; this case is logged, while blank
        // XML below returns the same status without a log entry, even when a file is present.
        if (xml == null) {
            if (file == null) {
                logErrorAndContinue("SdrUtils.sendSdrRequest: null xml and file name", null, (short) 28417);
                
                return new SdrHttpResponse(SdrHttpResponse.NO_XML_REQUEST_DATA, null, null, null, null, httpRequest);
            }
            fileOnly = true;
        }
        else if (xml.trim().length() == 0) {
            return new SdrHttpResponse(SdrHttpResponse.NO_XML_REQUEST_DATA, null, null, null, null, httpRequest);
        }
        // fileLength stays 0 when there is no file, so no file bytes are streamed and the content
        // length covers only the XML.
        long fileLength = 0;
        boolean deleteFile = false;
        File fileToDelete = null;
        String fileToKeep = null;
        // From here on, the finally block at the end deletes the temp copy on every early return
        // or exception.
        try {

        if (file != null)
        {
           String fileName = file.getAbsolutePath(); 
           obtainedFilename = fileName;
           
           // Create temp file and copy file contents
           try {
               // The send always reads this temp copy and never the source file.
               fileToDelete = File.createTempFile("iqy", ".tmp", tempPath);
               fileToKeep = fileToDelete.getAbsolutePath();
           }
           catch (IOException ioe) {
               logErrorAndContinue("SdrUtils.sendSdrRequest: Cannot create temp file", ioe, (short) 28449);
            
               return new SdrHttpResponse(SdrHttpResponse.FILE_UNREADABLE, null, null, null, null, httpRequest);
           }
           
           // If local request then we do not need to transfer the file.
           if (request.isLocalRequest()) {
               Trace.trace(TRACE_MASKD, "SdrUtils.sendSdrRequest: copying local file for send to RETAIN");
               try {
                   FileUtilities.copy(fileName, fileToKeep);
               }
               catch (Exception e) {
                   logErrorAndContinue("SdrUtils.sendSdrRequest: Unable to copy file locally: "+fileName, e, (short) 28449);
        
                   return new SdrHttpResponse(SdrHttpResponse.FILE_UNREADABLE, null, null, null, null, httpRequest);
               }
           }
           else {
               Trace.trace(TRACE_MASKD, "SdrUtils.sendSdrRequest: transferring remote file for send to RETAIN");
               // getFile returns false on failure; this return and the one at 169 carry
               // obtainedFilename, unlike the two earlier FILE_UNREADABLE returns.
               if (!request.getFile(fileToKeep, fileName, true)) {
                   logErrorAndContinue("SdrUtils.sendSdrRequest: Unable to transfer file from submitting machine", null, (short) 28449);
        
                   return new SdrHttpResponse(SdrHttpResponse.FILE_UNREADABLE, null, null, null, null, httpRequest, null, obtainedFilename);
               }
           }
           
           
           // The length is measured on the copy, so it matches the bytes that will be streamed.
           fileLength = fileToDelete.length();
           Trace.trace(TRACE_MASKF, "File ["+file+"] has fileLength = " + fileLength);
           if (!fileToDelete.canRead()) {
                Trace.trace(TRACE_MASKF, " can not read fileName [" + file + "]");
                return new SdrHttpResponse(SdrHttpResponse.FILE_UNREADABLE, null, null, null, null, httpRequest, null, obtainedFilename);
           }
        
        }
        
        SdrRequestBody requestBody = null;
        try {
            // A body that is not an SdrRequestBody raises ClassCastException here, which is
            // reported as NO_XML_REQUEST_DATA.
            requestBody = (SdrRequestBody) request.getBody();
        } catch (Exception e) {
            logErrorAndContinue(
                "SdrUtils.sendSdrRequest: Invalid request body", 
                e, 
                (short) 28671);
            return new SdrHttpResponse(SdrHttpResponse.NO_XML_REQUEST_DATA, null, null, null, null, httpRequest, null, obtainedFilename);
        }
        
        // add the credentials into the xml data
        boolean added = false;
        
        String credentialClassName;

        // Select the credential class for the system type.
        if( requestBody.isZSeriesRequest() ) {
    	   credentialClassName = addZCredentialClass;
        } else {
          credentialClassName = addPCredentialClass;
        }
        
        // Number of leading file bytes that the modified header replaces; it stays 0 in the XML
        // flow.
        int dataIndex = 0;

     	if (fileOnly) {
     		// The implementation reads the temp copy and returns the rewritten header with its
     		// index; null means the credentials could not be added.
     		SdrHttpFileUpdate data = addCredentialsToFile(fileToDelete, owning, sending, credentialClassName);
     		if (data == null) {
     			xml = null;
     		}
     		else {
     			xml = data.modifiedHeader;
     			dataIndex = data.index;
     		}
     	}
        else {
     	    // addCredentials keeps the original XML when the implementation returns blank, and
     	    // returns null only on failure.
     	    xml = addCredentials(xml, fileToDelete, owning, sending, credentialClassName);
     	}
     	
     	// This check fails the request before anything is written to the socket.
     	if (xml == null) {
     		return new SdrHttpResponse(SdrHttpResponse.ERROR_ADDING_CREDENTIALS, null, null, null, null, httpRequest, null, obtainedFilename);
     	}
     	
     	int amountData = Math.min(xml.length(), MAX_LOG_DATA_LENGTH);
     	logInfoAndContinue(
     	    "Sdr header after replacement:\n" + xml.substring(0, amountData),
     	    null,
     	    (short) 28483);
     	    
     	// The first dataIndex bytes of the file are replaced by xml, so they are not counted.
     	// Example: a 10000-byte file with dataIndex 300 and an xml of 350 UTF-8 bytes gives 10000 -
     	// 300 + 350 = 10050.
     	byte[] xmlBytes = xml.getBytes("UTF-8");
     	long contentLength = (fileLength - dataIndex) + xmlBytes.length;
     	
     	// Collects the status and header lines until the first empty line, then the reply body.
     	StringBuffer response = new StringBuffer(1000);
     	
     	// Send HTTP header and the external file, if any
     	
     	PrintStream stream = null;
     	String httpHeader = null;
     	
     	try {
     		stream = new PrintStream(socket.getOutputStream());
     	}
     	catch (IOException e) {
            logErrorAndContinue("SdrUtils.sendSdrRequest: exception getting output stream from socket", e, (short) 28592);
            throw e;
        }
     	     	
     	// createHttpHeader's header is written only in the XML flow; in the file-only flow the
     	// rewritten header bytes go out first.
     	if (!fileOnly) {
     		httpHeader = createHttpHeader(contentLength, isSSL);
     		try {
     			stream.print(httpHeader);
     		}
     		catch (Exception e) {
     			logErrorAndContinue("SdrUtils.sendSdrRequest: Exception sending HTTP header:" + httpHeader, e, (short) 28592);
     			// Non-I/O exceptions are wrapped so that callers see only IOException, as the
     			// method signature declares.
     			throw new IOException("Generic Exception Message:" + e.getMessage());
     		}
     	}
     	
     	try {
     		// The XML, or the rewritten file header, always precedes any file bytes.
     		stream.write(xmlBytes, 0, xmlBytes.length);
     	}
     	catch (Exception e) {
     		logErrorAndContinue("SdrUtils.sendSdrRequest: Exception sending XML", e, (short) 28592);
     		throw new IOException("Generic Exception Message:" + e.getMessage());
     	}
     	
     	
     	
        if (fileLength > 0) {

            boolean endOfData = false;
            int i = 0, bytesRead = 0;
            // remainingData counts the bytes still to stream; the first remainingHeader bytes are
            // read and dropped because xml already replaced them.
            long remainingData = fileLength - dataIndex;
            int remainingHeader = dataIndex;

            Trace.trace(TRACE_MASKD, "fileSize = " + fileLength);

            FileInputStream input = new FileInputStream(fileToDelete);
            try {
            byte[] readData;
            
            // If there was leading data preceding the file data, we skip over it
            
            while(remainingHeader > 0 && !endOfData) {
            	
            	// Reads are limited to 4000 bytes; with dataIndex 300 a single 300-byte request is
            	// made, and the loop repeats if read returns fewer bytes.
            	if (remainingHeader > 4000) {
            		readData = new byte[4000];
            	}
            	else {
            		readData = new byte[remainingHeader];
            	}
            	bytesRead = input.read(readData);
            	if (bytesRead > 0) {
            		remainingHeader -= bytesRead;
            		Trace.trace(TRACE_MASKF,"SdrUtils: read "+bytesRead+" bytes to be discarded");
            	}
            	else  {
            		// Only an info entry is logged here, because the header replacement has
            		// already been sent.
            		logInfoAndContinue("SdrUtils: end of file found before header read", null, (short) 28453);
            		endOfData = true;
            	}
        	}
            
            // Example: with 10000 bytes and dataIndex 300, remainingData starts at 9700 and is
            // sent as 4000, 4000 and 1700 bytes; the fourth pass reads into an empty array, gets
            // 0, sets endOfData and ends the loop.
            while(!endOfData || remainingData > 0) {
                
            	if (remainingData > 4000) {
                    readData = new byte[4000];
                } else {
                    readData = new byte[(int) remainingData];
                }
            	i++;

                bytesRead = input.read(readData);

                if (bytesRead > 0) {
                    try {
	                	remainingData -= bytesRead;
	                    Trace.trace(TRACE_MASKD,
	                        "writing file record number " + i + ", bytes remaining = " + remainingData);
	                    stream.write(readData, 0, bytesRead);
                    }
                    catch (Exception e) {
                    	logErrorAndContinue("SdrUtils.sendSdrRequest: Exception sending file record #" + i + " for " + readData.length + " bytes with " + remainingData + " bytes remaining.", e, (short) 28592);
                		throw new IOException("Generic Exception Message:" + e.getMessage());
                    }
                }
                else {
                    endOfData = true;
                }
            }
            
            try {
	            // The flush pushes out the last file record before the reply is read.
	            stream.flush();
	        }
	        catch (Exception e) {
	        	logErrorAndContinue("SdrUtils.sendSdrRequest: Exception flushing output stream after " + i + " records", e, (short) 28592);
	    		throw new IOException("Generic Exception Message:" + e.getMessage());
	        }
            
            }
            finally {
                // The input is closed even when a write fails and the exception propagates.
                input.close();
            }
            
            if (fileToDelete != null) {
                // The copy is deleted as soon as it has been sent, and the reference is cleared so
                // the finally block does not delete it again.
                fileToDelete.delete();
                fileToDelete = null;
            }
        }

        try {
            // The reply is decoded with the platform default charset, since no charset is given to
            // InputStreamReader.
            bufferedReader =
                new BufferedReader(
                    new InputStreamReader(
                        socket.getInputStream()));
        }
        catch (IOException e) {
            logErrorAndContinue("SdrUtils.sendSdrRequest: IOException creating input stream from socket", e, (short) 28592);
            throw e;
        }
        
        String line = null;
        httpHeader = "";
        boolean firstTime = true;
        int lineCount = 0;
        try {
	        // readLine returns null only at end of stream, so this loop waits until the server
	        // closes the connection.
	        while ((line = bufferedReader.readLine()) != null) {
	        	lineCount++;
	            Trace.trace(TRACE_MASKD, "SdrUtils.sendSdrRequest(): line = "+lineCount+" [" + line + "]");
	            // The first empty line separates the headers from the body; lines before it move
	            // into httpHeader, and later empty lines stay in the body as bare line breaks.
	            if (line.length() == 0 && firstTime){
	                httpHeader = new String(response);
	                response.setLength(0);
	                firstTime = false;
	            } else {
	                // Removes the DTD's SYSTEM identifier: a line such as <!DOCTYPE x SYSTEM
	                // "a/sessionless-sdr-return-v2.dtd"> becomes <!DOCTYPE x >, so the body no
	                // longer refers to an external DTD file.
	                if (line.indexOf("sessionless-sdr-return-v2.dtd") >= 0) {
					  int beginAt = line.indexOf("SYSTEM");
					  int lastQuoteAt = line.lastIndexOf("\"");
					  line = line.substring(0,beginAt)+line.substring(lastQuoteAt+1,line.length());
					  response.append(line);
					  response.append("\r\n");
					  
	                } else {
						response.append(line);
						response.append("\r\n");
	                }
	            }
	        }
        }
        catch (IOException e) {
            logErrorAndContinue("SdrUtils.sendSdrRequest: IOException reading data from socket for line #" + lineCount, e, (short) 28592);
            throw e;
        }
        
        try {
            // Close failures are logged only as info, and the already-read reply is still parsed.
            stream.close();
            bufferedReader.close();
            socket.close();
        }
        catch (IOException e) {
            logInfoAndContinue("SdrUtils.sendSdrRequest: IOException closing I/O streams and socket", e, (short) 28592);
        }
        
        // The whole header block is tokenized, so fewer than three tokens, for example an empty
        // header when no blank line was seen, means the reply cannot be parsed.
        StringTokenizer tokenizer = new StringTokenizer(httpHeader, " ");
            
        String sdrResponseXml = response.toString();
        if (tokenizer.countTokens() < 3) {
            // header data is not valid
            return new SdrHttpResponse(SdrHttpResponse.HTTP_RESPONSE_PARSE_ERROR, sdrResponseXml, null, null, null, httpRequest, null, obtainedFilename);
        }
        else {
            tokenizer.nextToken(); // HTTP version
            String httpReturnCode = tokenizer.nextToken();
            // Only "\n" delimits from here on, so "HTTP/1.1 200 OK\r\n" yields code "200" and
            // message " OK\r", keeping its leading space and carriage return.
            String httpReturnMessage = tokenizer.nextToken("\n");
            
            // look for errors reported in the xml return
            
            String rc = getXmlRc(sdrResponseXml, credentialClassName);
            String messagePrefix = "SdrUtils: rc from SdrHttpRequest="+rc;
            if (rc == null) {
                Trace.trace(TRACE_MASKF, "SdrUtils.sendSdrRequest: null xml rc");
                rc = "";
            }
            else if (rc.length() > 4) {
            	rc = rc.substring(0, 4);
            }
            	
            // Owning-system failures set reason code 15 only outside the file-only flow; in the
            // file-only flow nothing is logged or recorded for them.
            if (rc.equals("7100")|| rc.equals("7150")){
                if (!fileOnly) {
                    // log that the owning credentials are incorrect
                    logErrorAndContinue(messagePrefix +". Owning system credential failure.", null, (short) 28482);
                    details.setReasonCode(15);
                    details.setErrLogMsg(messagePrefix +". This indicates an unknown owning system identifier or invalid password.");
                }
                
            }
            else if (rc.equals("7101")||rc.equals("7151")) {
                // Sending-system failures clear the locally held credentials and set reason code
                // 16 in both flows.
                CredentialUtils.clearLocalCredentials();
                
                logErrorAndContinue(messagePrefix +". Sending system credential failure. Local credential cleared.  Will retry", null, (short) 28482);
                details.setReasonCode(16);
                details.setErrLogMsg(messagePrefix +". This indicates an unknown sending system identifier or invalid password."); 
            }
            else if (rc.equals("7180")&&!fileOnly){
            	logErrorAndContinue(messagePrefix +". Owning system password expired.", null, (short) 28482);
                details.setReasonCode(15);
                details.setErrLogMsg(messagePrefix +". This indicates the password expired on the owning system");
            }
            else if (rc.equals("7181")){
            	CredentialUtils.clearLocalCredentials();
            	logErrorAndContinue(messagePrefix +". Sending system password expired.  Local credential cleared.  Will retry", null, (short) 28482);
            	details.setReasonCode(16);
            	details.setErrLogMsg(messagePrefix + ". This indicates the password expired on the sending system");
            }
            
            Trace.trace(TRACE_MASKF, "SdrUtils.sendSdrRequest(): HTTP return code = "+ httpReturnCode);

            // RESPONSE_FOUND_OK only means a header was parsed; callers must still check
            // httpReturnCode and rc.
            return new SdrHttpResponse(SdrHttpResponse.RESPONSE_FOUND_OK, sdrResponseXml, httpReturnCode, httpReturnMessage, rc, httpRequest, httpHeader, obtainedFilename);
        }
        }
        finally {
            // This catches early returns and exceptions; after a normal send fileToDelete is
            // already null.
            if (fileToDelete != null) {
                fileToDelete.delete();
            }
        }
    }
    
    
    /**
     * Builds an HTTP 1.0 POST header whose blank last line lets the body follow at once; for
     * example, contentLength 10050 over SSL gives a POST to applicationSSL with "Content-Length:
     * 10050".
     */
    public static String createHttpHeader(long contentLength, boolean isSSL) {
        Trace.trace(TRACE_MASKT, 
    		"-> SdrUtils.createHttpHeader("+contentLength+")");
    	
    	String httpHeader;
    	
    	String applName;
        
    	if (isSSL) {
    		applName = applicationSSL;
    	}
    	else {
    		applName = applicationLegacy;
    	}
    	
        httpHeader = "POST " + applName + " " + "HTTP" + "/" + "1.0" + "\r\n";
        httpHeader += "Content-Type" + ": " + "application/octet-stream" + "\r\n"; 
        httpHeader += "Content-Length" + ": " + contentLength + "\r\n";
        httpHeader += "Accept" + ": text/*, application/octet-stream\r\n";
        httpHeader += "X-XML-Document-Name: sessionless-sdr-request-v2\r\n";
        httpHeader += "X-XML-Character-Encoding: UTF8\r\n";
        httpHeader += "\r\n";
                
        Trace.trace(TRACE_MASKT, "<- SdrUtils.createHttpHeader()");
        
        return httpHeader;
    }        
        
    /** 
     * Determines the result code
     *
     * @param xml Sdr xml data
     * @param credentialClass name of the SdrAdditionalData implementation
     * @return String - the XMLRC
     */

    private static String getXmlRc(String xml, String credentialClass) {
    	Trace.trace(TRACE_MASKT, "-> SdrUtils::getXmlRc()");
    	
    	String returnXml = null;
    	SdrAdditionalData data = null;
    	
    	Class impl = null;
    	try {
    		// The class is loaded and instantiated on each call, which needs a public no-argument
    		// constructor.
    		impl = Class.forName(credentialClass);
    	}
    	catch (ClassNotFoundException e) {
    		Trace.trace(TRACE_MASKT, "<- SdrUtils.getXmlRc() returning null, implementation class not found for " + credentialClass);   		
    		return null;
    	}
    	
    	// try to create and call an instance
    	try {
    		// A class that does not implement SdrAdditionalData throws ClassCastException here; it
    		// is caught and reported as a null return code.
    		data = (SdrAdditionalData)impl.newInstance();
    		return data.extractXmlRc(xml);
    	}
    	catch (Exception e) {
    		Trace.trace(TRACE_MASKF, "getXmlRc: SdrAdditionalData implementation not found.");		    		
    	}
    	
    	return null;
    
    }
        
    /** 
     * Adds the credentials in a file oriented data flow.   
     *
     * @param file The file containing the data.
     * @return SdrHttpFileUpdate - index, modifiedHeader
     */

    private static SdrHttpFileUpdate addCredentialsToFile(File file, SysInfo owningCredentials, SysInfo sendingCredentials, String credentialClass) {
    	Trace.trace(TRACE_MASKT, "-> SdrUtils::addCredentialsToFile()");
    	
    	String returnXml = null;
		SdrFileAdditionalData data = null;
    	
    	Class impl = null;
    	try {
    		impl = Class.forName(credentialClass);
    	}
    	catch (ClassNotFoundException e) {
    		Trace.trace(TRACE_MASKT, "<- SdrUtils.addCredentials() returning null, implementation class not found for " + credentialClass);   		
    		return null;
    	}
    	
    	// create and call an instance
    	try {
    		// The class must implement SdrFileAdditionalData; sending credentials are passed
    		// before owning ones, followed by the fixed "VPN" and two nulls.
    		data = (SdrFileAdditionalData)impl.newInstance();
    		return data.updateConnectionInfo(file, sendingCredentials.getMachineId(), sendingCredentials.getPassword(), owningCredentials.getMachineId(), owningCredentials.getPassword(), "VPN", null, null);
    	}
    	catch (Exception e) {
    		Trace.trace(TRACE_MASKF, "addCredentials: SdrAdditionalData implementation not found.  Trying static method");
    		Trace.trace(TRACE_MASKF, e);
    		// Any exception, including a failed cast, yields null, which the caller reports as
    		// ERROR_ADDING_CREDENTIALS.
    		logErrorAndContinue("SdrUtils.addCredentials: Unable to add credentials", null, (short) 28671);
    		return null;
    	}
    }
        
    /** 
     * Adds the credentials
     *
     * @param xml Sdr xml data
     * @return String - the transformed XML
     */

    private static String addCredentials(String xml, File tempFile, SysInfo owningCredentials, SysInfo sendingCredentials, String credentialClass) {
    	Trace.trace(TRACE_MASKT, "-> SdrUtils::addCredentials() using " + credentialClass);
    	
    	String returnXml = null;
		SdrAdditionalData data = null;
    	
        // Get the concrete implementation of SdrAdditionalData.
        
    	Class impl = null;
    	try {
    		impl = Class.forName(credentialClass);
    	}
    	catch (ClassNotFoundException e) {
    		Trace.trace(TRACE_MASKT, "<- SdrUtils.addCredentials() returning null, implementation class not found for " + credentialClass);   		
    		return null;
    	}
    	
    	// try to create and call an instance
    	try {
    		data = (SdrAdditionalData)impl.newInstance();
    	
    		// pass request data into method
    		String result = data.updateConnectionInfo(xml, tempFile, sendingCredentials.getMachineId(), sendingCredentials.getPassword(), owningCredentials.getMachineId(), owningCredentials.getPassword(), "VPN", null, null);
    		// A null or blank result leaves the request XML unchanged rather than failing.
    		if (result == null || result.trim().length() == 0) {
    			return xml;
    		}
    		else {
    			return result;
    		}
    	}
    	catch (Exception e) {
    		Trace.trace(TRACE_MASKF, "addCredentials: SdrAdditionalData implementation not found.  Trying static method");
    		Trace.trace(TRACE_MASKF, e);
    		logErrorAndContinue("SdrUtils.addCredentials: Unable to add credentials", null, (short) 28671);
    		return null;
    	}
    }
    
    /**
     * Traces the message and writes a framework log entry with the display-error attributes,
     * attaching the throwable when one is given.
     */
    private static void logErrorAndContinue(String errorMsg, Throwable t, short errorID) {
        Trace.trace(TRACE_MASKF, errorMsg);
        
        FrameworkLog errLog = null;
                
        if (t != null) {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorID, t);
        }
        else {
            errLog = new FrameworkLog(logInfo, errorID);
        }
        
        errLog.add(errorMsg);
        errLog.log(infoLogDisplayError);      
    }
    
    /**
     * Same as logErrorAndContinue, but the entry is written with the plain INFO_LOG attributes.
     */
    private static void logInfoAndContinue(String errorMsg, Throwable t, short errorID) {
        Trace.trace(TRACE_MASKF, errorMsg);
        
        FrameworkLog errLog = null;
                
        if (t != null) {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorID, t);
        }
        else {
            errLog = new FrameworkLog(logInfo, errorID);
        }
        
        errLog.add(errorMsg);
        errLog.log(infoLog);      
    }
}
