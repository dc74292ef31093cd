package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.schedops.HMCSchedulable;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.SchedulableDescriptor;
import com.ibm.hwmca.fw.schedops.SchedulableException;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

// Scheduled operation that runs a Service Agent transmit command, chosen by the
// class of the command object passed as the operation parameters.
public class ESAXmitServiceInfoSchedulable implements HMCSchedulable, ServiceAgentAttr 
{
    // ---------------------------------
    // -- C l a s s   A t t r i b u t e s  --
    // ---------------------------------
   
    private static final String CLASS_NAME = "[ESAXmitServiceInfoSchedulable] " ;
    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";

    
    
     // --------------------------------
    // --  I n s t a n c e   A t t r i b u t e s  --
    // --------------------------------
    
    private SchedulableDescriptor descriptor = null ;

    /**
     * Public, static and mutable; getDescription reads it on every call, so assigning it changes
     * the description of every descriptor.
     */
    public static String currentMessage = "Service Agent Transmit Info" ;
    

     // ----------------------------------------
    // --  C o n s t r u c t o r   /   F a c t o r y  --
    // ----------------------------------------
        
    public ESAXmitServiceInfoSchedulable(){
    	Trace.trace(
                TRACE_MASKT,
                CLASS_NAME + "<> ESAXmitServiceInfoSchedulable()") ;
	}
    
    /**
     * The data is ignored. PersistedData carries no state, so every instance starts the same.
     */
    protected  ESAXmitServiceInfoSchedulable( PersistentData data ) {
    	Trace.trace(
                TRACE_MASKT,
                CLASS_NAME + "<> ESAXmitServiceInfoSchedulable( PersistentData )") ;

    }
 
    // ---------------------------------
    // --  S c h e d u l a b l e   I n t e r f a c e  --
    // ---------------------------------
    
    public synchronized SchedulableDescriptor getDescriptor( ) {
        // Created on first call and then reused; synchronized so that concurrent callers on one
        // instance get the same descriptor.
        if( descriptor == null ) descriptor = new ESAXmitServiceInfoSchedulable.Descriptor( ) ;
        return descriptor ;
    }
  
    /**
     * Always returns null and never throws for bad input. A null command, a null class name or an
     * unknown class is only traced.
     */
    public Object performScheduledOperation( ScheduledOperation schedop ) throws SchedulableException {
		Trace.trace(
                TRACE_MASKT,
                CLASS_NAME + ">> performScheduledOperation()" ) ;
                
      	// Get the command object that tells us which kind of command we're supposed to issue.
    	Object command = schedop.getOperationParameters( ) ;
    	if (command != null) {
    		// Dispatch goes by class-name suffix rather than by type. Each branch then casts, so a
    		// matching object must really be of that class. If nothing matches, the call is only
    		// traced.
    		String className = command.getClass().getName();
    		if (className != null) {
    			Trace.trace( TRACE_MASKF, CLASS_NAME + "className: " + className);

    			// Scheduled transmit.
    			if (className.endsWith("ESAbatchXmitSched")) {
    				ServiceAgentUtils.XmitScheduled("Xmit_Scheduled");
    			
		    	// Immediate transmit.
    			} else if (className.endsWith("ESAbatchXmitImmed")) {
    				ServiceAgentUtils.XmitImmediate("Xmit_Immediate");
    			
		    	// Send VPD for one device.
    			} else if (className.endsWith("ESAbatchXmitVPD")) {
    				ESAbatchXmitVPD xmitVPD = (ESAbatchXmitVPD) command;
    				ServiceAgentUtils.XmitVPD(xmitVPD.machType, xmitVPD.machModel, xmitVPD.machSerial);

	    		// Creates an initial EED request.	    		
    			} else if(className.endsWith("ESAbatchEEDrequest")) {
    				ESAbatchEEDrequest eed = (ESAbatchEEDrequest) command;
    				ServiceAgentUtils.ESASendEEDRequest(eed.RequestType,eed.MachType,eed.MachModel,eed.MachSerial,eed.ProblemNumber,eed.Pmh,eed.EEDFilename,eed.ProblemUUID,eed.AltEEDFilename);
    	
    			// Transmit Immediate of Perf data.
    			} else if (className.endsWith("ESAbatchXmitPMImmed")) {
    				ESAbatchXmitPMImmed xmitPMImmed = (ESAbatchXmitPMImmed) command;
    				ServiceAgentUtils.XmitPM("Xmit_PM_Immediate");
    				
    			// Transmit Scheduled of Perf data.    				
    			} else if (className.endsWith("ESAbatchXmitPMSched")) {    				
    				ESAbatchXmitPMSched xmitPMSched = (ESAbatchXmitPMSched) command;
    				ServiceAgentUtils.XmitPM("Xmit_PM_Scheduled");
    				    				
    			} else {
    				Trace.trace( TRACE_MASKF, CLASS_NAME + "unsupported command object: " + className);
    			}	
    		} else {	// className was null.
    			Trace.trace( TRACE_MASKF, CLASS_NAME + "className was null");
    		}		
    	} else {		// command was null.
    		Trace.trace( TRACE_MASKF, CLASS_NAME + "command object was null");
    	}	
    	    	
		Trace.trace(
                TRACE_MASKT,
                CLASS_NAME + "<< performScheduledOperation()" ) ;

    	return null;
    }
    
    /**
     * Nothing is saved. The returned object is empty, and the restoring constructor ignores it.
     */
    public PersistentData getPersistentData( ){  
	    return new ESAXmitServiceInfoSchedulable.PersistedData( ) ;
	}
    
    public boolean isUpgradeData( ) { 
    	return false;    										
    }

    
    private static class PersistedData
    implements PersistentData
    {
    }
    
    public static class Descriptor implements SchedulableDescriptor {

        public LocalizableText getDescription( ) {
            return new LocalizableText( currentMessage ) ;
        }

        /**
         * The target is not used. Each call returns a new, stateless instance.
         */
        public Schedulable createSchedulable( OperationTarget tager ) {
            return new ESAXmitServiceInfoSchedulable( ) ;
        }
 
        /**
         * Neither shown nor selectable on the UI, so this operation can only be scheduled by code.
         */
        public boolean isDisplayableOnUI( OperationTarget target ) {
            return false ;
        }
 
        public boolean isSelectableOnUI( OperationTarget target ) {
            return false ;
        }
        
        /**
         * Null means there is no panel for entering operation parameters.
         */
        public String getOperationParametersTasklet(){			
    		return null;
    	}
    }
        	
}
