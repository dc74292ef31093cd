/*
 * Runs a step-numbered service procedure for a missing bulk power FRU. It shows a chain of panels
 * and branches on the user's radio-button choices and on hardware state. Before the steps it saves
 * the problem refcode and builds a cage label from the location and side of the first
 * GenericBpaFru in FRU_LIST; every panel reads this label through one shared data map. Each pass
 * of the loop records the current step, runs its case (which sets the next step) and records it as
 * the previous step, until the next step is 0. Step 35 locks and activates the BPC FRU, reads its
 * service effect and re-checks the refcode to choose the redundant, non-redundant or
 * changed-refcode path. Later exits mark the problem fixed, pass the BPE, BPC and BPR FRUs to the
 * utility for reorganizing, change the BPD entry through the FRU list controller, or simply end.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.fru.FruListController;
import com.ibm.hwmca.fw.service.managedsystem.fru.FruListControllerException;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpd;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpe;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpr;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate100;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate110;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate30;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate40;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate50;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate60;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate70;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate80;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0102Isolate90;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericBpaFru;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The step bookkeeping calls used below (setCurrentStep, getNextStep, setNextStep,
 * setPreviousStep) are inherited rather than declared here.
 */
public class PIIsolateMissingPhase extends PIDefaultBpaIsolateProc
{
  /**
   * functionMap must hold DISPLAY_HANDLE, STS_CONTEXT and PROBLEM; PROBLEM is dereferenced at
   * once, so a missing entry throws before any step runs. FRU_LIST may be absent, and
   * FRU_LIST_CONTROLLER is read only in step 90.
   */
  public void start( Map functionMap )
  {
    // Initialize local data
    // -----------------------------------------------------
    final int NEXT_STEP_996              = 996;
    final int NEXT_STEP_999              = 999;
    // Each panel bean is created the first time its step runs. It is then replaced by the object
    // guiHandle.replace returns, so radio-button choices are read from the returned panel.
    PBBulkPower0102Isolate10   bean10           = null;
    PBBulkPower0102Isolate20   bean20           = null;
    PBBulkPower0102Isolate30   bean30           = null;
    PBBulkPower0102Isolate40   bean40           = null;
    PBBulkPower0102Isolate50   bean50           = null;
    PBBulkPower0102Isolate60   bean60           = null;
    PBBulkPower0102Isolate70   bean70           = null;
    PBBulkPower0102Isolate80   bean80           = null;
    PBBulkPower0102Isolate90   bean90           = null;
    PBBulkPower0102Isolate100  bean100          = null;
    PBBulkPower0102Isolate110  bean110          = null;
    
    // Put into the data map by step 10; stays null when no GenericBpaFru with a location is found.
    String cage=null;
    String location=null;
    String side=null;
    String refcode=null;
    // Set from the BPC's service effect in step 35; stays null if there is no BPC or that call
    // fails, which routes to step 60 instead of 50.
    String status=null;
    String locationTrunk=null;
    
    // Data map shared by the panel beans; step 10 adds "cageloc" and step 110 adds "location" just
    // before showing their panels.
    HashMap hmFruInfo                 = new HashMap();
	
    PIDefaultBpaFru bpaFru                = null;
    // First PIBPABpc in the list, found in step 35; when there is none, step 35 skips locking and
    // activation and always goes to step 40.
    PIDefaultBpaFru bpcFru                = null;
    // Holds the first GenericBpaFru found at entry; step 90 may overwrite it with a PIBPABpd
    // before passing it to the controller.
    Fru fruElement                 = null;
    Fru nextFru                 = null;
    // Stays false unless step 35 found a BPC and checkRefcode returned true.
    boolean sameref=false;
    List fruList                     = null;
    // Filled only in step 60. That step runs at most once, because every case moves to a higher
    // step number.
    List fruElements = new ArrayList();
    // -----------------------------------------------------

    Trace.trace( "XRVPBIPT", "-> PIIsolateMissingPhase::start" );

    PIIsolateUtility utility = new PIIsolateUtility();
    GenericGui guiHandle = (GenericGui)functionMap.get("DISPLAY_HANDLE");
    Context context = (Context)functionMap.get("STS_CONTEXT");
    CommonProblem problem = (CommonProblem)functionMap.get("PROBLEM");
    
    // Refcode at entry, passed to checkRefcode in step 35 after the BPC has been activated.
    refcode=problem.getRefcode();
    System.out.print("*********oldrefcode"+refcode);

    fruList = (List)functionMap.get( "FRU_LIST" );

    if (fruList != null)
    {
    	// Only the first GenericBpaFru is used: the loop breaks after it even if reading LOCATION
    	// failed, which leaves location null.
    	for (Iterator it = fruList.iterator(); it.hasNext();)
    	{
    		nextFru = (Fru) it.next();
    		Trace.trace( "XRVPBIPF", "  processing FRU: " + nextFru );
    		if ( nextFru instanceof GenericBpaFru )
    		{
    			fruElement = nextFru;
    			try
    			{
    				location = (String) ( fruElement.getProperties().get( "LOCATION" ) );
    			}
    			
    			catch (Exception e)
    			{
    				Trace.trace( "XRVPBIPF", "<-! location.getPowerDomain exception caught: " + e );
    				Trace.trace( "XRVPBIPF", e );
    			}
    			break;
    		}
    	}
    	// The cast to PIDefaultBpaFru is needed for getSide. Example: a side of "A" gives cage =
    	// trunk + " A"; a null side gives the trunk alone.
    	if(location!=null)
    	{	
    		locationTrunk=utility.getLocationTrunk(location);
    		side=((PIDefaultBpaFru)fruElement).getSide();
    		if(side!=null)
    			cage=locationTrunk.concat(" "+side);
    		else
    			cage=locationTrunk;
    	}
    }
    else
    {
    	// With no FRU list only the exit is traced; the steps still run, with cage null and, in
    	// step 35, no BPC to lock.
    	Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
    }
    // The loop ends when getNextStep returns 0. Any case that returns leaves start at once,
    // skipping setPreviousStep.
    for( int currentStep = 10;
         currentStep != 0;
         currentStep = getNextStep() )
    {
      setCurrentStep( currentStep );

      switch( currentStep )
      {
      case 10:
        Trace.trace( "XRVPBIPF", " Step 10" );

        if( bean10 == null )
        {
          bean10 = new PBBulkPower0102Isolate10();
          bean10.setDataMap( hmFruInfo );
        }
        // Panels only move forward; no case ever sets an earlier step number.
        bean10.disablePreviousButton();


        // If showing a panel fails, the failure is traced and start returns without setting a next
        // step, which ends the procedure. The same holds for every panel step below.
        try
        {
          hmFruInfo.put("cageloc", cage);
          bean10 = (PBBulkPower0102Isolate10)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                               bean10.getTemplateName(),
                                                               bean10,
                                                               functionMap));
        }
        catch( Exception e )
        {
          Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
          Trace.trace( "XRVPBIPF", e );
          Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
          return;
        }
        setNextStep(20);
        break;

      case 20:
        Trace.trace( "XRVPBIPF", " Step 20" );

        if( bean20 == null )
        {
          bean20 = new PBBulkPower0102Isolate20();
        }
        bean20.setDataMap( hmFruInfo );
        bean20.disablePreviousButton();


        try
        {
          bean20 = (PBBulkPower0102Isolate20)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                               bean20.getTemplateName(),
                                                               bean20,
                                                               functionMap));
        }
        catch( Exception e )
        {
          Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
          Trace.trace( "XRVPBIPF", e );
          Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
          return;
        }

        // The first choice skips panel 30 and goes straight to step 35; otherwise panel 30 is
        // shown and then step 35.
        if(bean20.isFirstRadioButtonSelected())
          setNextStep(35);
        else
        	setNextStep(30); 
        break;

      case 30:
        Trace.trace( "XRVPBIPF", " Step 30" );

        if( bean30 == null )
        {
          bean30 = new PBBulkPower0102Isolate30();
          bean30.setDataMap( hmFruInfo );
        }
        bean30.disablePreviousButton();


        try
        {
          bean30 = (PBBulkPower0102Isolate30)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                               bean30.getTemplateName(),
                                                               bean30,
                                                               functionMap));
        }
        catch( Exception e )
        {
          Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
          Trace.trace( "XRVPBIPF", e );
          Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
          return;
        }
        setNextStep(35);
        break;

      case 35:
        Trace.trace( "XRVPBIPF", " Step 35" );
        // The LOCATION of the first PIBPABpc replaces the location read at entry; step 110 later
        // puts this value into the data map.
        if( fruList != null )
        {
          for (Iterator it = fruList.iterator(); it.hasNext();)
          {
            nextFru = (Fru)it.next();
            Trace.trace( "XRVPBIPF", "  processing FRU: " + nextFru );

            if( nextFru instanceof PIBPABpc )
            {
              bpcFru = (PIBPABpc) nextFru;

              try
              {
                location = (String)(bpcFru.getProperties().get( "LOCATION" ));	
              }
              catch (Exception e)
              {
                Trace.trace( "XRVPBIPF", "<-! location.getPowerDomain exception caught: " + e );
                Trace.trace( "XRVPBIPF", e );
              }
              break;
            }
          }
        }

        try{
        	if(bpcFru!=null)
        	{	
        		// The lock is set before any hardware call. The finally block releases it on every
        		// exit from this try, including the returns inside it.
        		bpcFru.setServiceLock(functionMap);
        		System.out.print("*******bpcFruLock"+bpcFru);
        	}
        	// When utility.isDelay reports true the procedure stops here; the finally block still
        	// releases the lock.
        	if(utility.isDelay(functionMap))
        		return;

        	if(bpcFru !=null)
        	{
        		try{
        			// A failure here is only printed and leaves status null, so the choice below
        			// falls to step 60 when the refcode is unchanged.
        			status=bpcFru.getHardwareInterface(functionMap).getServiceEffect(location);
        			System.out.print("********thesStatus"+status);
        			}
        		catch(Exception e)
        		{
        			System.out.print("*******bpcFruexception");
        		}
        		try{
        			// A failure to activate ends the procedure; the lock is still released by the
        			// finally block.
        			bpcFru.elementLevelActivate(functionMap);
        			System.out.print("********bpcFru2"+bpcFru);
        		}
        		catch (Exception e)
        		{
        			Trace.trace( "XRVPBIPF", "   elementLevelDeactivate exception caught: " + e );
        			Trace.trace( "XRVPBIPF", e );
        			Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
        			return;
        			}
        		}

        		
	        	// Without a BPC, checkRefcode is not called and sameref stays false, so the next
	        	// step is 40.
	        	if(bpcFru!=null)
		        	sameref=utility.checkRefcode(functionMap,refcode); 
	        	if(sameref)
	        	{
	        		// Example: a status of "Redundant" matches case-insensitively and leads to
	        		// step 50. Any other value, including null, leads to step 60.
	        		if( "REDUNDANT".equalsIgnoreCase(status) )
	        	      setNextStep(50);
	        		else
	        			setNextStep(60); 
	        	}
	        	else 
					setNextStep(40);
        }
        catch (Exception e)
        {
          // An exception here is traced and ends the procedure. The finally block still releases
          // the lock.
          Trace.trace( "XRVPBIPT", "<- ??? PIIsolateUEPOBypass::start Exception caught - exiting " );
          Trace.trace( "XRVPBIPT", e );
          return;
        }
        finally
        {
          // Failures while unlocking are traced and ignored, so they do not override the next step
          // already chosen.
          try
          {
        	  if(bpcFru!=null)
        		  {
        		  	bpcFru.resetServiceLock(functionMap);
        		  	System.out.print("********bprFru3release");
        		  }
          
          }
          catch( Exception toss )
          {
            Trace.trace( "XRVPBIPT", "PIIsolateEPO::start exception caught in unlock (ignoring)" );
            Trace.trace( "XRVPBIPT", toss );
          }
        }
        break;

      case 40:
        Trace.trace( "XRVPBIPF", " Step 40" );

        if( bean40 == null )
        {
          bean40 = new PBBulkPower0102Isolate40();
          bean40.setDataMap( hmFruInfo );
        }
        bean40.disablePreviousButton();


        try
        {
          bean40 = (PBBulkPower0102Isolate40)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                               bean40.getTemplateName(),
                                                               bean40,
                                                               functionMap));
        }
        catch( Exception e )
        {
          Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
          Trace.trace( "XRVPBIPF", e );
          Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
          return;
        }
        // Step 40 leads to step 996, which marks the overall status as PROBLEM_FIXED.
        setNextStep(NEXT_STEP_996);
        break;

      case 50:
        Trace.trace( "XRVPBIPF", " Step 50" );

        if( bean50 == null )
        {
        	bean50 = new PBBulkPower0102Isolate50();
        }
        bean50.setDataMap( hmFruInfo );


        try
        {
        	bean50 = (PBBulkPower0102Isolate50)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
        			bean50.getTemplateName(),
                                                               bean50,
                                                               functionMap));
        }
        catch( Exception e )
        {
          Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
          Trace.trace( "XRVPBIPF", e );
          Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
          return;
        }
        // Step 995 ends the procedure without changing the overall status.
        setNextStep(995);
        break;

      case 60:
        Trace.trace( "XRVPBIPF", " Step 60" );

        if( bean60 == null )
        {
          bean60 = new PBBulkPower0102Isolate60();
          bean60.setDataMap( hmFruInfo );
        }
        bean60.disablePreviousButton();


        try
        {
          bean60 = (PBBulkPower0102Isolate60)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                               bean60.getTemplateName(),
                                                               bean60,
                                                               functionMap));
        }
        catch( Exception e )
        {
          Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
          Trace.trace( "XRVPBIPF", e );
          Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
          return;
        }

        // The first choice collects FRUs, has them reorganized and ends via step 999; otherwise
        // the procedure continues at step 70.
        if(bean60.isFirstRadioButtonSelected())
        {
            if( fruList != null )
            {
              // FRUs are added in list order; other FRU types are left out.
              for (Iterator it = fruList.iterator(); it.hasNext();)
              {
            	nextFru = (Fru)it.next();
                Trace.trace( "XRVPBIPF", "  processing FRU: " + nextFru );

                if( nextFru instanceof PIBPABpe )
                {
                    fruElements.add((PIBPABpe)nextFru);
                }
                else if( nextFru instanceof PIBPABpc )
                {
                    fruElements.add((PIBPABpc)nextFru);
                }
                else if( nextFru instanceof PIBPABpr )
                {
                    fruElements.add((PIBPABpr)nextFru);
                }
              }
              // Called only when FRU_LIST is present; without it the procedure still ends via step
              // 999.
              utility.reorganizeFrulist(functionMap,fruElements);
            }
            setNextStep(NEXT_STEP_999);
        }
        else
        setNextStep(70);
        break;

      case 70:
        Trace.trace( "XRVPBIPF", " Step 70" );

        if( bean70 == null )
        {
          bean70 = new PBBulkPower0102Isolate70();
          bean70.setDataMap( hmFruInfo );
        }
        bean70.disablePreviousButton();

        try
        {
          bean70 = (PBBulkPower0102Isolate70)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                                bean70.getTemplateName(),
                                                                bean70,
                                                                functionMap));
        }
        catch( Exception e )
        {
          Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
          Trace.trace( "XRVPBIPF", e );
          Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
          return;
        }

        // The first choice leads to step 90; otherwise step 80 shows its panel and ends via step
        // 995.
        if(bean70.isFirstRadioButtonSelected())
          setNextStep(90);
        else
          setNextStep(80);
        break;
      case 80:
          Trace.trace( "XRVPBIPF", " Step 80" );

          if( bean80 == null )
          {
            bean80 = new PBBulkPower0102Isolate80();
            bean80.setDataMap( hmFruInfo );
          }
          bean80.disablePreviousButton();

          try
          {
            bean80 = (PBBulkPower0102Isolate80)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                                  bean80.getTemplateName(),
                                                                  bean80,
                                                                  functionMap));
          }
          catch( Exception e )
          {
            Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
            Trace.trace( "XRVPBIPF", e );
            Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
            return;
          }

          setNextStep(995);
          break;

      case 90:
          Trace.trace( "XRVPBIPF", " Step 90" );

          if( bean90 == null )
          {
            bean90 = new PBBulkPower0102Isolate90();
            bean90.setDataMap( hmFruInfo );
          }
          // Unlike the other panel steps, this step does not call disablePreviousButton.
          try
          {
            bean90 = (PBBulkPower0102Isolate90)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                                  bean90.getTemplateName(),
                                                                  bean90,
                                                                  functionMap));
          }
          catch( Exception e )
          {
            Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
            Trace.trace( "XRVPBIPF", e );
            Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
            return;
          }

          if(bean90.isFirstRadioButtonSelected())
          {
              if( fruList != null )
              {
                // The scan has no break, so the last PIBPABpd in the list wins. If there is none,
                // fruElement keeps the GenericBpaFru set at entry, or null.
                for (Iterator it = fruList.iterator(); it.hasNext();)
                {
                  nextFru = (Fru)it.next();
                  Trace.trace( "XRVPBIPF", "  processing FRU: " + nextFru );

                  if( nextFru instanceof PIBPABpd )
                  {
                      fruElement = (PIBPABpd) nextFru;
                  }
                }
                FruListController flc =
                  (FruListController)functionMap.get( "FRU_LIST_CONTROLLER" );
                try
                {
                  // A FruListControllerException is swallowed, and the procedure still moves on to
                  // step 110.
                  flc.modify( fruElement, 0, functionMap );
                }
                catch( FruListControllerException e )
                {
                  // Ignored; continue with the next step.
                }
              }
              setNextStep(110);
          }
          else
            setNextStep(100);
          break;

      case 100:
        Trace.trace( "XRVPBIPF", " Step 100" );

        if( bean100 == null )
        {
          bean100 = new PBBulkPower0102Isolate100();
          bean100.setDataMap( hmFruInfo );
        }
        bean100.disablePreviousButton();


        try
        {
          bean100 = (PBBulkPower0102Isolate100)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                                bean100.getTemplateName(),
                                                                bean100,
                                                                functionMap));
        }
        catch( Exception e )
        {
          Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
          Trace.trace( "XRVPBIPF", e );
          Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
          return;
        }
        // Step 993 ends the procedure without changing the overall status.
        setNextStep(993);
        break;

      case 110:
          Trace.trace( "XRVPBIPF", " Step 110" );

          if( bean110 == null )
          {
            bean110 = new PBBulkPower0102Isolate110();
            bean110.setDataMap( hmFruInfo );
          }
          bean110.disablePreviousButton();
          try
          {
        	  // Holds the location as last set: from the BPC in step 35 when one was found,
        	  // otherwise the value read at entry.
        	  hmFruInfo.put("location",location);
              bean110 = (PBBulkPower0102Isolate110)(guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                                   bean110.getTemplateName(),
                                                                   bean110,
                                                                   functionMap));
          }
          catch( Exception e )
          {
            Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
            Trace.trace( "XRVPBIPF", e );
            Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
            return;
          }
          setNextStep(999);
          break;

      // Each terminal step only sets the next step to 0, which ends the loop.
      case 995:
        Trace.trace( "XRVPBIPF", " Step 995" );
          setNextStep(0);
        break;

      case 991:
        Trace.trace( "XRVPBIPF", " Step 991" );
          setNextStep(0);
        break;

      case 993:
        Trace.trace( "XRVPBIPF", " Step 993" );
          setNextStep(0);
        break;

      case NEXT_STEP_996:
        Trace.trace( "XRVPBIPF", " Step " + NEXT_STEP_996 );
        // End of the isolation for this missing FRU case.
        // Set the status to PROBLEM_FIXED and return.

        try
        {
          // If setting the status fails, the failure is traced and the loop still ends.
          context.getVariable( SD.OVERALL_STATUS_VARIABLE ).setValue( SD.PROBLEM_FIXED );
        }
        catch( Exception e )
        {
          Trace.trace( "XRVPBIPF", "<-! setValue( SD.PROBLEM_FIXED) exception caught: " + e );
          Trace.trace( "XRVPBIPF", e );
        }
          setNextStep(0);
        break;

      case NEXT_STEP_999:
        Trace.trace( "XRVPBIPF", " Step " + NEXT_STEP_999 );
          setNextStep(0);
        break;

      case 9999:
        Trace.trace( "XRVPBIPF", " Step 9999" );
          setNextStep(0);
        break;

      // Any step number not listed lands here and ends the loop instead of repeating.
      default:
        Trace.trace( "XRVPBIPF", " Default step" );
          setNextStep(0);
        break;
      }

      // Reached only when a case ends with break; cases that return skip it.
      setPreviousStep( currentStep );
    }
    Trace.trace( "XRVPBIPT", "<- PIIsolateMissingPhase::start" );
  }
}
