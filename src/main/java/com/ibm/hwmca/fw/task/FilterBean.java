package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

/**
 * Data bean for the target filter table; passes the panel's
 * button actions on to the TargetFilteringApp.
 *
 */
public class FilterBean implements DataBean, TaskActionListener, TaskErrorIds
{
	/* TRACE CONTROLS */
	private static final String TRACE_MASKT = "XFRMFBNT";
	private static final String TRACE_MASKF = "XFRMFBNF";
	private static final String TRACE_MASKD = "XFRMFBND";
   /**
    * The text is inserted into the HTML unescaped, and is shown black on a red background.
    */
   private static final String highlightText = "<html><body bgcolor=\"RED\"><font color=\"BLACK\">{0}</font></body></html>";


	/**
      * Class log info.
      */
       private static final FrameworkClassLogInfo classLogInfo =
               new FrameworkClassLogInfo ( (byte) 85, "FilterBean" );
	
    private LocalizableText taskName = null;
    private CompletionReport[] targetInfo = null;

	private LocalizableText[] targetData = null;
    private UserTaskManager    utm;
    private TargetFilteringApp app;
    private PresentationTaskParms parms  = null;

    private ItemDescriptor[] m_idFilterTable;			/* Items contained in the table			*/
    private ColumnDescriptor[] m_cdFilterTableStructure;	/* Structure definition for each row	*/
    private int[] m_iFilterTableSelection;				/* Currently Selected rows (indexes)	*/

    /**
     * Constructor.
     * 
     * @param names The array of the names from the regular expression to be filtered
     * @param report Error / Completion report.
     * @param app Data store / Communication with the controller
     */
	public FilterBean(LocalizableText[] names, CompletionReport[] report, TargetFilteringApp app)
	{
		Trace.trace(TRACE_MASKT, "<> FilterBean:ctr()");
        targetInfo = report;
        targetData = names;
        this.app   = app;
	}

   // Interfaces to the DataBean type to set up the Filter Table.

	/**
	 * Interface to the getFilterTableRowStructure method within the DataBean interface.
	 */
    public  ColumnDescriptor[]  getFilterTableRowStructure()
    {
		return m_cdFilterTableStructure;
    }
    /**
	 * Interface to the getFilterTableRowStatus method within the DataBean interface.
	 */
    public  int  getFilterTableRowStatus()
    {
    	/*
    	 * Row status can be set to ONE of:
    	 * (from class com.ibm.ui.framework.Constants):
    	 *  ADDED          
    	 *  DELETED        
    	 *  UPDATABLE     
    	 *  IMMUTABLE     
    	 * 
    	 * @see com.ibm.ui.framework.DataBean#getFilterTableRowStatus()
    	 */
       return 3;
		
    }
    
    /**
     * Interface to the getFilterTableRowCount method within the DataBean interface.
     */
    public  int  getFilterTableRowCount()
    {
        // The table is a flat array with two items per row, so 6 items make 3 rows. Load must run
        // first, or this throws.
        return m_idFilterTable.length/2;  // 2 items per row
    }
    
    /**
     * Interface to the getFilterTableRowAt method within the DataBean interface.
     */
    public  ItemDescriptor[]  getFilterTableRowAt(
    		int  index)
    {
       ItemDescriptor[] rowAt = new ItemDescriptor[2];

       // Build the row items table of model items ...

       for ( int i=0; i<2; i++ ) {
          // Row n uses slots 2n and 2n+1, so row 3 reads items 6 and 7. An index past the last row
          // throws.
          rowAt[i] = (m_idFilterTable[ index*2 + i ]);
       }
        
       return rowAt;
	}

   /**
	 * Interface to the setFilterTableRowAt method within the DataBean interface.
	 */
    public  void  setFilterTableRowAt(
    		int  index,
        ItemDescriptor[]  row )
        throws  IllegalUserDataException
    {
       for ( int i=0; i<2; i++ ) {
          // The row must hold at least two items. Any items beyond the second are ignored.
          m_idFilterTable[ index*2 + i ] = row[i];
       }
    }

    /**
	 * Interface to the getFilterTableSelection method within the DataBean interface.
	 */
    public  int[]  getFilterTableSelection()
    {
    	Trace.trace(TRACE_MASKT, "-> getFilterTableSelection()");
      return  m_iFilterTableSelection;
	}

    /**
	 * Interface to the setFilterTableSelection method within the DataBean interface.
	 */
    public  void  setFilterTableSelection( int[]  selected )
        throws  IllegalUserDataException
    {
       // The caller's array is copied, so later changes to it do not reach the stored selection. A
       // null array throws.
       m_iFilterTableSelection = new int[selected.length];
       for ( int i=0; i<selected.length; i++ ) {
       	m_iFilterTableSelection[i] = selected[i];
       }
    }

    /**
	 * Interface to the getCapabilities method within the DataBean interface.
	 */
    public Capabilities getCapabilities()
    {
        return  null;
    }

    /**
	 * Interface to the verifyChanges method within the DataBean interface.
	 */
    public   void  verifyChanges()
		throws  IllegalUserDataException
    {
      //Empty ... (Required to implement interface ...)
    }

