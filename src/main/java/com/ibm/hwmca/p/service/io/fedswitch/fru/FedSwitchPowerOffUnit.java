/*
 * Powers off a unit by deactivating its two power supplies, E1 then E2, through the inherited DCA
 * deactivation, after a power-off warning panel is shown. The object's LOCATION property is
 * rewritten to each supply's location in turn and restored in a finally block. Direct hardware
 * access is on while this work runs, when the interface supports it. On success the
 * state-transition context is set to exit. Activate, verify and service-effect do nothing, and
 * every panel-sequence method returns null.
 */
package com.ibm.hwmca.p.service.io.fedswitch.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDca;
import com.ibm.hwmca.p.service.io.bandc.fru.BandCDca;
import com.ibm.hwmca.p.service.io.fedswitch.panel.PBFedSwitchPowerOffWarning;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.DefaultServiceableElementMaintenance;

import java.util.Map;

public class FedSwitchPowerOffUnit extends BandCDca implements PIDca
{
    private String sFruRedundancyStatus;

    public void elementLevelDeactivate(Map mpContext) throws DeactivateException
    {
        ServiceableElementMaintenance se = null;

        Map props = getProperties();
        // The original LOCATION is captured before the try so the finally block can restore it
        // whatever happens.
        String origloc = (String)props.get("LOCATION");
        try
        {
            // Direct access is toggled only for a DefaultServiceableElementMaintenance; the
            // finally block turns it off again.
            se = getHardwareInterface(mpContext);
            if (se != null && se instanceof DefaultServiceableElementMaintenance)
            {
                ((DefaultServiceableElementMaintenance)se).setDirectAccess(true);  // Turn direct access on
            }

            GenericGui guiHandle = (GenericGui) mpContext.get("DISPLAY_HANDLE");
            final CommonDataBean pb = new PBFedSwitchPowerOffWarning();

            // The warning panel replaces the current display, using the CommonPanels resource name
            // and the bean's own template name, before either supply is deactivated.
            guiHandle.replace (
                "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                pb.getTemplateName(),
                pb,
                mpContext);

            // Keeps the text before the first '-'; for example, "X-Y" gives "X-E1" and "X-E2".
            // With no '-', indexOf returns -1, substring throws, and the failure surfaces as a
            // DeactivateException.
            int loc = origloc.indexOf("-");
            String newloc = origloc.substring(0, loc);

            props.put("LOCATION", newloc + "-E1");// Deactivate first power supply
            // If deactivating the first supply throws, the second is never attempted.
            super.elementLevelDeactivate(mpContext);

            props.put("LOCATION", newloc + "-E2");// Deactivate second power supply
            super.elementLevelDeactivate(mpContext);

            // Set pb to exit
            Context context = (Context)mpContext.get("STS_CONTEXT");
            // Both status variables are set to SD.EXIT only after both supplies have been
            // deactivated.
            context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.EXIT);
            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.EXIT);
        }
        catch (Exception e)
        {
            Trace.trace("XRVPBPAT", "<-! BandCPowerOffUnit.elementLevelDectivate exception caught: " + e);
            Trace.trace("XRVPBPAT", e);

            // A DeactivateException passes through unchanged; any other Exception is wrapped, so
            // each one leaves as a DeactivateException.
            if (e instanceof DeactivateException)
            {
                throw (DeactivateException)e;
            }

            throw new DeactivateException (e);
        }
        finally
        {
            props.put("LOCATION", origloc);// put original location in props

            if (se != null && se instanceof DefaultServiceableElementMaintenance)
            {
                ((DefaultServiceableElementMaintenance)se).setDirectAccess(false);  // Turn direct access off
            }
        }
    }

    public void elementLevelActivate(Map mpContext) throws ActivateException
    {
    }

    public void elementLevelVerify(Map mpContext) throws VerifyException
    {
    }

    public void displayServiceEffect(Map mpContext) throws ServiceableElementException
    {
    }

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean cdb)
    {
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean cdb)
    {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean cdb)
    {
	return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean cdb)
    {
       return null;
    }

}
