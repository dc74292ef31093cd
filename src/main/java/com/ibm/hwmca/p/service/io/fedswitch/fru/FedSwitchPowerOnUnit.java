/*
 * Powers on a unit by activating its two power supplies, E1 then E2, through the inherited DCA
 * activation, with no warning panel. LOCATION is rewritten to each supply's location and restored
 * in a finally block. Direct access is on while this work runs, where the interface supports it.
 * On success the state-transition context is set to exit. Deactivate, verify and service-effect do
 * nothing, and every panel-sequence method returns null.
 */
package com.ibm.hwmca.p.service.io.fedswitch.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDca;
import com.ibm.hwmca.p.service.io.bandc.fru.BandCDca;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.DefaultServiceableElementMaintenance;

import java.util.Map;

public class FedSwitchPowerOnUnit extends BandCDca implements PIDca
{
    public void elementLevelDeactivate(Map mpContext) throws DeactivateException
    {
    }

    public void elementLevelActivate(Map mpContext) throws ActivateException
    {
        ServiceableElementMaintenance se = null;

        Map props = getProperties();
        // Captured before the try so the finally block can put LOCATION back after success or
        // failure.
        String origloc = (String)props.get("LOCATION");
        try
        {
            se = getHardwareInterface(mpContext);
            if (se != null && se instanceof DefaultServiceableElementMaintenance)
            {
                ((DefaultServiceableElementMaintenance)se).setDirectAccess(true);  // Turn direct access on
            }

            String newloc;
            // Keep the unit part of LOCATION and address each power supply under it
            int loc = origloc.indexOf("-");

            // For example, "X-Y" gives "X-E1" and "X-E2". With no '-', indexOf returns -1,
            // substring throws, and the failure surfaces as an ActivateException.
            newloc = origloc.substring(0, loc);

            props.put("LOCATION", newloc + "-E1"); // Activate first power supply
            // If activating the first supply throws, the second is never attempted.
            super.elementLevelActivate(mpContext);

            props.put("LOCATION", newloc + "-E2"); // Activate second power supply
            super.elementLevelActivate(mpContext);

            // Set pb to exit
            Context context = (Context)mpContext.get("STS_CONTEXT");
            // The exit values are set only after both supplies have been activated.
            context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.EXIT);
            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.EXIT);
        }
        catch (Exception e)
        {
            Trace.trace("XRVPBPAT", "<-! BandCPowerOnUnit.elementLevelActivate exception caught: " + e);
            Trace.trace("XRVPBPAT", e);

            // An ActivateException passes through unchanged; any other Exception is wrapped, so
            // each one leaves as an ActivateException.
            if (e instanceof ActivateException)
            {
                throw (ActivateException)e;
            }

            throw new ActivateException (e);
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
