package com.ibm.hwmca.fw.tomcat;

import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.servlet.login.AutoLogonManager;
import com.ibm.hwmca.fw.servlet.login.AutoLogonRequest;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.catalina.HttpRequest;
import org.apache.catalina.HttpResponse;
import org.apache.catalina.Manager;
import org.apache.catalina.Session;
import org.apache.catalina.authenticator.FormAuthenticator;
import org.apache.catalina.deploy.LoginConfig;
import org.apache.catalina.deploy.SecurityConstraint;

public class HmcFormAuthenticator extends FormAuthenticator
{
	
	private static final String TRACE_MASKT = "XTOMFAUT"; // authentication terse trace
	private static final String TRACE_MASKF = "XTOMFAUF"; // authentication functional trace
	private static final String TRACE_MASKD = "XTOMFAUD"; // authentication detailed trace
	
	/**
	 * Stays null until a constructor runs, and each new construction replaces it.
	 */
	private static HmcFormAuthenticator instance = null;

	private static final String PRELOGON_SERVLET_URI = "/hmc/preLogon";
	private static final String   CONNECT_SERVLET_URI = "/hmc/connect";
	
    /**
     * Three states, so each later block runs only while every earlier block has left the request
     * undecided.
     */
    private static final int AUTHORIZE = 1;
    private static final int DONT_AUTHORIZE = 2;
    private static final int UNDECIDED = 3;

