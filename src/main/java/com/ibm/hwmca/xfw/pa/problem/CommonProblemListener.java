/*
 * Reacts to property-change events whose old value is a CommonProblem, choosing what to do by the
 * property name. On an open, it reads name/value goodies from the failing system's FEDC collection
 * agent to set the call-home, notify and type fields. It can then gather FFDC files into a
 * directory and zip from VirtualRetainManager and record each file as a problem data set. After
 * that it raises an attention, notifies the customer, authorizes service, and reports the changed
 * problem to the ProblemManager once. On a close or change event, it passes the problem to
 * platform handlers looked up through ServiceInterfaces, and it catches exceptions so they do not
 * reach the code that fired the event.
 */
package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.base.pa.vr.VirtualRetainManager;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.pa.fedc.FEDCCollectionAgent;
import com.ibm.hwmca.fw.pa.fedc.FEDCKey;
import com.ibm.hwmca.fw.pa.problem.ProblemCloseHandler;
import com.ibm.hwmca.fw.pa.problem.ProblemCustomerNotifier;
import com.ibm.hwmca.fw.pa.problem.ProblemDataSetAdditionHandler;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.problem.history.HistoryEntry;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfacesException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.attention.CommonProblemAttention;
import com.ibm.hwmca.xfw.pa.fedc.FEDCFileDescriptor;
import com.ibm.hwmca.xfw.pa.fedc.FEDCGoodie;
import com.ibm.hwmca.xfw.pa.util.CommonPaLogger;
import com.ibm.hwmca.xfw.pa.util.CommonPaUtils;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonProblemListener implements PropertyChangeListener {
  
  private static final String TRACE_MASKT = "XPACPLIT"; //Title trace
  private final static String TRACE_MASKF = "XPACPLIF"; //Function trace
  private final static String TRACE_MASKD = "XPACPLID"; //Data trace
  private static final String version = "V.8.14.04";
  
  /**
   * Runs during static initialization, when commonProblemClassLookup still holds its default null,
   * so loadClass is called and its result is stored in both fields.
   */
  private static final Class COMMON_PROBLEM_CLASS =
    CommonProblemListener.commonProblemClassLookup == null ? (CommonProblemListener.commonProblemClassLookup =
        loadClass("com.ibm.hwmca.xfw.pa.problem.CommonProblem")) :
          CommonProblemListener.commonProblemClassLookup;
  
  public CommonProblemListener() {
    Trace.trace(CommonProblemListener.TRACE_MASKD,
        "<--> CommonProblemListner.ctor");
  }
  /**
   * Handles one event on the caller's thread. The problem travels in the event's old value, and an
   * event whose old value is not a CommonProblem is only traced.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    
    Trace.trace(TRACE_MASKT,"--> CommonProblemListener.opened()"+version);
    
    try {
      
      Trace.trace(TRACE_MASKF,"got event type "+evt.getPropertyName());
      
      // See if it's a common problem. 
      if (evt.getOldValue() instanceof CommonProblem){
        //trace.
        Trace.trace(TRACE_MASKT,"Got a common problem");
        Trace.trace(TRACE_MASKT,"Got a event for evt.getNewValue ->"+evt.getNewValue());
        Trace.trace(TRACE_MASKT,"Got a event for evt.getOldValue ->"+evt.getOldValue());
        Trace.trace(TRACE_MASKT,"Got a event for evt.toString    ->"+evt.toString());
        Trace.trace(TRACE_MASKT,"source for evt was ["+evt.getSource()+"]");
        
        // These empty defaults make a missing goodie act like an unmatched value: the service
        // flags are left alone and FFDC collection is not suppressed.
        String serviceGoodie="";
        String mclGoodie="";
        String ffdcGoodie="";
        String typeGoodie="";

        CommonProblem theProblem =(CommonProblem)evt.getOldValue();
        
        if (evt.getPropertyName().equals("ProblemOpenProperty")) {
          // we may have to save the problem. set this if we do.
          boolean problemChanged=false;

          Trace.trace(TRACE_MASKF,"got an open");
          // Stays null if the factory lookup throws; the FFDC block below then is skipped, because
          // it needs the agent for post-analysis, file lists and clean-up.
          FEDCCollectionAgent agent=null;
          try {
            Trace.trace(TRACE_MASKF,"get the FFDC factory");
            agent=(FEDCCollectionAgent)ServiceInterfaces.getFactory(theProblem.getFailingSystem(),"FEDCCollectionFactory");
            Trace.trace(TRACE_MASKF,"now get the goodeis");
            List goodieList=agent.getGoodies(theProblem);
            Iterator goodieIt=goodieList.iterator();
            // Goodie names are matched ignoring case, and if a name repeats, the later goodie
            // wins, because each match overwrites the earlier value and settings.
            while(goodieIt.hasNext()) {
              FEDCGoodie goodie=(FEDCGoodie)goodieIt.next();
              if (goodie.name.toLowerCase().equals("service")) {
                serviceGoodie=goodie.value;
                Trace.trace(TRACE_MASKF,"got a service goodie of "+goodie.value);
                // now to the fun of we have to decide whether or not to turn off call home
                if (serviceGoodie.toLowerCase().equals("n")) {
                  Trace.trace(TRACE_MASKF,"the service flag was no. Turn of call home.");
                  theProblem.setCallHome(false);
                  theProblem.setNotifyCustomer(false);
                  problemChanged=true;
                } else if (serviceGoodie.toLowerCase().equals("y")) {
                  Trace.trace(TRACE_MASKF,"the service flag was yes. Turn on call home.");
                  theProblem.setCallHome(true);
                  theProblem.setNotifyCustomer(true);
                  problemChanged=true;
                } else if (serviceGoodie.toLowerCase().equals("q")) {
                  Trace.trace(TRACE_MASKF,"the service flag was q. Turn on call home.");
                  theProblem.setCallHome(false);
                  theProblem.setNotifyCustomer(true);
                  problemChanged=true;
                } else {
                  Trace.trace(TRACE_MASKF,"the flag was something else ignore it");
                }
              }
              if (goodie.name.toLowerCase().equals("mcl")) {
                mclGoodie=goodie.value;
                Trace.trace(TRACE_MASKF,"got a mcl goodie of "+goodie.value);
              }
              if (goodie.name.toLowerCase().equals("ffdc")) {
                ffdcGoodie=goodie.value;
                Trace.trace(TRACE_MASKF,"got a ffdc goodie of "+goodie.value);
              }
              if (goodie.name.toLowerCase().equals("type")) {
                typeGoodie=goodie.value;
                Trace.trace(TRACE_MASKF,"got a type goodie of " + goodie.value);
                //set problem type
                theProblem.setProblemType(typeGoodie);
                problemChanged=true;
              }
            }
          } catch (Exception e) {
            Trace.trace(TRACE_MASKF,"got a fedc collection exception");
            Trace.trace(TRACE_MASKF,e);
          }
        
          Trace.trace(TRACE_MASKD,"problem.collectffedc is ["+theProblem.isCollectFFDC()+"]");
          Trace.trace(TRACE_MASKD,"ffdcGoodie is ["+ffdcGoodie+"]");
        
          // Unlike the service value, the ffdc value is compared with case, so only an uppercase
          // "N" stops collection and "n" lets it run.
          if ( theProblem.isCollectFFDC() && (! ffdcGoodie.equals("N")) && agent != null ) { 
        	  try {
        		VirtualRetainManager vr = VirtualRetainManager.getVirtualRetainManager();
                Integer problemNumber = new Integer(theProblem.getProblemNumber());
                String sProblemNumber = problemNumber.toString();
                // Set before any work is done, so the problem is reported as changed even if
                // collection fails partway through.
                problemChanged = true;
                Trace.trace(TRACE_MASKD,"Creating vr directory for "+sProblemNumber);
                // The returned path is later joined directly onto file names, with no separator
                // added in between.
                String dirPath = vr.createDirectory(sProblemNumber);
                String zipAbsoluteName = vr.queryZipName(sProblemNumber);
                File zipFile = new File(zipAbsoluteName);
                String zipName = zipFile.getName();
                // The EED location points at the zip path from here on, even if adding files to
                // the zip fails later.
                theProblem.setEEDLocation(zipAbsoluteName);
                
                Trace.trace(TRACE_MASKD,"they want to collect FFDC data");
                FEDCKey theKey=theProblem.getFEDCKey();
                Trace.trace(TRACE_MASKD,"execute any post analysis stuff");
                
                agent.postAnalysisExecuteModules(theProblem);
              
                Trace.trace(TRACE_MASKD,"get the files to call home");
                List fileList=agent.getResolvedFileList(theKey);
              
                List problemFileList = theProblem.getAssociatedFileList();
                // fileCount is read after this call, so any entries it adds to fileList are
                // counted and recorded below.
                if (problemFileList != null) {
                	CommonPaUtils.resolveFileList(problemFileList, fileList);
                }
                int fileCount=fileList.size();
                Trace.trace(TRACE_MASKD,"got "+fileCount+" files to call home");
              
                for (int i=0;i<fileCount;i++) {
                  FEDCFileDescriptor file=(FEDCFileDescriptor)fileList.get(i);
                  Trace.trace(TRACE_MASKD,"file info->"+file);
                }   
                Trace.trace(TRACE_MASKD,"add the files");
                ArrayList primaryFileList = new ArrayList();
                ArrayList secondaryFileList = new ArrayList();

                for (int i=0;i<fileCount;i++) {
	              FEDCFileDescriptor element=(FEDCFileDescriptor)fileList.get(i);
	              // Only descriptors whose type is exactly "primary" go into the zip; every other
	              // type is copied into the directory instead. Primary data sets get the zip as
	              // their location, while secondary ones keep the original file path until the
	              // adjustment below.
	              if (element.type.equals("primary")) {
	                Trace.trace(TRACE_MASKD,"adding "+element +" to the primary list");
	                primaryFileList.add(element.name);
	                ProblemDataDescriptor primaryPdd = new ProblemDataDescriptor();
	       	        primaryPdd.setLocation(zipAbsoluteName);
	       	        primaryPdd.setName(element.name);
	       	        theProblem.addProblemDataSet(primaryPdd);
	              } else {
	                Trace.trace(TRACE_MASKD,"adding "+element+" to the secondary list");
		            secondaryFileList.add(element.name);
		            ProblemDataDescriptor secondaryPdd = new ProblemDataDescriptor();
	       	        secondaryPdd.setLocation(element.name);
	       	        secondaryPdd.setName(element.name);
	       	        theProblem.addProblemDataSet(secondaryPdd);
	              }
          	    }
                
                // Holds the names that either step reports as failed; these are matched against
                // data-set names below, so they must be in the same form as element.name.
                ArrayList failures = new ArrayList();
                if( primaryFileList.size() > 0) {
                	failures.addAll(vr.addToZip(sProblemNumber,primaryFileList,true,false));
                }
                if (secondaryFileList.size() > 0) {
                	failures.addAll(vr.copyToDirectory(sProblemNumber, secondaryFileList));
                }
                // Walks every data set on the problem, including any added before this event, not
                // only the files added above.
                Iterator iter = theProblem.getProblemDataSet().iterator();
                while (iter.hasNext())  {
                	ProblemDataDescriptor pdd = (ProblemDataDescriptor)iter.next();
                	if(failures.contains(pdd.getName())) {
                		Trace.trace(TRACE_MASKD, "setting errorWhileCollecting for " + pdd.getName() +
                				" to true");
                		pdd.setErrorWhileCollecting(true);
                	}
                	//Adjust paths for files which were not placed in the zip files.
                	if (pdd.isInZip() == false) {
                		Trace.trace(TRACE_MASKD, "adjusting PDD paths.  Before: " + pdd);
                		String name = pdd.getName();
                		pdd.setName(dirPath+ name.substring(name.lastIndexOf("/") + 1));
                		name = pdd.getFileLocation();
                		pdd.setLocation(dirPath+ name.substring(name.lastIndexOf("/") + 1));
                		Trace.trace(TRACE_MASKD, "adjusting PDD paths.  After: " + pdd);
                		
                	}
                }
                Trace.trace(TRACE_MASKD,"the zip file name is "+zipAbsoluteName);
                Trace.trace(TRACE_MASKD,"add the vr data to the problem");
                problemChanged=true;
                // The data set for the zip itself is added after the failure and path loop, so
                // that loop never flags or rewrites it.
                ProblemDataDescriptor pdd = new ProblemDataDescriptor();
       	          pdd.setLocation(zipAbsoluteName);
       	          pdd.setName(zipName);
       	        theProblem.addProblemDataSet(pdd);
              } catch (Exception e) {
            	  Trace.trace(TRACE_MASKF,"got an exception putting the data into VR");
            	  Trace.trace(TRACE_MASKF,e);
            	  // A failure here is logged but does not end the open path; the attention,
            	  // notification and call-home steps still run.
            	  CommonPaLogger.logIt((short) 4113,0,e,false);
              } 
              Trace.trace(TRACE_MASKF,"running the clean-up routines");
              // Runs whether or not the steps above succeeded. It sits outside that try block, so
              // an exception here skips the remaining open steps and lands in the outer catch.
              agent.cleanUpAnalysisExecuteModules(theProblem);
              
          } else {
            Trace.trace(TRACE_MASKF,"no ffdc to collect.");
          } 
          
          // See if we have to generate an attention
          if (theProblem.isGenerateAttention()) {
        	Trace.trace(TRACE_MASKF,"generate an attention");
        	        	
            // If the failing system has no managed object, the attention and history entry are
            // skipped, but the rest of the open path continues.
            ManagedObject mo=theProblem.getFailingSystem().getMO();
            
            if (mo != null) {
            	// the message
            	LocalizableText empText = theProblem.getDescription();
            	// Handles both a missing description and one whose text is empty.
            	if (empText == null || empText.toString().length() == 0) {
            		// Fallback text when the problem has no description (a reported problem's is empty).
            		empText = new BaseMessageText("XPA1637");
            	}
            
            	CommonProblemAttention anAttention = new CommonProblemAttention(mo.getObjectId(),empText);
            	
            	// link the problem to the attention
            
            	anAttention.setProblem(theProblem);
            	// The attention is linked to the problem before it is added to the managed object.
            	mo.addAttention(anAttention);
            
            	Trace.trace(TRACE_MASKD,"add the service history entry for reported to customer");
            	
            	try {
            		// The history entry is written only after the attention has been added; if
            		// writing it fails, the failure is logged and this step does not mark the
            		// problem changed.
            		theProblem.serviceHistoryEvent(new HistoryEntry(2));
            		Trace.trace(TRACE_MASKD,"mark the problem as changed");
            		problemChanged=true;
            	} catch (Exception e) {
            		Trace.trace(TRACE_MASKF,"got exception");
            		Trace.trace(TRACE_MASKF,e);
            		CommonPaLogger.logIt((short) 4103,1,e,true);
            	}
            } else {
        		Trace.trace(TRACE_MASKT,"problem doesn't have system associated with it");
        	}
          }
        
          // Reads the flag as it is after the goodies were applied, so a service value of n, y or
          // q decides this step; without such a goodie, the problem's earlier setting is used.
          if (theProblem.isNotifyCustomer()) {
            try {
              ProblemCustomerNotifier custNotify=(ProblemCustomerNotifier)ServiceInterfaces.getFactory(theProblem.getFailingSystem(),
              "CustomerNotifier");
              custNotify.notifyCustomer(theProblem);
            } catch (ServiceInterfacesException e) {
              // This is an optional interface.  Platform has not implemented it.  Just go on.
              Trace.trace(TRACE_MASKD, "This is an optional interface.");
              Trace.trace(TRACE_MASKD, "Platform has not implemented it.  Just go on.");
            } catch (Exception e) {
              Trace.trace(TRACE_MASKF,"caught an exception");
              Trace.trace(TRACE_MASKF,e);
            }          
          }         
        
          // Runs after customer notification, and only when callHome is still true after the
          // goodies were applied.
          if (theProblem.isCallHome()) {
            Trace.trace(TRACE_MASKF,"want to do a call home.");
            theProblem.serviceAuthorized();
          }
        
          // if the problem changed, we have to let the world know about it
          if (problemChanged) {
            Trace.trace(TRACE_MASKF,"The problem has changed. Tell the PM about it");
            try {
              // One call covers every change made in this open path; if it fails, the failure is
              // only traced and the in-memory changes stay.
              ProblemManager.getProblemManager().changed(theProblem);
            } catch (Exception e) {
              Trace.trace(TRACE_MASKF,"got a pm exception"); 
              Trace.trace(TRACE_MASKF,e);
            }
          }
        } else if (evt.getPropertyName().equals("ProblemCloseProperty")) {
          Trace.trace(TRACE_MASKF,"got a close");
          try {
            // Closing is left entirely to the platform's CloseHandler; any failure in the lookup
            // or the handler is dropped without a trace.
            ProblemCloseHandler closeHandler=(ProblemCloseHandler)ServiceInterfaces.getFactory(theProblem.getFailingSystem(),"CloseHandler");
            closeHandler.closeProblem(theProblem);
          } catch (Exception e) {}
        } else if (evt.getPropertyName().equals("ProblemChangedProperty")) {
          Trace.trace(TRACE_MASKF,"got a change");
        
          List dataSetList=theProblem.getProblemDataSet();
          if (dataSetList != null) {
            Iterator it=dataSetList.iterator();
            boolean dataUpdated=false;
          
            // Stops at the first data set not yet called home, because one such data set is enough
            // to pass the whole problem to the ChangeHandler.
            while (it.hasNext()) {
              ProblemDataDescriptor pdd=(ProblemDataDescriptor)it.next();
              if (! (pdd.isCalledHome())) {
                dataUpdated=true;
                break;
              }
            }
          
            if (dataUpdated) {
              try {
                ProblemDataSetAdditionHandler changeHandler=(ProblemDataSetAdditionHandler)ServiceInterfaces.getFactory(theProblem.getFailingSystem(),"ChangeHandler");
                changeHandler.handleDataSetAddition(theProblem);
              } catch (Exception e) {}
            }
          }       
        } else {
          Trace.trace(TRACE_MASKF,"got something else");
        }
      
        Trace.trace(TRACE_MASKT, "<-- CommonProblemListener.opened()");
    
      } else {
        Trace.trace(TRACE_MASKT,"Not an event we care about");
      }
    } catch (Exception e) {
      // Catches anything not handled above, so no exception from any branch propagates back to
      // whoever fired the event.
      Trace.trace(TRACE_MASKF,"got an exception. Catching this to keep pa from crashing.");
      Trace.trace(TRACE_MASKF,e);
    }
  }
  
  /**
   * Turns a missing class into NoClassDefFoundError, which is an Error and so passes the Exception
   * handlers here; thrown during static initialization, it stops this class from initializing.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Has no initializer, so the value stored by the COMMON_PROBLEM_CLASS initializer is kept.
   */
  static Class commonProblemClassLookup;
}
