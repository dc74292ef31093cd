package com.ibm.hwmca.base.actprof;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The activation profile of an object: the object and the profile's name. OK hands the tasklet
 * back the request of a closed profile list ("beanname" ViewProfileBean, no data), which returns
 * it to its confirmation.
 */
public class ActivationProfileBean extends PanelBean
{
    private static final long serialVersionUID = 1L;

    private final String objectName;
    private final String profileName;

    public ActivationProfileBean(String objectName, String profileName)
    {
        this.objectName = objectName;
        this.profileName = profileName;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public String getProfileName()
    {
        return profileName;
    }

    public void panelAction(TaskActionEvent tae)
    {
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData("beanname", "com.ibm.hwmca.base.activate.ViewProfileBean"); //$NON-NLS-1$ //$NON-NLS-2$
        postTaskletRequest(request);
    }
}
