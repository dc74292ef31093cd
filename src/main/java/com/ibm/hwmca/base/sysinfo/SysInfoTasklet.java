/*
 * Gathers the EC streams of every managed object in the SysInfo inventory and shows them in a
 * modal panel. The initial request does all the work behind a busy dialog. It then either opens
 * SysInfoPanel with a SysInfoBean over the collected rows, or shows a message and ends. Every
 * later request, which the panel posts on any action, ends the task.
 */
package com.ibm.hwmca.base.sysinfo;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.sysinfo.SysInfo;
import com.ibm.hwmca.fw.sysinfo.SysInfoData;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Browse system information, opened from Change Console Internal Code: the internal code streams
 * of the console's managed objects that offer system information (SysInfo), one row each with its
 * EC number, part number and retrieved, installed and accepted levels (SysInfoBean). The panel's
 * OK, or its closing, ends the task; with no streams to show a message says so.
 */
public class SysInfoTasklet extends PanelTasklet
{
    private static final String TRACE_MASKT = "XSYSINFT";
    private static final String TRACE_MASKF = "XSYSINFF";

    private static final String RES = "com.ibm.hwmca.base.sysinfo.res.SysInfoRes";

    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)2, "SysInfoTasklet");

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> SysInfoTasklet.service(" + request + ")");
        if (request.isInitialRequest())
        {
            showBusyDialog(text(BaseTextBundle.SYSINFO_PROGRESS_TITLE), text(BaseTextBundle.SYSINFO_TOWER_PROGRESS));
            // Set once any object returns data, so an empty result can tell no data at all apart
            // from data without streams.
            boolean data = false;
            List rows = new ArrayList();
            Iterator i = ManagedObjectManager.getManagedObjectManager().getInventory(new ClassId(SysInfo.class)).iterator();
            while (i.hasNext())
            {
                try
                {
                    SysInfoData info = ((SysInfo)i.next()).getSysInfoData();
                    // A null result adds no rows and leaves the flag unchanged.
                    if (info != null)
                    {
                        data = true;
                        rows.addAll(info.getEcStreams());
                    }
                }
                catch (HException e)
                {
                    // A failing object is logged and skipped, so it does not hide the streams of
                    // the others.
                    logException(e);
                }
            }
            // The busy dialog is removed before the message or the panel appears.
            destroyBusyDialog();
            Trace.trace(TRACE_MASKF, "   SysInfoTasklet.service() " + rows.size() + " EC streams");
            if (rows.isEmpty())
            {
                // For example, two objects that returned data but no streams give the no-ECs text;
                // if no object returned data, the no-data text is shown.
                String key = data ? BaseTextBundle.SYSINFO_NO_ECS_RETURNED_TEXT : BaseTextBundle.SYSINFO_NO_DATA_TEXT;
                showMessageBox(true, text(BaseTextBundle.SYSINFO_PROGRESS_TITLE),
                               new MessageText(BaseTextBundle.getBundleName(), key), MsgType.INFORMATION_MESSAGE, null);
                response.terminate();
            }
            else
            {
                response.openModalChild(RES, "SysInfoPanel", new SysInfoBean(rows));
            }
        }
        else
        {
            // Any later request, such as the panel's OK, ends the task.
            response.terminate();
        }
        Trace.trace(TRACE_MASKT, "<- SysInfoTasklet.service()");
    }

    private static LocalizableText text(String key)
    {
        return new LocalizableText(BaseTextBundle.getBundleName(), key);
    }

    public void logException(Throwable throwable)
    {
        Trace.trace(TRACE_MASKT, "<> SysInfoTasklet.logException(" + throwable + ")");
        // Logs the throwable through the framework log with this class's log information.
        new FrameworkLog(classLogInfo, (short)-254, throwable).log();
    }
}
