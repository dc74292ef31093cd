/*
 * Runs a panel-driven service procedure that isolates a fault among the bulk-power FRUs in the
 * list supplied by the controlling state transition. start loops over numbered steps. Each step
 * shows one panel through the GUI handle, reads the panel's first radio button and chooses the
 * next step; step 0 ends the loop. On one branch it takes a service lock on the BPC, deactivates
 * the IBFs, later reactivates them and releases the lock. Other branches pass a filtered FRU
 * subset to PIIsolateUtility.reorganizeFrulist as the repair plan, or mark the problem fixed in
 * the STS_CONTEXT.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpr;
import com.ibm.hwmca.p.service.bpa.fru.PIBPAIbf;
import com.ibm.hwmca.p.service.bpa.fru.PIBPAIbfCable;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0127Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0127Isolate15;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0127Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0127Isolate30;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0127Isolate40;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0127Isolate50;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0127Isolate60;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericBpaFru;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The step loop uses setCurrentStep, setNextStep, getNextStep and setPreviousStep inherited from
 * PIDefaultBpaIsolateProc; each case stores its successor with setNextStep, and the loop reads it
 * back.
 */
public class PIIsolateIBF extends PIDefaultBpaIsolateProc{


/** This is the starting point for a state transition
 * @param dataMap The HashMap containing the data passed from the controlling state transition
 */
public void start(Map dataMap) {

    // Each panel bean is created the first time its step runs, so a step that is reached again
    // reuses the same bean.
    PBBulkPower0127Isolate10 bean10 = null;
    PBBulkPower0127Isolate15 bean15 = null;
    PBBulkPower0127Isolate20 bean20 = null;
    PBBulkPower0127Isolate30 bean30 = null;
    PBBulkPower0127Isolate40 bean40 = null;
    PBBulkPower0127Isolate50 bean50 = null;
    PBBulkPower0127Isolate60 bean60 = null;
 

    
    // location starts as the first BPA FRU's LOCATION, but step 16 overwrites it with the BPC's
    // LOCATION when it finds a BPC, and steps 20 and 50 show whichever value it holds then.
    String cage = null;
    String cable = null;
    String location = null;
    String side = null;
    String refcode = null ;
    String tms = null;
    int ibfNum = 2;
    int dash = 0;
    // One map is handed to every panel bean, so keys put here, "cageloc" and "fruloc", are what
    // the panels can read.
    HashMap hmFruInfo = new HashMap();
    PIDefaultBpaFru bpaFru = null;
    Fru fruElement = null;
    Fru nextFru = null;
    PIBPABpc bpcFru = null;
    PIBPAIbf ibfFru = null;
    List fruList = null;
    // Plan FRUs build up here across steps; as the steps chain, each run reaches at most one
    // branch that fills it and calls reorganizeFrulist.
    List fruElements = new ArrayList();

    Trace.trace("XRVPBIPT", "-> PIIsolateIBF::start");
    PIIsolateUtility utility = new PIIsolateUtility();
    
    // ===== Get GUI handle from dataMap
    GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");

    // ===== Get refcode from dataMap
    CommonProblem cp = (CommonProblem)dataMap.get("PROBLEM");
    // The refcode is read once here; after the IBFs are deactivated in step 16 it chooses between
    // step 20 and step 50.
    refcode =cp.getRefcode();
    System.out.print("*********oldrefcode"+ refcode);     


    // == get fruList
    fruList = (List)dataMap.get("FRU_LIST");
    if(fruList != null){
 	    Iterator it = fruList.iterator();
 	    while (it.hasNext()){
 		    nextFru = (Fru)it.next();
 		    Trace.trace("XRVPBIPF","  processing FRU: "+nextFru);
 				// Only the first GenericBpaFru is used; the break runs even when reading its
 				// properties throws, which leaves location null.
 				if (nextFru instanceof GenericBpaFru){
 					fruElement = nextFru;
 				try{
 					location = (String)fruElement.getProperties().get("LOCATION");
					}
				catch(Exception e){
					Trace.trace("XRVPBIPF","<-! location.getPowerDomain exception caught: "+e);
					Trace.trace("XRVPBIPF",e);
					}
					break; 		
				}			
		}
				
		// A non-null location means fruElement was set above. The cage label is the location
		// trunk, plus a space and the side when one exists: trunk "T" with side "A" gives "T A".
		if (location != null) {
			tms = utility.getLocationTrunk(location);
			side = ((PIDefaultBpaFru) fruElement).getSide();
			if (side != null) { // Set PD
				cage = tms.concat(" " + side);
		   } else {
			   cage = tms;
			}
		}

    }else {
    // With no FRU list, only this trace is written; cage and location stay null, and the steps
    // below still run.
    Trace.trace("XRVPBIPT", "<- PIIsolateIBF::start");
	}

// Step 10 is the entry; a step that returns from start ends the procedure without passing through
// step 0.
int nextStep = 10;

// Step 0 ends the state transition
while (nextStep != 0)
{
	// Records the step now running before its case executes.
	setCurrentStep(nextStep);
	switch (nextStep)
	{

		case 10:
			Trace.trace("XRVPBIPF", " Step 10");      
			
			if (bean10 == null)
			{
				bean10 = new PBBulkPower0127Isolate10();
				bean10.setDataMap(hmFruInfo);   //Pass it this object's hashMap
			}
			// Each panel disables its Previous button, so the flow moves only forward through the
			// steps.
			bean10.disablePreviousButton(); // need to disable previous
			try
			{
			    // The cage label goes into the shared map before the panel is shown, so the panel
			    // can display it; it may be null when no BPA FRU was found.
			    hmFruInfo.put("cageloc",cage);
				// replace returns the panel bean whose selections are read later. An exception
				// while showing the panel ends the whole procedure at once.
				bean10 = (PBBulkPower0127Isolate10)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean10.getTemplateName(), bean10, dataMap);
			}
			catch (Exception e)
			{
				Trace.trace("XRVPBIPF","<-! guiHandle.replace exception caught: "+e);
				Trace.trace("XRVPBIPF",e);

				Trace.trace("XRVPBIPT", "<- PIIsolateIBF::start");
				return;
			}
			// Step 10 always continues to step 15, whatever the user chooses.
			setNextStep(15);
		break;

		case 15:
			Trace.trace("XRVPBIPF", " Step 15");
			if (bean15 == null)
			{
				bean15 = new PBBulkPower0127Isolate15();
				bean15.setDataMap(hmFruInfo);   //Pass it this object's hashMap
			}
			bean15.disablePreviousButton(); // need to disable previous
				try
			{
				bean15 = (PBBulkPower0127Isolate15)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean15.getTemplateName(), bean15, dataMap);
			}
			catch (Exception e)
			{
				Trace.trace("XRVPBIPF","<-! guiHandle.replace exception caught: "+e);
				Trace.trace("XRVPBIPF",e);
				Trace.trace("XRVPBIPT", "<- PIIsolateIBF::start");
				return;
			}
			// The first choice leads to the lock-and-deactivate step 16. Any other choice builds a
			// plan from only the BPR FRUs and ends through step 999.
			if (bean15.isFirstRadioButtonSelected()) {
				setNextStep(16);
			} else {
		    //collect just the BPR FRUs for the plan
	         if (fruList != null) {
 	    	      Iterator it = fruList.iterator();
 	    	      while (it.hasNext()){
 		    	      nextFru = (Fru)it.next();
 		    	      Trace.trace("XRVPBIPF","  processing FRU: "+nextFru);
 				      // Only PIBPABpr instances are added; if the list holds none,
 				      // reorganizeFrulist still receives the empty list.
 				      if (nextFru instanceof PIBPABpr){
 					      fruElements.add(nextFru);
					   }
		            }
    				
       		   //call generic runtime nest fup step....fruElements
                utility.reorganizeFrulist(dataMap, fruElements);
                }

			setNextStep(999);
          }
		break;

  case 16:   //Lock the bpc and deactivate the ibfs
  	
    // Step 16 finds the BPC, locks it, checks for a concurrent procedure, deactivates the IBFs and
    // then branches on the refcode.
    Trace.trace("XRVPBIPF", " Step 16");

    // Find the bpc to lock
    if (fruList != null) {
 	    Iterator it = fruList.iterator();
      while (it.hasNext()) {
 		    nextFru = (Fru)it.next();
 		    Trace.trace("XRVPBIPF","  processing FRU: "+nextFru);
        
 			  // Only the first PIBPABpc is taken. Its LOCATION replaces the cage FRU's location,
 			  // unless reading it throws.
 			  if (nextFru instanceof PIBPABpc){	
 				  bpcFru = (PIBPABpc) nextFru;
 				  try {
 					  location = (String)bpcFru.getProperties().get("LOCATION");
				  }
			    catch(Exception e) {
				    Trace.trace("XRVPBIPF","<-! location.getPowerDomain exception caught: "+e);
					  Trace.trace("XRVPBIPF",e);
				  }
 	      	break;
 			}			
 		}  // while
	}


		// An exception anywhere in locking or in the concurrency check is only logged, and
		// deactivation still goes ahead.
		try{
 			if(bpcFru != null) {
 			 bpcFru.setServiceLock(dataMap);	
 			 System.out.print("*******bpcFruLock" + bpcFru);
      }
				
			// ISOLATE CONCURRENCY CHECK HERE
			if (utility.isDelay(dataMap)){ 
  		  //	Now we wait!!!  We sit and wait until our concurrent partner becomes free...
		    //     then we grab it all.
				if (bpcFru != null) {
					// When isDelay reports a wait, the lock just taken is released and start
					// returns with no IBF deactivated.
					bpcFru.resetServiceLock(dataMap);
				}
				return;
			}

	   }  // try
    catch (Exception e) {
      Trace.trace("XRVPBIPT", "<- ??? PIBPAIsolateIBF::start Exception caught - exiting ");
      Trace.trace("XRVPBIPT",e);
      } // catch 


		// === Work through FRU list, deactivate all the ibfs
		 if(fruList != null){
 	      Iterator it = fruList.iterator();
 
         while (it.hasNext()){
 		      nextFru = (Fru)it.next();
            System.out.print("**********nextFru");
 		      Trace.trace("XRVPBIPF","  processing FRU: "+nextFru);
 				// The first failing deactivate ends the procedure. IBFs already handled are
 				// reactivated first, and the BPC lock is released.
 				if (nextFru instanceof PIBPAIbf){
 					 // The list is walked in order, so the IBFs are deactivated in list order.
 					 ibfFru = (PIBPAIbf)nextFru; 	
					 try{
				      System.out.print("**********ibfFru");
				      ibfFru.elementLevelDeactivate(dataMap);
				     }
		       catch(Exception e){
		 	        Trace.trace("XRVPBIPF", "   elementLevelDeactivate exception caught: "+ e);
		          Trace.trace("XRVPBIPF",e);
                System.out.print("********FruException");
				        // The undo walk starts again from the head of the list and stops at the
				        // failing FRU by object identity, so only IBFs before it are reactivated.
				        // A failed reactivation is logged and the walk goes on to the rest.
				        Iterator undo = fruList.iterator();
				        while (undo.hasNext()) {
				          Fru done = (Fru)undo.next();
				          if (done == nextFru) {
				            break;
				          }
				          if (done instanceof PIBPAIbf) {
				            try {
				              ((PIBPAIbf)done).elementLevelActivate(dataMap);
				            }
				            catch (Exception ignore) {
				              Trace.trace("XRVPBIPF", ignore);
				            }
				          }
				        }
				        if (bpcFru != null) {
				          try {
				            bpcFru.resetServiceLock(dataMap);
				          }
				          catch (Exception toss) {
				            Trace.trace("XRVPBIPT", toss);
				          }
				        }
				        // Returning here leaves no next step set, so the procedure ends with the
				        // IBFs undone and the lock released.
				        return;
			     }
		      }			    
   	  	}
   	}
   	
	// the ibf specific refcodes go to the ibf replace panel
	 if (refcode != null) {

		// Any of the six listed refcodes, compared without regard to case, leads to the IBF
		// replacement panel in step 20; every other refcode, and a null one, leads to step 50.
		if (refcode.equalsIgnoreCase("14003010") || refcode.equalsIgnoreCase("14003110")||
			refcode.equalsIgnoreCase("14003210") || refcode.equalsIgnoreCase("14003011")||
			refcode.equalsIgnoreCase("14003111") || refcode.equalsIgnoreCase("14003211") )  {
			setNextStep(20);  // PBBulkPowerIsolate20 Just replace the ibf panel
	    } else {
	     setNextStep(50);
	    }
	    
	} else {
		setNextStep(50);
	}	
		break;


	case 20:
		// Step 20 is reached with the IBFs still deactivated and the BPC still locked.
		Trace.trace("XRVPBIPF", " Step 20");      
			
				
		if (bean20 == null) {
				bean20 = new PBBulkPower0127Isolate20();
			}
			
			// The data map is set again on each visit, unlike most steps, which set it only when
			// the bean is created.
			bean20.setDataMap(hmFruInfo);   //Pass it this object's hashMap
			bean20.disablePreviousButton(); // need to disable previous
			
      try {
			  // fruloc holds the BPC location if step 16 found a BPC, otherwise the first BPA
			  // FRU's location.
			  hmFruInfo.put("fruloc",location);
				bean20 = (PBBulkPower0127Isolate20)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean20.getTemplateName(), bean20, dataMap);
			}
				
