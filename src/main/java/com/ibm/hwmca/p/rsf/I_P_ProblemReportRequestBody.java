package com.ibm.hwmca.p.rsf;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.ProblemReportRequestBody;
import com.ibm.hwmca.xfw.rsf.RsfFru;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.hwmca.xfw.updates.UpdateableComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A problem of a managed system reported to the service provider: besides the problem report, the
 * failing device, the FRUs to replace, whether storage data may be asked for, and the code levels
 * of the system that called home.
 */
public class I_P_ProblemReportRequestBody extends ProblemReportRequestBody
{
    private static final long serialVersionUID = 1L;

    private static final String TRACE_MASKF = "XRSFIPRF";

    private RsfMachineInfo failingDeviceInfo;
    private List fruList = new ArrayList();
    private boolean storageRequest;

    public I_P_ProblemReportRequestBody()
    {
    }

    /** The body as it was offered to the console that handles it. */
    public I_P_ProblemReportRequestBody(PersistentData data)
    {
        super(((Persistent) data).parentData);
        failingDeviceInfo = ((Persistent) data).failingDeviceInfo;
        fruList = ((Persistent) data).fruList;
        storageRequest = ((Persistent) data).storageRequest;
    }

    private static class Persistent implements PersistentData
    {
        private static final long serialVersionUID = 1L;
        PersistentData parentData;
        RsfMachineInfo failingDeviceInfo;
        List fruList;
        boolean storageRequest;
    }

    public PersistentData getPersistentData()
    {
        Persistent p = new Persistent();
        p.parentData = super.getPersistentData();
        p.failingDeviceInfo = failingDeviceInfo;
        p.fruList = fruList;
        p.storageRequest = storageRequest;
        return p;
    }

    public void setFailingDeviceInfo(RsfMachineInfo info)
    {
        failingDeviceInfo = info;
    }

    public void setFruList(ArrayList frus)
    {
        fruList = frus;
    }

    public void setStorageRequest(boolean storageRequest)
    {
        this.storageRequest = storageRequest;
    }

    /** The code levels of this console ("Update list"). */
    public void initializeUpdateInfo()
    {
        initializeUpdateList();
    }

    /** The code levels of the managed object ("Update list"): its components' EC numbers and levels. */
    public void initializeUpdateInfo(ManagedObject mo)
    {
        StringBuffer list = new StringBuffer();
        try
        {
            for (Iterator i = UpdateManager.getUpdateManager().getComponentsByManagedObject(mo).iterator(); i.hasNext();)
            {
                UpdateableComponent c = (UpdateableComponent) i.next();
                list.append(list.length() == 0 ? "" : " ").append(c.getECNumber()).append('.').append(c.getAppliedLevel());
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "initializeUpdateInfo: " + e);
        }
        putAttribute(UPDATE_LIST, list.toString());
    }

    /** The notelog: the lines, each ended by a new line. */
    public String buildNotelog(String[] lines)
    {
        StringBuffer notelog = new StringBuffer();
        for (int i = 0; lines != null && i < lines.length; i++)
            notelog.append(lines[i]).append('\n');
        return notelog.toString();
    }

    /** The report, the failing device (FDEV), the FRUs and whether storage data may be asked for (SREQ). */
    public String toXmlTransferFormat()
    {
        StringBuffer xml = new StringBuffer(super.toXmlTransferFormat());
        if (failingDeviceInfo != null)
            xml.append("<FDEV>").append(failingDeviceInfo.toXmlTransferFormat()).append("</FDEV>");
        for (Iterator i = fruList.iterator(); i.hasNext();)
            xml.append(((RsfFru) i.next()).toXmlTransferFormat());
        if (storageRequest)
            xml.append("<SREQ>Y</SREQ>");
        return xml.toString();
    }
}
