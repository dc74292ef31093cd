package com.ibm.hwmca.base.vconevnt;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Calendar;
import java.util.Date;

/**
 * This is the bean for the set-time panel.
 */

public class ChangeTimeBean extends PanelBean {

    private static final String TRACE_MASKT    = "HVCETDBT";
    private static final String TRACE_MASKF     = "HVCETDBF";
    private static final String TRACE_MASKD     = "HVCETDBD";


    private String m_sBeginningTimeOutput;
    private String m_sEndingTimeOutput;
    private String m_sBeginningDateOutput;
    private String m_sEndingDateOutput;
    private Calendar m_cDesiredEndingTimeNumber;
    private Calendar m_cDesiredEndingDateNumber;
    private String[] m_startendData;
    private String[] m_startendrefreshData;


    /**
     * Constructor
     */
    public ChangeTimeBean (String[] dataIn, String[] dataRefreshIn) {
       super();
       // prepare reads dataIn as follows: indexes 0 and 1 are the beginning date and time, 3 and 4
       // the ending date and time, and 5 an epoch-millisecond count. Index 2 is not read. The
       // arrays are kept as given, not copied.
       m_startendData = dataIn;
       m_startendrefreshData = dataRefreshIn;
    }


    public String getBeginningTimeOutput() {
       return m_sBeginningTimeOutput;
    }

    public void setBeginningTimeOutput( String value ) throws IllegalUserDataException {
       m_sBeginningTimeOutput = value;
    }
    public String getEndingTimeOutput() {
        return m_sEndingTimeOutput;
    }   
    public void setEndingTimeOutput( String value ) throws IllegalUserDataException {
       m_sEndingTimeOutput = value;
    }
    public String getBeginningDateOutput() {
       return m_sBeginningDateOutput;
    }
    public void setBeginningDateOutput( String value ) throws IllegalUserDataException {
       m_sBeginningDateOutput = value;
    }
    public String getEndingDateOutput() {
        return m_sEndingDateOutput;
    }   
    public void setEndingDateOutput( String value ) throws IllegalUserDataException {
       m_sEndingDateOutput = value;
    }

   public Calendar getDesiredEndingTimeNumber() {
         return m_cDesiredEndingTimeNumber;
      }

      public void setDesiredEndingTimeNumber( Calendar value ) throws IllegalUserDataException {
         m_cDesiredEndingTimeNumber = value;
      }


      public Calendar getDesiredEndingDateNumber() {
         return m_cDesiredEndingDateNumber;
      }

      public void setDesiredEndingDateNumber( Calendar value ) throws IllegalUserDataException {
         m_cDesiredEndingDateNumber = value;
      }


    //
    // Overrides for parent Class Methods
    //

    /**
     * Gets the capabilities of this task within the framework.
     *
     * Returns null for this implementation
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     *  Nothing to verify.
     */
    public void verifyChanges() throws IllegalUserDataException {
    }   // verifyChanges


    /**
     * Save the changes made on the panel. Nothing to save.
     */
    public void save() {
    }


    /**
     * Loaded data is from the prepare method.
     */
    public void load() {
    }     // load


    /**
     * callback method so that other object can update this bean's fields;
     * this implementation only traces the call
     *
     * @param newData  the new data (ignored)
     */
    public void update(Object newData) {
        Trace.trace( TRACE_MASKT, "<< update: " );
    }



    /**
     * This is where actions specific to this instance of a jtss bean are handled
     * in this case, the cancel, refresh and ok buttons.
     */
    public void panelAction(TaskActionEvent event)
      {
         Trace.trace( TRACE_MASKT, ">> panelAction: " );



         try
         {
            String elementName = event.getActionCommand();
            Trace.trace ( TRACE_MASKT, ">>>CHANGETIMEBEAN>>> panelAction: elementName is "+
                                    elementName);
            // Either command closes the panel without posting anything.
            if(  (elementName.equals( "CANCEL")) ||(elementName.equals("CancelButton")))
            {
               dispose();
            }
            else if( elementName.equals( "RefreshButton") )
            {
                  // Both calendars are created in prepare. If prepare had no data they are null,
                  // and the resulting exception is caught below and only traced.
                  m_cDesiredEndingTimeNumber.setTime(new Date());
                  m_cDesiredEndingDateNumber.setTime(new Date());
                  userTaskManager.refreshAllElements();
            }
            else if( elementName.equals( "OKButton") )
            {
               //save ok values
                userTaskManager.storeAllElements();

                // post the new ending date and time to the tasklet
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("event", event);
                // The receiver gets the date first, then the time. The Calendar objects are passed
                // as they are, so later changes here would show through.
                request.setData("newendData", new Calendar[] {m_cDesiredEndingDateNumber, m_cDesiredEndingTimeNumber} );
                postTaskletRequest(request);
                }
        }
        catch( Exception ex )
        {
            // Any failure is only traced. The panel stays open and, if the failure came before
            // postTaskletRequest, no request is sent.
            Trace.trace( TRACE_MASKT, "caught exception " + ex );
        }

        Trace.trace( TRACE_MASKT, "<< panelAction: " );


    }     // panelAction



    /**
     * For preparing your panel and getting data to display.
     *
     */
    public void prepare()
    {

      Trace.trace( TRACE_MASKT, ">> prepare: " );
      //initialize time output fields

      if( m_startendData != null)
      {
         m_sBeginningDateOutput = m_startendData[0];
         m_sBeginningTimeOutput = m_startendData[1];
         m_sEndingDateOutput = m_startendData[3];
         m_sEndingTimeOutput = m_startendData[4];

         try
         {
            // Uses the client user's time zone and locale; with no user context, falls back to the
            // JVM defaults.
            ClientUserContext userContext = ClientUserContext.getUserContext();
            m_cDesiredEndingTimeNumber = Calendar.getInstance(userContext.getTimeZone(),
                                                    userContext.getLocale());
         }
         catch(NullContextException nce)
         {
            m_cDesiredEndingTimeNumber = Calendar.getInstance();
         }
         // Index 5 must be a decimal long, or NumberFormatException leaves prepare, which catches
         // nothing else. For example, "86400000" is exactly one day after the epoch.
         m_cDesiredEndingTimeNumber.setTime(new Date(new Long(m_startendData[5]).longValue()));
         try
         {
            ClientUserContext userContext = ClientUserContext.getUserContext();
            m_cDesiredEndingDateNumber = Calendar.getInstance(userContext.getTimeZone(),
                                                    userContext.getLocale());
         }
         catch(NullContextException nce)
         {
            m_cDesiredEndingDateNumber = Calendar.getInstance();
         }
         // This is a separate Calendar with the same instant, so the date and time values can
         // later change independently.
         m_cDesiredEndingDateNumber.setTime(new Date(new Long(m_startendData[5]).longValue()));
         // Refreshes only after all fields are set. With null data nothing is set or refreshed,
         // and every field stays null.
         userTaskManager.refreshAllElements();
         }



        Trace.trace( TRACE_MASKT, "<< prepare: " );

        }     // prepare
} // ChangeTimeBean
