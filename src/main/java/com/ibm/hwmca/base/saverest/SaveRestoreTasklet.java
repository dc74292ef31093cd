/*
 * Runs the save/restore panel in local mode. The initial request creates the SaveRestoreUtil and
 * shows the panel with its item descriptors. Save and Restore events go to saveOrRestore, which
 * checks the file name, may warn, runs the operation under a busy dialog and reports the outcome
 * in a message box. A showMessage event shows an error text chosen by the panel, NetworkModeItem
 * redirects to the cloning tasklet, and dispose or cancel ends the task. Other events are ignored.
 */
package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The save/restore task in local mode: saves the selected customizable data to a file or restores
 * it from one. The network mode is the cloning tasklet, to which the mode menu switches.
 */
public class SaveRestoreTasklet extends PanelTasklet
{
    private static final String TRACE_MASKT = "XSRDSRTT";

    private static final String RES = "com.ibm.hwmca.base.saverest.res.SaveRestoreRes";
    private static final String TEXT = "com.ibm.hwmca.base.saverest.res.saveresttext";

    private static final FrameworkClassLogInfo logInfo =
        new FrameworkClassLogInfo((byte) 37, "SaveRestTasklet");

    /**
     * Created on the initial request and used by every later request.
     */
    private SaveRestoreUtil util;

    public void logException(Throwable exc)
    {
        new FrameworkLog(logInfo, (short) 1, exc).log();
    }

    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> SaveRestoreTasklet.service()");
        // Event name posted by the panel.
        String event = (String) request.getData("event");
        if (request.isInitialRequest())
        {
            util = new SaveRestoreUtil();
            SaveRestoreBean bean = new SaveRestoreBean();
            bean.setBeanName("SaveRestBean");
            // Two parallel arrays, passed to the bean in the order [0], [1].
            String[][] info = util.getItemDescriptorRawData();
            bean.setItemDescriptorInfo(info[0], info[1]);
            response.replace(RES, "SaveRestorePanel", bean);
        }
        else if (request.isDisposed() || request.isCanceled())
        {
            response.terminate();
        }
        else if ("SaveButton".equals(event) || "RestoreButton".equals(event))
        {
            // The event decides between save and restore; items and file name come from the panel.
            saveOrRestore(event.equals("SaveButton"), (String[]) request.getData("items"),
                          (String) request.getData("filename"));
            // The panel stays open after the result box.
            response.noAction();
        }
        else if ("showMessage".equals(event))
        {
            // The request carries a message key, which is looked up in the TEXT bundle.
            showMessage(new MessageText(TEXT, (String) request.getData("showMessage")),
                        MsgType.ERROR_MESSAGE);
            response.noAction();
        }
        else if ("NetworkModeItem".equals(event))
        {
            response.redirect("com.ibm.hwmca.base.saverest.cloning.CloningTasklet");
        }
        else
        {
            // Any other event leaves the panel as it is.
            response.noAction();
        }
        Trace.trace(TRACE_MASKT, "<- SaveRestoreTasklet.service()");
    }

    /**
     * Saves the items to the file or restores them from it, after checking that the file can be
     * written or read and, for a restore, warning when replication keeps the data in step with
     * another console.
     */
    private void saveOrRestore(boolean save, String[] items, String fileName)
        throws TaskletException
    {
        // A save goes on only on code 2 or 3 and a restore only on code 1; any other code shows
        // the cannot-write or cannot-read box and stops. For example, code 1 on a save stops.
        int valid = util.validFileName(fileName, save);
        if (save ? !(valid == 2 || valid == 3) : valid != 1)
        {
            showMessage(new MessageText(TEXT, save ? "xsrd.cannot.write" : "xsrd.cannot.read",
                                        new String[] {fileName}), MsgType.ERROR_MESSAGE);
            return;
        }
        // A true result only adds a warning box; the restore still goes on.
        if (!save && util.restoreItemsWarningCheck(items))
        {
            showMessage(new MessageText(TEXT, "xsrd.replication.warning"), MsgType.WARNING_MESSAGE);
        }
        try
        {
            // The busy dialog is removed on both the success and the failure path before the
            // result box is shown.
            showBusyDialog(new LocalizableText(RES, "SaveRestorePanel.TEXT"),
                           new LocalizableText(RES, "SaveRestoreBusy.ExecutingMessage"));
            if (save)
            {
                util.saveItems(items, fileName);
            }
            else
            {
                util.restoreItems(items, fileName);
            }
            destroyBusyDialog();
            showMessage(new MessageText(TEXT, save ? "xsrd.file.saved.to" : "xsrd.data.restored.from",
                                        new String[] {fileName}), MsgType.INFORMATION_MESSAGE);
        }
        catch (Exception exc)
        {
            destroyBusyDialog();
            // Any failure is logged with severity 1 and reported as a failed save or restore of
            // the file.
            logException(exc);
            showMessage(new MessageText(TEXT, save ? "xsrd.save.failed" : "xsrd.restore.failed",
                                        new String[] {fileName}), MsgType.ERROR_MESSAGE);
        }
    }

    /**
     * Shows a modal box titled with the panel's title and a single OK button.
     */
    private void showMessage(MessageText text, MsgType type) throws TaskletException
    {
        showMessageBox(true, new LocalizableText(RES, "SaveRestorePanel.TEXT"), text, type,
                       new LocalizableText[] {new LocalizableText("com/ibm/hwmca/fw/res/common",
                                                                  "button.ok")});
    }
}
