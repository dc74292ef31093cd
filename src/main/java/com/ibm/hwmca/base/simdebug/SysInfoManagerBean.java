package com.ibm.hwmca.base.simdebug;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

/**
 * The bean of the SIM field debugging panel: the SIM fields ("NAME index") to choose from, a text
 * to find among them, and the value of the chosen field in hex, shown once the tasklet read it.
 * Find is answered here; the other actions go to the tasklet with this bean.
 */
public class SysInfoManagerBean extends PanelBean implements SysInfoErrorIds
{
  private static final String TRACE_MASKT = "XSIMBENT";

  private String[] fields;
  private transient ValueDescriptor[] choices;
  private String sysInfoChoice = "";
  private String findEdit = "";
  private String valueEdit = "";
  private int valueEditLen;
  private boolean hideIt = true;

  public SysInfoManagerBean(String[] data)
  {
    fields = data == null ? new String[0] : data;
  }

  public ValueDescriptor[] getSysInfoChoiceList()
  {
    return choices;
  }

  public String getSysInfoChoice()
  {
    return sysInfoChoice;
  }

  public void setSysInfoChoice(String choice)
  {
    sysInfoChoice = choice == null ? "" : choice;
  }

  public String getFindEdit()
  {
    return findEdit;
  }

  public void setFindEdit(String text)
  {
    findEdit = text == null ? "" : text;
  }

  public String getValueEdit()
  {
    return valueEdit;
  }

  public void setValueEdit(String value)
  {
    valueEdit = value == null ? "" : value;
  }

  public void setValueEditLen(int length)
  {
    valueEditLen = length;
  }

  public void setHideIt(boolean hide)
  {
    hideIt = hide;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges()
  {
  }

  public void save()
  {
  }

  public void load()
  {
    choices = new ValueDescriptor[fields.length];
    for (int i = 0; i < fields.length; i++)
      choices[i] = new ValueDescriptor(fields[i], fields[i]);
    if (fields.length > 0 && sysInfoChoice.equals(""))
      sysInfoChoice = fields[0];
  }

  public void prepare()
  {
    userTaskManager.setShown(getMountPrefix() + "ValueEdit", !hideIt);
  }

  /** The bean the tasklet sent back, with the value it read. */
  public void update(Object data)
  {
    SysInfoManagerBean read = (SysInfoManagerBean)data;
    valueEdit = read.valueEdit;
    valueEditLen = read.valueEditLen;
    hideIt = read.hideIt;
    prepare();
    userTaskManager.refreshElement(getMountPrefix() + "ValueEdit");
  }

  public void panelAction(TaskActionEvent event)
  {
    String command = event.getActionCommand();
    Trace.trace(TRACE_MASKT, "<> SysInfoManagerBean.panelAction(" + command + ")");
    userTaskManager.storeAllElements();
    if (command.equals(FIND_BUTTON))
    {
      // the next field holding the text, after the one chosen
      int start = 0;
      for (int i = 0; i < fields.length; i++)
        if (fields[i].equals(sysInfoChoice))
          start = i + 1;
      Integer row = ItemDescUtils.anArray(fields, findEdit, start);
      if (row != null)
        sysInfoChoice = fields[row.intValue()];
      userTaskManager.refreshElement(getMountPrefix() + "SysInfoChoice");
    }
    else
    {
      // Reset reads the chosen field again
      PanelTaskletRequest request = new PanelTaskletRequest();
      request.setData(EVENT, command.equals(RESET_BUTTON) ? EDIT_ITEM : command);
      request.setData(DATA, this);
      postTaskletRequest(request);
    }
  }
}
