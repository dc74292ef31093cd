package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the dNSName and iPAddress subject alternative names of a certificate as two sets of
 * Strings; every other name type is dropped.
 */
public class SubjectAltNames implements Serializable, CertMgtConstants
{
    private static final String TRACE_MASKT = "XCRTSANT";
    private static final String TRACE_MASKD = "XCRTSAND";
    private static final String TRACE_MASKF = "XCRTSANF";
    
    /**
     * Both sets start empty, so the no-argument constructor and the certificate constructor never
     * leave them null.
     */
    HashSet dnsTypeNames = new HashSet();
    HashSet iPAddrTypeNames = new HashSet();
    
    /**
     * Creates an empty SubjectAltNames holding DNS and IP address entries.
     */
    SubjectAltNames()
    {
        Trace.trace(TRACE_MASKT, "<->SubjectAltNames()");
    }

    /**
     * Create a SubjectAltNames object by initializing it with
     * HashSets that contain the contents of the SubjectAltNames.
     * @param alternateDNSNames  Each member of the set is a String.
     * @param ipAddresses  Each member of the set is a String.
     */
    SubjectAltNames(HashSet alternateDNSNames, HashSet ipAddresses)
    {
        // Rejecting null keeps toString, add and remove, which use the sets without null checks,
        // from failing later.
        if (alternateDNSNames == null || ipAddresses == null)
        {
            throw new IllegalArgumentException("The "+
                "SubjectAltNames class is being instantiated with a null parameter.");
        }
        // The caller's sets are kept by reference, so later changes by the caller show up here and
        // the other way round.
        dnsTypeNames = alternateDNSNames;
        iPAddrTypeNames = ipAddresses;
        Trace.trace(TRACE_MASKT, "<->SubjectAltNames("+alternateDNSNames+", "+
                ipAddresses+")");
    }
    
