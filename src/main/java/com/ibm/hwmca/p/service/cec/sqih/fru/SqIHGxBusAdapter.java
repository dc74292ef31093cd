package com.ibm.hwmca.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallGXBusAdapter10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveGXBusAdapter20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveGXBusAdapterWithPowerOff10;

import java.util.Map;

/**
 * 
 * 
 * SqIHGxBusAdapter provides all data beans needed to service
 * a GX bus adapter. The methods in this class define
 * each panel bean in the hierarchy for servicing a GX bus adapter.
 *  
 */
public class SqIHGxBusAdapter extends PIDefaultBpaFru {

    TextOnlyDataBean powerOnBean;

    /**
     * TRACE_MASKT is used for failure traces and TRACE_MASKF for flow checkpoints.
     */
    protected static final String TRACE_MASKT = "XRVPBPAT";
    protected static final String TRACE_MASKF = "XRVPBPAF";
    protected static final String TRACE_MASKD = "XRVPBPAD";

    /**
     * Returns the Set Service Position Procedure data bean
     * 
     * @param pb -
     *            the "previous" data bean.
     * 
     * @return the next data bean, or null when the procedure is done.
     */

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        // This has one panel only. The first call, with null, gets the power-off removal notice,
        // and the next call ends the procedure.
        if (pb == null) {
            return new PBSqIHRemoveGXBusAdapterWithPowerOff10();
        }
        return null;
    }

    /**
     * Returns the Remove Procedure data beans
     * 
     * @param pb-
     *            the "previous" data bean.
     * 
     * @return the next data bean, or null when the procedure is done.
     */

    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

        // This is a single-panel remove, so any non-null previous bean ends it.
        if (pb == null) {

            return new PBSqIHRemoveGXBusAdapter20();
        }

        return null;
    }

    /**
     * Returns the Install Procedure data beans
     * 
     * @param pb-
     *            the "previous" data bean.
     * 
     * @return the next data bean, or null when the procedure is done.
     */

    public CommonDataBean getNextInstallBean(CommonDataBean pb) {

        // This is a single-panel install, and the second call returns null.
        if (pb == null) {
            return new PBSqIHInstallGXBusAdapter10();
        }

        return null;

    }

    /**
     * Returns the Reset Service Position Procedure data bean
     * 
     * @param pb the previous data bean, or null to start the procedure
     * @return always null, as this procedure has no panels.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        return null;
    }

    public void elementLevelActivate(Map userData)
            throws ActivateException {
        Trace.trace(TRACE_MASKF,
                "-> checkpoint before super.elementLevelActivate");

        // Parent activation must succeed before the power-on panel is shown. Its ActivateException
        // passes straight through.
        super.elementLevelActivate(userData);
        Trace.trace(TRACE_MASKF,
                "-> checkpoint after super.elementLevelActivate, "
                        + "but before guiHandle");

        // A missing DISPLAY_HANDLE entry gives null here. The replace below then throws inside the
        // try and ends as an ActivateException.
        GenericGui guiHandle = (GenericGui) userData
                .get("DISPLAY_HANDLE");
        Trace.trace(TRACE_MASKF, "-> checkpoint after guiHandle");

        // The first thing we want to show the user is the power-on bean
        TextOnlyDataBean powerOnBean = new PBSqHCECPowerOn();
        // Power-on is the first panel, so back navigation is turned off.
        powerOnBean.disablePreviousButton();
        // Substitutions are applied before display, and the returned bean is used from here on.
        powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);
        try {
            powerOnBean = (TextOnlyDataBean) guiHandle.replace(
                    "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                    powerOnBean.getTemplateName(), powerOnBean, userData);
            Trace.trace(TRACE_MASKF,
                    "-> checkpoint after replace/display the powerOnBean");
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT,
                    "<-! guiHandle.replace exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
            // Every failure of the display step is traced and wrapped, so callers see only
            // ActivateException.
            throw new ActivateException(e);
        }
    }
}
