/*
 * Drives the panel sequences for servicing a PU book on a CEC that must be powered off. The
 * framework calls each getNext method first with null for the opening panel and then with the
 * panel just finished, and reads null as the end. The remove and install sequences walk the MCM
 * steps more than once. The field iMcm, shared by both sequences, records which pass is running,
 * because the same panel types recur across passes. displayServiceEffect runs before these steps:
 * it shows the plug-count check and asks whether to deactivate partitions or delay.
 */
package com.ibm.hwmca.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallGXBusAdapter10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCM10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCM20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCM30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCM40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCM50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools60;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools65;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools70;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools80;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMUXCard20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMemory20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMemoryTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMemoryTools20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallPUBook12;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallPUBook20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallPUBookMemory10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHMCMCheckPlugCount20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHMCMSetPlugCount20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveGXBusAdapter20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveKaptonTape10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM60;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM70;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM80;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMUXCard30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMemory30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMemoryTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook35;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook42;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBookMemory30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBookWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHShortsChecker;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;
import com.ibm.hwmca.xfw.service.panel.PBCommonCecPartitionDeactivate;

import java.util.Map;

public class SqHPuBook extends DefaultNonConcurrentCecFru {
    // Which MCM pass of the remove/install panel sequence is in progress
    private int iMcm = 0;

