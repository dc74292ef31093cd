package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * FrameBean panel bean used to manage FrameBase panels
 *
 */
public class 
FrameBean extends PanelBean
{
	// trace constants
    private static final String TRACE_MASKT = "FRMBEANT";
    private static final String TRACE_MASKF = "FRMBEANF";
    private static final String TRACE_MASKD = "FRMBEAND";
	
	public 
	FrameBean(String beanName)
	{
		setBeanName( beanName ) ;		
	}

    public void 
    save()
    {
        Trace.trace( TRACE_MASKT, "<> [FrameBean] save()" ) ;    
    }  // end: save  

    
    public void 
    verifyChanges()
    {
        Trace.trace( TRACE_MASKT, "<> [FrameBean] verifyChanges()" ) ;
    }
 
    public void 
    load()
    {
        Trace.trace( TRACE_MASKT, "<> [FrameBean] load()" ) ;
    }
    
    // On OK or Cancel, hand the action to the parent and dispose this bean.
    public void 
    panelAction( TaskActionEvent event ) {
    	Trace.trace( TRACE_MASKT, "-> [FrameBean] panelAction( " + event + " )" ) ;

        // retrieve the name of the action event
        String elementName = event.getElementName( ) ;
        
        // if cancel or ok is hit, we need to destroy this bean as well as the panel frame bean
        if( elementName.endsWith( "CancelButton" ) || elementName.endsWith( "OKButton" ) ) {
        	Trace.trace( TRACE_MASKT, "[FrameBean] 'ok button' or 'cancel button', post parental action" ) ;
           
           	try {
           		// The parent is notified before disposal is requested. If either call throws, the
           		// exception is only traced and this bean may stay undisposed.
           		postParentalAction( event, this ) ;

           		// request disposal of this bean
           		PanelTaskletRequest request = new PanelTaskletRequest( getBeanName( ) ) ;
           		request.setDisposed( ) ;
           		postTaskletRequest( request ) ;
        	}
        	catch( Exception ex ) {
        		Trace.trace( TRACE_MASKF, "[FrameBean] postParentalAction Exception" ) ;
        		Trace.trace( TRACE_MASKF, ex ) ;
        	}
       }
       Trace.trace( TRACE_MASKT, "<- [FrameBean] panelAction()" ) ;
    } 

}  // end:  class FrameBean
