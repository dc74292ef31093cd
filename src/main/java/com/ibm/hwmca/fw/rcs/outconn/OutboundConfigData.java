/*
 * Holds the outbound connectivity settings (call-home flag, dial, internet, pass-through and
 * external-time-source options with their lists) and converts them to and from a versioned
 * PersistentData record. getPersistentData writes a version 2 snapshot. The protected constructor
 * reads one back, filling the time-source fields with defaults when the record is older than
 * version 2. Lists pass between this object and the record by plain reference assignment, so both
 * hold the same List objects. setEtsProtocol accepts only the three ETS_PROTOCOL_ codes.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class OutboundConfigData implements Persistable
{
	private static final String TRACE_MASKT = "XRCSOCDT";
	private static final String TRACE_MASKF = "XRCSOCDF";
	private static final String TRACE_MASKD = "XRCSOCDD";
	
	private boolean callHomeServer         = false;

	private boolean allowDial              = false;
	/**
	 * Getters and setters hand the same list reference in and out, so changes made through a
	 * returned list change this object's state directly.
	 */
	private List    phoneInfo              = new ArrayList();

	private boolean allowInternet          = false;

	private boolean allowPassthru          = false;
	private List    passthruInfo           = new ArrayList();

	private boolean allowEtsDial           = false;
	/**
	 * Starts at 0, which is ETS_PROTOCOL_ACTS, the same default the upgrade path in the
	 * constructor applies.
	 */
	private int     etsProtocol            = 0;
	private List    etsPhoneInfo           = new ArrayList();
	
	public static final int ETS_PROTOCOL_ACTS = 0;
	public static final int ETS_PROTOCOL_CTD  = 1;
	public static final int ETS_PROTOCOL_CTS  = 2;

	public OutboundConfigData() {
		super();
		Trace.trace(TRACE_MASKT, "<> OutboundConfigData()");
	}

	//no error handling in this method
	protected OutboundConfigData(PersistentData pad) throws PersistenceException {
		super();

		// The cast requires the private Persistent type that getPersistentData produces; any other
		// PersistentData implementation throws ClassCastException here.
		Persistent data = (Persistent)pad;

		callHomeServer = data.callHomeServer;

		allowDial = data.allowDial;
		phoneInfo = data.phoneInfo;

		allowInternet = data.allowInternet;

		allowPassthru = data.allowPassthru;
		passthruInfo = data.passthruInfo;

		// A version 1 record carries no time-source values. For example, a record with version 1
		// and allowDial true yields allowDial true, allowEtsDial false, protocol ACTS and a fresh
		// empty list.
		if (data.version < 2) {
			//if we're upgrading from version 1, these fields are new so set defaults
			allowEtsDial = false;
			etsProtocol = ETS_PROTOCOL_ACTS;
			etsPhoneInfo = new ArrayList();
		} else {
			//ok to copy current fields
			allowEtsDial = data.allowEtsDial;
			etsProtocol = data.etsProtocol;
			etsPhoneInfo = data.etsPhoneInfo;
		}
	}
	

	public PersistentData getPersistentData() {

		Persistent data = new Persistent();
		
		//be sure to update what this returns if there are changes to Persistent
		
		data.version = 2;  //current version
		
		data.callHomeServer = callHomeServer;
		data.allowDial = allowDial;
		data.phoneInfo = phoneInfo;
		data.allowInternet = allowInternet;
		data.allowPassthru = allowPassthru;
		data.passthruInfo = passthruInfo;
		
		data.allowEtsDial = allowEtsDial;
		data.etsProtocol = etsProtocol;
		data.etsPhoneInfo = etsPhoneInfo;

		return data;
	}


	private static class Persistent implements PersistentData
	{
		private static final long serialVersionUID = -8418437109512450611L;


		/**
		 * Written as 2 by getPersistentData and compared against 2 by the constructor to decide
		 * whether the time-source fields can be read.
		 */
		int version;

		boolean callHomeServer;
		
		boolean allowDial;
		List phoneInfo;
		
		boolean allowInternet;
		
		boolean allowPassthru;
		List passthruInfo;
		
		boolean allowEtsDial;
		int etsProtocol;
		List etsPhoneInfo;
	}
	

	public boolean isUpgradeData() {
		return true;
	}


	public boolean isCallHomeServer() {
		return callHomeServer;
	}
	
	public void setCallHomeServer(boolean bool) {
		callHomeServer = bool;
	}
	
	public boolean isAllowDial() {
		return allowDial;
	}
	
	public void setAllowDial(boolean bool) {
		allowDial = bool;
	}
	
	public List getPhoneInfo() {
		return phoneInfo;
	}
	
	public void setPhoneInfo(List list) {
		phoneInfo = list;
	}
	
	public boolean isAllowInternet() {
		return allowInternet;
	}
	
	public void setAllowInternet(boolean bool) {
		allowInternet = bool;
	}
	
	public boolean isAllowPassthru() {
		return allowPassthru;
	}
	
	public void setAllowPassthru(boolean bool) {
		allowPassthru = bool;
	}
	
	public List getPassthruInfo() {
		return passthruInfo;
	}
	
	public void setPassthruInfo(List list) {
		passthruInfo = list;
	}

	public boolean isAllowEtsDial() {
		return allowEtsDial;
	}

	public void setAllowEtsDial(boolean bool) {
		allowEtsDial = bool;
	}

	public int getEtsProtocol() {
		return etsProtocol;
	}

	public void setEtsProtocol(int n) {
		// For example, 1 (CTD) passes and is stored, while 3 falls to the default case and throws
		// before etsProtocol changes.
		if( ! isValidEtsProtocol(n) )
			throw new IllegalArgumentException("Invalid external time source protocol");

		etsProtocol = n;
	}

	private boolean isValidEtsProtocol(int n) {
		switch (n) {
			case ETS_PROTOCOL_ACTS:
			case ETS_PROTOCOL_CTD:
			case ETS_PROTOCOL_CTS:
				return true;
			
			default:
				return false;
		}
	}

	public List getEtsPhoneInfo() {
		return etsPhoneInfo;
	}

	public void setEtsPhoneInfo(List list) {
		etsPhoneInfo = list;
	}

	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("[OutboundConfigData: ");
		sb.append("callHomeServer=" + callHomeServer + ", ");
		sb.append("allowDial=" + allowDial + ", ");
		// Lists are shown by size only, so all three lists must be non-null when this runs, since
		// size() is called on each.
		sb.append("phoneInfo=" + phoneInfo.size() + ", ");
		sb.append("allowInternet=" + allowInternet + ", ");
		sb.append("allowPassthru=" + allowPassthru + ", ");
		sb.append("passthruInfo=" + passthruInfo.size() + ", ");
		sb.append("allowEtsDial=" + allowEtsDial + ", ");
		sb.append("etsProtocol=" + etsProtocol + ", ");
		sb.append("etsPhoneInfo=" + etsPhoneInfo.size());
		sb.append("]");
		return sb.toString();
	}
}
