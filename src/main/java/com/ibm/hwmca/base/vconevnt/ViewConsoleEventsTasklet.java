/*
 * Serves the console events panel: the initial request reads log entries into four-column string
 * rows, stores them in a ViewConsoleEventsBean and shows the panel, while later requests are
 * dispatched by an "action" string or by an event or menu-event name. A time-range change opens a
 * modal ChangeTimeBean child, Refresh or OK posts a "newendtime" action back to the list bean and
 * closes that child, and two names show information messages. service() formats rows with the date
 * and time formats that init() sets, so init() must have run first.
 */
package com.ibm.hwmca.base.vconevnt;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.DateTimePattern;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * View Console Events Tasklet
 * 
 */
public class ViewConsoleEventsTasklet extends PanelTasklet {
   private static final String TRACE_MASKT = "HVCETSKT";
   private static final String TRACE_MASKF = "HVCETSKF";
   private static final String TRACE_MASKD = "HVCETSKD";
   
   /**
    * Names used to address the list bean and the modal time bean in response.update, postRequest
    * and response.dispose.
    */
   private static final String LISTBEAN = "ListBean";
   private static final String TIMEBEAN = "TimeBean";
   /**
    * These belong to each instance, so each init() sets them for this instance only.
    */
   private DateFormat _dateFormat;
   private DateFormat _timeFormat;
   private Locale loc;
   public void init () {
      Trace.trace(TRACE_MASKD, " in init in EventLogInitTable()");
      
      // Retrieve user context.
      UserContext userContext = UserContext.getCurrentUserContext();
      
      // Retrieve locale from user context
      if (userContext != null) {
         // The user context's locale is used when there is one; a missing context or a null locale
         // falls back to the JVM default.
         loc = userContext.getLocale();
      }
      // If no user context then set locale to default locale.
      if (loc == null) {
         loc = Locale.getDefault();
      }

      _dateFormat = DateTimePattern.getDatePattern( loc );
      // The user's time zone is applied only when a context exists; otherwise the formatter keeps
      // the zone DateTimePattern gave it.
      if (userContext != null) {
         _dateFormat.setTimeZone( userContext.getTimeZone() );
      }
      _timeFormat = DateTimePattern.getTimeWithMillisecondsPattern( loc );
      if (userContext != null) {
         _timeFormat.setTimeZone( userContext.getTimeZone() );
      }
      
      Trace.trace(TRACE_MASKD, " out init in EventLogInitTable()");

   }

   public void logException(Throwable e) {
   } 
   
