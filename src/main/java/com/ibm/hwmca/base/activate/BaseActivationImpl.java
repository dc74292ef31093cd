package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.Status;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activation of the objects of the base tower (the console): activating an object makes it
 * operating with its profile, the one named "DEFAULT"; deactivating it makes it not operating.
 * Activating an object that is operating disrupts it, so its confirmation is highlighted; an
 * object that is not operating cannot be deactivated. The base tower registers it
 * (basetower.utilclasses.properties).
 */
public class BaseActivationImpl implements Activation
{
    private static final String TRACE_MASKT = "XACTBAIT";

    private static final String DEFAULT_PROFILE = "DEFAULT"; //$NON-NLS-1$

    // the profile each object was activated with last, by its object id
    private final Map lastUsedProfiles = new HashMap();

    public ActivationProfileData[] getActivateConfirmationData(ManagedObject[] targets,
        PresentationTaskParms parms) throws HException
    {
        ActivationProfileData[] data = new ActivationProfileData[targets.length];
        for (int i = 0; i < targets.length; i++)
        {
            boolean operating = Status.OPERATING.equals(targets[i].getStatus());
            data[i] = new ActivationProfileData(targets[i].getObjectId(), DEFAULT_PROFILE,
                lastUsedProfile(targets[i]), operating, null, null);
        }
        return data;
    }

    public CompletionReport[] getInvalidActivateTargets(ManagedObject[] targets,
        PresentationTaskParms parms) throws HException
    {
        return new CompletionReport[0];
    }

    public CompletionReport[] getInvalidDeactivateTargets(ManagedObject[] targets,
        PresentationTaskParms parms) throws HException
    {
        List invalid = new ArrayList();
        for (int i = 0; i < targets.length; i++)
        {
            if (Status.NOT_OPERATING.equals(targets[i].getStatus()))
            {
                CompletionReport report = new CompletionReport(targets[i].getObjectId());
                report.setText(new LocalizableText("com/ibm/hwmca/base/res/text", "deactivate.notoperating.text")); //$NON-NLS-1$ //$NON-NLS-2$
                invalid.add(report);
            }
        }
        return (CompletionReport[]) invalid.toArray(new CompletionReport[invalid.size()]);
    }

    public void activate(ActivationData[] info, ReportListener rl) throws HException
    {
        for (int i = 0; i < info.length; i++)
        {
            ManagedObject mo = info[i].getManagedObject();
            Trace.trace(TRACE_MASKT, "activate " + mo + " with " + info[i].getNextProfileName());
            String profile = info[i].getNextProfileName().trim();
            synchronized (lastUsedProfiles)
            {
                lastUsedProfiles.put(mo.getObjectId(), profile.length() == 0 ? DEFAULT_PROFILE : profile);
            }
            mo.setStatus(Status.OPERATING);
            rl.completeReport(new CompletionReport(mo.getObjectId(), CompletionReportCode.SUCCESS));
        }
    }

    public ActivationProfileData[] getDeactivateConfirmationData(ManagedObject[] targets,
        PresentationTaskParms parms) throws HException
    {
        ActivationProfileData[] data = new ActivationProfileData[targets.length];
        for (int i = 0; i < targets.length; i++)
            data[i] = new ActivationProfileData(targets[i].getObjectId(), "", lastUsedProfile(targets[i]), true, null, null);
        return data;
    }

    public void deactivate(ActivationData[] info, ReportListener rl) throws HException
    {
        for (int i = 0; i < info.length; i++)
        {
            ManagedObject mo = info[i].getManagedObject();
            Trace.trace(TRACE_MASKT, "deactivate " + mo);
            mo.setStatus(Status.NOT_OPERATING);
            rl.completeReport(new CompletionReport(mo.getObjectId(), CompletionReportCode.SUCCESS));
        }
    }

    /** An activation here ends before its call returns, so none is pending to be canceled. */
    public void cancelActivate(ActivationData[] info, ReportListener rl) throws HException
    {
        Trace.trace(TRACE_MASKT, "no pending activation to cancel");
    }

    private String lastUsedProfile(ManagedObject mo)
    {
        synchronized (lastUsedProfiles)
        {
            String profile = (String) lastUsedProfiles.get(mo.getObjectId());
            return profile == null ? "" : profile;
        }
    }
}