    /**
     * Shows two panels in turn through the DISPLAY_HANDLE entry of params, which must be a
     * GenericGui. Any failure from replace is logged and rethrown as ServiceableElementException,
     * so the second panel is never reached once the first fails.
     */
    public void displayServiceEffect(Map params) throws ServiceableElementException {
	Trace.trace("XRVFRUNT", "-> SqHPUBook.displayServiceEffect");
	
	GenericGui guiHandle = (GenericGui) params.get("DISPLAY_HANDLE");
	TextOnlyDataBean pb = new PBSqHMCMCheckPlugCount20();	
        
        // Replace the panel
        try {
            // Both panels use the same CommonPanels resource name; only the template name and the
            // bean differ.
            pb = (TextOnlyDataBean) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", pb.getTemplateName(), pb, params);
        } catch (Exception e) {
            Trace.trace("XRVFRUNT", "<-! guiHandle.replace exception caught: " + e);
            Trace.trace("XRVFRUNT", e);
            throw new ServiceableElementException(e);
        }

	TextAndRadiobuttonGroupDataBean pbDeactivate = new PBCommonCecPartitionDeactivate();	
        
	// Replace the panel
	try {
	    // The choice is read from the bean that replace returns, so that bean must be of the
	    // deactivate panel's bean type for the cast to succeed.
	    pbDeactivate = (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", pbDeactivate.getTemplateName(), pbDeactivate, params);
	} catch (Exception e) {
	    Trace.trace("XRVFRUNT", "<-! guiHandle.replace exception caught: " + e);
	    Trace.trace("XRVFRUNT", e);
	    throw new ServiceableElementException(e);
	}

	// Only a selected first radio button leaves the state untouched, so the action carries on.
	if (!pbDeactivate.isFirstRadioButtonSelected()) {
	    // User selected to delay, set the OVERALL_STATUS to DELAY
	    try {
		// STS_CONTEXT is needed only on this path. Both the user selection and the overall status
		// are set to SD.DELAY, and any exception while setting them surfaces as
		// ServiceableElementException.
		Context stateContext = (Context) params.get("STS_CONTEXT");
		stateContext.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.DELAY);
		stateContext.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
	    } catch (Exception e) {
		Trace.trace("XRVFRUNT", "<-! PIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
		Trace.trace("XRVFRUNT", e);
		throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
	    }	    
	}

	Trace.trace("XRVFRUNT", "<- SqHPUBook.displayServiceEffect");
    }
    
    /**
     * Set-service-position is a fixed two-panel run: the power-off removal panel, then the ESD
     * warning after it, then null for any later panel.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        if ( pb == null ) {
            return new PBSqHRemovePUBookWithPowerOff10();
        } else {
            if ( pb instanceof PBSqHRemovePUBookWithPowerOff10 ) {
                return new PBESDWarning10();
            } else {
                return null;
            }
        }            
    }
    
    /**
     * Reset-service-position has no panels, so null on the first call ends it at once.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb){
        return null;
    }
    

    /**
     * Remove runs in three passes keyed by iMcm. Pass 0 covers the book, the GX adapter and the
     * first MCM steps. Pass 1 repeats a shorter MCM loop. Pass 2 finishes with the MCM tools,
     * memory, MUX card and the book itself. A bean type not listed in the current pass returns
     * null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb){
      Trace.trace("XRVFRUNT", "-> SqHPUBook.getNextRemoveBean");
      Trace.trace("XRVFRUNF", "   iMcm:" + iMcm);

      if ( pb == null ) {            
	      Trace.trace("XRVFRUNF", "    first pass");
	      // Starting from null always resets the pass, so a remove started after an unfinished
	      // remove or an install begins at pass 0.
	      iMcm=0;
               return new PBSqHRemovePUBook20();
      }    if (iMcm==0){
      if ( pb instanceof PBSqHRemovePUBook20 ) {                
          return new PBSqHRemoveGXBusAdapter20();          
        } else if ( pb instanceof PBSqHRemoveGXBusAdapter20 ) {                
          return new PBSqHInstallMCMTools10();          
        } else if ( pb instanceof PBSqHInstallMCMTools10 ) {
           return new PBSqHInstallMCMTools20();
         } else if ( pb instanceof PBSqHInstallMCMTools20 ) {                
           return new PBSqHRemovePUBook30();          
         } else if ( pb instanceof PBSqHRemovePUBook30 ) {                
          return new PBSqHInstallMCMTools30();
        } else if ( pb instanceof PBSqHInstallMCMTools30 ) {                
          return new PBSqHRemoveMCM20();          
        } else if ( pb instanceof PBSqHRemoveMCM20 ) {                
          return new PBSqHRemoveMCM30();
        } else if ( pb instanceof PBSqHRemoveMCM30 ) {                
          return new PBSqHRemoveMCM40();
          } else if ( pb instanceof PBSqHRemoveMCM40 ) {                
          return new PBSqHInstallMCMTools40();
          } else if ( pb instanceof PBSqHInstallMCMTools40) {                
          return new PBSqHInstallMCMTools50();
        } else if ( pb instanceof PBSqHInstallMCMTools50) {                
          return new PBSqHInstallMCMTools60();
        } else if ( pb instanceof PBSqHInstallMCMTools60) {                
          return new PBSqHRemoveMCM50();
       } else if ( pb instanceof PBSqHRemoveMCM50) {                
          return new PBSqHRemoveMCM60();
        } else if ( pb instanceof PBSqHRemoveMCM60) {                
          return new PBSqHInstallMCMTools70();
        } else if ( pb instanceof PBSqHInstallMCMTools70) {                
          return new PBSqHInstallMCMTools80();
        } else if ( pb instanceof PBSqHInstallMCMTools80) {                
          return new PBSqHRemoveMCM70();}  
        else if ( pb instanceof PBSqHRemoveMCM70) {
        	// The pass moves to 1 before RemoveMCM80 is returned, because pass 0 has no entry for
        	// RemoveMCM80; without this the next call would return null and end the removal.
        	iMcm=1;
          return new PBSqHRemoveMCM80();}
        
        else {
            return null;
        }
      }  else if (iMcm==1){
          if ( pb instanceof PBSqHRemoveMCM80 ) {                 
              return new PBSqHRemoveMCMTools20();          
            } 
          else if ( pb instanceof PBSqHRemoveMCMTools20) {                
              return new PBSqHRemoveMCMTools30();
            } else if ( pb instanceof PBSqHRemoveMCMTools30) {                
              return new PBSqHInstallMCMTools60();
            } else if ( pb instanceof PBSqHInstallMCMTools60) {                
              return new PBSqHRemoveMCM50();
           } else if ( pb instanceof PBSqHRemoveMCM50) {                
              return new PBSqHRemoveMCM60();
            } else if ( pb instanceof PBSqHRemoveMCM60) {                
              return new PBSqHInstallMCMTools70();
            } else if ( pb instanceof PBSqHInstallMCMTools70) {                
              return new PBSqHInstallMCMTools80();
            } else if ( pb instanceof PBSqHInstallMCMTools80) {                
              return new PBSqHRemoveMCM70();}  
            else if ( pb instanceof PBSqHRemoveMCM70) {
            	// This is the same hand-off as in pass 0: the second RemoveMCM80 of this pass
            	// leads into pass 2.
            	iMcm=2;
              return new PBSqHRemoveMCM80();}
            
            else {
                return null;
            }
          }
      else if (iMcm==2) {
    	  if (pb instanceof PBSqHRemoveMCM80) {
    		  return new PBSqHRemoveMCMTools20();
    	  } else if ( pb instanceof PBSqHRemoveMCMTools20) {
                 return new PBSqHRemoveMCMTools30();
               } else if ( pb instanceof PBSqHRemoveMCMTools30) {
                 return new PBSqHRemoveMCMTools40();
                } else if (pb instanceof PBSqHRemoveMCMTools40) {
                  return new PBSqHRemovePUBook35();}
                	else  if (pb instanceof  PBSqHRemovePUBook35 ){
                		return new PBSqHRemoveMemory30();}  else  if (pb instanceof PBSqHRemoveMemory30 ){
                  		return new PBSqHRemoveMUXCard30();}
                  	else  if (pb instanceof PBSqHRemoveMUXCard30){
                  		return new PBSqHRemovePUBook40();}
                  	else  if (pb instanceof PBSqHRemovePUBook40){
                  		return new PBSqHRemovePUBook42();}
                  	else  {
                  		iMcm=0;
                      return null;
                  		}
          }
      // Reached only if iMcm holds a value other than 0, 1 or 2, which this class never assigns.
      return null;
}

    
    /**
     * Install runs in two passes keyed by the same iMcm. Pass 0 starts with RemoveMCM40 and works
     * through the first MCM's tools, placement, shorts check and finishing steps. Pass 1 repeats
     * those MCM steps from install tools 65. It then reinstalls the book, memory, MUX card and GX
     * adapter before powering the CEC on and setting the plug count.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb){
    	
      Trace.trace("XRVFRUNT", "-> SqHPUBook.getNextInstallBean");
      Trace.trace("XRVFRUNF", "   iMcm:" + iMcm);
      if ( pb == null ) {        
	      Trace.trace("XRVFRUNF", "    first pass");
	      // Resets the pass so that a value left by a remove sequence, such as 2, does not route
	      // the install.
	      iMcm=0;
          return new PBSqHRemoveMCM40();
      } else if (iMcm==0){
      if ( pb instanceof PBSqHRemoveMCM40) {                
         return  new PBSqHInstallMCMTools40();
       } else if (pb instanceof PBSqHInstallMCMTools40) {                
           return new PBSqHInstallMCMTools50();
        } else if (pb instanceof PBSqHInstallMCMTools50) {                
          return new PBSqHInstallMCMTools65();
        }
       else if (pb instanceof PBSqHInstallMCMTools65) {                
           return new PBSqHInstallMCMTools70();
         }
       else if (pb instanceof PBSqHInstallMCMTools70) {                
         return new PBSqHInstallMCM10();
         } 
        else if ( pb instanceof  PBSqHInstallMCM10){                 
         return new PBSqHInstallMCM20();
       }else if ( pb instanceof  PBSqHInstallMCM20){                 
         return new PBSqHInstallMCM30();
       }   else if ( pb instanceof PBSqHInstallMCM30 ) {                
         return new PBSqHShortsChecker();
       }  else if ( pb instanceof PBSqHShortsChecker ) {                
         return new PBSqHRemoveMCMTools10();} 
        else if ( pb instanceof PBSqHRemoveMCMTools10) {                
          return new PBSqHRemoveMCMTools20();} 
        else if ( pb instanceof PBSqHRemoveMCMTools20) {                
          return new PBSqHInstallMCM40();
        } else if ( pb instanceof PBSqHInstallMCM40) {                
         return new PBSqHInstallMCM50();
        } 
        else if ( pb instanceof PBSqHInstallMCM50) {                
          return new PBSqHRemoveMCMTools30();
        } 
        else if ( pb instanceof PBSqHRemoveMCMTools30) {                
          // Without the move to pass 1, the next PBSqHRemoveMCMTools30 would again return
          // PBSqHInstallMCMTools65 and the MCM loop would repeat without end; in pass 1 it leads
          // on to PBSqHRemoveMCMTools40.
          iMcm=1;
          return new PBSqHInstallMCMTools65();
        }
        else  {
            return null;
        }
      }  else if (iMcm==1){
          // Pass 1 repeats the MCM steps from install tools 65 through remove tools 30 in the same
          // order as pass 0.
          if ( pb instanceof PBSqHInstallMCMTools65) {                 
              return new PBSqHInstallMCMTools70();   } 
         else if ( pb instanceof PBSqHInstallMCMTools70 ) {                 
             return new  PBSqHInstallMCM10();          
            } 
          else if ( pb instanceof  PBSqHInstallMCM10) {                
              return new PBSqHInstallMCM20();} 
          else if ( pb instanceof  PBSqHInstallMCM20) {                
              return new PBSqHInstallMCM30();
            } else if ( pb instanceof PBSqHInstallMCM30) {                
              return new PBSqHShortsChecker();
            } else if ( pb instanceof PBSqHShortsChecker) {                
              return new PBSqHRemoveMCMTools10();
           } else if ( pb instanceof PBSqHRemoveMCMTools10) {                
              return new PBSqHRemoveMCMTools20();
            } else if ( pb instanceof PBSqHRemoveMCMTools20) {                
              return new PBSqHInstallMCM40();
            } else if ( pb instanceof PBSqHInstallMCM40) {                
              return new PBSqHInstallMCM50();}  
            else if ( pb instanceof PBSqHInstallMCM50) {
            	return new PBSqHRemoveMCMTools30();}
            else if ( pb instanceof PBSqHRemoveMCMTools30) {
            	// From here the second MCM is done. The sequence runs remove tools 40, then the
            	// book, memory and MUX card, remove tools 50, book panel 12 and the GX adapter. It
            	// ends with the memory tools, Kapton tape and book memory steps, CEC power-on and
            	// finally the plug-count panel.
            	return new PBSqHRemoveMCMTools40();}
            else if ( pb instanceof PBSqHRemoveMCMTools40) {
            	return new PBSqHInstallPUBook20();}
            else if ( pb instanceof PBSqHInstallPUBook20) {
            	return new PBSqHInstallMemory20();}
            else if ( pb instanceof PBSqHInstallMemory20) {
            	return new PBSqHInstallMUXCard20();}
            else if ( pb instanceof PBSqHInstallMUXCard20) {
            	return  new  PBSqHRemoveMCMTools50();}
            else if ( pb instanceof PBSqHRemoveMCMTools50) {
            	return  new  PBSqHInstallPUBook12();}
            else if ( pb instanceof PBSqHInstallPUBook12) {
            	return  new  PBSqHInstallGXBusAdapter10();}
            else if ( pb instanceof PBSqHInstallGXBusAdapter10) {
            	return  new  PBSqHInstallMemoryTools10();}
            else if ( pb instanceof PBSqHInstallMemoryTools10) {
            	return  new  PBSqHInstallMemoryTools20();}
            else if ( pb instanceof PBSqHInstallMemoryTools20) {
            	return  new  PBSqHRemovePUBookMemory30();}
            else if ( pb instanceof PBSqHRemovePUBookMemory30) {
            	return  new  PBSqHRemoveKaptonTape10();}
            else if ( pb instanceof PBSqHRemoveKaptonTape10) {
            	return  new  PBSqHInstallPUBookMemory10();}
            else if ( pb instanceof PBSqHInstallPUBookMemory10) {
            	return  new  PBSqHRemoveMemoryTools10();}
            else if ( pb instanceof PBSqHRemoveMemoryTools10) {
            	return  new  PBSqHCECPowerOn();}
            else if ( pb instanceof PBSqHCECPowerOn) {
            	return  new  PBSqHMCMSetPlugCount20();}
            else {
            	// Any unmatched bean, including PBSqHMCMSetPlugCount20 as the last panel, ends the
            	// install and resets the pass; an unmatched bean in pass 0 returns null without a
            	// reset.
            	iMcm=0;
                return null;
            }
          }
      // Reached for any iMcm other than 0 or 1 when pb is not null, for example 2 left by a remove
      // that stopped before its end.
      return null;
    }
}
