package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

/**
 *  Panel bean for the Internet VPN panel, which lets the user choose whether
 *  outbound connections may be made via VPN.
 *
 */
public class InternetVpnBean extends PanelBean 
  implements OutboundConnectivityConstants
{
  /*---------------------------------------------------------------------------
   *  Constants
   *-------------------------------------------------------------------------*/

  // Trace
  private static final String TRACE_MASKT = "XRCSIVBT"; // Trace - border
  private static final String TRACE_MASKF = "XRCSIVBF"; // Trace - flow
  private static final String TRACE_MASKD = "XRCSIVBD"; // Trace - data

  // the classLogInfo
  private static final FrameworkClassLogInfo classLogInfo =
    new FrameworkClassLogInfo((byte) 0x55, "RCS-IVpnBean");
    

  /*****************************************************************************
   *  Variables
   ****************************************************************************/

  // Whether to call home to a server
  private boolean callHomeServer = false;
  
  // Whether to allow VPN 
  private boolean m_bAllowVpn = false;

  /*****************************************************************************
   *  Methods
   ****************************************************************************/


  /** Sets whether connections may be made via VPN.
   */
  public void setAllowVpn(boolean allowVpn)
                           throws IllegalUserDataException
  {
    Trace.trace(TRACE_MASKT, "-> setAllowVpn(" + allowVpn + ")");
    m_bAllowVpn = allowVpn;
    // The checkbox and test button are refreshed right away to match the new value.
    updateUTMElements();
    Trace.trace(TRACE_MASKT, "<- setAllowVpn()");
  }

  public boolean isAllowVpn()
  {
    return m_bAllowVpn;
  }

  /** Returns the capabilities for the Internet VPN Bean.
   *  This Bean has no Capabilities needs.
   */
  public Capabilities getCapabilities()
  {
    return null;
  }


  /** Verifies the changes to this bean.  Throws an IllegalUserDataException
   *  if any of the data is illegal.
   */
  public void verifyChanges() throws IllegalUserDataException
  {
    Trace.trace(TRACE_MASKT, "-> verifyChanges()");
    Trace.trace(TRACE_MASKT, "<- verifyChanges()");
  }


  /** Loads the bean's data.  Nothing is loaded here.
   */
  public void load()
  {
    Trace.trace(TRACE_MASKT, "-> load()");
    Trace.trace(TRACE_MASKT, "<- load()");
  }


  /** Saves the bean's data.  Nothing is stored here.
   */
  public void save()
  {
    Trace.trace(TRACE_MASKT, "-> save()");
    Trace.trace(TRACE_MASKT, "<- save()");
  }
  
  
  /** Sets whether callHomeServer is selected.
   */
  public void setCallHomeServer(boolean value)
  {
    Trace.trace(TRACE_MASKT, "-> setCallHomeServer(" + value + ")");
    // Unlike setAllowVpn, this does not refresh the elements. The ParentalUpdate path refreshes
    // them after setting the flag.
    callHomeServer = value;
    Trace.trace(TRACE_MASKT, "<- setCallHomeServer()");
  }


  /** Updates state immediately before the panel is first
   *  displayed, to make sure it's up-to-date.
   */
  public void prepare()
  {
    Trace.trace(TRACE_MASKT, "-> prepare()");
    updateDataBeanInfo(true);
    updateUTMElements();
    Trace.trace(TRACE_MASKT, "<- prepare()");
  }


  /** Handle actions against Internet VPN panel elements.
   *  Called by UserTaskManager.
   */
  public void panelAction(TaskActionEvent event)
  {
    Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");

    try
    {
      // Retrieve the name of the element that fired the event to
      // determine what action we perform.
      String element = event.getElementName();

      // The open-test request is posted unconditionally. updateUTMElements enables the button only
      // when both VPN and call-home are selected.
      if (element.endsWith("TestButton"))
      {
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setSource("InternetVpnBean");
        request.setData("Source", "InternetVpnPanel");
        request.setData("Command", "OpenTestPanel");
        postTaskletRequest(request);
      }
    }
    catch(RuntimeException rte)
    {
      // Runtime failures are logged only. Unlike EditPhoneNumberBean, this bean is not disposed.
      new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, rte).log();
    }
    
    Trace.trace(TRACE_MASKT, "<- panelAction()");
  }

  /**
   *  Handles actions forwarded to this bean by its parent panel bean.
   */
  public void parentalAction(TaskActionEvent event, PanelBean parent)
  {
    Trace.trace(TRACE_MASKT, "-> parentalAction(" + event + ")");

    try
    {
      String command = event.getActionCommand();
      if (command == null) command="";
      Trace.trace(TRACE_MASKF, "command="+command);

      if(command.equals("")) {
        Trace.trace(TRACE_MASKF, "Unspecified command");
      }
      else if (command.endsWith("ParentalValidate"))
      {
        // Connectivity is marked enabled on the parent only when both call-home and VPN are
        // selected. The parent must be an OutboundConnectivityBean, or the cast throws
        // ClassCastException, which is logged below.
        if(callHomeServer && m_bAllowVpn)
        {
          ((OutboundConnectivityBean) parent).setConnectivityEnabled();
        }
      }
      else if (command.endsWith("ParentalCommit"))
      {
        try
        {
          PanelTaskletRequest request = new PanelTaskletRequest();
          request.setSource("InternetVpnBean");
          request.setData("Source", "InternetVpnPanel");
          request.setData("Command", "Commit");
          // The bean itself is passed so that the receiver of the commit can read its settings.
          request.setData("Bean", this);
          postTaskletRequest(request);
        }
        catch (IllegalUserDataException iude) { /* do nothing */ }
      }
      else if (command.endsWith("ParentalUpdate"))
      {
        OutboundConnectivityBean outConnBean =
          (OutboundConnectivityBean) parent;

        // The parent's call-home choice is mirrored here, then the elements are refreshed so the
        // VPN controls follow it.
        if (outConnBean.isCallHomeServer())
        {
          callHomeServer = true;
        }
        else
        {
          callHomeServer = false;
        }
        updateUTMElements();
      }
      else
      {
        Trace.trace(TRACE_MASKF, "Unknown command");
      }
    }
    
    catch(RuntimeException rte)
    {
      new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, rte).log();
    }

    Trace.trace(TRACE_MASKT, "<- parentalAction()");
  }

  /** Process data passed to this Bean by PanelExecutors.
   *  Called only by executors.  This is a no-op for this Bean.
   */
  public void update(Object newData)
  {
    Trace.trace(TRACE_MASKT, "-> update()");
    
    try
    {
      HashMap data = (HashMap) newData;
      String command = (String) data.get("Command");
      if (command == null) command = "";
      Trace.trace(TRACE_MASKF, "command=" + command);

      if (command.equals(""))
      {
        Trace.trace(TRACE_MASKF, "Unspecified command");
      }
      else
      {
        Trace.trace(TRACE_MASKF, "Unknown command");
      }
    }
    catch (RuntimeException rte)
    {
      new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, rte).log();
    }

    Trace.trace(TRACE_MASKT, "<- update()");
  }

  /*---------------------------------------------------------------------------
   *  Private Methods
   *-------------------------------------------------------------------------*/

  /** Updates the data bean info based on user selections.
   */
  private void updateDataBeanInfo(boolean initialUpdate)
  {
    Trace.trace(TRACE_MASKT, "-> updateDataBeanInfo(" + initialUpdate + ")");

    Trace.trace(TRACE_MASKT, "<- updateDataBeanInfo()");
  }

  /** Updates the UI elements to reflect the data bean state.
   */
  private void updateUTMElements()
  {
    Trace.trace(TRACE_MASKT, "-> updateUTMElements()");
    // Without a user task manager, only the flags change and no element is touched.
    if (userTaskManager != null)
    {
      String prefix = getMountPrefix();
      // The checkbox selection always mirrors m_bAllowVpn. The checkbox is enabled only when
      // callHomeServer is set. The test button is enabled only when both flags are true. For
      // example, with VPN allowed and call-home off, the checkbox is checked but disabled, and the
      // test button is disabled.
      if (m_bAllowVpn)
      {
        userTaskManager.setSelected(prefix+"AllowVpnCheckbox", true);
        if (callHomeServer)
        {
          userTaskManager.setEnabled(prefix+"AllowVpnCheckbox", true);
          userTaskManager.setEnabled(prefix+"TestButton", true);
        }
        else
        {
          userTaskManager.setEnabled(prefix+"AllowVpnCheckbox", false);
          userTaskManager.setEnabled(prefix+"TestButton", false);
        }
      }
      else
      {
        userTaskManager.setSelected(prefix+"AllowVpnCheckbox", false);
        if (callHomeServer)
        {
          userTaskManager.setEnabled(prefix+"AllowVpnCheckbox", true);
        }
        else
        {
          userTaskManager.setEnabled(prefix+"AllowVpnCheckbox", false);
        }
        userTaskManager.setEnabled(prefix+"TestButton", false);
      }
      // Both elements are refreshed after all set calls, so the display shows the final combined
      // state.
      userTaskManager.refreshElement(prefix+"AllowVpnCheckbox");
      userTaskManager.refreshElement(prefix+"TestButton");
    }
    Trace.trace(TRACE_MASKT, "<- updateUTMElements()");
  }

}
