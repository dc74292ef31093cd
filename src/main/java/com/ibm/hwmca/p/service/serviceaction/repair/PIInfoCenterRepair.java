/*
 * Shows a problem's reference code and number and, depending on the user's answers, points them to
 * an info center page and closes the problem. start branches on whether the problem has a
 * reference code. Without one, it shows a panel with the event text and stops. With one, it shows
 * a support panel. Unless the user delays, it then builds the URL with makeInfoCenterURL, hands it
 * to an external data access object and shows a post panel whose first button closes the problem.
 * Subclasses can change the protected page name and title fields, which start and
 * makeInfoCenterURL read.
 */
package com.ibm.hwmca.p.service.serviceaction.repair;

import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccess;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccessFactory;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.panel.PBCommonInfoCenterRepairSupport;
import com.ibm.hwmca.xfw.service.panel.PBCommonNoRefcodeRepair;
import com.ibm.hwmca.xfw.service.panel.PBCommonPostInfoCenterRepairSupport;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PIInfoCenterRepair extends DefaultServiceAction 
{
    private static final String TRACE_MASKT = "XRVPICRT";
    private static final String TRACE_MASKF = "XRVPICRF";
    private static final String TRACE_MASKD = "XRVPICRD";

    /**
     * Appended after the ".../info/" prefix, so it may include a subdirectory.
     */
    protected String infoCenterFileName = "ipha6/kickoff.htm";
    /**
     * Passed to the panels under "srctitle".
     */
    protected String referenceCodeTitleString = "Reference Code";

    public PIInfoCenterRepair() 
    {
        Trace.trace(TRACE_MASKT, "<> PIInfoCenterRepair default ctor");
    }
    
    public PIInfoCenterRepair(PersistentData persistentData) throws ServiceActionException 
    {
        super(persistentData);
        Trace.trace(TRACE_MASKT, "<> PIInfoCenterRepair persistent data ctor. persistentData: " + persistentData);
    }
    
    /**
     * Expects userData to hold DISPLAY_HANDLE, SERVICEABLE_EVENT and MANAGED_SYSTEM. Any exception
     * inside the try reaches the caller as a ServiceActionException. Failures creating the data
     * access object or closing the problem are traced and ignored.
     */
    public void start(Map userData) throws ServiceActionException 
    {
        Trace.trace(TRACE_MASKT, "-> PIInfoCenterRepair.start");
        
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        try
        {
            /**
                <p>
                The content of this Map is shown by the panel:
                <br>"srctitle" is the title for the reference code field;
                <br>"src" is the reference code (SRC) of the problem;
                <br>"problemnumber" is the problem number;
                <br>"additionalinfo" is free-form text, used when there is no reference code.
                </p>
            */
            Map displayMap = new HashMap();
            
            CommonProblem cp = (CommonProblem)userData.get("SERVICEABLE_EVENT");
            displayMap.put("srctitle", referenceCodeTitleString);
            displayMap.put("src", cp.getSRC());
            displayMap.put("problemnumber", String.valueOf(cp.getProblemNumber()));
    
            // A null reference code or one made only of whitespace counts as missing.
            if (cp.getSRC() == null || cp.getSRC().trim().length() == 0)
            {
                // "none" stays when the problem is not a PIProblem or its event text is blank.
                displayMap.put("additionalinfo", "none");
                
                if(cp instanceof PIProblem)
                {
                    String serviceableEventText = ((PIProblem)cp).getServiceableEventText().toString();
                    if ((serviceableEventText!=null) && (serviceableEventText.trim().length()>0))
                    {
                        displayMap.put("additionalinfo", serviceableEventText);
                    }
                }
                
                // show the no-reference-code panel from the CommonPanels bundle
                PBCommonNoRefcodeRepair bean = new PBCommonNoRefcodeRepair();
                bean.setDataMap(displayMap);
                // The action ends after this panel, and the problem is left open.
                bean = (PBCommonNoRefcodeRepair)guiHandle.replace(
                          "com.ibm.hwmca.fw.service.panel.res.CommonPanels", //name of the properties file that contains panel text
                          bean.getTemplateName(),  //name of the panel
                          bean,                     //name of the class that interacts with the panel
                          userData);
            }
            else
            {
                PBCommonInfoCenterRepairSupport bean = new PBCommonInfoCenterRepairSupport();
                bean.setDataMap(displayMap);
                bean = (PBCommonInfoCenterRepairSupport)guiHandle.replace(
                          "com.ibm.hwmca.fw.service.panel.res.CommonPanels", //name of the properties file that contains panel text
                          bean.getTemplateName(),  //name of the panel
                          bean,                     //name of the class that interacts with the panel
                          userData);

           
                // Choosing to delay skips the URL, the post panel and the close.
                if (bean.isSecondRadioButtonSelected())
                {
                    Trace.trace(TRACE_MASKF, "PIInfoCenterRepair.start user selected to delay....");
                }
                else //really using the infocenter....
                {
                    // default to en_US
                    Locale clientLocale = Locale.US;
                    
                    // get the local ip address of this hmc; fall back to 127.0.0.1
                    String hmcIPAddress = null;
                    try
                    {
                        hmcIPAddress = InetAddress.getLocalHost().getHostAddress();
                    }
                    catch (Exception ex)
                    {
                        Trace.trace(TRACE_MASKT, "PIInfoCenterRepair.start exception caught getting hmc ip addres; using 127.0.0.1");
                        hmcIPAddress = "127.0.0.1";
                    }
                    
                    ManagedSystem ms = (ManagedSystem)userData.get("MANAGED_SYSTEM");
                    ExternalDataAccess eda = null;
                    
                    try
                    {
                        // A missing MANAGED_SYSTEM throws a NullPointerException here; it is
                        // caught below and leaves eda null, and the post panel is still shown.
                        ExternalDataAccessFactory edaf = (ExternalDataAccessFactory)ms.getFactory("ExternalDataAccessFactory");

                        if (edaf == null) 
                        {
                            Trace.trace(TRACE_MASKT, "<-! PIInfoCenterRepair.start ExternalDataAccessFactory not set in userData");
                            // Caught just below, so it has the same effect as a failed create.
                            throw new ServiceActionException("ExternalDataAccessFactory not set in userData");
                        }
                
                        eda = edaf.create(null);
                    }
                    catch (Exception ex)
                    {
                        Trace.trace(TRACE_MASKT, "<-! PIInfoCenterRepair.start undable to create ExternalDataAccess, exception="+ex);
                        Trace.trace(TRACE_MASKT, ex);
                    }
                    
                    displayMap.put("EXTERNAL_DATA_ACCESS",eda);
                    displayMap.put("HMC_HOSTNAME",hmcIPAddress);
                    if (eda != null)
                    {
                        // The URL reaches the panel only through this token; start always passes
                        // Locale.US.
                        eda.setToken( makeInfoCenterURL(hmcIPAddress, clientLocale) );
                    }
                    
                    PBCommonPostInfoCenterRepairSupport returnPanelBean = new PBCommonPostInfoCenterRepairSupport();
                    returnPanelBean.setDataMap(displayMap);
                    returnPanelBean = (PBCommonPostInfoCenterRepairSupport)guiHandle.replace(
                              "com.ibm.hwmca.fw.service.panel.res.CommonPanels", //name of the properties file that contains panel text
                              returnPanelBean.getTemplateName(),  //name of the panel
                              returnPanelBean,                    //name of the class that interacts with the panel
                              userData);                          //needed if service action wants to store anything in userData

                    if (returnPanelBean.isFirstRadioButtonSelected())
                    {
                        //close the problem
                        try
                        {
                            // If close throws, end-of-call is skipped. Failures of either call are
                            // traced and do not end the action with an error.
                            ProblemManager.getProblemManager().close(cp);
                            PIEndOfCall.endOfCallProcessing(userData);
                        }
                        catch (Exception e)
                        {
                            Trace.trace(TRACE_MASKT, "PIInfoCenterRepair.start exception caught closing associated problem - ignoring ["+e+"]");
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            Trace.trace(TRACE_MASKF, "<-! PIInfoCenterRepair.start exception caught: "+ex);
            Trace.trace(TRACE_MASKF, ex);
            // A ServiceActionException is rethrown unchanged; any other exception is wrapped in
            // one.
            if (ex instanceof ServiceActionException)
            {
                throw (ServiceActionException)ex;
            }
            throw new ServiceActionException(ex);
        }
        
        Trace.trace(TRACE_MASKT, "<- PIInfoCenterRepair.start");
    }

    //returns http://<ipaddr>:4411/eserver/HW/<lang>_<country>/info/<infoCenterFileName>
    //falls back to en_US when the locale part has an unexpected length
    protected String makeInfoCenterURL(String ipaddr, Locale locale)
    {
        Trace.trace(TRACE_MASKT, "-> PIInfoCenterRepair.makeURL (locale="+locale+")");
        String correctUrl = ":4411/eserver/HW/"+locale.getLanguage()+"_"+locale.getCountry()+"/info/";
        String enUsUrl = ":4411/eserver/HW/en_US/info/";
        
        // Keeps the locale path only when it is as long as the en_US one. For example, de_DE is
        // kept, while a locale with an empty country gives "de_" and falls back.
        if (correctUrl.length() != enUsUrl.length())
        {
            Trace.trace(TRACE_MASKF, "PIInfoCenterRepair.makeURL unknown/unsupported locale["+locale+"], using en_US");
            correctUrl = enUsUrl;
        }
        
        String retUrl = "http://" + ipaddr + correctUrl + infoCenterFileName;
        Trace.trace(TRACE_MASKT, "<- PIInfoCenterRepair.makeURL: " + retUrl);
        return retUrl;
    }
}
