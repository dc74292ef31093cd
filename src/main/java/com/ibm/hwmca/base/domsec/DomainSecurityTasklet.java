package com.ibm.hwmca.base.domsec;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domsec.DomainSecurity;
import com.ibm.hwmca.fw.domsec.DomainSecurityException;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.log.E4EventLog;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Provides a GUI interface to DomainSecurityBean
 * 
 */


/**
 * This class is the tasklet for the Domain Security page. 
 * It services the initial display of the Domain Security panel by reading the 
 * necessary information from the Support Element. It also services any subsequent
 * requests from the panel. Data fields to/from the panel are defined by the Domain 
 * Security Java Bean panel. 
 *
 * Applying to the defined objects calls every DomainSecurity implementation;
 * an implementation that fails is aborted and the start of its exception
 * message is reported to the user.
 * 
 */


public class DomainSecurityTasklet
        extends PanelTasklet
        implements DomainSecurityIds {

        private static final String TRACE_MASKT = "HACADSTT";

        private static final String TRACE_MASKF = "HACADSTF";

        private static final String TRACE_MASKD = "HACADSTD";

        private final static byte[] HACA_HMC_DOMAIN = {
                0, 0, 0, 0, 0, 0, 0, 0
        };
        private final static byte[] HACA_SE_DOMAIN = {
                1, 2, 3, 4, 5, 6, 7, 8
        };
        private final static byte[] HACA_LU_PASSWORD = {
                'P', 'A', 'S', 'S', 16 + 6, 16 + 6, 16 + 6, 16 + 6, 0
        };

        private static final String LOG_EVENT_NAME = "DOMPWCHG";

    private static final String AUIML_FILE_NAME 
        = "com.ibm.hwmca.base.domsec.res.DomainSecurityRes";

    private static final String PANEL_NAME 
        = "DomainSecurityPanel";
    
    private static final String ROLE_GROUP_PEDEBUG = "base.rolegroup.pedebug";
    
    private static final String ROLE_GROUP_SERVICE = "base.rolegroup.service";
    
    private List implList = null; // list of implementations objects for the set
    
    private String domain  = "";
    
    private String password = "";
    
    /**
     * Constructor.
     */
    public DomainSecurityTasklet() {

        Trace.trace(TRACE_MASKT, "<> DomainSecurityTasklet.DomainSecurityTasklet()");

        // No initialization currently required for the DomainSecurityTasklet

    }

    /**
     * Log an exception taken in this class.
     */
     public void logException(Throwable throwable) {

        // Log the DomainSecurityTasklet Exception.
        Trace.trace(TRACE_MASKT, "-> DomainSecurityTasklet.logException(" + throwable + ")");
        Trace.trace(TRACE_MASKF, throwable);
        new FrameworkLog(logInfo,
                            DS_TASKLET_SERVICE_ERROR,
                            throwable).log();

        Trace.trace(TRACE_MASKT, "<- DomainSecurityTasklet.logException()");

    }  
    
    /**
     * Dispatches all panel requests for this panel from this tasklet.
     * This will display the initial panel, apply or reset the domain,
     * or show the message dialogs.
     *
     * @param panelTaskletRequest
     * @param panelTaskletResponse
     * @throws TaskletException
     */
    public void service(PanelTaskletRequest panelTaskletRequest,
            PanelTaskletResponse panelTaskletResponse) throws TaskletException {

        Trace.trace(TRACE_MASKT, "-> DomainSecurityTasklet.service(" 
        	+ panelTaskletRequest + ", " + panelTaskletResponse+")");

		
        if (panelTaskletRequest.isInitialRequest()) {

            Trace.trace(TRACE_MASKF, "DomainSecurityTasklet.service(): " 
                + "panelTaskletRequest.isInitialRequest(), displaying the panel.");
            try {
                DomainSecurityBean bean = new DomainSecurityBean(); 
                bean.setBeanName("DomainSecurityBean");
                SimServer simServer =SimServer.getSimServer();
                
                /*
                 * Read the current domain name (SIM field 18); an empty
                 * field is shown as NOT SET.
                 */
                byte[] b = simServer.readSim(18);
                String currentDomain = new String(b);
				
				if (b[0] == 0) 
				{
					bean.setCurrentDomainNameOutput("NOT SET");
				}
				
				else 
				{
					int i = currentDomain.indexOf(0);
	                bean.setCurrentDomainNameOutput(i < 0 ? currentDomain : currentDomain.substring(0, i));
				}                             
               
                // Determine the console type (SIM field 5).
                byte[] type = simServer.readSim(5);
                   
                switch(type[0]) 
                {
					case 1: // fall through
					case 3:
							bean.setSE(true);
							break;
					case 4:
							bean.setPHMC(true);
							break;
					default:
							bean.setSE(false);
							bean.setPHMC(false);
							break;
                }

                // Determines if the User has the correct role group to enable the reset default fields    
                if (User.getUser().hasAuth(ROLE_GROUP_PEDEBUG) || 
                	User.getUser().hasAuth(ROLE_GROUP_SERVICE))
                    bean.setResetDefaultsShown(true);    
                else                
                    bean.setResetDefaultsShown(false);
                                          
                panelTaskletResponse.replace(AUIML_FILE_NAME, PANEL_NAME, bean);
            }
            catch (Exception exc) 
            {
                throw new TaskletException(exc);
            }

        } 
        else if (!panelTaskletRequest.isDisposed()
                && !panelTaskletRequest.isCanceled()) 
        {
                            
            Trace.trace(TRACE_MASKD, 
                "DomainSecurityTasklet.service(): panelTaskletRequest.getData(): " 
                + panelTaskletRequest.getData("event")+ ".");

            // Figure out the String name of the event.
            String event = (String) panelTaskletRequest.getData("event");
            domain = (String) panelTaskletRequest.getData("domain");
            password = (String) panelTaskletRequest.getData("password");
            
            // Handle cancel event.
            if (event.equals("CANCEL")) 
            {
                Trace.trace(TRACE_MASKF, 
                	"DomainSecurityTasklet.service(): Cancel request, end panel.");
                panelTaskletResponse.terminate();
            } 
            else if (event.equals("ApplyHMCItem")) 
            {

				verifyData();
                     
					if(setConsoleDomain(domain.getBytes(), password.getBytes()) == true)
					{				
						/**
						 * Log event in the system and E4 event logs.
						 */
						FrameworkEventText fet = new FrameworkEventText((short) 787);
						new SystemEventLog(fet, LOG_EVENT_NAME).log();
						new E4EventLog(fet, LOG_EVENT_NAME).log();

						// Notify domain name, and password altered         
						showMessageBox(true, 
							new BaseMessageTitle("HACA800K"), 
							new BaseMessageText("HACA000K"), 
							null,
							null);

						panelTaskletResponse.update(domain);
					}

					else   
					{
						showMessageBox(true, 
							new BaseMessageTitle("HACA8008"), 
							new BaseMessageText("HACA0008"), 
							null, null);
						panelTaskletResponse.noAction();
					}

            }
            else if (event.equals("ResetMfgDefaultItem")) 
            {

                 try 
                 {
                     byte[] bHmcType = SimServer.getSimServer().readSim(5);
                     switch(bHmcType[0]) 
                     {
                    	case 1:
                    	case 3:
                    		domain = new String(HACA_SE_DOMAIN);
                    		break;
                    	default:
                    		domain = new String(HACA_HMC_DOMAIN);
                    		break;
                     }
                 }
                 catch (HException hexc) 
                 {
                	Trace.trace(TRACE_MASKF, "DomainSecurityTasklet.service(): " +
                		"Exception reading XCPC_STATUS SIM field");
                	Trace.trace(TRACE_MASKF, hexc);
                	domain = new String(HACA_HMC_DOMAIN);
                 }
    
                 password = new String(HACA_LU_PASSWORD);
      
                 if(setConsoleDomain(domain.getBytes(), password.getBytes()) == true)
                 {               
                     /**
                      * Log event in the system and E4 event logs.
                      */
                     FrameworkEventText fet = new FrameworkEventText((short) 787);
                     new SystemEventLog(fet, LOG_EVENT_NAME).log();
                     new E4EventLog(fet, LOG_EVENT_NAME).log();
                
                     // Notify domain name, and password altered         
                     showMessageBox(true, 
                             new BaseMessageTitle("HACA800K"), 
                             new BaseMessageText("HACA000K"), null, null);
                
                     panelTaskletResponse.update(domain);                   
                 }
                 else 
                 {               
                 	    showMessageBox(true, 
                                 new BaseMessageTitle("HACA8008"), 
                                 new BaseMessageText("HACA0008"), null, null);
       
                     panelTaskletResponse.noAction();                   
                 }
            }

            else 
            {
				verifyData();
			  
                if(event.equals("ApplyDefinedObjectsItem")) 
                {
                    /* 
                     * Apply to all defined objects; the last failure is reported.
                    */
                    String errorMessage = setAll(domain.getBytes(), password.getBytes());

                    if(errorMessage == null)
                    {               
						if(setConsoleDomain(domain.getBytes(), password.getBytes()) == true)
						{               
							/**
							 * Log event in the system and E4 event logs.
							 */
							FrameworkEventText fet = new FrameworkEventText((short) 787);
							new SystemEventLog(fet, LOG_EVENT_NAME).log();
							new E4EventLog(fet, LOG_EVENT_NAME).log();
						
							// Notify domain name, and password altered         
							showMessageBox(true, 
								new BaseMessageTitle("HACA800K"), 
								new BaseMessageText("HACA000K"), null, null);
						
							panelTaskletResponse.update(domain);                   
						}
						else 
						{               
							showMessageBox(true, 
									new BaseMessageTitle("HACA8008"), 
									new BaseMessageText("HACA0008"), null, null);
				
							panelTaskletResponse.noAction();                   
						}
                    }
                    else 
                    {                
						showMessageBox(true,
								new BaseMessageTitle("HACA8008"),
								new BaseMessageText("HACA000B", 
										new String[] { errorMessage }),
								null,
								null);
						panelTaskletResponse.noAction();                    
                    }

                }
                else 
                {
                
                    // Unknown event, end the panel.
                    Trace.trace(TRACE_MASKF, "DomainSecurityTasklet.service(): " +
                    	"Unknown request sent to the DomainSecurityTasklet.");
                    
        			panelTaskletResponse.terminate();

                }
            }

        } 
        else 
        {
            
            Trace.trace(TRACE_MASKF, "DomainSecurityTasklet.service(): " + 
                "panelTaskletRequest.isDisposed() or isCanceled, issue " + 
                "panelTaskletResponse.terminate.");
            panelTaskletResponse.terminate();
            
        }

        Trace.trace(TRACE_MASKT, "<- DomainSecurityTasklet.service()");

    }

    /**
     * Calls getReady with the new data and then alter on every
     * DomainSecurity implementation. An implementation that throws is
     * aborted and the start of its exception message is kept.
     * 
     * @param newDomainName The new Domain name
     * @param newPassword The new User password
     * @return the message of the last failure, or null if all succeeded
    */
    private String setAll(byte[] newDomainName, byte[] newPassword) 
    {
        Trace.trace(TRACE_MASKF, "-> DomainSecurityTasklet.setAll()");

        String errorMessage = null;
        
        // build the list of implementations
        implList = findUsers();
        // build iterator
        Iterator iterator = implList.iterator();

        // iterate through 
        while (iterator.hasNext()) 
        {
            // cast to a DomainSecurity object 
            DomainSecurity instance = (DomainSecurity) iterator.next();
            try 
            {
                instance.getReady(newDomainName, newPassword);
                instance.alter();
            } 
            catch (DomainSecurityException exc) 
            {
                Trace.trace(TRACE_MASKF, exc);
                instance.abort();
                errorMessage = exc.getMessage().substring(0, exc.getMessage().indexOf(" ")+1);
            }
        }

        Trace.trace(TRACE_MASKT, "<- DomainSecurityTasklet.setAll().");

        return errorMessage;

    }

    /**
     * Updates the sim data and calls 'nameHasChanged' on every
     * implementation.
     *
     * @param domainName
     * @param password
     * @return boolean Indicates if the sim writes were successful
     */
    private boolean setConsoleDomain(byte[] domainName, byte[] password) 
    {

        Trace.trace(TRACE_MASKF, "-> DomainSecurityTasklet.setConsoleDomain()");
        boolean returnCode = true;
        
        try 
        {
            // write the domain name.
            SimServer.getSimServer().writeSim(18, domainName);

            // write the password to the sim
            SimServer.getSimServer().writeSim(17, password);
        } 
        catch (Exception exc) 
        {
            Trace.trace(TRACE_MASKF, exc);
            returnCode = false ;
        } 

        // build the list of implementations if not done yet
        if (implList == null) 
        {
            implList = findUsers();
        }

        // build iterator
        Iterator iterator = implList.iterator();

        // notify each implementation
        while (iterator.hasNext()) 
        {
            // cast to a DomainSecurity object
            DomainSecurity instance = (DomainSecurity) iterator.next();
            instance.nameHasChanged();
        }

        // if the writes succeeded, pass the name up to the first null byte to the FCS server
        if (returnCode) 
        {
        	int i;
            for(i=0; i<domainName.length && domainName[i]!=0; i++)
            {}
        
            String name = new String(domainName,0,i);
            FcsServer fcs = FcsServer.getFcsServer();       

            if (fcs != null)
            	fcs.domainNameChanged(name);
        }

		Trace.trace(TRACE_MASKT, "<- DomainSecurityTasklet.setConsoleDomain(): " + 
			"returns "+returnCode);
        return returnCode;

    }

    /**
     * Fills in the domain and password from the sim when they were not entered.
     */
    private void verifyData() 
    {
		Trace.trace(TRACE_MASKT, "-> DomainSecurityTasklet.verifyData()");

        // Domain not entered. Set to what is in the sim.
        if (domain == null || domain.length() == 0) 
        {
        	try 
            {
                byte[] b = SimServer.getSimServer().readSim(18);
                domain = new String(b);
			} catch (Exception exc) 
			{
				Trace.trace(TRACE_MASKF, exc);
			}
        }
        
        // Password not entered. Set to what is in the sim.
        if (password == null || password.length() == 0) 
        {
			try 
            {
                byte[] b = SimServer.getSimServer().readSim(17);
                password = new String(b);
			} catch (Exception exc) 
			{
				Trace.trace(TRACE_MASKF, exc);
			}
		}

        Trace.trace(TRACE_MASKT, "<- DomainSecurityTasklet.verifyData()");
    }
    
    /**
     * Builds the implList from all Tower and ManagedObject instances in the
     * inventory that provide a DomainSecurity implementation.
     *
     * @return a List of objects that implement the DomainSecurity interface.
     */
     
    private List findUsers() {
    
    
        Trace.trace(TRACE_MASKF, "-> DomainSecurityTasklet.findUsers()");

        Object impl = null;

        ClassId[] classId = new ClassId[] { 
            new ClassId(
            towerClass == null ? 
                (towerClass = classForName("com.ibm.hwmca.fw.managed.Tower")) :
                towerClass),
            new ClassId(
            managedObjectClass == null ?
                (managedObjectClass = classForName("com.ibm.hwmca.fw.managed.ManagedObject")) :
                managedObjectClass)
        };
        
        implList = new ArrayList();
        
        Set inventory = ManagedObjectManager.getManagedObjectManager().getInventory(classId);
        Iterator iterator = inventory.iterator();
        
        while (iterator.hasNext()) 
        {
            HwmcaObject obj = (HwmcaObject) iterator.next();
            if (obj instanceof Tower) 
            {
                Trace.trace(TRACE_MASKD, "DomainSecurityTasklet.findUsers(): " 
                        + "Tower found = "+ ((Tower)obj).getName()+".");
                impl = ((Tower) obj).getInterfaceImpl(domainSecurityClass 
							== null ? (domainSecurityClass = classForName(
							"com.ibm.hwmca.fw.domsec.DomainSecurity")) : 
							domainSecurityClass);
            } 
            else if (obj instanceof ManagedObject) 
            {
                Trace.trace(TRACE_MASKD, "DomainSecurityTasklet.findUsers(): " 
                        + "ManagedObject found = " + ((ManagedObject)obj).getName()+".");
                
                impl = ((ManagedObject) obj).getInterfaceImpl(domainSecurityClass 
							== null ? (domainSecurityClass = classForName(
							"com.ibm.hwmca.fw.domsec.DomainSecurity")) : 
							domainSecurityClass);
            }
            if (impl != null) 
            {
                Trace.trace(TRACE_MASKD, 
                	"DomainSecurityTasklet.findUsers(): Add to list.");
                implList.add(impl);
            	impl = null;
            }
        }

        Trace.trace(TRACE_MASKT, "<- DomainSecurityTasklet.findUsers()");
        return implList;
    
    }
    
    // cached class objects, loaded on first use
    static Class towerClass, managedObjectClass, domainSecurityClass;	

    // Loads a class by name
    static Class classForName(String className) 
    {
        try 
        {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
}
