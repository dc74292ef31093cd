package com.ibm.hwmca.base.actprof;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Shows the activation profile of a managed object in the panel of a tasklet.
 */
public class ActivationProfileUtil
{
    private static final String TRACE_MASKT = "XAPUTILT";

    static final String AUIML_FILE_NAME = "com.ibm.hwmca.base.actprof.res.ActivationProfileRes"; //$NON-NLS-1$

    private static final String PANEL_NAME = "ActivationProfilePanel"; //$NON-NLS-1$

    /**
     * Replaces the tasklet's panel by the profile of the object; closing it returns to the tasklet
     * as the list of profiles it was chosen from closes.
     *
     * @param mo the object whose profile is shown
     * @param profileName the name of the profile
     * @param tasklet the tasklet that shows the profile
     * @param response the tasklet's response to the request that asked for the profile
     * @param viewOnly whether the profile is only shown, not changed
     */
    public void editProfile(ManagedObject mo, String profileName, PanelTasklet tasklet,
        PanelTaskletResponse response, boolean viewOnly)
    {
        Trace.trace(TRACE_MASKT, "-> editProfile(" + mo + ", " + profileName + ", " + viewOnly + ")");
        String name = mo.getUIInfo().getName().replace('\n', ' ').trim();
        ActivationProfileBean bean = new ActivationProfileBean(name, profileName);
        bean.setBeanName(PANEL_NAME);
        response.replace(AUIML_FILE_NAME, PANEL_NAME, bean);
        Trace.trace(TRACE_MASKT, "<- editProfile()");
    }
}
