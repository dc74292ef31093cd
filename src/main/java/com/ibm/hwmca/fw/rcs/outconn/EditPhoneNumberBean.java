package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

/**
 *  Panel bean for the Edit Phone Number panel, which allows a user to edit a
 *  single phone number for dialup.
 *
 */
public class EditPhoneNumberBean extends PanelBean
  implements OutboundConnectivityConstants
{
  /*---------------------------------------------------------------------------
   *  Constants
   *-------------------------------------------------------------------------*/

  // Trace
  private static final String TRACE_MASKT = "XRCSEPBT"; // Trace - border
  private static final String TRACE_MASKF = "XRCSEPBF"; // Trace - flow
  private static final String TRACE_MASKD = "XRCSEPBD"; // Trace - data

  // the classLogInfo
  private static final FrameworkClassLogInfo classLogInfo =
    new FrameworkClassLogInfo((byte) 0x55, "RCS-EPhoBean");
    

  /*****************************************************************************
   *  Variables
   ****************************************************************************/

  // the data passed to us from the enclosing bean
  private PhoneInfo phoneInfo;

  /** The dial-up prefix */
  private String m_sDialPrefix;
  
  /** The phone number */
  private String m_sPhoneNumber;
  
  /** The comment */
  private String m_sComment;

  
  /*****************************************************************************
   *  Methods
   ****************************************************************************/

  /** Sets the dial-up prefix */
  public void setDialPrefix(String dialPrefix) throws IllegalUserDataException
  {
    // The prefix is stored as given, without the trimming applied to the number and comment.
    Trace.trace(TRACE_MASKT, "<> setDialPrefix(" + dialPrefix + ")");
    m_sDialPrefix = dialPrefix;
  }
  

  public String getDialPrefix()
  {
    return m_sDialPrefix;
  }


  public void setPhoneNumber(String phoneNumber)
                              throws IllegalUserDataException
  {
    Trace.trace(TRACE_MASKT, "-> setPhoneNumber(" + phoneNumber + ")");
    // A null argument throws NullPointerException here. Only leading and trailing blanks are
    // removed. For example, "555 1234" is rejected because of the inner space, while an empty
    // string passes.
    m_sPhoneNumber = phoneNumber.trim();
    for (int i = 0; i < m_sPhoneNumber.length(); i++)
    {
      char thisChar = m_sPhoneNumber.charAt(i);
      int index = "0123456789ABCD*#(-),@!W".indexOf(thisChar);
      if (index == -1)
      {
        // This text must list the same characters as the check above. The field already holds the
        // rejected value when the exception is thrown.
        Object []subst = new Object[] { "\'0123456789ABCD*#(-),@!W\'" };
        LocalizableText errMsg =
          new LocalizableText(
                "com.ibm.hwmca.fw.rcs.outconn.res.OutboundConnMsgs",
                "FIELD_MAY_CONTAIN",
                subst);
        throw new IllegalUserDataException(errMsg.toString());
      }
    }
    Trace.trace(TRACE_MASKT, "<- setPhoneNumber()");
  }


  /** Returns the phone number */
  public String getPhoneNumber() { return m_sPhoneNumber; }
  
  
  /** Sets the comment.
   */
  public void setComment(String comment) throws IllegalUserDataException
  {
    Trace.trace(TRACE_MASKT, "<> setComment(" + comment + ")");
    // A null comment throws NullPointerException.
    m_sComment = comment.trim();
  }
  
  
  /** Returns the comment */
  public String getComment() { return m_sComment; }


  /** Returns the capabilities for the Edit Phone Number Bean.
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


  /** Initializes the bean's data fields to their defaults.
   */
  public void load()
  {
    Trace.trace(TRACE_MASKT, "-> load()");
    // Any prefix set before load is kept, but the number and comment are always reset to empty.
    if (m_sDialPrefix == null) m_sDialPrefix = "";
    m_sPhoneNumber = "";
    m_sComment = "";
    Trace.trace(TRACE_MASKT, "<- load()");
  }


  /** Saves the bean's data.  Nothing is stored here.
   */
  public void save()
  {
    Trace.trace(TRACE_MASKT, "-> save()");
    Trace.trace(TRACE_MASKT, "<- save()");
  }
  

  /** Updates state when the phone object being edited is changed
   */
  public void setPhoneInfo(PhoneInfo info)
  {
    phoneInfo = info;
  }


  /** Updates state immediately before the panel containing this bean is first
   *  displayed, to make sure it's up-to-date
   */
  public void prepare()
  {
    Trace.trace(TRACE_MASKT, "-> prepare()");
    // This replaces the empty values from load with those of the PhoneInfo given to setPhoneInfo.
    updateDataBeanInfo(true);
    updateUTMElements();
    Trace.trace(TRACE_MASKT, "<- prepare()");
  }


  /** Handle actions against Edit Phone Number panel elements.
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

      if (element.endsWith("OkButton"))
      {
        try
        {
          // Panel values are pushed through the setters first. If one rejects its input, no commit
          // request is posted.
          userTaskManager.storeAllElements();
          PanelTaskletRequest request = new PanelTaskletRequest();
          request.setSource("EditPhoneNumberBean");
          request.setData("Source", "EditPhoneNumberPanel");
          request.setData("Command", "Commit");
          // This runs after storeAllElements, so the new PhoneInfo reflects the values just
          // entered.
          request.setData("PhoneInfo", createUpdatedPhoneInfo());
          postTaskletRequest(request);
        }
        catch (IllegalUserDataException iude) { /* do nothing */ }
      }
      else if (element.endsWith("CancelButton"))
      {
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setSource("EditPhoneNumberBean");
        request.setData("Source", "EditPhoneNumberPanel");
        request.setData("Command", "Cancel");
        postTaskletRequest(request);
      }
      else
      {
        Trace.trace(TRACE_MASKF, "Unknown element");
      }
    }

    catch (Exception e)
    {
      // Any other failure is logged, and the bean is disposed.
      new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, e).log();
      dispose();
    }

    Trace.trace(TRACE_MASKT, "<- panelAction()");
  }


  /** Process data passed to this Bean by PanelExecutors.
   *  Called only by executors.  This is a no-op for this Bean, since this Bean
   *  is the one initiating requests.
   */
  public void update(Object newData)
  {
    Trace.trace(TRACE_MASKT, "-> update");
    
    try
    {
      // An argument that is not a HashMap throws ClassCastException, which is caught below. Every
      // command is only traced.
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
    catch (Exception e)
    {
      new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, e).log();
      dispose();
    }

    Trace.trace(TRACE_MASKT, "<- update");
  }


  /*---------------------------------------------------------------------------
   *  Private Methods
   *-------------------------------------------------------------------------*/

  /** Updates the data bean info based on user selections.
   */
  private void updateDataBeanInfo(boolean initialUpdate)
  {
    Trace.trace(TRACE_MASKT, "-> updateDataBeanInfo(" + initialUpdate + ")");

    if (initialUpdate)
    {
      // setPhoneInfo must be called before prepare, or this throws NullPointerException.
      m_sPhoneNumber = phoneInfo.getPhoneNumber();
      m_sComment = phoneInfo.getDescription();
    }
    
    Trace.trace(TRACE_MASKT, "<- updateDataBeanInfo()");
  }

  /** Updates the UI elements to reflect the data bean state.
   */
  private void updateUTMElements()
  {
    Trace.trace(TRACE_MASKT, "-> updateUTMElements()");
    Trace.trace(TRACE_MASKT, "<- updateUTMElements()");
  }
  
  /** Creates a PhoneInfo object from the new data specified by the user
   */
  private PhoneInfo createUpdatedPhoneInfo()
  {
    // The number and comment come from the user. Country code, subdivision code and predefined
    // number are carried over unchanged from the PhoneInfo being edited. The dial prefix is not
    // included.
    String number = m_sPhoneNumber.trim();
    String desc = m_sComment.trim();
    String baseNumber = phoneInfo.getPredefinedNumber();
    String countryCode = phoneInfo.getIsoCountryCode();
    String subdivisionCode = phoneInfo.getIsoSubdivisionCode();
    PhoneInfo info = new PhoneInfo(number, desc, countryCode, subdivisionCode,
                                   baseNumber);
    return info;
  }

}
