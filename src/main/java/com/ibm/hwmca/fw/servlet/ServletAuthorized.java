package com.ibm.hwmca.fw.servlet;

import com.ibm.hwmca.base.managed.BaseTaskKeys;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <P>
 * Check if SPOC user had authorization to perform useraction for specified objectId.
 * </P>
 * 
 */
public class ServletAuthorized
{
    private static final String TRACE_MASKT = "XFRMSAUT";
	private static final String TRACE_MASKF = "XFRMSAUF";
	private static final String TRACE_MASKD = "XFRMSAUD";
	
	/**
	 * Check if SPOC user had authorization to perform useraction for specified objectId.
	 * @param   request request
     * @param   response output response; will sendError() if not authorized.
     * @param   key object key
     * @return   true if authorized
	 */
	public static boolean isAuthorized(HttpServletRequest request, HttpServletResponse response, String key)
	    throws IOException
	{
	    boolean isAuth = false;
	    Trace.trace(TRACE_MASKF,"-> ServletAuthorized.isAuthorized() for key="+key);
	    try {
	        ObjectId     oid        = BaseTaskKeys.getObjectIdFromKey(key);
	        Client       authClient = new Client( "com.ibm.hwmca.fw.servlet.support.SupportAuthTasklet", oid );
	        TaskletResponse resp    = authClient.init();
	        Boolean auth = (Boolean) resp.getData("authorized");
	        // A missing "authorized" entry leaves isAuth false, so the request is refused rather
	        // than allowed.
	        if (auth != null) isAuth = auth.booleanValue();
	        if (! isAuth) {
                // The error is already sent here, so a caller that gets false should write nothing
                // more to the response.
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED,
			                       "Not authorized to perform request.");
           }
        }
        catch (TaskletException e) {
            // A tasklet failure answers 500 instead of 401 but still returns false, so callers
            // treat it as a refusal.
            isAuth = false;
            Trace.trace(TRACE_MASKF,e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Internal error: "+e);
        }
        Trace.trace(TRACE_MASKF,"<- ServletAuthorized.isAuthorized("+isAuth+") key="+key);
        return isAuth;
	}
	
}