	/**
	 * Read once from CommonSystem at construction. The auto-logon branch is active only when it is
	 * true.
	 */
	private boolean usingUnifiedJVM;

	
public HmcFormAuthenticator()
{	   
	super();
	Trace.trace(TRACE_MASKF, "<> HmcFormAuthenticator.ctor()");

	instance = this;

	CommonSystem system = CommonSystem.getCommonSystem();
	
	this.usingUnifiedJVM = system.isLocationUnified();
}


public static HmcFormAuthenticator getHmcFormAuthenticator()
{
	return instance;
}


public boolean authenticate(HttpRequest request, HttpResponse response, LoginConfig config)
		throws IOException
{    
	Trace.trace(TRACE_MASKF, "-> HmcFormAuthenticator.authenticate()");
	
	Trace.trace(TRACE_MASKF, "request=["+request.getDecodedRequestURI()+"]" );
	
	int status = UNDECIDED;
	
	// Comparisons use this undecoded URI, which excludes the query string. So "/hmc/preLogon?x=1"
	// still matches the constant, but "/hmc/preLogon/" does not.
	String uri = ((HttpServletRequest) request.getRequest()).getRequestURI();
	Trace.trace(TRACE_MASKF, "Trying to access URI: " + uri);

	String remoteAddr = request.getRequest().getRemoteAddr();

	// The address is compared literally, so other loopback forms such as an IPv6 address do not
	// match and are refused.
	if ( PRELOGON_SERVLET_URI.equals(uri) )
	{
		// accessing startup servlet
		
		if ( "127.0.0.1".equals(remoteAddr) )
		{
			// must be from localhost... allow access
			
			Trace.trace(TRACE_MASKF, "Accessing Startup Servlet from localhost.. allowing");
			
			// Authenticates with the fixed user name and the password from ConnectionConstants.
			Principal principal = context.getRealm().authenticate("logonuser", ConnectionConstants.LOGON_PASSWORD);
			
			if ( principal != null )
			{
				// authenticated
				// set the principal in our session
				Trace.trace(TRACE_MASKF, "Authenticated PreLogon guy");

		        // Creates the session if needed. The principal note is where the form
		        // authenticator looks for the principal on later requests.
		        Session session = getSession(request, true);
		        
		        session.setNote("org.apache.catalina.authenticator.PRINCIPAL", principal);
		        
		        // register with tomcat
				register(request, response, principal, "FORM", "logonuser", null);
				
				status = AUTHORIZE;
			}
			else
			{
				// not authenticated
				Trace.trace(TRACE_MASKF, "Failed to authenticate PreLogon guy");
				
				status = DONT_AUTHORIZE;
			}
		}
		else
		{
			// must be from remote site... don't allow access
			Trace.trace(TRACE_MASKF, "Accessing Startup Servlet from "+request.getRequest().getRemoteAddr()+".. Rejecting");
			
			status = DONT_AUTHORIZE;
		}
	}
	
	// Reached only if the preLogon block did not decide, the URI is exactly the connect URI, and
	// the location is unified.
	if ( status == UNDECIDED && CONNECT_SERVLET_URI.equals(uri) && this.usingUnifiedJVM )
	{	
		// auto logon: if no principal is in the session yet, look up the request
		// for the token given in the URL and authenticate its user
		String autoLogonToken = ((HttpServletRequest) request.getRequest()).getParameter("autoLogonToken");
		// Without a token, status stays UNDECIDED and the superclass handles the request.
		if ( autoLogonToken != null )
		{
			Session session = getSession(request, false);

			// The existing session is fetched without creating one. If it already holds a
			// principal, the token is ignored and the superclass decides.
			if ( session == null || session.getNote("org.apache.catalina.authenticator.PRINCIPAL") == null )
			{
				AutoLogonRequest autoLogonRequest
					= AutoLogonManager.getAutoLogonManager().getRequestForToken(autoLogonToken);
				// An unknown token leaves status UNDECIDED, so it falls through to normal form
				// login. A known token whose user is missing is refused outright.
				if ( autoLogonRequest != null )
				{
					String userid = autoLogonRequest.getUserid();
					User user = User.getUser(userid);
					if ( user != null )
					{
						Trace.trace(TRACE_MASKF, "Attempting to authenticate AutoLogonRequest, userid == "+userid);
						
						// The realm checks the password stored on the User object.
						Principal principal = context.getRealm().authenticate(userid, user.getPassword());
						
						if ( principal != null )
						{
							// authenticated successfully
							Trace.trace(TRACE_MASKF, "Successfully authenticated AutoLogonRequest, userid == "+userid);
							
							// set the principal in our session
					        session = getSession(request, true);

					        // The session is created only now, after the credentials have been
					        // accepted.
					        session.setNote("org.apache.catalina.authenticator.PRINCIPAL", principal);
					        
					        // register with tomcat
							register(request, response, principal, "FORM", userid, null);
							
							status = AUTHORIZE;
						}
						else
						{
							// couldn't authenticate
							Trace.trace(TRACE_MASKF, "Failed to authenticate AutoLogonRequest");
							
							status = DONT_AUTHORIZE;
						}					
					}
					else
					{
						// couldn't authenticate
						Trace.trace(TRACE_MASKF, "Denying AutoLogonRequest, userid doesn't exist");
						
						status = DONT_AUTHORIZE;
					}
				}
			}
		}
	}

	if ( status == UNDECIDED )
	{
		// let superclass handle the rest
		Trace.trace(TRACE_MASKF, "Using superclass to authenticate access to " + uri);
		// The superclass result is mapped onto the two decided states.
		status = super.authenticate(request, response, config) ? AUTHORIZE : DONT_AUTHORIZE;
	}
	
	Trace.trace(TRACE_MASKF, "<- HmcFormAuthenticator.authenticate(" + (status == AUTHORIZE) + ")");

	// Only AUTHORIZE yields true.
	return status == AUTHORIZE;
}


/**
 * Checks a single security constraint. The preLogon URI is decided by remote address alone, and
 * every other URI is delegated to the realm's resource-permission check.
 */
public boolean accessControl(HttpRequest request, HttpResponse response, SecurityConstraint constraint)
		throws IOException
{
	Trace.trace(TRACE_MASKF, "-> HmcFormAuthenticator.accessControl()");
	
	Trace.trace(TRACE_MASKF, "request=["+request.getDecodedRequestURI()+"]" );

	boolean bAuth;
	
	String uri = ((HttpServletRequest) request.getRequest()).getRequestURI();
	Trace.trace(TRACE_MASKF, "Trying to access URI: " + uri);

	String remoteAddr = request.getRequest().getRemoteAddr();
	
	if ( uri.equals(PRELOGON_SERVLET_URI) )
	{
		// accessing preLogon servlet
		
		if ( "127.0.0.1".equals(remoteAddr) )
		{
			// must be from localhost... allow access
			
			Trace.trace(TRACE_MASKF, "Accessing PreLogon Servlet from localhost.. allowing");
			// A localhost preLogon request is allowed without consulting the realm or the
			// constraint.
			bAuth = true;
		}
		else
		{
			// must be from remote site... don't allow access
			Trace.trace(TRACE_MASKF, "Accessing PreLogon Servlet from "+request.getRequest().getRemoteAddr()+".. Rejecting");
			
			bAuth = false;
		}
	}
	else
	{
		// let the realm handle the rest, as the superclass does
		bAuth = context.getRealm().hasResourcePermission(request, response, new SecurityConstraint[] {constraint}, context);
	}
	
	Trace.trace(TRACE_MASKF, "<- HmcFormAuthenticator.accessControl(" + bAuth +")");
	
	return bAuth;
}


public void log(String msg)
{
    Trace.trace(TRACE_MASKF, msg);
}


public void log(String msg, Throwable t)
{
    Trace.trace(TRACE_MASKF, msg);
    Trace.trace(TRACE_MASKF, t);
}


/**
 * Throws IOException in each failure case: a bad password, no Manager, or no matching session. A
 * returned principal therefore means the session was updated.
 */
public Principal authenticate(
		String          username,
		byte[]          password,
		HttpSession     hses)
	throws IOException
{
	Trace.trace(TRACE_MASKT, "-> HmcFormAuthenticator.authenticate(username, password, hses)");
	Trace.trace(TRACE_MASKF, "HmcFormAuthenticator: authenticating '"+username+"'");

    // The password arrives as bytes and is passed to the realm unchanged.
    Principal principal = context.getRealm().authenticate(username, password);
    
    if ( principal == null )
    {
    	throw new IOException("Failed authentication");
    }
    
    Trace.trace(TRACE_MASKF, "HmcFormAuthenticator: Authenticated '"+username+"'");
    
    Manager manager = context.getManager();
    
    if ( manager == null )
    {
		throw new IOException("No Manager found");
    }
    
    // Finds the container session behind the servlet HttpSession by its id.
    Session session = manager.findSession(hses.getId());
    
    if ( session != null )
    {
    	// set the Authorization type
	    session.setAuthType("FORM");
	    
    	// set the Principal
    	session.setPrincipal(principal);
    	
	    // The principal is stored both on the session and in the authenticator note, so both
	    // lookups give the same principal.
	    session.setNote("org.apache.catalina.authenticator.PRINCIPAL", principal);
	    
	    // set the username
	    session.setNote("org.apache.catalina.session.USERNAME", username);

	    // set the password
	    session.setNote("org.apache.catalina.session.PASSWORD", password);
	    
	    return principal;
    }
    else
    {
		throw new IOException("Could not find session");    	
    }
}
}
