package com.ibm.hwmca.base.vconevnt;

import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Calendar;
import java.util.Date;

/**
 * View Console Events Bean
 *
 */
public class ViewConsoleEventsBean extends PanelBean implements DataBean,
		TaskSelectionListener {
	private static final String TRACE_MASKT = "HVCEDBNT";
	private static final String TRACE_MASKF = "HVCEDBNF";
	private static final String TRACE_MASKD = "HVCEDBND";
	
	private String[] m_sDateCol;
	
	private String[][] m_transdata;    // complete data set
	private String[][] m_subtransdata; // current data set (times could be changed)
	private boolean m_isReversed = false;
	
	/** Items for Date Column */
	private ItemDescriptor[] m_idDateCol;

	/** Selection states for Time Column */
	private String[] m_sTimeCol;

	/** Items for Time Column */
	private ItemDescriptor[] m_idTimeCol;

	/** Selection states for Event Column */
	private String[] m_sEventCol;

	/** Items for Event Column */
	private ItemDescriptor[] m_idEventCol;

	/** Items for List */
	private ItemDescriptor[] m_idViewConsoleEventsTable;

	/** Structures for List */
	private ColumnDescriptor[] m_cdViewConsoleEventsTableStructure;

	/** Selections for List */
	private int[] m_iViewConsoleEventsTableSelection;
	
	// Magic Methods; return specific Lists, not generic AND_List.	
	
	/**
	 * signature: public ColumnDescriptor[] getXXXXStructure( )
	 * @return Structure
	 */
	public ColumnDescriptor[] getViewConsoleEventsTableRowStructure() {
		return m_cdViewConsoleEventsTableStructure;
	}

	/**
	 * signature: public int getXXXXStatus( )
	 * @return XXXXXX_ALL
	 */
	public int getViewConsoleEventsTableRowStatus() {
		return 3;
	}

	/**
	 * signature: public int getXXXXCount( )
	 * @return Count
	 */
	public int getViewConsoleEventsTableRowCount() {
		Trace.trace( TRACE_MASKT, ">> getViewConsoleEventsTableRowCount: length = " + m_subtransdata.length );
		return m_subtransdata.length;
	}

	/**
	 * signature: public ItemDescriptor[] getXXXXAt( int i )
	 * @param i The index of the row (unused)
	 * @return all items in row
	 */
	public ItemDescriptor[] getViewConsoleEventsTableRowAt( int i ) {
		return m_idViewConsoleEventsTable;
	}

	/**
	 * signature: public void setXXXXAt( int i, ItemDescriptor[] r )
	 * @param i The index of the row (unused)
	 * @param r The items of the row
	 */
	public void setViewConsoleEventsTableRowAt( int i, ItemDescriptor[] r )
			throws IllegalUserDataException {
		m_idViewConsoleEventsTable = r;
	}

	public int[] getViewConsoleEventsTableSelection() {
		return m_iViewConsoleEventsTableSelection;
	}

	public void setViewConsoleEventsTableSelection( int[] s )
			throws IllegalUserDataException {
		m_iViewConsoleEventsTableSelection = s;
	}

	// Standard Methods

	/**
	 * get the Capabilities associated with this Bean.
	 * @return The Capabilities associated with this Bean.
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
		// nothing to check.
	}
	
	public void save() {
		// nothing to do.
	}
	
	public ItemDescriptor[] getDateColList() {
		return m_idDateCol;
	}

	public void setDateColList( ItemDescriptor[] l )
			throws IllegalUserDataException {
		m_idDateCol = l;
	}

	public String[] getDateColSelection() {
		return m_sDateCol;
	}

	public void setDateColSelection( String[] s )
			throws IllegalUserDataException {
		m_sDateCol = s;
	}

	public ItemDescriptor[] getTimeColList() {
		return m_idTimeCol;
	}

	public void setTimeColList( ItemDescriptor[] l )
			throws IllegalUserDataException {
		m_idTimeCol = l;
	}

	public String[] getTimeColSelection() {
		return m_sTimeCol;
	}

	public void setTimeColSelection( String[] s )
			throws IllegalUserDataException {
		m_sTimeCol = s;
	}

	public ItemDescriptor[] getEventColList() {
		return m_idEventCol;
	}

	public void setEventColList( ItemDescriptor[] l )
			throws IllegalUserDataException {
		m_idEventCol = l;
	}

	public String[] getEventColSelection() {
		return m_sEventCol;
	}

	public void setEventColSelection( String[] s )
			throws IllegalUserDataException {
		m_sEventCol = s;
	}
	
	/**
	 * load data from the object and set local fields.
	 */
	public void load() {
		// must not be null b/c UITF will call for them before we
		// actually need them to be real
		m_sDateCol = new String[ 0 ];
		m_idDateCol = new ItemDescriptor[ 0 ];
		m_sTimeCol = new String[ 0 ];
		m_idTimeCol = new ItemDescriptor[ 0 ];
		m_sEventCol = new String[ 0 ];
		m_idEventCol = new ItemDescriptor[ 0 ];
		m_idViewConsoleEventsTable = new ItemDescriptor[ 0 ];
		m_cdViewConsoleEventsTableStructure = new ColumnDescriptor[ 0 ];
		m_iViewConsoleEventsTableSelection = new int[ 0 ];
	}

   /**
   * populateTable method populates the table from the data supplied.
   * This method may be called several times under one instance of the
   * ViewConsoleEventsTasklet.
   * @param taskData The Data
   * @param isDateReversed Boolean indicating whether the rows should be
   * shown in reverse order of the supplied data.
   */
   public void populateTable( String[][] taskData, boolean isDateReversed ) {
      // taskData must not be null, and each row needs at least three entries: date text, time text
      // and event text. All three column arrays are rebuilt on every call, so repeated calls
      // replace the shown rows.
      Trace.trace ( TRACE_MASKT , ">> populateTable: taskData.length = " + taskData.length );
      m_idDateCol = new ItemDescriptor[ taskData.length ];
      m_idTimeCol = new ItemDescriptor[ taskData.length ];
      m_idEventCol = new ItemDescriptor[ taskData.length ];
      if ( isDateReversed ) {
         // Reversed: input row i lands in slot length-1-i, so with 3 rows input row 0 is shown
         // last. Item names keep the input index, so that row is still named date0.
         for ( int i = 0 ; i < taskData.length ; i++ ) {
            // the last coming is the first shown
             m_idDateCol[ taskData.length - 1 - i ] = new ItemDescriptor( "date" + new Integer ( i ).toString(), taskData[i][0] );
             m_idTimeCol[ taskData.length - 1 - i] = new ItemDescriptor ( "time" + new Integer ( i ).toString(), taskData[i][1] );
             m_idEventCol[ taskData.length - 1 - i] = new ItemDescriptor ( "event" + new Integer ( i ).toString(), taskData[i][2] );
         }
      }
      else {
         // the first coming is the first shown
          for ( int i = 0 ; i < taskData.length ; i++ ) {
                 m_idDateCol[ i ] = new ItemDescriptor( "date" + new Integer ( i ).toString(), taskData[i][0] );
                 m_idTimeCol[ i ] = new ItemDescriptor ( "time" + new Integer ( i ).toString(), taskData[i][1] );
                 m_idEventCol[ i ] = new ItemDescriptor ( "event" + new Integer ( i ).toString(), taskData[i][2] );
          }
      }
      // The table is refreshed only after all three column arrays have been rebuilt.
      userTaskManager.refreshElement( getMountPrefix() + "ViewConsoleEventsTable" );
   }

   /**
    * Both fields end up referring to the same array. A null argument leaves both null, which
    * prepare() handles.
    */
   public void setItemDescriptorInfo( String[][] taskDataIn ) {
	   // transdata (complete set of data) should be initialized only once
       m_transdata = taskDataIn;
       
       // subtransdata reflects the number of rows determined by date:time
       m_subtransdata = taskDataIn;
   }
   
   /**
    * Finds how many rows, counted from the end of the data, are not later
    * than the given limit (compared to the second).
    * @param taskDataIn rows whose element 3 holds the timestamp, latest first
    * @param lowerLimit the limit to compare against
    * @return the number of matching rows, or 0 if none
    */
   public int findLimit( String[][] taskDataIn, Date lowerLimit ) {
	   // Rows are expected latest first. j equals length - i, the count of rows from i to the end,
	   // so the result counts the rows from the first one not later than the limit. For example, 5
	   // rows with the first match at i = 2 give 3. No match or an empty array gives 0, and a
	   // non-numeric element 3 throws NumberFormatException.
	   int retval = 0;
	   int i = 0;
	   int j = 0;
	   long testData = 0;
	   long hundredths = 0;
	       
       long testLimit = lowerLimit.getTime();
       // Both sides drop their milliseconds before comparing, so 1234567 becomes 1234000 and a row
       // in the same second as the limit counts as not later.
       testLimit = testLimit - ( testLimit % 1000 );  // timestamps have millisecond precision!
       i=0;
       j=taskDataIn.length;
       for ( i = 0 ; i < taskDataIn.length; i++, j-- ) {
    	   testData = new Long ( taskDataIn[i][3] ).longValue();
    	   testData = testData - ( testData % 1000 );  // timestamps have millisecond precision!
           Trace.trace( TRACE_MASKF, "taskDataIn[" + i + "][3] = " + taskDataIn[i][3] );
    	   Trace.trace( TRACE_MASKF, "testData = " + testData  + ",hundredths= " + hundredths + ",testLimit = " + testLimit + ", i=" + i + ", j=" + j );
    	   if ( testLimit >= testData) {
    		   retval = j;
    		   break;
    	   }
       }
       Trace.trace( TRACE_MASKF, "return values:  i = " + i + "; j = " + j );
       return retval;
   }
   
   /**
    * Scans from the end, where the earliest rows sit under the latest-first order, and stops at
    * the first row later than upperLimit by setting i to -1. Returns that row's index, or the
    * length if no row is later. Unlike findLimit, milliseconds are compared as they are.
    */
   public int findUpperLimit( String[][] taskDataIn, Date upperLimit ) {
	   int retval = taskDataIn.length;
	   
	   for ( int i = taskDataIn.length - 1 ; i >= 0; i-- ) {
		   if ( new Long ( taskDataIn[i][3] ).longValue() >  upperLimit.getTime() ) {
			   retval = i;
			   i = -1;
		   }
	   }
	   
	   return retval;
   }
   
	public void parentalAction(TaskActionEvent action, PanelBean panel) {
		Trace.trace(TRACE_MASKT, ">> parentalAction: ");
	}
   
   /**
    * Needs at least one row, since the last row (the earliest one) is read without a length check.
    * Returns true when testDate, cut to the second, lies before that row.
    */
   public boolean isOutOfBounds ( String[][] taskDataIn, Date testDate ) {
	   boolean retval = false;
	   // taskDataIn[x][3] is the timestamp itself.  
	   long testData = new Long ( taskDataIn[ (taskDataIn.length-1) ][3] ).longValue();
	   
	   testData = testData - ( testData % 1000 );  // timestamps have millisecond precision!
	   long testlimit = testDate.getTime();
	   testlimit = testlimit - ( testlimit % 1000); // timestamps have millisecond precision!
	   if ( testlimit < testData) {
		   retval = true;
	   }
	   return retval;
   }
   
   /**
    * updDate must be a Calendar[] holding the date, then the time. A null date does nothing; a
    * non-null date needs a non-null time.
    */
   public void update( Object updDate ) {
	   Trace.trace( TRACE_MASKT , ">> update: newData = " + updDate );
	   // returned Object will contain a Date and Timestamp
	   Calendar[] dateArray = (Calendar [])updDate;
	   Calendar newendDate = dateArray[0];
	   Calendar newendTime = dateArray[1];
	   
	   Calendar testdate = null;
	   try {
		   ClientUserContext userContext = ClientUserContext.getUserContext();
		   // The combined instant is built in the user's time zone, or in the default one when
		   // there is no user context.
		   testdate = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
	   }
	   catch (NullContextException nce) {
		   testdate = Calendar.getInstance();
	   }
	   
	   if ( newendDate != null ) {
		   // combine the date of newendDate with the time of newendTime
		   testdate.set (testdate.YEAR, newendDate.get(newendDate.YEAR) );
		   testdate.set (testdate.MONTH, newendDate.get(newendDate.MONTH) );
		   testdate.set (testdate.DATE, newendDate.get(newendDate.DATE) );
		   
		   testdate.set (testdate.HOUR_OF_DAY, newendTime.get(newendTime.HOUR_OF_DAY) );
		   testdate.set (testdate.MINUTE, newendTime.get(newendTime.MINUTE) );
		   testdate.set (testdate.SECOND, newendTime.get(newendTime.SECOND) );
		  	
		   // MILLISECOND is never set, so testdate keeps the milliseconds of the moment it was
		   // created; findLimit drops them. Calendar.set defers recomputation, and this call
		   // forces it.
		   testdate.getTime();
		   Trace.trace( TRACE_MASKT, "update: testdate.getTime() = " + testdate.getTime()  );
		
		   // sync m_subtransdata with testdate
		   // upperLimit is the number of rows in m_transdata not later than testdate
		   int upperLimit = findLimit( m_transdata, testdate.getTime() ); 
		   Trace.trace( TRACE_MASKF, "update: upperlimit = " + upperLimit );
		   Trace.trace( TRACE_MASKF, "update: m_transdata.length = " + m_transdata.length );
		   // No row lies at or before the chosen time. The tasklet is asked to show a message, and
		   // m_subtransdata and the shown rows stay as they were.
		   if(upperLimit==0) {
				PanelTaskletRequest request = new PanelTaskletRequest();
				request.setData( "menuevent" , "popnologs" );
				postTaskletRequest( request );		   
		   }
		   else { 
			   // take the last upperLimit rows of m_transdata
			   m_subtransdata = new String[upperLimit][4];
			   Trace.trace( TRACE_MASKT, "update: m_subtransdata.length = " + m_subtransdata.length );
			   // Row i takes row length-(upperLimit-i) of the full set, so a length of 10 and an
			   // upperLimit of 3 take rows 7, 8 and 9. The rows are shared with m_transdata, not
			   // copied.
			   for (int i=0; i < upperLimit; i++ ) {
				   m_subtransdata[i] = m_transdata[m_transdata.length - (upperLimit-i) ];
			   }
			   // populate the table with the latest subtransdata.
			   // the cherry-pick (by date and time) is performed at this time
			   populateTable ( m_subtransdata, m_isReversed );
		   }
	   }
	}
	   
   // listen for panel events and tell Tasklet to do something.
   public void panelAction( TaskActionEvent event ) {
      Trace.trace( TRACE_MASKT , ">> panelAction: " );
	  String elementName = event.getActionCommand();  
	  Trace.trace( TRACE_MASKT, ">>>CONSOLEEVENTSBEAN>>> panelAction: elementName is " + elementName);
	  // With the data held latest first, the unreversed order is the reverse order of occurrence,
	  // hence false here and true below. m_isReversed keeps the choice for update().
	  if ( elementName.equals( "ViewMenu.InReverseOrderOfOccurrenceItem" ) ) {
		  m_isReversed = false;
		  populateTable( m_subtransdata, false );
	  } 
	  else if ( elementName.equals( "ViewMenu.InOrderOfOccurrenceItem" ) ) {
		  m_isReversed = true;
		  populateTable( m_subtransdata, true );
	
	  }
	  else if ( elementName.equals( "ViewMenu.UsingDifferentTimeRangeItem" ) ) {
			PanelTaskletRequest request = new PanelTaskletRequest();
			request.setData( "event", event );
			// Each array holds the date, time and millisecond text of the earliest row (the last
			// one), then of the latest row (the first one), for the shown subset and for the full
			// set. The full set cannot be empty here, since the subset is taken from it.
			if ( m_subtransdata.length == 0 ) {
				// there's nothing to display?
				request.setData( "startendData", null );
			}
			else {
				// if there's something to display
				String[] trueStartEndData = { m_subtransdata[m_subtransdata.length-1][0], m_subtransdata[m_subtransdata.length-1][1], m_subtransdata[m_subtransdata.length-1][3], m_subtransdata[0][0], m_subtransdata[0][1], m_subtransdata[0][3] };  
				request.setData("startendData", trueStartEndData);
				String[] trueRefreshEndData = { m_transdata[m_transdata.length-1][0], m_transdata[m_transdata.length-1][1], m_transdata[m_transdata.length-1][3], m_transdata[0][0], m_transdata[0][1], m_transdata[0][3] };  // convention: m_transdata[0] is latest
				request.setData("startendrefreshData", trueRefreshEndData);
			}
			postTaskletRequest( request );
	  }
      else if ( elementName.equals( "ViewMenu.ExitItem" ) || elementName.equals( "CANCEL" ) ) {
    	  dispose();
    	  
      }
      else if ( elementName.equals( "OKButton" ) ) {
   	        dispose();
      }
      Trace.trace( TRACE_MASKT , "<< panelAction: " );
   } 
  
	/**
	 * Use prepare to fill the table from the loaded data, or with empty
	 * data if there is none.
	 */
	public void prepare() {
		Trace.trace(TRACE_MASKT, ">> prepare: ");
		
		// m_transdata is null only when setItemDescriptorInfo received null. The full set is shown
		// unreversed, latest first.
		if ( m_transdata != null ) {
			// initial load.
			populateTable(m_transdata, false);
		} else {
			// still cannot have null.
			m_sDateCol = new String[0];
			m_idDateCol = new ItemDescriptor[0];
		    m_sTimeCol = new String[0];
		    m_idTimeCol = new ItemDescriptor[0];
		    m_sEventCol = new String[0];
		    m_idEventCol = new ItemDescriptor[0];
		    m_idViewConsoleEventsTable = new ItemDescriptor[0];
		    m_cdViewConsoleEventsTableStructure = new ColumnDescriptor[0];
		    m_iViewConsoleEventsTableSelection = new int[0];
		}
	    UserTaskManager utm = getUserTaskManager();
	    // Any failure while reading the platform type is traced and ignored. The table then keeps
	    // its default selection mode and gets no selection listener.
	    try {
	      // Allow single selection with a listener on the PHMC platform only
	      SimServer simServer = SimServer.getSimServer();
	      byte [] type = simServer.readSim(5);
	      if ((type != null) && (type.length > 0)) {
	         switch (type[0]) {
	         case 4:
	            Trace.trace(TRACE_MASKF, "platform type = PHMC" );
	            utm.setAttribute("ViewConsoleEventsTable", 16, "SINGLE");
	            utm.addTaskSelectionListener(this,         "ViewConsoleEventsTable");
	            utm.setNotifySelection("ViewConsoleEventsTable", true);
	            break;
	         default:
	            Trace.trace(TRACE_MASKF, "unknown platform type = " + 
	                    ByteArray.extractNullString(type,0));
	            break;
	         }
	      }
	    } catch (Exception e) {
	    	Trace.trace(TRACE_MASKF, "Exception getting platform type = " + e );
	    }

	    Trace.trace(TRACE_MASKT, "<< prepare: ");
	} 

	public void selectionChanged( TaskSelectionEvent event ) {
		Trace.trace( TRACE_MASKT , "Selection Changed " + event );
		// Only the first selected row is used. items[2] is the event text column; rows with fewer
		// items are ignored.
		if ( userTaskManager.getSelectedRows( "ViewConsoleEventsTable" ).length
				> 0 ) {
			    int row = userTaskManager.getSelectedRows( "ViewConsoleEventsTable" )[ 0 ];  // this is only a 1-element array so get the 1st element only
				ItemDescriptor[] items = userTaskManager.getRow( "ViewConsoleEventsTable" , row );
				if ( items.length > 2 ) {
				    String text = items[ 2 ].getTitle();
					PanelTaskletRequest request = new PanelTaskletRequest();
					request.setData( "menuevent", "popupevent" );
					request.setData( "eventtext" , text );
					postTaskletRequest( request );
				}
		}
	}
	   
	
}
