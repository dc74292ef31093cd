/*
 * Servlet filter that admits HTTP requests only when the session holds a BobcatHmcPrincipal under
 * "PRINCIPAL". Without one, the login servlet and login.jsp pass through, and preLogon passes only
 * when called from 127.0.0.1. In that case a principal for "logonuser" is created, stored in the
 * session, and reused by later requests from that session. Every other request without a principal
 * is redirected to /hmc/login. Non-HTTP requests pass unchecked, and init and destroy only trace.
 */
package com.ibm.hwmca.fw.servlet.login;

import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.connmgr.ConnectionFactory;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthFilter implements Filter {
    private static final String TRACE_MASKT = "XAUTHFIT";
    private static final String TRACE_MASKF = "XAUTHFIF";

    /**
     * No settings are read from the filter configuration.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        Trace.trace(TRACE_MASKT, "<> AuthFilter.init");
    }

    /**
     * @see javax.servlet.Filter#doFilter(ServletRequest, ServletResponse,
     * FilterChain)
     */
    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain) throws ServletException, IOException {
        Trace.trace(TRACE_MASKT, "-> AuthFilter.doFilter");
        if (request instanceof HttpServletRequest) {
            HttpServletRequest httpReq = (HttpServletRequest) request;
            HttpServletResponse httpResp = (HttpServletResponse) response;
            // getSession() with no argument creates a session when none exists, and the cast
            // throws ClassCastException if the attribute holds another type.
            BobcatHmcPrincipal principal =
                    (BobcatHmcPrincipal)httpReq.getSession().getAttribute(
                            "PRINCIPAL");
            if (principal != null) {
                Trace.trace(TRACE_MASKF, new StringBuffer(
                        "AuthFilter: found principal [").append(principal).append("]")
                        .append(".. allowing access").toString());
                // Any stored principal opens every URI; this filter does no per-path check beyond
                // its presence.
                chain.doFilter(request, response);
            }
            else {
                Trace.trace(TRACE_MASKF, "AuthFilter: no principal found");
                String uri = httpReq.getRequestURI();
                // Exact string match on the path; getRequestURI excludes the query string, but a
                // variant such as "/hmc/login/" does not match and is redirected.
                if ((uri.equals("/hmc/login"))
                        || (uri.equals("/hmc/login.jsp"))) {
                    Trace.trace(TRACE_MASKF,"AuthFilter: "
                            + "allowing access to login servlet");
                    chain.doFilter(request, response);
                }
                else if (uri.equals("/hmc/preLogon")) {
                    String remoteAddr = httpReq.getRemoteAddr();
                    Trace.trace(
                            TRACE_MASKF,
                            new StringBuffer(
                                    "AuthFilter: testing access to preLogon servlet from ")
                                    .append(remoteAddr).toString());
                    // Only the literal IPv4 loopback string is accepted; any other form of the
                    // remote address, including an IPv6 loopback, takes the redirect branch.
                    if ("127.0.0.1".equals(remoteAddr)) {// Allow this function
                                                            // to be called
                                                            // locally
                        Trace.trace(TRACE_MASKF, new StringBuffer(
                                "AuthFilter: allowing access to preLogon servlet")
                                .append(".. creating Principal")
                                .toString());
                        // The factory targets the manager host on ConnectionConstants.USER_PORT.
                        ConnectionFactory connFactory = new ConnectionFactory(
                                CommonSystem.getCommonSystem().getManagerHost(),
                                ConnectionConstants.USER_PORT);
                        try {
                            // A failure here is only traced, and the principal below is still
                            // created and stored with this factory.
                            connFactory.setUserAndPassword(
                                    "logonuser",
                                    ConnectionConstants.LOGON_PASSWORD);
                        } catch (Exception e) {
                            Trace.trace(TRACE_MASKF, e);
                        }
                        principal = new BobcatHmcPrincipal(
                                "logonuser", connFactory);
                        // Storing it lets later requests in this session pass the principal check
                        // at the top without going through preLogon again.
                        httpReq.getSession().setAttribute(
                                "PRINCIPAL",
                                principal);
                        chain.doFilter(request, response);
                    } else {
                        // just redirect to login.jsp if not local request
                        Trace.trace(TRACE_MASKF, new StringBuffer(
                                "AuthFilter: attempt to run preLogon servlet ")
                                .append("from non-local host.. rejecting").toString());
                        // A non-local preLogon attempt goes to login.jsp, whereas other
                        // unauthorised URIs go to the /hmc/login servlet.
                        httpResp.sendRedirect(httpResp
                                .encodeRedirectURL("/hmc/login.jsp"));
                    }
                } else { // not authorized.. redirect
                    // This branch covers every remaining URI reached without a principal.
                    Trace.trace(TRACE_MASKF,
                                new StringBuffer("AuthFilter: disallowing access")
                                    .append(" to URI ").append(uri).toString());
                    // disallow access to all other requests
                    httpResp.sendRedirect(httpResp
                            .encodeRedirectURL("/hmc/login"));
                }
            }
        }
        else {
            // not an HttpServletRequest. Just allow access
            chain.doFilter(request, response);
        }
        // Reached after the chain returns or after a redirect has been sent.
        Trace.trace(TRACE_MASKF, "<- AuthFilter.doFilter");
    }

    /**
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {
        // No resources are held, so there is nothing to release.
        Trace.trace(TRACE_MASKT, "<> AuthFilter.destroy()");
    }
}
