package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class represents a ConfigCustDataRepBean.
 * It is responsible for communication between the View and Task sides.
*/
public class ConfigCustDataRepBean extends PanelBean implements ConfigDataRepConstants {

	private static final String TRACE_MASKT = "XCDRBENT";
	private static final String TRACE_MASKF = "XCDRBENF";
	private static final String TRACE_MASKD = "XCDRBEND";

   /**
     * Initial Enable/Disable selection
     */
    private String[] m_sEnableDisableSelection;

   /**
     * Initial Data Source Choice selection
     */
    private String m_sDataSourceChoice;

   /**
     * Data Source Choice list
     */
    private transient ValueDescriptor[] m_vdDataSourceChoice;

   /**
     * Array table of Customizable Data Type
     */
    private transient ItemDescriptor[][] m_idCustDataTypeTable;

  private transient ColumnDescriptor[] m_cdCustDataTypeTableStructure = null; 


   /**
     * Array of Initial Customizable Data Type selection
     */
    private int[] m_iCustDataTypeTableSelection;

   /**
     * Array table of Local Customizable Warnings
     */
    private transient ItemDescriptor[][] m_idLocalCustWarnTable;

  private transient ColumnDescriptor[] m_cdLocalCustWarnTableStructure = null; 


   /**
     * Array of Initial Customizable Warning selection
     */
    private int[] m_iLocalCustWarnTableSelection;

   /**
     * The array of Customizable Data to be displayed in the list.
     */
    private String[] titles;

   /**
     * The intial Enable/Disable setting
     */
    private String[] enableDisable;

   /**
     * The original Enable/Disable setting
     */
    private String[] origEnableDisable;

   /**
     * This tree map contains each Data Source set with the corresponding
     *  customizable data set.
     */
    private TreeMap confDataSources;

   /**
     * This tree map contains each Data Source set with the corresponding,
     *  customizable data set. This is the original map.
     */
    private TreeMap origConfDataSources;

   /**
     * Initial Warning selection
     */
    private int[] warningSel;


   /**
     * Original Warning selection
     */
    private int[] origWarningSel;

   /**
     * This is the Array list to keep track of all the deleted sources.
     */
    private ArrayList delHmcSources = new ArrayList();

    private BaseMessageTitle title = new BaseMessageTitle("DATAREP1.TITLE");
    private BaseMessageText text = new BaseMessageText("DATAREP1");
    /**
     * Shown when Delete is pressed with no data source selected.
     */
    private BaseMessageText text4 = new BaseMessageText("DATAREP4");
    /**
     * Shown when update() is given a data source that already exists.
     */
    private BaseMessageText text5 = new BaseMessageText("DATAREP5");

   /**
     * This method sets the original settings in the view side of event.
     * @param selEnable The original Enable/Disable setting
     * @param selDataSource The original Data Source settings
     * @param selWarnings The original Warning settings
     */
    public void setOrigSettings(String[] selEnable, TreeMap selDataSource,
                                 int[] selWarnings)
    {
       // Only the first element is kept, in a new array, so later changes to the caller's array do
       // not change the baseline used by Cancel.
       origEnableDisable = new String[]{selEnable[0]};
       // Each int[] is copied because the live map stores the table selection arrays themselves.
       // Sharing them would make Cancel compare a selection against itself.
       origConfDataSources = new TreeMap();
       Iterator it = selDataSource.keySet().iterator();
       while (it.hasNext())
       {
          String source = (String)it.next();
          int[] oldInt = (int[])selDataSource.get(source);
          int[] newInt = new int[oldInt.length];
	  for (int i = 0; i < oldInt.length; i++)
	     newInt[i] = oldInt[i];
          origConfDataSources.put(source, newInt);
       }
       // Copied for the same reason: Cancel compares the live warning selection against this
       // baseline.
       origWarningSel = new int[selWarnings.length];
       for (int i = 0; i < selWarnings.length; i++)
          origWarningSel[i] = selWarnings[i];


    }

   /**
     * This sets the initial enable/disable selection in the Task side of event.
     * @param selected The Enable/Disable setting
     */
    public void setInitEnableDisableSelection(String[] selected)
    {
       enableDisable = selected;
    }


