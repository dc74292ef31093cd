package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Panel bean for adding a notification e-mail address: the address and whether it is told of
 * every problem or only of those called home. The Add button posts the bean to the tasklet.
 */
public class CustomerNotificationEmailAddPanelBean extends PanelBean
{
    private final static String TRACE_MASKF = "ESA    F";

    private String m_sNewEmailAddress = "";
    /** A new address is told of all problems unless the user chooses otherwise. */
    private String[] m_sNotificationOptionSelection = {"AddAllEvents"};

    public void setNewEmailAddress(String address) throws IllegalUserDataException
    {
        m_sNewEmailAddress = address;
    }

    public String getNewEmailAddress()
    {
        return m_sNewEmailAddress;
    }

    public void setNotificationOptionSelection(String[] selectArray) throws IllegalUserDataException
    {
        m_sNotificationOptionSelection = selectArray;
    }

    public String[] getNotificationOptionSelection()
    {
        return m_sNotificationOptionSelection;
    }

    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
    }

    public void load()
    {
    }

    public void save()
    {
    }

    public void panelAction(TaskActionEvent event)
    {
        String elemName = event.getElementName();
        if (elemName.endsWith("CancelButton"))
        {
            dispose();
        }
        else if (elemName.endsWith("AddButton"))
        {
            try
            {
                getUserTaskManager().storeAllElements();
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("event", event);
                request.setData("bean", this);
                postTaskletRequest(request);
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailAddPanelBean] panelAction Exception");
                Trace.trace(TRACE_MASKF, e);
            }
        }
    }
}
