package com.ibm.hwmca.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit15;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit25;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit40;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallVPDCard10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit35;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit40;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit45;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit50;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnitWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveVPDCard20;

import java.util.Map;

/**
 * 
 * 
 * SqIHIOUnit provides all data beans needed to service
 * an IOUnit. The methods in this class define
 * each panel bean in the hierarchy for servicing an IOUnit.
 *  
 */
public class SqIHIOUnit extends PIDefaultBpaFru {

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
     * @param pb the previous data bean, or null to start the procedure
     * @return the next data bean, or null when the procedure is done.
     */

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        // This has one panel only, and the call after it returns null.
        if (pb == null) {
            return new PBSqIHRemoveIOUnitWithPowerOff10();
        }
        return null;
    }

    /**
     * Returns the Remove Procedure data beans
     * 
     * @param pb the previous data bean, or null to start the procedure
     * @return the next data bean, or null when the procedure is done.
     */

    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        // Matching is on the class of the panel just shown, so each class may appear only once in
        // the chain. Seven panels run in order, with VPD card removal placed between IO unit steps
        // 45 and 50. Any unlisted bean returns null.
        if (pb == null) {
            return new PBSqIHRemoveIOUnit20();
        } else if (pb instanceof PBSqIHRemoveIOUnit20) {
            return new PBSqIHRemoveIOUnit30();
        } else if (pb instanceof PBSqIHRemoveIOUnit30) {
            return new PBSqIHRemoveIOUnit35();
        } else if (pb instanceof PBSqIHRemoveIOUnit35) {
            return new PBSqIHRemoveIOUnit40();
        } else if (pb instanceof PBSqIHRemoveIOUnit40) {
            return new PBSqIHRemoveIOUnit45();
        } else if (pb instanceof PBSqIHRemoveIOUnit45) {
            return new PBSqIHRemoveVPDCard20();
        } else if (pb instanceof PBSqIHRemoveVPDCard20) {
            return new PBSqIHRemoveIOUnit50();
        }
        return null;
    }

    /**
     * Returns the Install Procedure data beans
     * 
     * @param pb the previous data bean, or null to start the procedure
     * @return the next data bean, or null when the procedure is done.
     */

    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        // Seven panels run, with the VPD card install between IO unit steps 10 and 15. The last
        // panel, or any unlisted one, returns null.
        if (pb == null) {
            return new PBSqIHInstallIOUnit10();
        } else if (pb instanceof PBSqIHInstallIOUnit10) {
            return new PBSqIHInstallVPDCard10();
        } else if (pb instanceof PBSqIHInstallVPDCard10) {
            return new PBSqIHInstallIOUnit15();
        } else if (pb instanceof PBSqIHInstallIOUnit15) {
            return new PBSqIHInstallIOUnit20();
        } else if (pb instanceof PBSqIHInstallIOUnit20) {
            return new PBSqIHInstallIOUnit25();
        } else if (pb instanceof PBSqIHInstallIOUnit25) {
            return new PBSqIHInstallIOUnit30();
        } else if (pb instanceof PBSqIHInstallIOUnit30) {
            return new PBSqIHInstallIOUnit40();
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

        // Parent activation runs first. If it throws, the power-on panel is never shown.
        super.elementLevelActivate(userData);
        Trace.trace(TRACE_MASKF,
                "-> checkpoint after super.elementLevelActivate, "
                        + "but before guiHandle");

        // A missing DISPLAY_HANDLE entry gives null here. The replace below then fails inside the
        // try and surfaces as an ActivateException.
        GenericGui guiHandle = (GenericGui) userData
                .get("DISPLAY_HANDLE");
        Trace.trace(TRACE_MASKF, "-> checkpoint after guiHandle");

        // The first thing we want to show the user is the power-on bean
        TextOnlyDataBean powerOnBean = new PBSqHCECPowerOn();
        // The power-on panel opens the flow, so there is no earlier panel to return to.
        powerOnBean.disablePreviousButton();
        // Substitutions must be applied before display, and the returned bean replaces the
        // original.
        powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);
        try {
            // This replaces the current panel, using the bean's own template name with the
            // CommonPanels resources.
            powerOnBean = (TextOnlyDataBean) guiHandle.replace(
                    "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                    powerOnBean.getTemplateName(), powerOnBean, userData);
            Trace.trace(TRACE_MASKF,
                    "-> checkpoint after replace/display the powerOnBean");
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT,
                    "<-! guiHandle.replace exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
            // Any failure, checked or not, leaves as an ActivateException wrapping the cause.
            throw new ActivateException(e);
        }
    }
}