   /**
     * This method sets the initial Data Source settings to the view side of event.
     * @param selected Data Source settings
     */
    public void setInitDataSourceChoiceList(TreeMap selected)
    {
       // The arrays are copied so panel edits do not write through into the caller's map.
       confDataSources = new TreeMap();
       Iterator it = selected.keySet().iterator();
       while (it.hasNext())
       {
          String source = (String)it.next();
          int[] oldInt = (int[])selected.get(source);
          int[] newInt = new int[oldInt.length];
	  for (int i = 0; i < oldInt.length; i++)
	     newInt[i] = oldInt[i];
          confDataSources.put(source, newInt);
       }

    }

   /**
     * This method sets the initial local customizable data selection.
     * @param selected The inital warning setting
     */
    public void setInitLocalCustWarnTableSelection(int[] selected)
    {
       // Kept by reference. load() makes this exact array the warning table's selection.
       warningSel = selected;
    }

   /**
     * This method sets the titles that determine the size of the arrays that
     *  are going to be created.
     * @param titles The array of titles for the displayed customizable data.
     */
    public void setItemWarnDescriptorInfo(String[] titles)
    {
       // The number of titles fixes the row count of both tables and the size of the arrays built
       // in load(), so this must be set before load().
       this.titles = titles;
    }

   /**
     * This method sets the initial list of sources that have been deleted in the view side.
     * @param selected The list of deleted sources.
     */
    public void setInitDeletedSources(ArrayList selected)
    {
       // The caller's list is used directly. update() and Delete change it in place.
       delHmcSources = selected;
    }

   /**
     * This method sets the Enable/Disable setting selection made by the user
     * in the view side of event.
     * @param selected The Enable/Disable selection
     * @exception com.ibm.ui.framework.IllegalUserDataException
     */
   public void setEnableDisableSelection(String[] selected)
   throws IllegalUserDataException
   {
      // Nothing happens unless the first element changes. The current source's selection is stored
      // first so the posted map is up to date.
      if (!m_sEnableDisableSelection[0].equals(selected[0]))
      {
	 m_sEnableDisableSelection = selected;
	 // An empty string means no source is selected, so nothing is stored under an empty key.
	 if (!m_sDataSourceChoice.equals("")){
	    confDataSources.put(m_sDataSourceChoice, m_iCustDataTypeTableSelection);
	 }

	 PanelTaskletRequest request = new PanelTaskletRequest();
	 String panelNumber = "3";
		 request.setData("Panel", panelNumber);
		 request.setData("EnableDisable", selected);
		 request.setData("CustDataTypeTable", confDataSources);
		 request.setData("DelSources", delHmcSources);
		 request.setData("LocalCustWarnTable", m_iLocalCustWarnTableSelection);
		 postTaskletRequest(request);
      }

   }

   /**
     * This method returns the Enable/Disable selection.
     * @return The Enable/Disable selection
     */
   public String[]  getEnableDisableSelection()
   {
      return m_sEnableDisableSelection;
   }

   /**
     * This method returns the Data Sources given to the panel.
     * @return The ValueDescriptor array of sources
     */
   public ValueDescriptor[]  getDataSourceChoiceList()
   {
      return m_vdDataSourceChoice;
   }

   /**
     * The method will set the Data Source selection made from the GUI.
     * @param choice A String storing the Data Source.
     */
   public void setDataSourceChoice(String choice)
   throws IllegalUserDataException
   {
      // The outgoing source's selection is saved before switching. The new choice must already be
      // a key, or the table selection becomes null.
      if (!choice.equals(m_sDataSourceChoice))
      {
	 confDataSources.put(m_sDataSourceChoice, m_iCustDataTypeTableSelection);
	 m_sDataSourceChoice = choice;
	 m_iCustDataTypeTableSelection = (int[])confDataSources.get(choice);
	 // The refresh makes the table show the selection belonging to the newly chosen source.
	 userTaskManager.refreshElement("CustDataTypeTable");

      }
   }

   /**
     * This method returns the Data Source.
     * @return The Data Source
     */
   public String  getDataSourceChoice()
   {
      return m_sDataSourceChoice;
   }

   /**
     * This method sets which row is selected in the Customizable Data Type Table
     *  made by the user.
     * @param selected An array of the selected rows.
     */
   public void setCustDataTypeTableSelection(int[] selected) throws IllegalUserDataException
   {
      m_iCustDataTypeTableSelection = selected;
   }

   /**
     * This returns the selection on the table rows.
     * @return The selection made on the table.
     */
   public int[]  getCustDataTypeTableSelection()
   {
      return m_iCustDataTypeTableSelection;
   }