			catch (Exception e) {
				Trace.trace("XRVPBIPF","<-! guiHandle.replace exception caught: "+e);
				Trace.trace("XRVPBIPF",e);

				Trace.trace("XRVPBIPT", "<- PIIsolateIBF::start");
				return;
			}
		

			// The first choice plans replacement of the IBF FRUs alone and ends through step 999.
			// The IBFs are not reactivated and the lock is not released on that path.
			if (bean20.isFirstRadioButtonSelected()) {
        //collect just the ibf FRUs for the plan
            if (fruList != null){
 	            Iterator it = fruList.iterator();
 	            while (it.hasNext()){
 		          nextFru = (Fru)it.next();
 		          Trace.trace("XRVPBIPF","  processing FRU: "+nextFru);
 				    if (nextFru instanceof PIBPAIbf){
 					    fruElements.add(nextFru);
					    }
		          }
    		
    		  //call generic runtime nest fup step, and returns with an array of frus
             utility.reorganizeFrulist(dataMap, fruElements);
            }
               
            setNextStep(999);
	        } else 	{
				// Any other choice goes on to panels 30 and 40, where the IBFs are reactivated.
				setNextStep(30);
			}
		
		break;



	 //===================
          
          case 30:
				// Step 30 only shows its panel and always continues to step 40.
				Trace.trace("XRVPBIPF", " Step 30");

