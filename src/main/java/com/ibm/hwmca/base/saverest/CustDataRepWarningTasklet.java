package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;

/**
 * Warns, in a task of its own, that customizable data just changed on this console is kept in
 * step with another console by data replication, so the change may be replaced from there.
 */
public class CustDataRepWarningTasklet extends PanelTasklet
{
    private static final FrameworkClassLogInfo logInfo =
        new FrameworkClassLogInfo((byte) 37, "CustDataRepWarn");

    public void logException(Throwable exc)
    {
        new FrameworkLog(logInfo, (short) 2, exc).log();
    }

    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException
    {
        if (request.isInitialRequest())
        {
            String customDataKey = (String) getPresentationTaskParms().getData("data");
            String name = DataRepApp.getDataRepApp().getCustomDataName(customDataKey);
            showMessageBox(true, (BaseMessageTitle) getPresentationTaskParms().getData("title"),
                           new BaseMessageText("DATAREP6", new String[] {name}),
                           MsgType.WARNING_MESSAGE,
                           new LocalizableText[] {new LocalizableText("com/ibm/hwmca/fw/res/common",
                                                                      "button.ok")});
        }
        response.terminate();
    }
}