    /**
	 * Interface to the save method within the DataBean interface.
	 */
    public  void  save()
    {
    	/*
    	 * Empty ... (Required to implement interface ...)
    	 */
    }

    /**
	 * Interface to the load method within the DataBean interface.
	 */
	public void load() 
    {
    	/*
    	 * Trace entry ...
    	 */
		Trace.trace(TRACE_MASKT, "-> load");
		
		Trace.trace(TRACE_MASKT, "length = " + targetData.length);
		
		// Report i describes name i, so targetInfo must be at least as long as targetData.
		int numRows = targetData.length;
        m_idFilterTable = new ItemDescriptor[numRows * 2];

		// Rebuild from the data passed in the ctr.
        m_cdFilterTableStructure = new ColumnDescriptor[0];
        // Every load clears the selection and leaves the column structure empty.
        m_iFilterTableSelection  = new int[0];

         // Load the rows from the data passed in the constructor.
       for ( int i=0; i< numRows; i++ )
       {
           // Build the new row and set it in the table ...
           ItemDescriptor[] newRow = new ItemDescriptor[2];
           // The index suffix keeps item ids unique per row.
           newRow[0] = new ItemDescriptor("Report" + i, targetData[i].toString());
           
           /*
            * Check the completion code ....
            */
           if (targetInfo[i].getText() != null)
        	   /*
        	    * Success? ...
        	    */
        	   if (targetInfo[i].getCompletionCode().equals(CompletionReportCode.SUCCESS)) {
                   // Only a SUCCESS code shows the report text plainly. Any other code gets the
                   // highlight.
                   newRow[1] = new ItemDescriptor("Names" + i, targetInfo[i].getText().toString());
        	   /*
        	    * NO ... Set to the "highlight" message ... (Color it Red ...)
        	    */
        	   }else
        	   {
        		   /*
        		    * Build the new string, replace newlines with spaces
        		    */
        		   Object[] subst = { targetInfo[i].getText().toString().replace ('\n', ' ') };
                   // Newlines become spaces before the text goes into the HTML template.
                   newRow[1] = new ItemDescriptor("Names" + i,
                           MessageFormat.format(highlightText, subst) );
        	   }
           /*
            * No data? ...
            */
           else {
        	   /*
        	    * Build the string to be displayed ...
        	    */
        	   String noData =
       		 new LocalizableText(BaseTextBundle.getBundleName(), "target.filter.no.data").toString();
               // A report with no text shows the localized no-data message, also highlighted.
               Object[] subst = { noData };

               /*
                * Build the item in the data table ...
                */
               newRow[1] = new ItemDescriptor("Names" + i,
                       MessageFormat.format(highlightText, subst) );
           }
           // Set the row data in the class instance structure ...
           setFilterTableRowAt(i, newRow);
       }
       Trace.trace(TRACE_MASKT, "<- load");
    }

    /**
	 * Interface to the prepare method within the DataBean interface.
	 */
    public  void  prepare()
    {
    	Trace.trace(TRACE_MASKT, "<> FilterBean:prepare()");
    }

    /**
	 * Interface to the actionPerformed method within the TaskActionListener interface.
	 */
    public void actionPerformed(TaskActionEvent evt )
   {
		 Trace.trace(TRACE_MASKT, "-> FilterBean:panelAction()");
        try {
           String command = evt.getActionCommand();
			  Trace.trace(TRACE_MASKT, "-> FilterBean for command: [" + command + "].");
           // A source that is not a UserTaskManager throws here. The exception is caught and
           // logged below.
           utm = (UserTaskManager)evt.getSource();
           /*
            * Cause the data to be saved so that it is returned by the
            * getters (= user settings retained ...).
            */
           utm.storeAllElements();
           // Elements are stored before dispose, so getFilterTableSelection returns what the user
           // chose.
           utm.dispose();

           /**
             *  Interpret the panel action.
            */
			Trace.trace(TRACE_MASKF, "command = " + command);
            // Only YesButton passes the selected row indexes. Cancel, No and unknown commands pass
            // null.
            if (command.equals("CancelButton")) {
            app.doButton(command, null);
            } else if (command.equals("NoButton")) {
            app.doButton(command, null);
        	utm.dispose();
         } else if (command.equals("YesButton")) {

            /*
             * Return the selected rows to the app ...
            */
			 app.doButton(command, getFilterTableSelection() );
         	utm.dispose();
			} else {
			Trace.trace(TRACE_MASKF, "command = " + command
            																 + " not covered by PanelAction");
         app.doButton(command, null);		
         	utm.dispose();
         }
        } 
        catch (Exception ex)
        {             
            Trace.trace(TRACE_MASKT, "FilterBean.panelAction exception: " + ex);
            // Failures, including those from app.doButton, are only logged and never rethrown to
            // the panel.
            new FrameworkLog(classLogInfo, (short) 64, ex).log();
        }
    }

    /**
     * Store the UserTaskManager
     * 
     * @param utm -- UserTaskManager for current panel.
    */
    public void setUTM(UserTaskManager utm) {
    	// actionPerformed overwrites this with the event's source.
    	this.utm = utm;
    }
}