   /**
     * This method updates the table and changing a row.
     * @param index The row selected by the user.
     * @param items The ItemDescriptors from the table
     */
   public void setCustDataTypeTableRowAt( int index, ItemDescriptor[] items) throws IllegalUserDataException
   {
      m_idCustDataTypeTable[index] = items;
   }

   /**
     * This returns the row of the table.
     * @return The value from of the row.
     */
   public ItemDescriptor[]  getCustDataTypeTableRowAt(int index)
   {
      return m_idCustDataTypeTable[index];
   }

   /**
     * This returns the number of rows in the Table.
     * @return The number of rows in the Table.
     */
   public int  getCustDataTypeTableRowCount()
   {
      return titles.length;
   }

   /**
     * This returns the status of the rows
     * @return The status of the rows
     */
   public int  getCustDataTypeTableRowStatus()
   {
      return 3;
   } // End of getCustDataTypeTableRowStatus()


   /**
     * This method gets the descriptors of the table.
     * @return The ColumnDescriptor array
     */
   public ColumnDescriptor[]  getCustDataTypeTableRowStructure()
   {
      return m_cdCustDataTypeTableStructure;
   }

   /**
     * This method sets which row is selected in the Local Customizable Warnings
     * Table made by the user.
     * @param selected An array of the selected rows.
     */
   public void setLocalCustWarnTableSelection(int[] selected) throws IllegalUserDataException
   {
      m_iLocalCustWarnTableSelection = selected;
   }

   /**
     * This returns the selection on the table rows.
     * @return The selection made on the table.
     */public int[]  getLocalCustWarnTableSelection()
   {
      return m_iLocalCustWarnTableSelection;
   }

   /**
     * This method updates the table and changing a row.
     * @param index The row selected by the user.
     * @param items The ItemDescriptors from the table
     */
   public void setLocalCustWarnTableRowAt( int index, ItemDescriptor[] items) throws IllegalUserDataException
   {
      m_idLocalCustWarnTable[index] = items;
   }

   /**
     * This returns the row of the table.
     * @return The value from of the row.
     */
   public ItemDescriptor[]  getLocalCustWarnTableRowAt(int index)
   {
      return m_idLocalCustWarnTable[index];
   }

   /**
     * This returns the number of rows in the Table.
     * @return The number of rows in the Table.
     */
   public int  getLocalCustWarnTableRowCount()
   {
      return titles.length;
   }

   /**
     * This returns the status of the rows
     * @return The status of the rows
     */
   public int  getLocalCustWarnTableRowStatus()
   {
      return 3;
   } // End of getLocalCustWarnTableRowStatus()


   /**
     * This method gets the descriptors of the table.
     * @return The ColumnDescriptor array
     */
   public ColumnDescriptor[]  getLocalCustWarnTableRowStructure()
   {
      return m_cdLocalCustWarnTableStructure;
   }

   /**
    * This method gets the Capabilities object for the panel bean.
    * @return The Capabilities object (always null)
    */
   public Capabilities getCapabilities()
   {
      return null;
   } // End of getCapabilities()


   /**
    * This method verifies the changes to the panel bean.
    * It does not do anything.
    * @exception com.ibm.ui.framework.IllegalUserDataException
    */
   public void verifyChanges() throws IllegalUserDataException
   {
   } 

   /**
    * This method is called when the Panel is loaded to fill the tables
    * from the initial settings.
    */
   public void load()
   {
      int i;

      m_sEnableDisableSelection = enableDisable;

      // Each table has one column, with items named "Type0", "Type1" and so on. The empty
      // selection is replaced in prepare() by the first source's selection when any source exists.
      m_idCustDataTypeTable = new ItemDescriptor[titles.length][1];
      m_iCustDataTypeTableSelection = new int[0];
      for (i = 0; i < titles.length; i++)
      {
	 ItemDescriptor[] id = new ItemDescriptor[1];
	 id[0] = new ItemDescriptor("Type" + String.valueOf(i), titles[i]);
	 setCustDataTypeTableRowAt(i, id);
      }
      m_idLocalCustWarnTable = new ItemDescriptor[titles.length][1];
      // The warning table selects the very array passed to setInitLocalCustWarnTableSelection().
      m_iLocalCustWarnTableSelection = warningSel;
      for (i = 0; i < titles.length; i++)
      {
	 ItemDescriptor[] id = new ItemDescriptor[1];
	 id[0] = new ItemDescriptor("Warn" + String.valueOf(i), titles[i]);
	 setLocalCustWarnTableRowAt(i, id);
      }

  } // End of load()