    /**
     * Constructor that analyzes a certificate to see 
     * what subject alternative names are in it.
     */
    SubjectAltNames(X509Certificate certificate) throws HException
    {
        Collection subjectAltNames = null;
        List subjectAltNameEntry = null;
        Integer subjectAltNameEntryType = null;
        Object subjectAltNameEntryValue = null;

        Trace.trace(TRACE_MASKT, "->SubjectAltNames("+certificate+")");
        
        try
        {
            // Returns null when the certificate has no subject alternative name extension; both
            // sets then stay empty.
            subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames != null)
            {
                Iterator iterator = subjectAltNames.iterator();
                while (iterator.hasNext())
                {
                    subjectAltNameEntry = (List)iterator.next();
                    // Each entry is a two-element List: element 0 is the Integer name type and
                    // element 1 the value, which is a String for types 2 and 7.
                    subjectAltNameEntryType = 
                        (Integer)subjectAltNameEntry.get(0);
                    subjectAltNameEntryValue = 
                        subjectAltNameEntry.get(1);
                    // Types not listed as cases fall through the switch and are skipped.
                    switch (subjectAltNameEntryType)
                    {
                        // 0   otherName
                        // 1   rfc822Name
                        case 2: // dNSName
                            dnsTypeNames.add((String)subjectAltNameEntryValue);
                            break;
                        // 3   x400Address
                        // 4   directoryName
                        // 5   ediPartyName
                        // 6   uniformResourceIdentifier
                        case 7: // iPAddress
                            iPAddrTypeNames.add((String)subjectAltNameEntryValue);
                            break;
                        // 8   registeredID
                    }
                }
            }
        }
        catch (CertificateParsingException e)
        {
            Trace.trace(TRACE_MASKF, "CertificateParsingException thrown "+
                "getting subject alternative names: "+e);
            new FrameworkLog(LOG_INFO, ERRID_0009, e).log();
            // The parsing failure is logged as message 9 and then rethrown wrapped in HException.
            throw new HException(e);
        }
    }
    
    /**
     * Cloning constructor.
     *
     * @param namesToClone The SubjectAltNames to be cloned.
     */
    SubjectAltNames(SubjectAltNames namesToClone)
    {
        // A null argument leaves both sets empty; otherwise each set is copied, and because
        // Strings are immutable a shallow copy is enough.
        if (namesToClone != null)
        {
            dnsTypeNames = (namesToClone.dnsTypeNames != null) ? 
                (HashSet) namesToClone.dnsTypeNames.clone() : null;
            iPAddrTypeNames = (namesToClone.iPAddrTypeNames != null) ? 
                (HashSet) namesToClone.iPAddrTypeNames.clone() : null;
        }
    }
    
    /**
     * This main method does nothing.
    */
    public static void main(String[] args)
    {
    }

    public String toString()
    {
        StringBuffer subjectAltNamesSB = null;

        subjectAltNamesSB = new StringBuffer();
        // DNS names come before IP addresses, while order within each set follows HashSet
        // iteration and may change; two DNS names and one address give "label: value, label:
        // value, label: value".
        Iterator iterator = dnsTypeNames.iterator();
        while (iterator.hasNext())
        {
            appendTypeValue(subjectAltNamesSB, 
                new LocalizableText(
                    "com/ibm/hwmca/fw/certs/res/CertMgtText", 
                    "dNSName").toString(),
                (String) iterator.next());
        }
        Iterator ipIterator = iPAddrTypeNames.iterator();
        while (ipIterator.hasNext())
        {
            appendTypeValue(subjectAltNamesSB, 
                new LocalizableText(
                    "com/ibm/hwmca/fw/certs/res/CertMgtText", 
                    "iPAddress").toString(),
                (String) ipIterator.next());
        }
        return subjectAltNamesSB.toString();
    }

    /** 
     * Getter method that is used to expose the contents of the DNS names
     * in this class.
     *
     * @return HashSet of the DNS names, which are Strings
     */
    HashSet getDNSNames()
    {
        return dnsTypeNames;
    }
    /** 
     * Getter method that is used to expose the contents of the IP address names
     * in this class.
     *
     * @return HashSet of the IP address name, which are Strings
     */
    HashSet getIPAddrNames()
    {
        return iPAddrTypeNames;
    }

    void addDNSName(String dnsName)
    {
        dnsTypeNames.add(dnsName);
    }
    void addIPAddrName(String ipAddrName)
    {
        iPAddrTypeNames.add(ipAddrName);
    }
    void removeDNSName(String dnsName)
    {
        dnsTypeNames.remove(dnsName);
    }
    void removeIPAddrName(String ipAddrName)
    {
        iPAddrTypeNames.remove(ipAddrName);
    }

    private static void appendTypeValue(StringBuffer sb, 
        String entryType, String value)
    {
        // The separator goes only between entries, so an object with no names returns an empty
        // string.
        if (sb.length() > 0)
        {
            sb.append(", ");
        }
        sb.append(entryType);
        sb.append(": ");
        sb.append(value);
    }

    /**
     * Compares the DNS name and IP address sets of this object and another.
     * @return Are all the corresponding attributes of this class
     *   and another object the same.
     */
    public boolean equals(Object otherObject)
    {
        boolean result = false;
        SubjectAltNames other = null;

        if (otherObject != null && otherObject instanceof SubjectAltNames)
        {
            other = (SubjectAltNames) otherObject;
            // Each set is compared null-safely; set equality ignores order and does not depend on
            // whether the sets are HashSet copies or shared references.
            if ((dnsTypeNames == null ? 
                    other.dnsTypeNames == null :
                    dnsTypeNames.equals(other.dnsTypeNames))
            && (iPAddrTypeNames == null ? 
                    other.iPAddrTypeNames == null :
                    iPAddrTypeNames.equals(other.iPAddrTypeNames)))
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Hash codes are not supported for this class.
     * @return Never returns; a runtime exception is thrown if this method is used.
     */
    public int hashCode() throws UnsupportedOperationException
    {
        // Any use of an instance as a HashSet member or HashMap key throws here, even though
        // equals is overridden.
        throw new UnsupportedOperationException();
    }
    
}
