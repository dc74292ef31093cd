/*
 * Walks the selected FRUs one at a time through four panels backed by the information center web
 * server on the local console: exchange selection, exchange query, verify selection and verify
 * query. For each FRU, a fresh ExternalDataAccess from the managed system's factory carries a URL
 * built by makeInfoCenterURL, first for the exchange procedure and then for the verify procedure.
 * All four panels share one data map, which is cleared and refilled for each FRU. Choosing the
 * second option on the exchange or query panels sets the overall status to DELAY or SWITCH_FRUS
 * and ends the walk. Finishing every FRU sets CONTINUE.
 */
package com.ibm.hwmca.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.extdata.ExternalDataAccess;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccessFactory;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.panel.PBCommonInfoCenterRmvRplcSelect;
import com.ibm.hwmca.xfw.service.panel.PBCommonInfoCenterVerifySelect;
import com.ibm.hwmca.xfw.service.panel.PBCommonPostInfoCenterRmvRplcQuery;
import com.ibm.hwmca.xfw.service.panel.PBCommonPostInfoCenterVerifyQuery;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This effector exchanges and verifies the selected FRUs using the information center
 * HTTP server running on the HMC.
 * Stateless.
 */
public class PIDriveInfoCenterExchangeAndVerify implements Effector
{
    private static final String TRACE_MASKT = "XRVXDIFT";
    private static final String TRACE_MASKF = "XRVXDIFF";
    private static final String TRACE_MASKD = "XRVXDIFD";
    
    /**
     * The class has no fields, so one instance can be fired repeatedly; each call builds its own
     * panels and maps.
     */
    public PIDriveInfoCenterExchangeAndVerify()
    {
        super();
    }

