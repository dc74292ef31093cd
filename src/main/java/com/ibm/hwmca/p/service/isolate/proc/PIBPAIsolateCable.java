/*
 * Runs a cable isolation procedure as a sequence of panels. It first scans FRU_LIST in the data
 * map for the first UPIC or cable FRU and records its LOCATION. For a UPIC or UEPO match it scans
 * again for a related FRU (an MDA or DCA, or a BPC) to lock, deactivate and later reactivate. A
 * step loop from PIDefaultBpaIsolateProc then shows panels 10, 20, optionally 30, and 40 through
 * the GenericGui in DISPLAY_HANDLE, and the panel 20 radio choice decides whether 30 appears. When
 * a related FRU was found, the finally block reactivates it if it is still deactivated and resets
 * its service lock.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPAEthernetCable;
import com.ibm.hwmca.p.service.bpa.fru.PIBPAIbfCable;
import com.ibm.hwmca.p.service.bpa.fru.PIBPAUepoCable;
import com.ibm.hwmca.p.service.bpa.fru.PIBPAUpic;
import com.ibm.hwmca.p.service.bpa.fru.PIBPAXPowerCable;
import com.ibm.hwmca.p.service.cec.sqh.fru.SqHDca;
import com.ibm.hwmca.p.service.cec.sqh.fru.SqHOuterMda;
import com.ibm.hwmca.p.service.cec.sqh.fru.SqHRearMda;
import com.ibm.hwmca.p.service.cec.sqih.fru.SqIHDca;
import com.ibm.hwmca.p.service.io.bandc.fru.BandCDca;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0000Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0000Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0000Isolate30;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0000Isolate40;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PIBPAIsolateCable extends PIDefaultBpaIsolateProc {

    /**
     * dataMap supplies "DISPLAY_HANDLE" and, optionally, "FRU_LIST"; without FRU_LIST no FRU is
     * locked, but the panels still run.
     */
    public void start(Map dataMap) {
        Fru cableFru = null;
        Fru frus = null;
        // thisFru is the related FRU chosen by the second scan; while it is null there is no
        // service lock, no service effect, no deactivation and no reactivation.
        Fru thisFru = null;
	// LOCATION of the matched UPIC or cable FRU; it reaches panel 20 only through hmFruInfo and
	// stays null if nothing matched or the read failed.
	String location = null;

	boolean bFoundUpic = false;
	boolean bFoundUepo = false;
	boolean bFoundEnet = false;
	boolean bFoundXEnet = false;
	boolean bFoundIbf = false;
	// True only between a successful deactivation in step 15 and the reactivation in step 40; the
	// finally block uses it to decide whether it must reactivate.
	boolean bDeactivated = false;

        // Each panel bean is built on first use in its step, and the bean returned by replace is
        // assigned back and kept.
        TextOnlyDataBean bName = null;
        TextAndRadiobuttonGroupDataBean bLoc = null;
        TextOnlyDataBean bProcedure= null;
        TextOnlyDataBean bFinal= null;
        
	Trace.trace("XRVPBIPT", "-> PIBPAIsolateCable::start");            

	// Temporary map for passing FRU information between boths
	HashMap hmFruInfo = new HashMap();

        // A null handle makes the first replace call in step 10 throw, which ends the procedure
        // through its catch.
        GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");
	List FruList1 = (List)dataMap.get("FRU_LIST");

	// With no FRU_LIST both scans are skipped and thisFru stays null.
	if(FruList1!=null)
	{
	    // The first scan stops at the first PIBPAUpic, PIBPAEthernetCable, PIBPAUepoCable,
	    // PIBPAXPowerCable or PIBPAIbfCable, sets that type's flag and takes its LOCATION; FRUs of
	    // other types before it are passed over, so at most one flag is set.
	    for (Iterator i = FruList1.iterator(); i.hasNext();)
	    {
	        // An element that is not a Fru fails the cast here and is traced and skipped; it does
	        // not end the scan.
	        try
	        {
		    frus = (Fru)i.next();
		    Trace.trace("XRVPBIPF", "  processing FRU: " + frus);
		    if (frus instanceof PIBPAUpic) 
		    {
		        bFoundUpic = true;
		        // The flag is set before this try, so if reading LOCATION throws, the catch still
		        // breaks out with the flag kept and location still null.
		        try 
		        {
			     location = (String)frus.getProperties().get("LOCATION");
			     System.out.print("********mylocation" +location);
			     break;
		        }
		        catch (Exception e) 
		        {
			    Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: "+e);
			    Trace.trace("XRVPBIPF", e);
			    break;
		        }
		    } 
		    else if (frus instanceof PIBPAEthernetCable)
		    {
		        bFoundEnet = true;
		        try 
		        {
			     location = (String)frus.getProperties().get("LOCATION");
			     System.out.print("********mylocation" +location);
			     break;
		        }
		        catch (Exception e) 
		        {
			    Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: "+e);
			    Trace.trace("XRVPBIPF", e);
			    break;
		        }
		    }
		    else if (frus instanceof PIBPAUepoCable) 
		    {
			bFoundUepo = true;
			try 
			{
			     location = (String)frus.getProperties().get("LOCATION");
			     System.out.print("********mylocation" +location);
			     break;
			}
			catch (Exception e) 
			{
			    Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: "+e);
			    Trace.trace("XRVPBIPF", e);
			    break;
			}
		    }
		    else if (frus instanceof PIBPAXPowerCable) 
		    {
			bFoundXEnet = true;
			try 
			{
			     location = (String)frus.getProperties().get("LOCATION");
			     System.out.print("********mylocation" +location);
			     break;
			}
			catch (Exception e) 
			{
			    Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: "+e);
			    Trace.trace("XRVPBIPF", e);
			    break;
			}
		    }
		    else if (frus instanceof PIBPAIbfCable) 
		    {
			bFoundIbf = true;
			try 
			{
			     location = (String)frus.getProperties().get("LOCATION");
			     System.out.print("********mylocation" +location);
			     break;
			}
			catch (Exception e) 
			{
			    Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: "+e);
			    Trace.trace("XRVPBIPF", e);
			    break;
			}
		    } 
                }
		catch (Exception eLoc) 
		{
	            Trace.trace("XRVPBIPT", "Exception caught, but continuing to next fru");
		    Trace.trace("XRVPBIPT",eLoc);
		}
	    }
	    // This only traces and does not stop the procedure; with an empty list frus is still null
	    // here.
	    if (frus == null)
		Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::cableFru null");

	    // The second scan restarts at the head of the list. For a UPIC it takes the first
	    // SqHRearMda, SqHOuterMda, SqHDca, SqIHDca or BandCDca in list order, and for a UEPO the
	    // first PIBPABpc; Ethernet, XPower and IBF matches choose nothing. For example, with
	    // [SqHDca, PIBPAUpic, SqHRearMda] the first scan stops at the UPIC, and this scan picks
	    // the SqHDca.
	    for (Iterator i = FruList1.iterator(); i.hasNext();)
	    {
	        try
	        {
			cableFru = (Fru)i.next();
			// getProperties is called on every FRU, so a FRU whose properties throw is skipped by
			// the catch below even if its type would have matched.
			Map fruProps = cableFru.getProperties();
			Trace.trace("XRVPBIPF", "  processing FRU: " + cableFru);
			Trace.trace("XRVPBIPF", "  FRU properties: " + fruProps);
			if (bFoundUpic) 
			{
                    		if (cableFru instanceof SqHRearMda) 
				{
				    SqHRearMda sqhrearmda = (SqHRearMda)cableFru;
				    thisFru = sqhrearmda;
				    break;
                    		}
				else if (cableFru instanceof SqHRearMda) 
				{
				    SqHRearMda sqhrearmda = (SqHRearMda)cableFru;
				    thisFru = sqhrearmda;
				    break;
                    		}
				else if (cableFru instanceof SqHOuterMda) 
				{
				    SqHOuterMda sqhoutermda = (SqHOuterMda)cableFru;
				    thisFru = sqhoutermda;
				    break;
                    		}
				else if (cableFru instanceof SqHDca) 
				{
				    SqHDca sqhdca = (SqHDca)cableFru;
				    thisFru = sqhdca;
				    break;
                    		}
				else if (cableFru instanceof SqIHDca) 
				{
				    SqIHDca sqihdca = (SqIHDca)cableFru;
				    thisFru = sqihdca;
				    break;
                    		}
				else if (cableFru instanceof BandCDca) 
				{
				    BandCDca bandcdca = (BandCDca)cableFru;
				    thisFru = bandcdca;
				    break;
                    		}
			} 
			else if (bFoundUepo)
			{
                    		if (cableFru instanceof PIBPABpc) 
				{
				    PIBPABpc pibpabpc = (PIBPABpc)cableFru;
				    thisFru = pibpabpc;
				    break;
                    		}
			}
	        } 
                catch (Exception e) 
		{
	            Trace.trace("XRVPBIPT", "Exception caught, but continuing to next fru");
		    Trace.trace("XRVPBIPT",e);
		}
            }

	    // Covers the case with no match at all, and a UPIC or UEPO match with no related FRU; it
	    // only traces, and the panels still run.
	    if (thisFru == null && !bFoundIbf && !bFoundXEnet && !bFoundEnet)
	    {
		Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::start");
	    }

	}
	else
	{
		Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::start");
	} 
        
        try {
            // The lock is taken inside the try, so the finally block resets it on every exit,
            // including early returns and a throwing setServiceLock.
            if(thisFru!=null) 
                thisFru.setServiceLock(dataMap);
            
            // Each case shows one panel or performs one action and then sets the next step, and a
            // next step of 0 ends the loop; the normal path is 10, 15, 20, optionally 30, then 40,
            // 999 and 0.
            int currentStep = 10;
            while (currentStep != 0) { // processing panels 
                // The step setters and getNextStep all go through the inherited IsolateProcImpl,
                // so getNextStep at the bottom reads what the case just set.
                setCurrentStep (currentStep);
                switch(currentStep) {
                    case 10:
                        Trace.trace("XRVPBIPF", " Step 10");
			if (bName == null) 
			{
				bName = new PBBulkPower0000Isolate10();
			}
                        // Previous is disabled on each panel, and no case routes back to an
                        // earlier step.
                        bName.disablePreviousButton();

                        // replace receives the CommonPanels resource, the bean's template name,
                        // the bean and dataMap, and its result, cast to the panel type, becomes
                        // the bean; any exception ends start, and the finally block still runs.
                        try {
                            bName =
                                (PBBulkPower0000Isolate10)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
									bName.getTemplateName(), bName, dataMap);
                            } 
                        catch (Exception e) {
			 Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: "+e);
			 Trace.trace("XRVPBIPF", e);
			 Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::start");
			 return;
			}

                        setNextStep(15);
                        break;

		    case 15: // Show the service effect and deactivate the affected FRU
                        Trace.trace("XRVPBIPF", " Step 15");
			// Without a related FRU this step does nothing and moves straight to 20.
			if (thisFru!=null)
			{
				// If the service effect cannot be displayed, the FRU is never deactivated; start
				// returns, and the finally block only resets the lock.
				try 
				{
				    thisFru.displayServiceEffect(dataMap);
                                } 
				catch (Exception e) {
				 Trace.trace("XRVPBIPF", "   displayServiceEffect exception caught: "+e);
				 Trace.trace("XRVPBIPF", e);
				 Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::start");
				 return;
				}
				try 
				{
				    // bDeactivated is set only after deactivation returns, so the finally block
				    // does not reactivate a FRU whose deactivation failed.
				    thisFru.elementLevelDeactivate(dataMap);
				    bDeactivated = true;
                                } 
				catch (Exception e) {
				 Trace.trace("XRVPBIPF", "   elementLevelDeactivate exception caught: "+e);
				 Trace.trace("XRVPBIPF", e);
				 Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::start");
				 return;
				}
			}
			setNextStep(20);
                        break;

                    case 20:
                        Trace.trace("XRVPBIPF", " Step 20");
			if (bLoc == null) 
			{
				bLoc = new PBBulkPower0000Isolate20();
				// hmFruInfo is panel 20's data map and the only path by which location reaches it;
				// the "location" entry is written just before each display and may be null.
				bLoc.setDataMap(hmFruInfo);
			}
                        bLoc.disablePreviousButton();


                        try {
				hmFruInfo.put("location", location);
				bLoc =
                                (PBBulkPower0000Isolate20) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
									 bLoc.getTemplateName(), bLoc, dataMap);
                        } catch (Exception e) {
                            Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: "+e);
                            Trace.trace("XRVPBIPF", e);
                            Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::start");
                            return;
                        }

			// Choosing the first radio button goes straight to the final panel 40; any other
			// choice shows panel 30 first.
			if (bLoc.isFirstRadioButtonSelected())
				setNextStep(40);
			else
				setNextStep(30);
			break;

		
		    case 30:
                        Trace.trace("XRVPBIPF", " Step 30");
			if (bProcedure == null) 
			{
				bProcedure = new PBBulkPower0000Isolate30();
			}
                        bProcedure.disablePreviousButton();

                        try {

                             bProcedure =
                                (PBBulkPower0000Isolate30) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
									bProcedure.getTemplateName(), bProcedure, dataMap);
                        } catch (Exception e) {
                            Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: "+e);
                            Trace.trace("XRVPBIPF", e);
                            Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::start");
                            return;
                        }
				// Step 30 always continues to 40, whatever the panel returned.
				setNextStep(40);
			break;
	
		    case 40:
                        Trace.trace("XRVPBIPF", " Step 40");
			if (bFinal == null) 
			{
				bFinal = new PBBulkPower0000Isolate40();
			}
                        bFinal.disablePreviousButton();

                        try {
				bFinal =
                                (PBBulkPower0000Isolate40) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
									 bFinal.getTemplateName(), bFinal, dataMap);
                        } catch (Exception e) {
                            Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: "+e);
                            Trace.trace("XRVPBIPF", e);
                            Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::start");
                            return;
                        }
			// The FRU deactivated in step 15 is reactivated here after the final panel returns, or in the
			// finally block on an earlier exit.
			if (thisFru!=null)
			{
				try 
				{
				    // The flag is cleared before the call, so if activation throws, the finally
				    // block does not try it a second time.
				    bDeactivated = false;
				    thisFru.elementLevelActivate(dataMap);
                                } 
				catch (Exception e) {
				 Trace.trace("XRVPBIPF", "   elementLevelDeactivate exception caught: "+e);
				 Trace.trace("XRVPBIPF", e);
				 Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::start");
				 return;
				}
			}
			// 999 only traces and sets 0, which ends the loop.
			setNextStep(999);
			break;

                    case 999: // Done
                        Trace.trace("XRVPBIPF", " Step 999");
                        setNextStep(0);
                        break;
                        
                    case 993: // Done
                        Trace.trace("XRVPBIPF", " Step 993");
                        setNextStep(0);
                        break;
                        
                    // Any step number not listed ends the loop instead of repeating.
                    default:
                        Trace.trace("XRVPBIPF", " Default step");
                        setNextStep(0);
                        break;
                } // switch
                // The step just run is stored as the previous step, then the step set by the case
                // becomes current.
                setPreviousStep (currentStep);
                currentStep = getNextStep();
            } // while
        } // try

        catch (Exception e) {
            // Exceptions raised outside a case's own catch, such as from setServiceLock, are
            // traced here, and start then continues through finally to its exit trace.
            Trace.trace("XRVPBIPT", "<- ??? PIBPAIsolateCable::start Exception caught - exiting ");
            Trace.trace("XRVPBIPT", e);
        }
        
        finally {
            // Reactivation is needed only when step 15 deactivated the FRU and step 40 did not run
            // its reactivation; activation and lock reset have separate catches, so the reset is
            // still attempted when activation fails.
            if(thisFru!=null) {
                if (bDeactivated) {
                    try {
                        thisFru.elementLevelActivate(dataMap);
                    }
                    catch (Exception eAct) {
                        Trace.trace("XRVPBIPT", "PIBPAIsolateCable::start exception caught in activate (ignoring)");
                        Trace.trace("XRVPBIPT", eAct);
                    }
                }
                try {
                    thisFru.resetServiceLock(dataMap);
                } 
                catch (Exception toss) {
                    Trace.trace("XRVPBIPT", "PIBPAIsolateCable::start exception caught in unlock (ignoring)");
                    Trace.trace("XRVPBIPT", toss);
                }
            }
        }
	// Reached after a normal loop exit or the outer catch; the early returns in the cases write
	// this same exit trace themselves before returning.
	Trace.trace("XRVPBIPT", "<- PIBPAIsolateCable::start");            

    } // start
} // class