   public void service(PanelTaskletRequest request, PanelTaskletResponse response ) throws TaskletException {
      if ( request.isInitialRequest()  ){  // initial load, this always happens first when request is made to setup the panel
          Trace.trace ( TRACE_MASKT , ">> service: isInitialRequest()" );
          try {
         
           // init log data into datamodel beans
             this.showBusyDialog( new LocalizableText( BaseTextBundle.getBundleName(), "vconevent.busy.title" ),
                     new LocalizableText( BaseTextBundle.getBundleName(), "vconevent.busy.text" ) );
                 
			 ViewConsoleEventsBean databean = new ViewConsoleEventsBean();
			 databean.setBeanName( LISTBEAN );
			 
			 // A null result is allowed and is handled below by giving the bean null data.
			 Log[] events = Log.retrieve( new Byte[] { new Byte( (byte) 0 ) }, null, null, null, null );
	         if ( events != null ) {
	                Trace.trace (TRACE_MASKT, "service: events.length = " + events.length);
	                // Row layout: 0 date text, 1 time text, 2 event text, 3 epoch milliseconds as
	                // a decimal string. The bean parses column 3 in findLimit, findUpperLimit and
	                // isOutOfBounds, and treats row 0 as the latest entry.
	                String[][] eventData = new String[ events.length ][ 4];
	                for ( int i = 0; i < events.length; i++ ) {  // for rows of data
	                   eventData[ i ][ 0 ] = _dateFormat.format(events[ i ].getTimestamp() );
	                   eventData[ i ][ 1 ] = _timeFormat.format(events[ i ].getTimestamp() );
	                   try {
	                       eventData[ i ][ 2 ] = new SystemEventLog( events[ i ] ).getEventText().toString( loc );
	                    } catch ( MissingResourceException mre ) {
	                       Trace.trace(TRACE_MASKT, "service: Missing resource exception" + mre);
	                       // An entry whose text resource is missing gets empty text, so it still
	                       // appears and the load is not aborted.
	                       eventData[ i ][ 2 ] = "";
	                    }
	                   // For example, a timestamp of 1700000000123 ms is stored as
	                   // "1700000000123"; the bean drops the last three digits to compare whole
	                   // seconds.
	                   eventData[ i ][ 3 ] = (new Long(events[ i ].getTimestamp().getTime())).toString();  // for subtracting
	                }
	                databean.setItemDescriptorInfo(eventData);
	        } else {
	              Trace.trace (TRACE_MASKT , "service: events array is null");
	              databean.setItemDescriptorInfo((String[][])null); // just sets m_transdata and m_subtransdata; empty table is set up in ViewConsoleEventsBean.prepare()
	        }		
	        
	        this.destroyBusyDialog();
			response.replace( "com.ibm.hwmca.base.vconevnt.res.ViewConsoleEventsRes", "ViewConsoleEventsPanel", databean );
          } catch ( com.ibm.hwmca.fw.HException he ) {
          	// On failure the busy dialog is closed (an error there is only traced) and noAction is
          	// returned, so no panel is shown.
          	Trace.trace ( TRACE_MASKT, "service: " + he );
          	try {
          	   this.destroyBusyDialog();
          	} catch ( Exception e ) {
          	   Trace.trace ( TRACE_MASKT, "service: " + e );
          	}
          	response.noAction();
          }
          Trace.trace ( TRACE_MASKT , "<< service: isInitialRequest()" );   
      }
      else if ( request.isDisposed() ) {  
         // user asked panel to close
         Trace.trace( TRACE_MASKT , ">> service: isDisposed()" );
         response.dispose();
      }
      else {  // else this is a panel action (user action)     
    	  // bean does something and needs to tell Tasklet to do something or comparable
    	  String action = (String) request.getData( "action" );  // for setData()
    	  // An "action" value arrives only through the self-request posted in the Refresh/OK
    	  // branch below.
    	  if ( action != null ) {
    		  Trace.trace ( TRACE_MASKT, ">>>TASKLET>>> " + "service: action = "  + action );
    		  if ( action.equals( "newendtime" ) ) {
    			  // pass datamodel into ListBean where the real work is done
    			  response.update( LISTBEAN, (Calendar []) request.getData("newendData")  );

    		  } else {
    			  response.noAction();
    		  }
    	  } else {
    		  TaskActionEvent event = (TaskActionEvent)request.getData( "event" );  // for setData()
    		  // else a panel event
    		  String eventname;
    		  // Requests the bean posts itself carry no event, only a "menuevent" name such as
    		  // "popnologs" or "popupevent".
    		  if ( event == null ) {
    			  // event is null; maybe try menu event
    			  eventname = (String)request.getData( "menuevent" );
    		  }
    		  else {
    			  eventname = event.getElementName();
    		  }
    		  Trace.trace ( TRACE_MASKT, ">>>TASKLET>>> " + "service: eventname = " + eventname );
    		  // Save, Cancel and Exit are only traced; no response method is called in these
    		  // branches.
    		  if (eventname.equals("SaveButton")){
    			  Trace.trace ( TRACE_MASKT, "service: SaveButton event");
    		  } else if (eventname.equals("CancelButton")){
    			  Trace.trace ( TRACE_MASKT, "service: CancelButton event");
    		  } else if (eventname.equals("ViewMenu.ExitItem")){
    			  Trace.trace ( TRACE_MASKT, "service: ExitItem event");
    		  } else if (eventname.equals("ViewMenu.UsingDifferentTimeRangeItem")) {
    			  // bring up Time Period Change window
    			  ChangeTimeBean changeTimeBean = new ChangeTimeBean( ( String[] )request.getData( "startendData" ),
    					                                       ( String[] )request.getData( "startendrefreshData" ) );
				  // panel open data
				  changeTimeBean.setBeanName(TIMEBEAN);
				  response.openModalChild( "com.ibm.hwmca.base.vconevnt.res.ViewConsoleEventsRes", "ChangeTimePanel", changeTimeBean );
    		  } else if (eventname.equals("RefreshButton") || eventname.equals("OKButton") ) {
    			  Trace.trace ( TRACE_MASKT, "service: Before Update");
				  // compose resend of datamodel and resend to ListBean
				  PanelTaskletRequest selfRequest = new PanelTaskletRequest(); 
				  selfRequest.setData( "event", event );
				  selfRequest.setData( "newendData", (Calendar[]) request.getData("newendData") );
				  selfRequest.setData( "action" , "newendtime" );  // sets it up to be picked up as an action
				  postRequest( LISTBEAN, selfRequest );
				  response.dispose( TIMEBEAN );  // dispose of the child
    		  } else if ( eventname.equals("popnologs") ) {
    			  try {
    			  		 // "popnologs" is posted by the bean when no row is at or before the
    			  		 // chosen end time, so the table is left unchanged and this message is
    			  		 // shown.
    			  		 showMessageBox( true,
    			  				new LocalizableText( BaseTextBundle.getBundleName(), "vconevent.general.title" ),
    			  				new MessageText( "com/ibm/hwmca/base/res/message", "HVCE0001" ), 
    			  				MsgType.INFORMATION_MESSAGE, null);
    			  } catch (HException exc) {
    			  		Trace.trace(TRACE_MASKT, exc); 
    			  }
    			  response.noAction();
			  } else if ( eventname.equals("popupevent") ) {
    			  try {
    			  		 // "popupevent" is posted when a table row is selected; the row's event
    			  		 // text becomes the message's single argument.
    			  		 showMessageBox( true,
       			  				new LocalizableText( BaseTextBundle.getBundleName(), "vconevent.general.title" ),
       			  				new MessageText( "com/ibm/hwmca/base/res/message", "HVCE0002", new String[]{ (String)request.getData( "eventtext" ) } ), 
       			  				MsgType.INFORMATION_MESSAGE, null);
       			  } catch (HException exc) {
       			  		Trace.trace(TRACE_MASKT, exc); 
       			  }
       			  response.noAction();
    		  } else {
    			  // Any other event name ends the tasklet.
    			  response.terminate();
    		  }
    	  }
      }
   }   
}
