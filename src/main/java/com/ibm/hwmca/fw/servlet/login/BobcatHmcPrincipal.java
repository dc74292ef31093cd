package com.ibm.hwmca.fw.servlet.login;

import com.ibm.hwmca.fw.connmgr.ConnectionFactory;

import java.security.Principal;

/**
 * This class is used to keep track of valid logins
 * to the website so we do not have to revalidate
 * the user every time a page is accessed.
 */

public class BobcatHmcPrincipal implements Principal {
    protected String username;
    protected ConnectionFactory connFactory;

    /**
     * Both values are stored as given.
     */
    public BobcatHmcPrincipal(String username, ConnectionFactory connFactory) {
        this.username = username;
        this.connFactory = connFactory;
    }
    
    /**
     * @see java.security.Principal#getName()
     */
    public String getName() {
        return username;
    }
    
    public ConnectionFactory getConnectionFactory() {
        return connFactory;
    }
    
    /**
     * Equality and hash use only the user name. Two principals for the same user compare equal
     * even with different connection factories.
     */
    public int hashCode() {
        return username.hashCode();
    }
    
    public String toString() {
    	return username;
    }
    
    public boolean equals(Object o) {
    	if (o instanceof BobcatHmcPrincipal)
    		if (username.equals(((BobcatHmcPrincipal)o).username))
    			return true;
    	return false;
    }
}
