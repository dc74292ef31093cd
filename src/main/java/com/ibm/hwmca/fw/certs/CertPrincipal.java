/*
 * Holds the seven subject fields of an X.500 distinguished name (C, ST, L, O, OU, CN,
 * EMAILADDRESS) and converts between them and the name's string form. One constructor takes the
 * fields directly, and another parses X500Principal.toString(). The parse splits at commas, uses
 * isPartOpen to rejoin pieces that split inside quotes or after a backslash, splits each attribute
 * at '=', and cleans the value with unquoteValue. toString rebuilds the string through
 * CertUtils.appendPropertyValue from EMAILADDRESS down to C. equals compares all seven fields with
 * nulls equal to nulls; hashCode throws, so instances cannot be keys in hash-based collections.
 */
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.StringTokenizer;

import javax.security.auth.x500.X500Principal;

class CertPrincipal implements Serializable, CertMgtConstants
{
	private static final String TRACE_MASKD = "XCRTSBJD";
	private static final String TRACE_MASKF = "XCRTSBJF";
	private static final String TRACE_MASKT = "XCRTSBJT";
	private String country = null;
	private String state = null;
	private String locality = null;
	private String org = null;
	private String orgUnit = null;
	private String hostName = null;
	private String eMailAddr = null;

	CertPrincipal(String country, String state, String locality, String org, String orgUnit, String hostName, String eMailAddr)
	{
		this.country = country;
		this.state = state;
		this.locality = locality;
		this.org = org;
		this.orgUnit = orgUnit;
		this.hostName = hostName;
		this.eMailAddr = eMailAddr;
		Trace.trace(TRACE_MASKT, new StringBuffer().append("<->CertPrincipal(").append(country).append(", ").append(state).append(", ").append(locality).append(", ").append(org).append(", ").append(orgUnit).append(", ").append(hostName).append(", ").append(eMailAddr).append(")").toString());
	}

	/**
	 * Throws IllegalArgumentException when the principal or its string form is null.
	 */
	CertPrincipal(X500Principal principal)
	{
		String principalString = null;
		StringTokenizer st = null;
		StringTokenizer st2 = null;
		String currentToken = null;
		String currentProperty = null;
		String currentValue = null;
		String country = null;
		String state = null;
		String locality = null;
		String org = null;
		String orgUnit = null;
		String hostName = null;
		String eMailAddr = null;

		if (principal != null)
		{
			principalString = principal.toString();
			if (principalString != null)
			{
				// Splits on commas outside quoted or escaped values, and trim drops the blank after
				// each comma: "CN=host, O=Org" yields "CN=host" and "O=Org".
				st = new StringTokenizer(principalString, ",");
				while (st.hasMoreTokens())
				{
					currentToken = st.nextToken();
					// Rejoins a value that a comma split, e.g. tokens O="A and  B" become O="A, B"
					// because isPartOpen reports the open quote.
					while (st.hasMoreTokens() && isPartOpen(currentToken))
					{
						currentToken = currentToken + "," + st.nextToken();
					}
					currentToken = currentToken.trim();
					st2 = new StringTokenizer(currentToken, "=");
					// Only name=value pairs with exactly two tokens are used; StringTokenizer
					// drops empty tokens, so "C=" gives one token and "O=a=b" gives three, and
					// both are skipped.
					if (st2.countTokens() == 2)
					{
						currentProperty = st2.nextToken();
						currentValue = unquoteValue(st2.nextToken());
						// Names match case-sensitively; a repeated attribute keeps its last value,
						// e.g. two OU parts leave the second, and any other name is only traced.
						if (currentProperty.equals("C"))
						{
							country = currentValue;
						}
						else if (currentProperty.equals("ST"))
						{
							state = currentValue;
						}
						else if (currentProperty.equals("L"))
						{
							locality = currentValue;
						}
						else if (currentProperty.equals("O"))
						{
							org = currentValue;
						}
						else if (currentProperty.equals("OU"))
						{
							orgUnit = currentValue;
						}
						else if (currentProperty.equals("CN"))
						{
							hostName = currentValue;
						}
						else if (currentProperty.equals("EMAILADDRESS"))
						{
							eMailAddr = currentValue;
						}
						else
						{
							Trace.trace(TRACE_MASKD, new StringBuffer().append("Unknown property of ").append(currentProperty).append(" and value of ").append(currentValue).toString());
						}
					}
				}
				// Fields are set only after the whole string is parsed; attributes that were
				// absent stay null.
				this.country = country;
				this.state = state;
				this.locality = locality;
				this.org = org;
				this.orgUnit = orgUnit;
				this.hostName = hostName;
				this.eMailAddr = eMailAddr;
				Trace.trace(TRACE_MASKT, new StringBuffer().append("<->CertPrincipal(").append(principal).append(")").toString());
			}
			else
			{
				throw new IllegalArgumentException("The principal's toString() method is returning null.");
			}
		}
		else
		{
			throw new IllegalArgumentException("The principal is null.");
		}
	}