   /**
    * This method builds the Data Source choice list, selects the first
    * source and shows or hides the group boxes according to the
    * Enable/Disable selection.
    */
   public void prepare()
   {
      int j = 0;

      // Choices follow TreeMap key order, which is sorted, and are named "Choice0", "Choice1" and
      // so on.
      m_vdDataSourceChoice = new ValueDescriptor[confDataSources.size()];
      Set choiceKeys = confDataSources.keySet();
      Iterator it = choiceKeys.iterator();
      while (it.hasNext())
      {
	 String hmcSource = (String)it.next();
	 m_vdDataSourceChoice[j] = new ValueDescriptor("Choice" + String.valueOf(j), hmcSource);
	 j++;
      }// end while

      if (confDataSources.size() != 0)
      {
         // Every call resets the current choice to the first source. Callers that want another
         // source must set it afterwards, as update() does.
         m_sDataSourceChoice = (String)confDataSources.firstKey();
         m_iCustDataTypeTableSelection = (int[])confDataSources.get(m_sDataSourceChoice);
      }
      else
	 m_sDataSourceChoice = "";

      // Only "DisableItem" hides all three group boxes. Any other value shows them, except that
      // the type table stays hidden while there are no sources.
      if (m_sEnableDisableSelection[0].equals("DisableItem"))
      {
	 userTaskManager.setShown("DataSourceGB", false);
	 userTaskManager.setShown("CustDataTypeGB", false);
	 userTaskManager.setShown("LocalCustWarnGB", false);
      }
      else
      {
	 userTaskManager.setShown("DataSourceGB", true );
	 if(m_vdDataSourceChoice.length == 0)
	    userTaskManager.setShown("CustDataTypeGB", false );
	 else
	    userTaskManager.setShown("CustDataTypeGB", true );
	 userTaskManager.setShown("LocalCustWarnGB", true );
      }
   } // End of prepare()

   /**
    * Adds the given Data Source, or shows a message if it already exists,
    * and makes it the current choice.
    * @param obj The object passed
    */
   public void update (Object obj)
   {
      // The current source's selection is stored before switching to the given one.
      if (!m_sDataSourceChoice.equals(""))
      {
	 confDataSources.put(m_sDataSourceChoice, m_iCustDataTypeTableSelection);
      }

      // A duplicate source only triggers the message. It still becomes the current choice below.
      if (confDataSources.containsKey(obj))
      {
	 try{
            CommonMsgApp.showMessageBox(userTaskManager, title, text5);
  	 }
	 catch (Exception e)
	 {
	    Trace.trace(TRACE_MASKF, e);
	 }
      }
      else
      {
	 // A new source starts with no rows selected.
	 int[] intArray = new int[0];
	 confDataSources.put(obj, intArray);

	 // A source that is added again is removed from the deleted list so a later Save does not
	 // delete it.
	 for (int i = 0; i < delHmcSources.size(); i++)
	 {
	    if (((String)obj).equals((String)delHmcSources.get(i)))
	       delHmcSources.remove(i);
	 }
	 // Rebuilding the choice list resets the choice to the first key. The two lines after this
	 // restore the added source as the current choice.
	 prepare();
      }

      // The object must be a String, as the casts here and in the loop above require.
      m_sDataSourceChoice = (String)obj;
      m_iCustDataTypeTableSelection = (int[])confDataSources.get(obj);

      userTaskManager.refreshElement("CustDataTypeTable");
      userTaskManager.refreshElement("DataSourceChoice");

   }// End of update

   /**
    * This method is called to perform the save of the panel.
    * It does not do anything; changes are sent in panelAction().
    */
   public void save()
   {
   } // End of save()