    /**
     * @see com.ibm.hwmca.fw.service.statetransition.Effector#fire(com.ibm.hwmca.fw.service.statetransition.Context)
     */
    public void fire(Context ctxt) throws EffectorException
    {
        Trace.trace(TRACE_MASKT, "-> PIDriveInfoCenterExchangeAndVerify.fire");
        try
        {
            Map hm = ctxt.getUserData();
            
            // Inputs read from user data: "SELECTED_FRUS", "MANAGED_SYSTEM", "DISPLAY_HANDLE" and
            // "FORMATTED_SERVICE_ACTION_NAME".
            List serviceableElements = (List) hm.get("SELECTED_FRUS");
            Iterator iter = serviceableElements.iterator();
            ServiceableElement se = null;
            ManagedSystem ms = (ManagedSystem) hm.get("MANAGED_SYSTEM");
            
            ExternalDataAccessFactory edaf = (ExternalDataAccessFactory) ms.getFactory("ExternalDataAccessFactory");
            // The EffectorException thrown here is wrapped once more in a new EffectorException by
            // the catch below.
            if (edaf == null)
            {
                Trace.trace(TRACE_MASKT, "<-! PIDriveInfoCenterExchangeAndVerify.fire ExternalDataAccessFactory not set in userData");
                throw new EffectorException("ExternalDataAccessFactory not set in userData");
            }
            ExternalDataAccess eda = null;
            
            // map to hold key->value data pairs for template delivery
            HashMap hmFruInfo = new HashMap();
            // The panels are created once per fire and then reassigned to whatever
            // guiHandle.replace returns, so later iterations set the data map on the returned
            // instances.
            PBCommonInfoCenterRmvRplcSelect pbRmvRplcSelect = new PBCommonInfoCenterRmvRplcSelect();
            PBCommonPostInfoCenterRmvRplcQuery pbRmvRplcQuery = new PBCommonPostInfoCenterRmvRplcQuery();
            PBCommonInfoCenterVerifySelect pbVerifySelect = new PBCommonInfoCenterVerifySelect();
            PBCommonPostInfoCenterVerifyQuery pbVerifyQuery = new PBCommonPostInfoCenterVerifyQuery();

            GenericGui guiHandle = (GenericGui) hm.get("DISPLAY_HANDLE");
            // the info center URL uses the en_US locale and the HMC's ip address;
            // if the address lookup fails the loopback address is used.
            Locale clientLocale = Locale.US;
            String hmcIPAddress = null;
            try
            {
                // This address becomes both HMC_HOSTNAME in the panel data and the host part of
                // every info center URL.
                hmcIPAddress = InetAddress.getLocalHost().getHostAddress();
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKT, "PIDriveInfoCenterExchangeAndVerify.fire exception caught getting hmc ip addres; using 127.0.0.1");
                hmcIPAddress = "127.0.0.1";
            }
            
            boolean delayOrSwitchFru = false;
            // Setting the flag ends the walk after the current FRU: each continue below jumps back
            // to this test, which then fails. An empty list skips the loop, and the status is set
            // to CONTINUE.
            while(!delayOrSwitchFru && iter.hasNext())
            {
                se = (ServiceableElement) iter.next();
                
                
                // construct map for template:
                hmFruInfo.clear();
                // All four panels receive the same map instance, so the entries put after these
                // calls are visible to each of them.
                pbRmvRplcSelect.setDataMap(hmFruInfo);
                pbRmvRplcQuery.setDataMap(hmFruInfo);
                pbVerifySelect.setDataMap(hmFruInfo);
                pbVerifyQuery.setDataMap(hmFruInfo);
                
                // A new ExternalDataAccess is made for each FRU; its token is set twice below,
                // first to the exchange URL and then to the verify URL.
                eda = edaf.create(null);
                
                hmFruInfo.put("EXTERNAL_DATA_ACCESS", eda);
                hmFruInfo.put("HMC_HOSTNAME", hmcIPAddress);
                hmFruInfo.put("fruLoc", se.getProperty("LOCATION"));
                hmFruInfo.put("fruDescr", se.getProperty("DESC"));
                hmFruInfo.put("operation", (String) hm.get("FORMATTED_SERVICE_ACTION_NAME"));
                // A FRU without an EXCHANGE_PROCEDURE property gets the default info center page
                // from makeInfoCenterURL.
                eda.setToken(makeInfoCenterURL((String)se.getProperty("EXCHANGE_PROCEDURE"), hmcIPAddress, clientLocale));
                
                // invoke info center exchange selection panel
                pbRmvRplcSelect = (PBCommonInfoCenterRmvRplcSelect) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                            pbRmvRplcSelect.getTemplateName(), pbRmvRplcSelect, hm);
                
                // The second option on the exchange selection panel sets DELAY and leaves the
                // remaining FRUs unvisited.
                if(pbRmvRplcSelect.isSecondRadioButtonSelected())
                {
                    ctxt.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
                    delayOrSwitchFru = true;
                    continue;
                }
                
                // invoke info center exchange query panel
                pbRmvRplcQuery = (PBCommonPostInfoCenterRmvRplcQuery) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                            pbRmvRplcQuery.getTemplateName(), pbRmvRplcQuery, hm);
                // The second option on the exchange query skips verification for this FRU and sets
                // SWITCH_FRUS.
                if(pbRmvRplcQuery.isSecondRadioButtonSelected())
                {
                    ctxt.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.SWITCH_FRUS);
                    delayOrSwitchFru = true;
                    continue;
                }
                
                // invoke info center verify selection panel
                eda.setToken(makeInfoCenterURL((String)se.getProperty("VERIFY_PROCEDURE"), hmcIPAddress, clientLocale));
                // The same ExternalDataAccess now carries the verify URL, so the verify panels see
                // it instead of the exchange URL.
                pbVerifySelect = (PBCommonInfoCenterVerifySelect) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                            pbVerifySelect.getTemplateName(), pbVerifySelect, hm);
                
                // invoke info center verify query panel
                pbVerifyQuery = (PBCommonPostInfoCenterVerifyQuery) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                            pbVerifyQuery.getTemplateName(), pbVerifyQuery, hm);
                // The verify selection panel's choice is never read; only the verify query's
                // second option stops the walk with SWITCH_FRUS.
                if(pbVerifyQuery.isSecondRadioButtonSelected())
                {
                    ctxt.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.SWITCH_FRUS);
                    delayOrSwitchFru = true;
                }
            }
            // continue on to next state / place.
            if(!delayOrSwitchFru)
                ctxt.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "<-! PIDriveInfoCenterExchangeAndVerify.fire, exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
            // Every exception, including the EffectorException for a missing factory, is wrapped
            // in a new EffectorException.
            throw new EffectorException(e);
        }
    }
    
    private String makeInfoCenterURL(String infoCenterPackageId, String ipaddr, Locale locale)
    {
        Trace.trace(TRACE_MASKT, "-> PIDriveInfoCenterExchangeAndVerify.makeURL for package: " + infoCenterPackageId + ", locale:" + locale);
        // only locales of the form language_COUNTRY are accepted
        String correctUrl = ":4411/eserver/HW/" + locale.getLanguage() + "_" + locale.getCountry() + "/info/";
        // Only the lengths are compared. Locale.US gives "en_US", which is the same length and is
        // kept; a language-only locale such as French gives "fr_", one character shorter, and
        // falls back to en_US. Any two-letter language with a two-letter country passes.
        String enUsUrl = ":4411/eserver/HW/en_US/info/";
        if(correctUrl.length() != enUsUrl.length())
        {
            // unsupported locale; use english
            Trace.trace(TRACE_MASKF, "PIDriveInfoCenterExchangeAndVerify.makeURL unknown/unsupported locale[" + locale + "], using en_US");
            correctUrl = enUsUrl;
        }
        
        if(infoCenterPackageId == null)
        {
            Trace.trace(TRACE_MASKF, "PIDriveInfoCenterExchangeAndVerify.makeURL infocenter target package not set!!! - using default infocenter URL");
            // The default page stands in when the FRU has no procedure property.
            infoCenterPackageId = "icmain.htm";
        }
        
        String retUrl = "http://" + ipaddr + correctUrl + infoCenterPackageId;
        
        Trace.trace(TRACE_MASKT, "<- PIDriveInfoCenterExchangeAndVerify.makeURL: " + retUrl);
        return retUrl;
    }
}