			if (bean30 == null)
			{
				bean30 = new PBBulkPower0127Isolate30();
				bean30.setDataMap(hmFruInfo);   //Pass it this object's hashMap
			}
			bean30.disablePreviousButton(); // need to disable previous
				 
				try
			{
				bean30 = (PBBulkPower0127Isolate30)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean30.getTemplateName(), bean30, dataMap);
			}
			catch (Exception e)
			{
				Trace.trace("XRVPBIPF","<-! guiHandle.replace exception caught: "+e);
				Trace.trace("XRVPBIPF",e);
				Trace.trace("XRVPBIPT", "<- PIIsolateIBF::start");
				return;
			}
			setNextStep(40);
		break;


    //==========================
	   case 40:  
		// Step 40 shows its panel first, then reactivates the IBFs and releases the BPC lock
		// before it acts on the user's choice.
		Trace.trace("XRVPBIPF", " Step 40");      

			if (bean40 == null)
			{
				bean40 = new PBBulkPower0127Isolate40();
				bean40.setDataMap(hmFruInfo);   //Pass it this object's hashMap
			}
			bean40.disablePreviousButton(); // need to disable previous
				 
				try
			{
				bean40 = (PBBulkPower0127Isolate40)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean40.getTemplateName(), bean40, dataMap);
			}
			catch (Exception e)
			{
				Trace.trace("XRVPBIPF","<-! guiHandle.replace exception caught: "+e);
				Trace.trace("XRVPBIPF",e);
				Trace.trace("XRVPBIPT", "<- PIIsolateIBF::start");
				return;
			}

			// re-activate the ibfs
			if (fruList != null)
			{
				// Reactivation has no rollback: the first failure releases the lock and ends the
				// procedure, leaving later IBFs inactive.
				Iterator it = fruList.iterator();
	    		while (it.hasNext())
				{
    				// Every element is cast to PIDefaultBpaFru, not only the IBFs, before the
    				// instanceof check.
    				bpaFru = (PIDefaultBpaFru)it.next();
    				System.out.print("********bpaFru" +bpaFru);
    				Trace.trace("XRVPBIPF","  processing FRU: "+bpaFru);
					if (bpaFru instanceof PIBPAIbf)
					{
						ibfFru = (PIBPAIbf)bpaFru;				
						try
						{
				          ibfFru.elementLevelActivate(dataMap);
						}
		        		catch(Exception e)
						{
		 	        		Trace.trace("XRVPBIPF", "   elementLevelActivate exception caught: "+ e);
		          			Trace.trace("XRVPBIPF",e);
		          			System.out.print("********FruException");
		          			if (bpcFru != null)
		          			{
		          				try
		          				{
		          					bpcFru.resetServiceLock(dataMap);
		          				}
		          				catch (Exception toss)
		          				{
		          					Trace.trace("XRVPBIPT", toss);
		          				}
		          			}
						  return;
					}
    			}
    		}
		}

		          // The lock is released only after every IBF has reactivated; a failure to
		          // release is logged and ignored.
		          if (bpcFru != null)
		          {
				        try
						    {
						       bpcFru.resetServiceLock(dataMap);
						       System.out.print("********bprFru3release");
					     }
				      catch (Exception toss)
    			      {
					      Trace.trace("XRVPBIPT", "PIBPAIsolateIBF::start exception caught in unlock (ignoring)");
					      Trace.trace("XRVPBIPT", toss);	
	    			  } //catch
	    	    }

		// The first choice reports the problem fixed through step 996. Otherwise the plan takes
		// the BPR, IBF and IBF cable FRUs and ends through step 999.
		if (bean40.isFirstRadioButtonSelected()) {
			setNextStep(996);
		} else 	{
			if (fruList != null)  {
 	            Iterator it = fruList.iterator();
 	            while (it.hasNext()){
 		          nextFru = (Fru)it.next();
 		          Trace.trace("XRVPBIPF","  processing FRU: "+nextFru);
				    // The three types are tested in order, so a FRU is added at most once even if
				    // it matches more than one test.
				    if (nextFru instanceof PIBPABpr){
 					    fruElements.add(nextFru);
					   } else if (nextFru instanceof PIBPAIbf){
 					    fruElements.add(nextFru);
					   } else if (nextFru instanceof PIBPAIbfCable){
 					    fruElements.add(nextFru);
					   }
		      }   		
    		  //call generic runtime nest fup step, and returns with an array of frus
             utility.reorganizeFrulist(dataMap, fruElements);
            }
            setNextStep(999);
		}
		break;

    //this will target ibfs...    

	case 50:
		// Step 50 shows a panel with the IBFs still deactivated and lets the user choose between
		// step 70 and step 60.
		Trace.trace("XRVPBIPF", " Step 50");      
		
				
		if (bean50 == null) {
				bean50 = new PBBulkPower0127Isolate50();
			}
			
			bean50.setDataMap(hmFruInfo);   //Pass it this object's hashMap
			bean50.disablePreviousButton(); // need to disable previous
			
      try {
			  // fruloc is set from location here, as in step 20, because step 70 reuses that panel
			  // without setting it again.
			  hmFruInfo.put("fruloc",location);
			  bean50 = (PBBulkPower0127Isolate50)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean50.getTemplateName(), bean50, dataMap);
			}
				
		catch (Exception e) {
				Trace.trace("XRVPBIPF","<-! guiHandle.replace exception caught: "+e);
				Trace.trace("XRVPBIPF",e);
				Trace.trace("XRVPBIPT", "<- PIIsolateIBF::start");
				return;
			}
		
		// The first choice leads to the plan panel in step 70; any other choice leads to step 60,
		// which reactivates the IBFs and reports the problem fixed.
		if (bean50.isFirstRadioButtonSelected()) {
				setNextStep(70);
		} else 	{
		   setNextStep(60);   
		}				
		break;


	//==================


    case 60:
		// Step 60 runs the same reactivate-then-unlock sequence as step 40, then always goes to
		// step 996.
		Trace.trace("XRVPBIPF", " Step 60");

			if (bean60 == null)
			{
				bean60 = new PBBulkPower0127Isolate60();
				bean60.setDataMap(hmFruInfo);   //Pass it this object's hashMap
			}
			bean60.disablePreviousButton(); // need to disable previous
				 
				try
			{
				bean60 = (PBBulkPower0127Isolate60)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean60.getTemplateName(), bean60, dataMap);  
			}
			catch (Exception e)
			{
				Trace.trace("XRVPBIPF","<-! guiHandle.replace exception caught: "+e);
				Trace.trace("XRVPBIPF",e);
				Trace.trace("XRVPBIPT", "<- PIIsolateIBF::start");
				return;
			}

			// re-activate the ibfs
			if (fruList != null)
			{
				Iterator it = fruList.iterator();
	    		while (it.hasNext())
				{
    				bpaFru = (PIDefaultBpaFru)it.next();
    				System.out.print("********bpaFru" +bpaFru);
    				Trace.trace("XRVPBIPF","  processing FRU: "+bpaFru);
					if (bpaFru instanceof PIBPAIbf)
					{
						ibfFru = (PIBPAIbf)bpaFru;				
						try
						{
				          ibfFru.elementLevelActivate(dataMap);
						}
		        		catch(Exception e)
						{
		 	        		Trace.trace("XRVPBIPF", "   elementLevelActivate exception caught: "+ e);
		          			Trace.trace("XRVPBIPF",e);
		          			System.out.print("********FruException");
		          			if (bpcFru != null)
		          			{
		          				try
		          				{
		          					bpcFru.resetServiceLock(dataMap);
		          				}
		          				catch (Exception toss)
		          				{
		          					Trace.trace("XRVPBIPT", toss);
		          				}
		          			}
						  return;
					}
    			}
    		}
		}

		          if (bpcFru != null)
		          {
				        try
						    {
						       bpcFru.resetServiceLock(dataMap);
						       System.out.print("********bprFru3release");
					     }
				      catch (Exception toss)
    			      {
					      Trace.trace("XRVPBIPT", "PIBPAIsolateIBF::start exception caught in unlock (ignoring)");
					      Trace.trace("XRVPBIPT", toss);	
	    			  } //catch
	    	    }  //if bpcFru!=null
		  
		  
		  
		 	setNextStep(996);		
		
           		
		break;

  //==================


    case 70:
		// Step 70 shows the step 20 panel type through the shared bean20; it reads the fruloc
		// value that step 50 put in the map.
		Trace.trace("XRVPBIPF", " Step 70");      
		
				
		if (bean20 == null) {
				bean20 = new PBBulkPower0127Isolate20();
				bean20.setDataMap(hmFruInfo);   //Pass it this object's hashMap
			}
			bean20.disablePreviousButton(); // need to disable previous
			
      try {
			  bean20 = (PBBulkPower0127Isolate20)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean20.getTemplateName(), bean20, dataMap);
			}
				
		catch (Exception e) {
				Trace.trace("XRVPBIPF","<-! guiHandle.replace exception caught: "+e);
				Trace.trace("XRVPBIPF",e);
				Trace.trace("XRVPBIPT", "<- PIIsolateIBF::start");
				return;
			}
		
		// The first choice plans the BPR, IBF and IBF cable FRUs; any other choice plans the IBFs
		// alone. Both end through step 999 without reactivating the IBFs or releasing the lock.
		if (bean20.isFirstRadioButtonSelected()) {
			if (fruList != null)  {
 	            Iterator it = fruList.iterator();
 	            while (it.hasNext()){
 		          nextFru = (Fru)it.next();
 		          Trace.trace("XRVPBIPF","  processing FRU: "+nextFru);
				    if (nextFru instanceof PIBPABpr){
 					    fruElements.add(nextFru);
					   } else if (nextFru instanceof PIBPAIbf){
 					    fruElements.add(nextFru);
					   } else if (nextFru instanceof PIBPAIbfCable){
 					    fruElements.add(nextFru);
					   }
		      }   		
    		  //call generic runtime nest fup step, and returns with an array of frus
             utility.reorganizeFrulist(dataMap, fruElements);
            }
            setNextStep(999);   //wait on status or false alarm
		} else 	{

		   if (fruList != null)  {
 	         Iterator it = fruList.iterator();
 	         while (it.hasNext()){
 		       nextFru = (Fru)it.next();
 		       Trace.trace("XRVPBIPF","  processing FRU: "+nextFru);
 				 if (nextFru instanceof PIBPAIbf){
 					 fruElements.add(nextFru);
				  }
		     }   		
    		   //call generic runtime nest fup step, and returns with an array of frus
           utility.reorganizeFrulist(dataMap, fruElements);
        }
        setNextStep(999);   
		}				
		break;


	
	
	// Steps 995, 999 and 9999, and any unknown step, only trace and set step 0, which ends the
	// loop.
	case 995:
	Trace.trace("XRVPBIPF", " Step 995");      
		
			setNextStep(0);
	break;


  //say fixed
  case 996:
	// Step 996 marks the overall status of the transition as fixed; a failure to do so is logged,
	// and the procedure still ends.
	Trace.trace("XRVPBIPF", " Step 996");      
		
		try
		{
		    // The context comes from the dataMap key STS_CONTEXT; if it is missing, the resulting
		    // exception is caught below.
		    Context c = (Context)dataMap.get("STS_CONTEXT");
		    c.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.PROBLEM_FIXED);  
			
		}
		catch(Exception e)
		{
			Trace.trace("XRVPBIPF","<-! setValue( SD.PROBLEM_FIXED) exception caught: "+e);
			Trace.trace("XRVPBIPF",e);
		}			
		setNextStep(0);
	break;

  case 999:
	Trace.trace("XRVPBIPF", " Step 999");      
		
	setNextStep(0);
	break;

	case 9999:
		Trace.trace("XRVPBIPF", " Step 9999");      
		
			setNextStep(0);
	break;

	default:
		Trace.trace("XRVPBIPF", " Default step");
			setNextStep(0);
	break;
	}

	// The step just run is saved as the previous step before the loop reads the successor chosen
	// by that case.
	setPreviousStep(nextStep);
	nextStep = getNextStep();
}
// This exit trace is written only when the loop reaches step 0, not on the early returns above.
Trace.trace("XRVPBIPT", "<- PIIsolateIBF::start");
}
}
