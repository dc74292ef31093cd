/*
 * Replaces the container's HTML error page with one built from templates in CommonResourceBundle,
 * and sends the valve's log output to Trace. report writes its own page only when the response is
 * both a Catalina HttpResponse and an HttpServletResponse, and only if the status is 400 or above
 * or a throwable is present. The page is a start template, then the filtered stack trace, then one
 * section for each root cause unwrapped from ServletException or JspException, then an end
 * template. Any other response type goes to the inherited report.
 */
package com.ibm.hwmca.fw.tomcat;

import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.apache.catalina.HttpResponse;
import org.apache.catalina.Request;
import org.apache.catalina.Response;
import org.apache.catalina.util.RequestUtil;
import org.apache.catalina.valves.ErrorReportValve;

/**
 * Valve that generates an HTTP error report.
 */

public class HmcErrorReportValve extends ErrorReportValve
{
	private static final String TRACE_MASKT = "XTOMERVT"; // terse trace
	/**
	 * Every trace call in this class uses this functional mask.
	 */
	private static final String TRACE_MASKF = "XTOMERVF"; // functional trace
	private static final String TRACE_MASKD = "XTOMERVD"; // detailed trace

public HmcErrorReportValve()
	{
		super();
		Trace.trace(TRACE_MASKF, "<> HmcErrorReportValve.ctor()");
	}


public void log(String msg)
	{
		Trace.trace(TRACE_MASKF, msg);
	}


public void log(String msg, Throwable t)
	{
		// The message and the throwable go out as two separate trace entries under the same mask.
		Trace.trace(TRACE_MASKF, msg);
		Trace.trace(TRACE_MASKF, t);
	}


public void report(Request request, Response response, Throwable throwable)
		throws IOException
	{
		Trace.trace(TRACE_MASKF, "-> HmcErrorReportValve.report");
		
		// Both casts are needed: HttpResponse supplies the status and message, and
		// HttpServletResponse supplies the content type and writer.
		if ( response instanceof HttpResponse && response instanceof HttpServletResponse )
		{
			HttpResponse hres = (HttpResponse) response;
			HttpServletResponse hsres = (HttpServletResponse) response;
			
			Trace.trace(TRACE_MASKF, "response status is: "+hres.getStatus());			
			Trace.trace(TRACE_MASKF, "throwable is: "+throwable);

	        // If an error has occurred or there is a throwable associated
	        // with this exchange, write an HTML error page to the response
	        if ( hres.getStatus() >= 400 || throwable != null )
	        {
	        	Trace.trace(TRACE_MASKF, "building error response...");

				// The content type is set before getWriter, because the servlet writer takes its
				// encoding from what is known when it is obtained.
				hsres.setContentType("text/html");
				
				PrintWriter out = hsres.getWriter();
	            
				// filter escapes HTML-special characters so the message cannot add markup to the
				// page, and a null message becomes "" so the template never shows "null".
				String msg = RequestUtil.filter(hres.getMessage());
	            if (msg == null) msg = "";
				
	            CommonResourceBundle bundle   = new CommonResourceBundle();
	            // Slot {0} holds the message and is later reused for stack traces, {1} holds the
	            // status as text, and {2} holds the standard description. For example, status 404
	            // gives subst[1] = "404" and the lookup key "http.404".
	            Object[]             subst    = new Object[3];
	            
				subst[0] = msg;
				subst[1] = Integer.toString(hres.getStatus());
	            subst[2] = "";
	            
	            String report = null;
	            
	            try
	            {
	                // sm is the inherited string manager. If the lookup throws, subst[2] stays "".
	                report = sm.getString("http."+hres.getStatus(), msg);
	                if ( report != null ) subst[2] = report;
	            }
	            catch ( Throwable t ) // ignore it
	            {
	            }
	            
	            out.write( MessageFormat.format(bundle.getString("error.html.start"), subst) );
	            
				if ( throwable != null)
	            {
					StringWriter stack = new StringWriter();
					PrintWriter  writer = new PrintWriter(stack);
					throwable.printStackTrace(writer);
					
	                // Only slot 0 is replaced, so the stack-trace template can still use the
	                // status and description in slots 1 and 2.
	                subst[0] = RequestUtil.filter(stack.toString());
					
					out.write( MessageFormat.format(bundle.getString("error.html.stacktrace"), subst) );
					
					Throwable exc = throwable;
					
	                // Each pass unwraps one level. For example, a ServletException wrapping a
	                // JspException wrapping an IOException writes two cause sections, one for the
	                // JspException and one for the IOException, then stops at the IOException.
	                while ( exc != null )
	                {
	                	if ( exc instanceof ServletException )
	                	{
	                		ServletException se = (ServletException) exc;	                	
	                		exc = se.getRootCause();
	                	}
	                	else if ( exc instanceof JspException )
	                	{
	                		JspException jse = (JspException) exc;
	                		exc = jse.getRootCause();
	                	}
	                	else
	                	{
	                		break;
	                	}
	                	
	                	// A wrapper with no root cause ends the loop at the while test without
	                	// writing anything.
	                	if ( exc != null )
	                	{
		                	stack = new StringWriter();
		                	writer = new PrintWriter(stack);
		                	exc.printStackTrace(writer);
		                	
		                	subst[0] = RequestUtil.filter(stack.toString());
		                    out.write( MessageFormat.format(bundle.getString("error.html.causedby"), subst) );
	                	}
	                }
	            }
	            
	            // The end template is written as is, without MessageFormat substitution.
	            out.write( bundle.getString("error.html.end") );
	        }					        
		}
		else
		{
			Trace.trace(TRACE_MASKF, "passing report onto super");
			// Responses that are not HTTP responses get the inherited report.
			super.report(request, response, throwable);
		}

		Trace.trace(TRACE_MASKF, "<- HmcErrorReportValve.report");
	}
}
