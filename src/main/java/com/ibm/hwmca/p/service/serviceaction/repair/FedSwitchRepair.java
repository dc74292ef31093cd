/*
 * Runs a repair that sends the user to an info center procedure page, then records which parts
 * were exchanged and closes the problem. start sets procedureId to the first called-out part
 * number starting with "HPS", or to the default. It then builds the page URL from the local host
 * address, sets it as the token of an external data access object and shows the post-info-center
 * panel. If the user picks the first radio button there, postInfocenterProcedures runs a chain of
 * panels, adds the repair text to the problem, closes it and runs end-of-call processing.
 * makeInfoCenterURL reads procedureId, so it must run after the part scan in start.
 */
package com.ibm.hwmca.p.service.serviceaction.repair;

import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccess;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccessFactory;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextTableAnd3ButtonGroupDataBean;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.service.panel.PBFedSwitchRepair30;
import com.ibm.hwmca.p.service.panel.PBFedSwitchRepair40;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.panel.PBCommonEnterRepairDescription;
import com.ibm.hwmca.xfw.service.panel.PBCommonPostInfoCenterIsolateQuery20;
import com.ibm.hwmca.xfw.service.panel.PBCommonPostInfoCenterRepairSupport;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class FedSwitchRepair extends DefaultServiceAction 
{
    /**
     * Mask used for entry, exit and setup-failure traces.
     */
    private static final String TRACE_MASKT = "XRVPIFST";
    /**
     * Mask used for the part count, locale fallback and caught-exception traces.
     */
    private static final String TRACE_MASKF = "XRVPIFSF";
    private static final String TRACE_MASKD = "XRVPIFSD";
    
    /**
     * Used when no called-out part number starts with "HPS"; it is lowercased and given ".htm" to
     * form the page name.
     */
    private String defaultProcedureId = "piphps";
    /**
     * Reset at the top of every start call before the URL is built; makeInfoCenterURL calls
     * toLowerCase on it, so it must be set first.
     */
    private String procedureId;
    
    public FedSwitchRepair() 
    {
        Trace.trace(TRACE_MASKT, "<> FedSwitchRepair default ctor");
    }
    
    public FedSwitchRepair(PersistentData persistentData) throws ServiceActionException 
    {
        super(persistentData);
        Trace.trace(TRACE_MASKT, "<> FedSwitchRepair persistent data ctor. persistentData: " + persistentData);
    }
    
    /**
     * Expects userData to hold DISPLAY_HANDLE, SERVICEABLE_EVENT and MANAGED_SYSTEM. An exception
     * while reading the event's parts reaches the caller, after showStopped has run. An exception
     * from the panel flow onward is traced and swallowed, so start returns normally.
     */
    public void start(Map userData) throws ServiceActionException 
    {
        Trace.trace(TRACE_MASKT, "-> FedSwitchRepair.start");
        
        try
        {
            super.showStarted(userData);
            
            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            CommonProblem cp = (CommonProblem)userData.get("SERVICEABLE_EVENT");
            
            // A null list is treated as no parts: the trace shows 0 and the default procedure id
            // stays.
            List frus = cp.getParts();
            
            Trace.trace(TRACE_MASKF, "PIServiceActionFactory - repair, number of FRUs=" + (frus == null ? 0 : frus.size()));
            
            //get the part number of the HPS to be replaced.
            procedureId = defaultProcedureId;
            // The first match wins and keeps its original case. For parts "12AB", "hps7x" and
            // "HPS9", procedureId becomes "hps7x", because only the comparison is uppercased.
            if ( frus != null ) 
            {
                Iterator it = frus.iterator();
                while ( it.hasNext() ) 
                {
                    CommonPaFru cpf = (CommonPaFru)it.next();
                    String partNum = cpf.getPartNumber();
                    if( partNum != null && partNum.toUpperCase().startsWith("HPS") )
                    {
                        procedureId = partNum;
                        break;
                    }
                }
            }
            
            // Everything from here through the closing panels is caught below, so a failure cannot
            // stop showStopped or reach the caller.
            try
            {
                // data handed to the post-infocenter panel: the external data access and the hmc address
                Map displayMap = new HashMap();
                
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
                    Trace.trace(TRACE_MASKT, "FedSwitchRepair.start exception caught getting hmc ip addres; using 127.0.0.1");
                    hmcIPAddress = "127.0.0.1";
                }
                
                // A missing MANAGED_SYSTEM makes getFactory throw a NullPointerException inside
                // the next try. It is caught there like any other failure and leaves eda null.
                ManagedSystem ms = (ManagedSystem)userData.get("MANAGED_SYSTEM");
                ExternalDataAccess eda = null;
                
                try
                {
                    ExternalDataAccessFactory edaf = (ExternalDataAccessFactory)ms.getFactory("ExternalDataAccessFactory");
                    
                    if (edaf == null) 
                    {
                        Trace.trace(TRACE_MASKT, "<-! FedSwitchRepair.start ExternalDataAccessFactory not set in userData");
                        // Thrown only to be caught just below, so a missing factory has the same
                        // effect as a failed create: eda stays null and the panel is still shown.
                        throw new ServiceActionException("ExternalDataAccessFactory not set in userData");
                    }
                    
                    eda = edaf.create(null);
                }
                catch (Exception ex)
                {
                    Trace.trace(TRACE_MASKT, "<-! FedSwitchRepair.start undable to create ExternalDataAccess, exception="+ex);
                    Trace.trace(TRACE_MASKT, ex);
                }
                
                displayMap.put("EXTERNAL_DATA_ACCESS",eda);
                displayMap.put("HMC_HOSTNAME",hmcIPAddress);
                // The URL reaches the panel only through this token. With a null eda the panel is
                // shown without it. start always passes Locale.US, so the en_US path is used.
                if (eda != null)
                    eda.setToken( makeInfoCenterURL(hmcIPAddress, clientLocale) );
                
                PBCommonPostInfoCenterRepairSupport returnPanelBean = new PBCommonPostInfoCenterRepairSupport();
                returnPanelBean.setDataMap(displayMap);
                // The bean returned by replace, not the one passed in, is read for the user's
                // choice.
                returnPanelBean = (PBCommonPostInfoCenterRepairSupport)guiHandle.replace(
                          "com.ibm.hwmca.fw.service.panel.res.CommonPanels", //name of the properties file that contains panel text
                          returnPanelBean.getTemplateName(),  //name of the panel
                          returnPanelBean,                    //name of the class that interacts with the panel
                          userData);                          //needed if service action wants to store anything in userData
                
                //end of call
                if (returnPanelBean.isFirstRadioButtonSelected())
                {
                    // Any other choice ends the action with the problem still open.
                    postInfocenterProcedures(userData);
                }
            }
            catch (Exception ex)
            {
                Trace.trace(TRACE_MASKF, "!!! FedSwitchRepair.start exception caught and ignored: " + ex);
                Trace.trace(TRACE_MASKF, ex);
            }
        }
        finally
        {
            super.showStopped(userData);
        }
        
        Trace.trace(TRACE_MASKT, "<- FedSwitchRepair.start");
    }
    
    /**
     * Needs SERVICEABLE_EVENT to be a PIProblem, a narrower cast than start uses; with a null
     * event it does nothing. Exceptions go back to start, which traces them. The repair
     * description panel, fix description, close and end-of-call run whenever the event is present,
     * whatever was answered on the isolate query.
     */
    private void postInfocenterProcedures(Map userData)throws Exception
    {
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        PIProblem problem = (PIProblem)userData.get("SERVICEABLE_EVENT");
        if(problem != null)
        {
            String endOfCallComments = "";
            String additionalFrusExchanged = "";
            
            PBCommonPostInfoCenterIsolateQuery20 isolateQuery20PB = new PBCommonPostInfoCenterIsolateQuery20();
            isolateQuery20PB = (PBCommonPostInfoCenterIsolateQuery20)guiHandle.replace(
                          "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                          isolateQuery20PB.getTemplateName(),
                          isolateQuery20PB,
                          userData);
            // Only the first radio button leads to the exchanged-part panels; otherwise
            // additionalFrusExchanged stays empty.
            if(isolateQuery20PB.isFirstRadioButtonSelected())
            {
                //add the frus to user data. Get the called-out FRUs for this problem
                List calledOutFrus = problem.getParts();
                //Create Vector of Vectors containing table data.
                Vector vRowData = new Vector();  //vRowData = vector of rows
                if (calledOutFrus != null)
                {
                    Iterator it = calledOutFrus.iterator();
                    while ( it.hasNext() )
                    {
                        PIFru pif = (PIFru)it.next();
                        // Rows are built only for parts whose class is 1.
                        if(pif.getFruClass() == 1) //only display FRUs of class 1
                        {
                            Vector vRow = new Vector(); // vRow = vector of columns
                            String locCode="";
                            List locations = pif.getLocationList();
                            // A part with no locations is left out of the table entirely, even if
                            // it has a description.
                            if((locations==null) || (locations.size()==0))
                                continue;
                            boolean first = true;
                            Iterator locsIt = locations.iterator();
                            while(locsIt.hasNext())
                            {
                                // Joins the locations with commas and no spaces: ["A", "B", "C"]
                                // gives "A,B,C".
                                locCode += (first?(String)locsIt.next():","+(String)locsIt.next());
                                first = false;
                            }
                            
                            // Column 0 is the location and column 1 the description; the selection
                            // loop reads them back by these indexes.
                            vRow.add(locCode);
                            String desc = pif.getDescription();
                            if(desc == null)
                                desc = "";
                            
                            vRow.add(desc);
                            vRowData.add(vRow);
                        }
                    }
                }
                
                // Stays true only when the table was shown and the user did not choose
                // "RadioButton2". No rows or that button sends the user to the free-text panel.
                boolean onlyCalledOutFrusExchanged = true;
                
                //if any called-out FRUs are listed, confirm which were exchanged
                if(vRowData.size()>0)
                {
                    //confirm the list of FRUs exchanged - allow the user to uncheck any exchanged
                    TextTableAnd3ButtonGroupDataBean pb = new PBFedSwitchRepair30(
                                                                new Vector(),
                                                                vRowData);
                    
                    pb = (TextTableAnd3ButtonGroupDataBean)guiHandle.replace(
                              "com.ibm.hwmca.fw.service.panel.res.CommonPanels", //name of the properties file that contains panel text
                              pb.getTemplateName(),  //name of the panel
                              pb,                    //name of the class that interacts with the panel
                              userData);
               
                    // Each index points into vRowData as shown on the panel. Each selected row
                    // becomes one Fru entry.
                    int [] aiSelected   = pb.getFruTableSelection();
                    if(aiSelected.length>0)
                    {
                        for(int i=0; i<aiSelected.length; i++)
                        {
                            Vector row                  = pb.getFruTableVectorRowAt(aiSelected[i]);
                            String selectedFruLocation  = row.elementAt(0).toString();
                            String selectedFruDesc      = row.elementAt(1).toString();
                        
                            // Anonymous subclass with no overrides, used only to carry the DESC
                            // and LOCATION properties of the selected row.
                            Fru internalFru = new Fru()
                            {
                            };
                            Map fruprops = new HashMap();
                            fruprops.put("DESC",selectedFruDesc);
                            fruprops.put("LOCATION",selectedFruLocation);
                            internalFru.setProperties(fruprops);
                            // The list is created once and stored back in userData, so every later
                            // row appends to the same list, which stays in userData after this
                            // method.
                            List exchangedFrus = (List)userData.get("EXCHANGED_FRUS");
                            if(exchangedFrus == null)
                            {
                                exchangedFrus = new Vector();
                                userData.put("EXCHANGED_FRUS",exchangedFrus);
                            }
                          
                            exchangedFrus.add(internalFru);
                        }
                    }
                
                    // Only the first entry of the button group selection decides whether the
                    // free-text panel follows.
                    String selectedRadioButton  = pb.getButtongroupSelection()[0];
                    if(selectedRadioButton.equals("RadioButton2"))
                        onlyCalledOutFrusExchanged = false;
                }
                else
                    onlyCalledOutFrusExchanged = false;
                
                if(!onlyCalledOutFrusExchanged)
                {
                    //allow user to add more details about FRUs exchanged.
                    PBFedSwitchRepair40 addFrusBean = new PBFedSwitchRepair40();
                    addFrusBean = (PBFedSwitchRepair40)guiHandle.replace(
                              "com.ibm.hwmca.fw.service.panel.res.CommonPanels", //name of the properties file that contains panel text
                              addFrusBean.getTemplateName(),  //name of the panel
                              addFrusBean,                    //name of the class that interacts with the panel
                              userData);
                    // Text that is not null, even if empty, gets the header line; null leaves the
                    // additional text empty.
                    String fruInfo = addFrusBean.getEditBoxText();
                    if(fruInfo != null)
                        additionalFrusExchanged = "Additional exchanged FRU information:\n" + fruInfo;
                }
            }
        
            PBCommonEnterRepairDescription descBean = new PBCommonEnterRepairDescription();
            descBean = (PBCommonEnterRepairDescription)guiHandle.replace(
                            "com.ibm.hwmca.fw.service.panel.res.CommonPanels", //name of the properties file that contains panel text
                            descBean.getTemplateName(),  //name of the panel
                            descBean,                     //name of the class that interacts with the panel
                            userData);
            // May be null, which the next two calls handle by using only the additional text.
            endOfCallComments = descBean.getEditBoxText();
        
            //record the repair description and close the problem
            problem.addFixDescription(endOfCallComments==null?additionalFrusExchanged:endOfCallComments + "\n" + additionalFrusExchanged);
            // The same combined text is stored as the comments, with an empty first argument.
            problem.addCeComments("",endOfCallComments==null?additionalFrusExchanged:endOfCallComments + "\n" + additionalFrusExchanged);
            // The problem is closed before end-of-call processing runs; if close throws,
            // end-of-call is skipped and start traces the exception.
            ProblemManager.getProblemManager().close(problem);
            PIEndOfCall.endOfCallProcessing(userData);
        }
    }
    
    //returns http://<ipaddr>:4411/eserver/HW/<lang>_<country>/info/iphau/<procedureId>.htm
    //falls back to en_US when the locale part has an unexpected length
    protected String makeInfoCenterURL(String ipaddr, Locale locale)
    {
        Trace.trace(TRACE_MASKT, "-> FedSwitchRepair.makeURL (locale="+locale+")");
        // The procedure id is lowercased here, so "HPS9" becomes "hps9.htm".
        String infoCenterFileName  = procedureId.toLowerCase() + ".htm";
        String correctUrl   = ":4411/eserver/HW/"+locale.getLanguage()+"_"+locale.getCountry()+"/info/iphau/";
        String enUsUrl      = ":4411/eserver/HW/en_US/info/iphau/";
        
        // Accepts any locale whose language and country give the same length as en_US, such as
        // fr_FR. A locale with no country, such as "fr", yields "fr_" and falls back to en_US.
        if (correctUrl.length() != enUsUrl.length())
        {
            Trace.trace(TRACE_MASKF, "FedSwitchRepair.makeURL unknown/unsupported locale["+locale+"], using en_US");
            correctUrl = enUsUrl;
        }
        
        String retUrl = "http://" + ipaddr + correctUrl + infoCenterFileName;
        Trace.trace(TRACE_MASKT, "<- FedSwitchRepair.makeURL: " + retUrl);
        return retUrl;
    }
}
