package com.ibm.hwmca.fw.tomcat;

import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.logon.LogonValidation;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.util.Trace;

import java.security.Principal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;

/**
 * The realm of the console's web application: it checks a user's password against the console's
 * users through LogonValidation, which keeps them hashed; HmcFormAuthenticator hands it the
 * stored hash of an auto-logon user as it is. The pre-logon user "logonuser" has the fixed logon
 * password. Every authenticated user has the role "hmcuser", the role the web application's
 * security constraint asks for.
 */
public class HmcRealm extends RealmBase
{
    private static final String TRACE_MASKF = "XTOMREAF";

    private static final List ROLES = Collections.singletonList("hmcuser");

    protected String getName()
    {
        return "HmcRealm";
    }

    /**
     * Authenticates a user with the password as typed.
     */
    public Principal authenticate(String username, String credentials)
    {
        if (username == null || credentials == null)
        {
            return null;
        }
        return authenticate(username, CommonSystem.getCommonSystem().hashPassword(credentials));
    }

    /**
     * Authenticates a user with the hash of a password. A wrong password is recorded as a failed
     * logon attempt, which delays the answer; a right one as a successful logon.
     */
    public Principal authenticate(String username, byte[] hashedPassword)
    {
        if (username == null || hashedPassword == null)
        {
            return null;
        }
        boolean logonUser = username.equals(ConnectionConstants.LOGON_USERID);
        byte[] expected;
        try
        {
            expected = logonUser ? ConnectionConstants.LOGON_PASSWORD
                                 : LogonValidation.GATE_KEEPER.lookupPassword(username);
        }
        catch (Exception e)
        {
            // An unknown or disabled user; lookupPassword has recorded the failed attempt.
            Trace.trace(TRACE_MASKF, "HmcRealm: refused '" + username + "': " + e);
            return null;
        }
        if (!Arrays.equals(expected, hashedPassword))
        {
            Trace.trace(TRACE_MASKF, "HmcRealm: wrong password for '" + username + "'");
            if (!logonUser)
            {
                LogonValidation.GATE_KEEPER.recordFailedLogonAttempt(username);
            }
            return null;
        }
        if (!logonUser)
        {
            LogonValidation.GATE_KEEPER.recordSuccessfulLogonAttempt(username);
        }
        Trace.trace(TRACE_MASKF, "HmcRealm: authenticated '" + username + "'");
        return getPrincipal(username);
    }

    protected String getPassword(String username)
    {
        return null;
    }

    protected Principal getPrincipal(String username)
    {
        return new GenericPrincipal(this, username, null, ROLES);
    }
}
