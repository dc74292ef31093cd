package com.ibm.hwmca.base.settings.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The information on a runtime Firewall Rule. This
 * is a super-class for interface (wholesale) and
 * application (granular) firewall rules.
 */
public class FirewallRule
	implements Serializable
{
	/**
	 * Changing this breaks deserialization of previously serialized rules.
	 */
	static final long serialVersionUID = 3456483652420817883L;

	protected String ifName;
	protected String sourceAddr;
	protected String sourceAddrMask;
	protected String protocol;
	protected String port;
	protected ArrayList additionalPorts;

	public final static String INTERFACE_ALL = "ALL";
	public final static String PROTOCOL_TCP = "tcp";
	public final static String PROTOCOL_UDP = "udp";
	public final static String PROTOCOL_ICMP = "icmp";

	/**
	 * The constructor for the firewall rule.
	 *
	 * @param ifName The network interface.
	 * @param sourceAddr The Source address.
	 * @param sourceAddrMask The source address mask.
	 * @param protocol The TCP/IP protocol.
	 * @param port The TCP/IP port number.
	 */
	public FirewallRule(
		String ifName,
		String sourceAddr, String sourceAddrMask,
		String protocol,
		String port )
	{
		this.ifName = ifName;
		this.sourceAddr = sourceAddr;
		this.sourceAddrMask = sourceAddrMask;
		this.protocol = protocol;
		this.port = port;
		additionalPorts = new ArrayList();
	}

	/**
	 * Returns the network interface that this rule applies
	 * to.
	 * @return This rule's interface.
	 */
	public String getInterfaceName()
	{
		return ifName;
	}

	/**
	 * Returns the source address range.
	 * @return The source address range.
	 */
	public String getSourceAddr()
	{
		return sourceAddr;
	}

	/**
	 * The mask of the source address.
	 * @return The source address mask.
	 */
	public String getSourceAddrMask()
	{
		return sourceAddrMask;
	}

	/**
	 * The protocol that this rule applies to. Possible
	 * protocols are icmp, tcp, udp.
	 * @return The protocol that this rule applies to.
	 */
	public String getProtocol()
	{
		return protocol;
	}

	/**
	 * The port associated with this firewall rule.
	 * @return The port that this rule applies to.
	 */
	public String getPort()
	{
		return port;
	}

	/**
   * Returns a clone of an array list  containing the
   * additional ports that this rule applies to. This
   * will be sets of Strings in the following form,
   * "protocol:port" where <i>protocol</i> will be
   * "tcp", "udp" or "icmp" and <i>port</i> will be the port
   * number.
   * @return The list of additional ports.
   */
  public List getAdditionalPorts()
  {
  	// A null list is treated as empty here and in the other methods.
  	if( additionalPorts==null ) {
  		additionalPorts = new ArrayList();
  	}
    // Returns a copy, so changes by callers never alter this rule; use addAdditionalPort instead.
    return (ArrayList)additionalPorts.clone();
  }

	/**
	 * Adds to the set of additional ports.
   * @param protocol Either tcp, udp, or icmp.
   * @param port The port number.
	 */
	public void addAdditionalPort( String protocol, String port )
	{
		if( additionalPorts==null ) {
			additionalPorts = new ArrayList();
		}
		// Only the protocol is validated; the port is stored as given. A null protocol throws
		// NullPointerException.
		if( !(protocol.equals("udp") ||
					protocol.equals("tcp") ||
					protocol.equals("icmp")) ) {
			throw new IllegalArgumentException("protocol must be udp,tcp or icmp");
		}
		// Stored as "protocol:port", e.g. "udp:53".
		additionalPorts.add( protocol+":"+port );
	}

	/**
	 * This method determines whether or not another object is a rule
	 * the same as this one.
	 * @param o The object that is possibly a firewall rule.
	 * @return Whether or not o is an equivalent firewall rule.
	 */
	public boolean equals( Object o )
	{
		if( additionalPorts==null ) {
			additionalPorts = new ArrayList();
		}
		boolean answer = false;
		if( o instanceof FirewallRule ) {
			FirewallRule rule = (FirewallRule)o;
			// All five string fields must be non-null, or equals and hashCode throw.
			answer = ( ifName.equals( rule.ifName ) &&
								 sourceAddr.equals( rule.sourceAddr ) &&
								 sourceAddrMask.equals( rule.sourceAddrMask) &&
								 protocol.equals( rule.protocol) &&
								 port.equals( rule.port ) );
			if( additionalPorts != null ) {
				// List equality is order-sensitive, so the same additional ports added in a
				// different order make the rules unequal.
				answer = (answer && additionalPorts.equals(rule.additionalPorts));
			}
		}
		return answer;
	}

	/**
	 * Computes the hash code for this object. This is calculated
	 * on all of the fields in this object.
	 * @return The hashcode for this object.
	 */
	public int hashCode()
	{
		if( additionalPorts==null ) {
			additionalPorts = new ArrayList();
		}
		// Sums the same fields that equals compares, so equal rules get equal hashes.
		return ( ifName.hashCode() +
						 sourceAddr.hashCode() +
						 sourceAddrMask.hashCode() +
						 protocol.hashCode() +
						 port.hashCode() +
						 additionalPorts.hashCode() );
	}

	/**
	 * Converts this into a string representation of the form
	 * "FirewallRule: Allow on [interface] from [src]/[srcmask]
	 * protocol [protocol] port [port]".
	 * @return The string representation of this object.
	 */
	public String toString()
	{
		// Additional ports are not included in this text.
		return new StringBuffer()
			.append( "FirewallRule: " )
			.append( "Allow on " ).append( ifName ).append( " from " )
			.append( sourceAddr ).append( "/" ).append( sourceAddrMask ).append( " " )
			.append( "protocol" ).append( " " ).append( protocol ).append( " " )
			.append( "port" ).append( " " ).append( port )
			.toString();
	}
}