   /**
    * This method is called when your panel is shown and a push
    * button is pressed (Save, New, Delete and Cancel).  Invoke your task to
    * perform the requested action.
    * @param event The event that caused the action
    */
   public void panelAction(TaskActionEvent event)
   {
      Trace.trace(TRACE_MASKT,"-> ConfigDataRepBean.panelAction("+event+")");
      String panelNumber = "1";
      IllegalUserDataException iuExc = null;
      userTaskManager.storeAllElements();
      String elementName = event.getElementName();

      PanelTaskletRequest request = new PanelTaskletRequest();
      request.setData("Panel", panelNumber);
      request.setData("Event", event);
      // Buttons are matched by the suffix of the element name. Every request carries the panel
      // number and the event.
      if (elementName.endsWith("SaveButton"))
      {
		 request.setData("EnableDisable", m_sEnableDisableSelection);
		 // The current source's selection is stored so the posted map includes the latest edits.
		 if (!m_sDataSourceChoice.equals(""))
		    confDataSources.put(m_sDataSourceChoice, m_iCustDataTypeTableSelection);
		 request.setData("CustDataTypeTable", confDataSources);
		 request.setData("DelSources", delHmcSources);
		 request.setData("LocalCustWarnTable", m_iLocalCustWarnTableSelection);
		 postTaskletRequest(request);
      }
      else if(elementName.endsWith("NewButton"))
      {
		 request.setData("DelSources", delHmcSources);
		 request.setData("CustDataTypeTable", confDataSources );
		 postTaskletRequest(request);
      }
      else if (elementName.endsWith("DeleteButton"))
      {
	 // With no source selected there is nothing to delete, so only the message is shown.
	 if (m_sDataSourceChoice.equals(""))
	 {
	    try
	    {
	       CommonMsgApp.showMessageBox(userTaskManager, title, text4);
	    }
	    catch (Exception e)
	    {
	       Trace.trace(TRACE_MASKF, e);
	    }
	 }
	 else
         {
            // The deletion is recorded so a Save can act on it. prepare() then selects the first
            // remaining source, or "" when none remain.
            delHmcSources.add(m_sDataSourceChoice);
	    confDataSources.remove(m_sDataSourceChoice);
	    prepare();

	    userTaskManager.refreshElement("DataSourceChoice");
            userTaskManager.refreshElement("CustDataTypeTable");
         }
      }
      else if (elementName.endsWith("CancelButton"))
      {
	 if (!m_sDataSourceChoice.equals(""))
	 {
	    confDataSources.put(m_sDataSourceChoice, m_iCustDataTypeTableSelection);
	 }
	 // A change is detected in this order: the first enable/disable element, then the warning
	 // selection, then the source map. Maps must have the same size and keys, and each source's
	 // array must match position by position, so [0,2] against [2,0] counts as changed.
	 boolean endDialog = true;
	 boolean hasChanged = false;

	 if (origEnableDisable[0].equals(enableDisable[0]))
	 {
	    // A length difference counts as a change. Arrays of equal length are compared element by
	    // element below.
	    if (m_iLocalCustWarnTableSelection == null
	          ? origWarningSel.length != 0
	          : origWarningSel.length != m_iLocalCustWarnTableSelection.length)
	    {
	       hasChanged = true;
	    }
	    else
	    {
	       for (int i = 0; i < origWarningSel.length; i++)
	       {
	          if (origWarningSel[i] != m_iLocalCustWarnTableSelection[i])
	          {
		     hasChanged = true;
		     break;
	          }
	       }
	    }
	    if (!hasChanged)
	    {
	       if (origConfDataSources.size() == confDataSources.size())
	       {
		  Set origKeys = origConfDataSources.keySet();
		  Iterator it = origKeys.iterator();
		  while (it.hasNext())
		  {
		     String origSource = (String)it.next();
		     if (confDataSources.containsKey(origSource))
		     {
			int[] origInt = (int[])origConfDataSources.get(origSource);
		        int[] newInt = (int[])confDataSources.get(origSource);
			if (origInt.length == newInt.length)
			{
			   for (int i = 0; i < origInt.length; i++)
			   {
			      if (origInt[i] != newInt[i])
			      {
			         hasChanged = true;
		  	         break;
			      }
		           }
			}
			else
			{
			   hasChanged = true;
			   break;
			}
		     }
		     else
		     {
			hasChanged = true;
			break;
		     }
	          }
	       }
	       else
	          hasChanged = true;
	    }
         }
	 else
	 {
	    hasChanged = true;
         }
         if (hasChanged)
         {
            // If the user declines to discard changes, the request is not posted and the dialog
            // stays open.
            if (!CommonMsgApp.showDataChangedConfirmation(userTaskManager))
	    {
	       iuExc = new IllegalUserDataException();
	       endDialog = false;
	    }
         }
         if (endDialog)
         {
            postTaskletRequest(request);
         }
      }
      // The exception is thrown after the branch so the caller learns the cancel was refused. The
      // exit trace is skipped in that case.
      if (iuExc != null)
	 throw iuExc;
      Trace.trace(TRACE_MASKT,"<- ConfigDataRepBean.panelAction()");

   } // End of panelAction()

} // End of class ConfigCustDataRepBean