	/**
	 * A null source leaves every field null; the strings themselves are shared, not copied.
	 */
	CertPrincipal(CertPrincipal principalToClone)
	{
		if (principalToClone != null)
		{
			this.country = principalToClone.country;
			this.state = principalToClone.state;
			this.locality = principalToClone.locality;
			this.org = principalToClone.org;
			this.orgUnit = principalToClone.orgUnit;
			this.hostName = principalToClone.hostName;
			this.eMailAddr = principalToClone.eMailAddr;
		}
	}

	public static void main(String[] args)
	{
	}

	/**
	 * Reports whether a comma-split piece ends inside an unclosed quote or right after a lone
	 * backslash, meaning the following comma belonged to the value: O="A and O=A\ are open, while
	 * O="A" and O=A\\ are not.
	 */
	static boolean isPartOpen(String part)
	{
		boolean inQuotes = false;
		boolean escaped = false;
		for (int i = 0; i < part.length(); i++)
		{
			char c = part.charAt(i);
			if (escaped)
			{
				escaped = false;
			}
			else if (c == '\\')
			{
				escaped = true;
			}
			else if (c == '"')
			{
				inQuotes = !inQuotes;
			}
		}
		return inQuotes || escaped;
	}

	/**
	 * Strips one pair of enclosing quotes when the value is at least two characters long, then
	 * replaces each backslash pair with its second character: "A\, B" becomes A, B. A trailing
	 * lone backslash is kept, and a lone " stays as it is.
	 */
	static String unquoteValue(String value)
	{
		StringBuffer result = new StringBuffer();
		int start = 0;
		int end = value.length();
		if ((end >= 2) && (value.charAt(0) == '"') && (value.charAt(end - 1) == '"'))
		{
			start = 1;
			end--;
		}
		for (int i = start; i < end; i++)
		{
			char c = value.charAt(i);
			if ((c == '\\') && (i + 1 < end))
			{
				i++;
				c = value.charAt(i);
			}
			result.append(c);
		}
		return result.toString();
	}

	String getCountry()
	{
		return country;
	}

	String getState()
	{
		return state;
	}

	String getLocality()
	{
		return locality;
	}

	String getOrg()
	{
		return org;
	}

	String getOrgUnit()
	{
		return orgUnit;
	}

	String getHostName()
	{
		return hostName;
	}

	String getEMailAddr()
	{
		return eMailAddr;
	}

	/**
	 * The only setter; every other field is fixed after construction.
	 */
	void setHostName(String hostName)
	{
		this.hostName = hostName;
		return;
	}

	public boolean equals(Object otherObject)
	{
		boolean result = false;
		CertPrincipal other = null;

		// instanceof is already false for null, so the null test only makes the intent explicit.
		if ((otherObject != null) && (otherObject instanceof CertPrincipal))
		{
			other = (CertPrincipal)otherObject;
			if ((this.country == null ? other.country == null : this.country.equals(other.country)) &&
				(this.state == null ? other.state == null : this.state.equals(other.state)) &&
				(this.locality == null ? other.locality == null : this.locality.equals(other.locality)) &&
				(this.org == null ? other.org == null : this.org.equals(other.org)) &&
				(this.orgUnit == null ? other.orgUnit == null : this.orgUnit.equals(other.orgUnit)) &&
				(this.hostName == null ? other.hostName == null : this.hostName.equals(other.hostName)) && 
				(this.eMailAddr == null ? other.eMailAddr == null : this.eMailAddr.equals(other.eMailAddr)))
			{
				result = true;
			}
		}
		return result;
	}

	public int hashCode() throws UnsupportedOperationException
	{
		// Hash codes are not supported
		throw new UnsupportedOperationException();
	}

	/**
	 * Emits the fields in the reverse of the usual C-first order, EMAILADDRESS first, each
	 * appended to the same buffer.
	 */
	public String toString()
	{
		StringBuffer result = null;

		result = new StringBuffer();
		CertUtils.appendPropertyValue("EMAILADDRESS", this.eMailAddr, result);
		CertUtils.appendPropertyValue("CN", this.hostName, result);
		CertUtils.appendPropertyValue("OU", this.orgUnit, result);
		CertUtils.appendPropertyValue("O", this.org, result);
		CertUtils.appendPropertyValue("L", this.locality, result);
		CertUtils.appendPropertyValue("ST", this.state, result);
		CertUtils.appendPropertyValue("C", this.country, result);
		return result.toString();
	}
}
