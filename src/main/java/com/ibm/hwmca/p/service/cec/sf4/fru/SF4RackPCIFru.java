/*
 * Builds the choice list for a selectable PCI FRU, mapping each localized description string to
 * the fully qualified class name of the FRU it stands for, and traces the lookups.
 */
package com.ibm.hwmca.p.service.cec.sf4.fru;

import com.ibm.hwmca.fw.service.panel.RVUtility;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.fru.PISelectableFru;

import java.util.HashMap;

public class SF4RackPCIFru extends PISelectableFru
{

    /**
     * Trace masks for Trace.trace: the T mask marks method entry and exit, and the D mask carries
     * the looked-up description strings.
     */
    private static final String TRACE_MASKT="XRVFRUCT";
    private static final String TRACE_MASKF="XRVFRUCF";
    private static final String TRACE_MASKD="XRVFRUCD";
   
    /**
     * Returns the selectable FRU descriptions mapped to their FRU class names
     * @return HashMap - FRU description to FRU class name
     */
    public HashMap getDescrAndClassChoices()
    {
        Trace.trace(TRACE_MASKT, "-> SF4RackPCIFru.getDescrAndClassChoices");
        HashMap hmDescrClass = new HashMap();
        // Keys are the localized descriptions, so if both lookups return the same text, the second
        // put replaces the first and the map holds one entry.
        hmDescrClass.put( RVUtility.getString( "_descr.PCI_CARD" ), 
                          "com.ibm.hwmca.p.service.cec.sf4.fru.SF4RackPCICard" );
        hmDescrClass.put( RVUtility.getString( "_descr.NIC_CARD" ), 
                          "com.ibm.hwmca.p.service.cec.sf4.fru.SF4RackNICCard" );
        // Both descriptions are fetched again only to trace their values; these reads don't change
        // the returned map.
        String sPciCard=RVUtility.getString("_descr.PCI_CARD");
        Trace.trace(TRACE_MASKD, "_descr.PCI_CARD -> ", sPciCard);
        String sNicCard=RVUtility.getString("_descr.NIC_CARD");
        Trace.trace(TRACE_MASKD, "_descr.NIC_CARD -> ", sNicCard);
        Trace.trace(TRACE_MASKT, "<- SF4RackPCIFru.getDescrAndClassChoices");
        return hmDescrClass;        
    }    
}
