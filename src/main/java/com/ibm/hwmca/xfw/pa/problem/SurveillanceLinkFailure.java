package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.Trace;

import org.w3c.dom.Node;

/**
 *  This class defines the data used for a surveillance link failure between two end points
 */

public class SurveillanceLinkFailure
implements XMLEncodeable
{
	// Trace masks for this class
	private static final String TRACE_MASKT = "XPASLFAT";
	private static final String TRACE_MASKF = "XPASLFAF";
	private static final String TRACE_MASKD = "XPASLFAD";

	protected PASystem _endPointA       = null;
	protected PASystem _endPointB       = null;
	/**
	 * Holds one of the link failure reason constants below. It stays 0 until setReason is called,
	 * and setReason accepts any int without checking it.
	 */
	protected int            _failureReason   = 0;

	// link failure reasons
	// ------------------------------
	public static final int FSP_TO_HMC_DETECTED = 1;
	public static final int FSP_TO_PHYP_DETECTED = 2;
	public static final int PHYP_TO_FSP_DETECTED = 3;
	public static final int HMC_TO_PARTITION_DETECTED = 4;
	public static final int HMC_TO_FSP_DETECTED = 5;
	public static final int HMC_TO_HMC_DETECTED = 6;
	public static final int HMC_TO_HMC_REDUND = 7;
	public static final int HMC_TO_PARTITION_REDUND = 8;

	// Surveillance error identifiers
	// -------------------------------------------------------------------
	public static final int FSP_DROPPED                             = 0x00001001;
	public static final int HMC_CONNECT_FAILED                      = 0x00001002;
	public static final int FSP_DID_NOT_RESPOND                     = 0x00001000;

	public static final int SURV_DRAM_RECOVERED_ERRORS_DETECTED     = 0x0000E40A;
	public static final int SURV_NVRAM_RECOVERED_ERRORS_DETECTED   = 0x0000E40B;
	public static final int SURV_CRAMFS_CORRUPTED                   = 0x0000E40F;
	public static final int SURV_HMC_CLIENT_FAILURE                 = 0x0000E433;
	public static final int SURV_PHYP_CLIENT_FAILURE                = 0x0000E434;
	public static final int SURV_GENERIC_ERROR                      = 0x0000E458;

	public static final int SURV_CLIENT_ALREADY_IN_LIST              = 0x0000E42D;
	public static final int SURV_SUSPENDED                             = 0x0000E42E;
	public static final int SURV_CLIENT_NOT_FOUND   = 0x0000E42B;
	public static final int SURV_MAX_CLIENT_FOR_THIS_TYPE_RCHD      = 0x0000E452;


	// reference codes
	public static final String RC_LINK_FSP_HMC                      = "B3030001";
	public static final String RC_LINK_PART_HMC                     = "B3030002";
	public static final String RC_LINK_M_PART_HMC                 = "B3030003";
	public static final String RC_LINK_A_PART_HMC                 = "B3030004";
	public static final String RC_LINK_ALL_HMC                    = "B3030005";
	public static final String RC_LINK_HMC_SYS                    = "B3030006";
	public static final String RC_LINK_HMC_M_SYS                  = "B3030007";
	public static final String RC_LINK_HMC_HMC                    = "B3030008";
	public static final String RC_LINK_HMC_M_HMC                  = "B3030009";
	public static final String RC_LINK_HMC_ALL                    = "B303000A";
	public static final String RC_M_LINK_HMC_SYS                  = "B303000B";
	public static final String RC_M_LINK_HMC_M_SYS                = "B303000C";
	public static final String RC_M_LINK_HMC_ALL                  = "B303000D";
	public static final String RC_NIC_FAILURE                     = "B303000E";
	public static final String RC_LINK_PART_HMC_REDUND            = "B303000F";
	public static final String RC_LINK_HMC_HMC_REDUND             = "B3030010";
	public static final String RC_LINK_PHYP_TO_FSP      =         "B3030011";
	public static final String RC_LINK_FSP_TO_PHYP      =         "B3030012";
	public static final String RC_PHYP_FSP_MAILBOX      =         "B3030013";

	public static final String RC_LINK_HMC_PART_REGATTA           = "B3010002";

    // Serviceable Events

	public   static final String MAILBOX_FAILURE_PN            = "MAILBOX";
	public   static final String MAILBOX_LOCATION_SUFFIX       = "-NO-NET";
	public   static final String HMC_TO_HMC_FAILURE_PN         = "HMCNTWK";
	public   static final String HMC_TO_HMC_LOCATION_SUFFIX    = "-SPOT-LAN-CONNECTION";
	public   static final String HMC_TO_MULT_FAILURE_PN         = "HMCMTWK";
	public   static final String HMC_TO_MULT_LOCATION_SUFFIX   = "-SPOT-LAN-CONNECTION";
	public   static final String HMC_TO_FSP_FAILURE_PN         = "SPNETWK";
	public   static final String HMC_TO_FSP_LOCATION_SUFFIX    = "-SP-LAN";
	public   static final String HMC_TO_PART_FAILURE_PN        = "PTNNTWK";
	public   static final String HMC_TO_PART_LOCATION_SUFFIX   = "-SPOT-LAN-CONNECTION";
	public   static final String HMC_TO_PART_LOCATION_SUFFIX1  = "-PARTITION";
	public   static final String HMC_TO_PART_LOCATION_SUFFIX2  = "-LAN-CONNECTION";
	public   static final String HMC_TO_PART_ALL               = "-ALL-LAN-CONNECTION";
	public   static final String HMC_TO_ALL_FAILURE_PN         = "SYSNTWK";
	public   static final String HMC_TO_ALL_LOCATION_SUFFIX    = "-LAN-CONNECTIONS";

	// constructor
	public SurveillanceLinkFailure ()
	{
		Trace.trace( TRACE_MASKD, "<--> SurveillanceLinkFailure.ctor()" );
	}

	/**
	 *  Sets the type of link failure
	 *  @param reason reason for problem
	 */
	public void setReason ( int reason )
	{
		_failureReason = reason;
	}

	/**
	 *  Gets the type of link failure
	 *  @return reason for problem
	 */
	public int getReason ()
	{
		return _failureReason;
	}

	/**
	 *  Sets the end point system associated with the problem
	 *  @param endPointA first endpoint
	 */
	public void setEndPointA ( PASystem endPointA )
	{
		_endPointA = endPointA;
	}

	/**
	 *  Sets the end point system associated with the problem
	 *  @param endPointB second endpoint
	 */
	public void setEndPointB ( PASystem endPointB )
	{
		_endPointB = endPointB;
	}

	/**
	 *  Gets the first end point system associated with the problem
	 *  @return first endpoint
	 */
	public PASystem getEndPointA ()
	{
		return _endPointA;
	}

	/**
	 *  Gets the second end point system associated with the problem
	 *  @return second endpoint
	 */
	public PASystem getEndPointB ()
	{
		return _endPointB;
	}

	/**
	 *  Marshal the problem object into an XML document
	 *
	 *  @param sb A StringBuffer to hold the XML
	 */

	public void toXML ( StringBuffer sb )
	{
		// Marshalled into a separate buffer so the complete fragment reaches sb in one append.
		// getClass() is the runtime class, so for a subclass it is the subclass.
		StringBuffer probBuffer = new StringBuffer();
		XMLHelper.outToXML( this, probBuffer, this.getClass() );
		sb.append( probBuffer.toString() );
	}

	/**
	 * populate the values of this class from the specified XML node
	 * @param node XML node from which to extract the data
	 */
	public void fromXML( Node node )
	{
		// Overwrites this object's fields in place rather than creating a new instance.
		XMLHelper.rebuildObject( this, node );
	}

	/**
	 * Builds a sample failure between two endpoints and prints its XML.
	 */
	public static void main(String []args){
		PASystem epA=new PASystem("1234","567","109876543210");
		PASystem epB=new PASystem("9876","543","012345678901");
		SurveillanceLinkFailure failure=new SurveillanceLinkFailure();
		failure.setEndPointA(epA);
		failure.setEndPointB(epB);
		failure.setReason(HMC_TO_PARTITION_DETECTED);
		StringBuffer sb=new StringBuffer();
		failure.toXML(sb);
		System.out.println(sb.toString());
	}
}
