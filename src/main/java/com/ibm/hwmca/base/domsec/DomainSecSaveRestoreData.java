/*
 * Holds a name and a password as raw byte arrays in a Serializable bean, so the pair can pass
 * through Java serialization during domain security save and restore; callers fill it with the
 * setters and read it back with the getters.
 */
package com.ibm.hwmca.base.domsec;

import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;

/**
 * This class holds the name and password used for domain security
 * save/restore processing.
 */
public class DomainSecSaveRestoreData
    implements Serializable
{
    //
    //----- Keywords for automated tracing
    //
    private static final String TRACE_MASKT =  "HACASRET";
    private static final String TRACE_MASKF =  "HACASREF";
    private static final String TRACE_MASKD =  "HACASRED";

    //
    //----- Instance data members
    //
    private byte[] name = null;
    /**
     * Both fields start null and stay null until set, so the getters may return null.
     */
    private byte[] password = null;

    public DomainSecSaveRestoreData() 
    {
	Trace.trace(TRACE_MASKT,
		    "<> DomainSecSaveRestoreData.DomainSecSaveRestoreData()");
    }

    public byte[] getName()
    {
	Trace.trace(TRACE_MASKT,
		    "<> DomainSecSaveRestoreData.getName()");

	return(name);
    }

    /**
     * Stores the given array reference, not a copy, so later changes the caller makes to that
     * array show through getName(); setPassword() works the same way.
     */
    public void setName(byte[] name)
    {
	Trace.trace(TRACE_MASKT,
		    "-> DomainSecSaveRestoreData.setName()");
	
	this.name = name;

	Trace.trace(TRACE_MASKT,
		    "<- DomainSecSaveRestoreData.setName()");
    }

    public byte[] getPassword()
    {
	Trace.trace(TRACE_MASKT,
		    "<> DomainSecSaveRestoreData.getPassword()");

	return(password);
    }

    public void setPassword(byte[] password)
    {
	Trace.trace(TRACE_MASKT,
		    "-> DomainSecSaveRestoreData.setPassword()");

	this.password = password;

	Trace.trace(TRACE_MASKT,
		    "<- DomainSecSaveRestoreData.setPassword()");
    }

}
