/*
 * Wraps a tasklet Client bound to the ConnectServer service and uses it to ask, per user, whether
 * the password has expired and which UI style to use. The client is created lazily by the first
 * question, and creation is attempted only once. When creation or a request fails, the answers
 * fall back to "not expired" and the default UI style. The owner calls dispose to terminate the
 * client, and finalize calls it as well.
 */
package com.ibm.hwmca.fw.servlet.connect;

import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.ui.UIStyle;
import com.ibm.hwmca.fw.ui.UIStyleManager;
import com.ibm.hwmca.fw.util.Trace;

class ConnectClient {
    private static final String TRACE_MASKT = "XUCNUICT";
    
    /**
     * Stays null until initialize has created it.
     */
    Client client = null;
    
    /** Did this object previously fail to be initialized (only try once). */
    private boolean failedToInitialize;

    /**
     * Returns true when the client cannot be used and false when it is ready. After one failure,
     * later calls return true at once without trying again.
     */
    private boolean initialize() {
        if (failedToInitialize) {
            return true;
        }
        
        if (client != null) {
            return false;
        }
        
        try {
            client = new Client("com.ibm.hwmca.fw.servlet.connect.ConnectServer", null);
            client.init();
            
            return false;
        } catch (TaskletException te) {
            Trace.trace(TRACE_MASKT, "Received TaskletException initializing ConnectClient");
            Trace.trace(TRACE_MASKT, te);
            
            failedToInitialize = true;
            
            return true;
        }
    }
    
    /**
     * Returns false whenever the client is unusable or the request fails, so the connect then goes
     * on without forcing a password change.
     */
    public boolean isPasswordExpired(String user) {
    			if (initialize()) { 
        	 return false;	
        }
        
        try {
        	TaskletRequest request;
        	TaskletResponse response;
        	
    		request = new TaskletRequest();
    		request.setData("operation", "isPasswordExpired");
    		request.setData("userid", user);

    		// Get the response from the server
    		response = client.request(request);

    		// Get the response data:
    		boolean result = (Boolean)response.getData("pwexpired");
    		
    		Trace.trace(TRACE_MASKT, 
                        new StringBuffer().append("Password for user \"")
                        				  .append(user)
                        				  .append("\" has ")
                        				  .append(result ? "" : "not ")
                        				  .append("expired.")
                        				  .toString());
                        				   
    		return result;
        } catch (TaskletException te) {
        	Trace.trace(TRACE_MASKT, 
        			    new StringBuffer().append("Received TaskletException ")
		    			.append("interrogating password expiration for user \"")
		    			.append(user)
		    			.append('"')
		    			.toString());
        	Trace.trace(TRACE_MASKT, te);
        	
        	return false;
        }
    }
    
    /**
     * Falls back to the default UI style when the client is unusable, when the server returns no
     * style, or when the request fails.
     */
    public UIStyle getUIStyleForUser(String user) {
        if (initialize()) {
            return getDefaultUIStyle();
        }
        
        try {
        	TaskletRequest request;
        	TaskletResponse response;
        	
    		request = new TaskletRequest();
    		request.setData("operation", "getUsersUI");
    		request.setData("userid", user);

    		// Get the response from the server
    		response = client.request(request);

    		// Get the response data:
    		UIStyle uiStyle = (UIStyle)response.getData("uistyle");
    		
    		if (uiStyle != null) {
    		    return uiStyle;
    		}
    		
            return getDefaultUIStyle();
        } catch (TaskletException te) {
        	Trace.trace(TRACE_MASKT, 
			            new StringBuffer().append("Received TaskletException ")
			    			.append("interrogating UI style for user \"")
			    			.append(user)
			    			.append('"')
			    			.toString());
        	Trace.trace(TRACE_MASKT, te);
        	
            return getDefaultUIStyle();
        }
    }
    
    private static UIStyle getDefaultUIStyle() {
        UIStyleManager uiManager = UIStyleManager.getUIStyleManager();
        
        return uiManager.getDefaultUIStyle();
    }
    
    public void dispose() {
        // Terminates only a client that was actually created; the client field is left set
        // afterwards.
        if (client != null) {
            client.terminate();
        }
    }
    
    protected void finalize() throws Throwable {
        dispose();
        
        super.finalize();
    }
}
