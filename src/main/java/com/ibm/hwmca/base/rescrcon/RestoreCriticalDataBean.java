/*
 * Holds the state of a panel for picking one CPC choice and posting that pick as a tasklet
 * request. A caller supplies the choice strings through setSelectedCpcChoiceList, and the GUI
 * framework writes the picked value through setSelectedCpcChoice. When a button is pressed,
 * panelAction first copies every GUI value into the data beans. It then closes the panel on
 * cancel, or on OK posts the event and the picked value if any choices were supplied.
 */
package com.ibm.hwmca.base.rescrcon;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

public class RestoreCriticalDataBean 
extends PanelBean
implements DataBean, RestoreCriticalDataConstants
{
  private static final String TRACE_MASKT = "XRESSECT";
  private static final String TRACE_MASKF = "XRESSECF";
  private static final String TRACE_MASKD = "XRESSECD";
  
  private int NumberOfFiles = 0;
  private String filePath = null;
  private String[] files = null;
  private String[] zipfiles = null;
  private int[] m_iFileTableSelection;
  private String m_sSelectedCpcChoice;  
  /**
   * Keeps the raw strings, while m_vdSelectedCpcChoice holds the descriptors shown to the GUI.
   */
  private String[]          m_stSelectedCpcChoiceList;
  private ValueDescriptor[] m_vdSelectedCpcChoice;

  public ValueDescriptor[] getSelectedCpcChoiceList()
  {
    return m_vdSelectedCpcChoice;
  }

  public void setSelectedCpcChoiceList( String[] _stSelectedCpcChoiceList )
  {
    Trace.trace(TRACE_MASKT,">> setSelectedCpcChoiceList()");
    m_stSelectedCpcChoiceList = _stSelectedCpcChoiceList;
    // The list must be non-null, because its length is read at once.
    m_vdSelectedCpcChoice = new ValueDescriptor[_stSelectedCpcChoiceList.length];
    for( int i=0; i<_stSelectedCpcChoiceList.length; i++ )
    {
        // A list {"A","B"} gives ITEM0 for "A" and ITEM1 for "B".
        m_vdSelectedCpcChoice[i] = new ValueDescriptor( "ITEM"+i, _stSelectedCpcChoiceList[i] );
    }
  }
  
  public void setSelectedCpcChoice(String selectedCpcChoice) throws IllegalUserDataException {
    m_sSelectedCpcChoice = selectedCpcChoice ;
  }
  
  public String getSelectedCpcChoice() {
    return m_sSelectedCpcChoice;
  }   
  
  public Capabilities getCapabilities(){
    return null;
  }

  public int[] getFileTableSelection(){
    Trace.trace(TRACE_MASKT,"<> RestoreCriticalDataBean.getFileTableSelection()");
    return m_iFileTableSelection;
  }

  public void verifyChanges() throws IllegalUserDataException{
  }

  public void load() {
    // Resetting to an empty string means a freshly loaded panel starts with no pick instead of
    // null.
    m_sSelectedCpcChoice = "";
  }
  
  public void save(){
  }

  // event handling section
  
  public void panelAction(TaskActionEvent event)  {
    Trace.trace(TRACE_MASKT, "-> RestoreCriticalDataBean.panelAction(TaskActionEvent)");  

    UserTaskManager utm = (UserTaskManager) event.getSource();
    // This must run before getSelectedCpcChoice is read below, or the posted value would not
    // reflect the GUI.
    utm.storeAllElements(); // copy all data from GUI to DataBeans
        
    PanelTaskletRequest request = new PanelTaskletRequest();
    String cmd = event.getActionCommand();

    Trace.trace(TRACE_MASKF, "Command is " + cmd + "." );
    // The action command must be non-null, since equals is called on it.
    if (cmd.equals(CANCEL_BUTTON) )
    {
      Trace.trace(TRACE_MASKF, "disposing");
      dispose();                                                  
    } 

    else if (cmd.equals(OK_BUTTON)) 
    {
      Trace.trace(TRACE_MASKF, "OK Restore Button pressed");
      ValueDescriptor[] Table_Selection = this.getSelectedCpcChoiceList();      
      // With no choices, null or empty, nothing is posted and the panel stays open.
      if (Table_Selection == null || Table_Selection.length == 0 )
      {
           // no choices available, nothing to post
      }
      else
      {
           request.setData(EVENT, OK_BUTTON);
           // The posted value is the picked choice string itself, not its position in the list.
           request.setData(TABLE_SELECTION,this.getSelectedCpcChoice());
           Trace.trace(TRACE_MASKT, "Right before post from restore");
           postTaskletRequest(request);
      }
    }
    
    else 
    {
      // Commands other than cancel and OK are only traced and change nothing.
      Trace.trace(TRACE_MASKF,"RestoreFromHmcBean.panelAction I don't know this button: "+cmd+".");
    }
    Trace.trace(TRACE_MASKT,"<- RestoreCriticalDataBean.panelAction(TaskActionEvent).");
  }  
}
