/*
 * Backs the buttons of a progress dialog whose UserTaskManager holds a ProgressBean as data object
 * 0. Cancel passes the start event's cancel listener to a background thread, disables the cancel
 * button and flags the bean as canceled. OK and the window-level CANCEL command both go through
 * doCloseProcessing. That method asks for confirmation while any row has details not yet viewed,
 * then notifies the ended listener on a thread and disposes the panel. Details picks one
 * ProgressData row, shows its details in a message box titled from the task name, and marks the
 * row as viewed.
 */
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

public class ProgressActionHandler
    implements TaskActionListener, TaskErrorIds
{

    /**
     * TRACE_MASKT brackets entry and exit of each button branch; TRACE_MASKF carries the
     * null-input, missing-callback and exception traces.
     */
    private static final String TRACE_MASKT = "XFRMPAHT";
    private static final String TRACE_MASKF = "XFRMPAHF";
    private static final String TRACE_MASKD = "XFRMPAHD";
    /**
     * Supplies the class identity for the FrameworkLog entry written when showing a details
     * message box throws HException.
     */
    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte)85, "ProgActHdlr");

    @Override
    public void actionPerformed(TaskActionEvent evt)
    {
        String command = evt.getActionCommand();
        // The source is cast before any check, and each branch tests utm for null on its own.
        UserTaskManager utm = (UserTaskManager)evt.getSource();
        if (command.equals("CancelTaskButton"))
        {
            Trace.trace(TRACE_MASKT, "-> ProgressActionHandler for CancelTaskButton");
            if (utm != null)
            {
                // Assumes data object 0 is this dialog's ProgressBean; the Details branch and
                // doCloseProcessing read the same slot.
                ProgressBean bean = (ProgressBean)utm.getDataObjects()[0];
                ProgressStartEvent start = bean.getStartEvent();
                ProgressCancelListener callback = start.getProgressCancelListener();
                if (callback != null)
                {
                    // The ended slot is null, so run() calls only progressCanceled; it runs on its
                    // own thread, so this handler returns without waiting for the listener.
                    CancelThread tid = new CancelThread(callback, null, start.getId());
                    tid.start();
                } else
                {
                    Trace.trace(TRACE_MASKF, "Cancel callback is null, so ignoring action");
                }
                // The button is disabled and the bean flagged even when no listener exists, so a
                // cancel is recorded once and this button cannot send it again.
                utm.setEnabled("CancelTaskButton", false);
                bean.setCanceled(true);
            } else
            {
                Trace.trace(TRACE_MASKF, "null UserTaskManager");
            }
            Trace.trace(TRACE_MASKT, "<- ProgressActionHandler for CancelTaskButton");
        } else
        if (command.equals("OKButton"))
        {
            Trace.trace(TRACE_MASKT, "-> ProgressActionHandler for OKButton");
            // The boolean from doCloseProcessing is ignored here; if the user declines the
            // confirmation, the dialog simply stays open.
            if (utm != null)
                doCloseProcessing(utm);
            else
                Trace.trace(TRACE_MASKF, "null UserTaskManager");
            Trace.trace(TRACE_MASKT, "<- ProgressActionHandler for OKButton");
        } else
        if (command.equals("DetailsButton"))
        {
            Trace.trace(TRACE_MASKT, "-> ProgressActionHandler for DetailsButton");
            if (utm != null)
            {
                ProgressBean bean = (ProgressBean)utm.getDataObjects()[0];
                if (bean != null)
                {
                    ProgressStartEvent start = bean.getStartEvent();
                    ProgressData startData[] = start.getProgressData();
                    int selRows[] = null;
                    if (startData != null)
                    {
                        // A single entry with no object id is the untargeted layout, which has no
                        // table, so row 0 is used. Any other shape, e.g. three targeted rows,
                        // takes the first selected row of TargetProgressTable. If startData is
                        // null, selRows stays null and the no-selection message below is shown.
                        if (startData.length != 1 || startData[0].getObjectId() != null)
                            selRows = utm.getSelectedRows("TargetProgressTable");
                        else
                            selRows = (new int[] {
                                0
                            });
                    }
                    if (selRows != null && selRows.length > 0)
                    {
                        ProgressData data[] = start.getProgressData();
                        // Guards against a selection index that lies outside the current data
                        // array.
                        if (data != null && selRows[0] < data.length && selRows[0] >= 0)
                        {
                            Object details = data[selRows[0]].getDetails();
                            if (details != null)
                            {
                                // ProgressDetails objects display themselves; every other details
                                // type is turned into a message box here.
                                if (details instanceof ProgressDetails)
                                {
                                    ((ProgressDetails)details).displayDetails();
                                } else
                                {
                                    com.ibm.hwmca.fw.util.MsgType type;
                                    LocalizableText title;
                                    // An untargeted row gets the notarget title with only the task
                                    // name; a targeted row also gets its own name. Newlines become
                                    // spaces so the title stays on one line.
                                    if (data[selRows[0]].getObjectId() == null)
                                    {
                                        String subst[] = {
                                            start.getTaskName().toString().replace('\n', ' ')
                                        };
                                        title = new LocalizableText("com/ibm/hwmca/fw/res/common", "progress.details_title_notarget", subst);
                                    } else
                                    {
                                        String subst[] = {
                                            start.getTaskName().toString().replace('\n', ' '), data[selRows[0]].getName().toString().replace('\n', ' ')
                                        };
                                        title = new LocalizableText("com/ibm/hwmca/fw/res/common", "progress.details_title", subst);
                                    }
                                    // The completion status picks the message type: warnings gives
                                    // a warning and failed gives an error. Success and every other
                                    // value, including running, canceled and ignore, fall to
                                    // information.
                                    switch (data[selRows[0]].getCompletionStatus())
                                    {
                                    case ProgressData.COMPLETED_STATUS_SUCCESS:
                                    default:
                                        type = com.ibm.hwmca.fw.util.MsgType.INFORMATION_MESSAGE;
                                        break;

                                    case ProgressData.COMPLETED_STATUS_WARNINGS:
                                        type = com.ibm.hwmca.fw.util.MsgType.WARNING_MESSAGE;
                                        break;

                                    case ProgressData.COMPLETED_STATUS_FAILED:
                                        type = com.ibm.hwmca.fw.util.MsgType.ERROR_MESSAGE;
                                        break;
                                    }
                                    LocalizableText options[] = {
                                        CommonMsgInterface.OK_BUTTON
                                    };
                                    // blank message id shown in front of plain detail texts
                                    String fakeId = "          ";
                                    try
                                    {
                                        MessageText msg[] = null;
                                        // A MessageText[] is shown as it is. A single MessageText
                                        // uses the short overload, with no type or buttons. A
                                        // LocalizableText[] or any other object is converted to
                                        // MessageText entries, each prefixed with fakeId.
                                        if (details instanceof MessageText[])
                                        {
                                            msg = (MessageText[])details;
                                            CommonMsgApp.showMessageBox(utm, title, msg, fakeId, type, options);
                                        } else
                                        if (details instanceof MessageText)
                                        {
                                            msg = new MessageText[1];
                                            msg[0] = (MessageText)details;
                                            CommonMsgApp.showMessageBox(utm, title, msg[0]);
                                        } else
                                        if (details instanceof LocalizableText[])
                                        {
                                            LocalizableText txt[] = (LocalizableText[])details;
                                            msg = new MessageText[txt.length];
                                            for (int j = 0; j < txt.length; j++)
                                            {
                                                // For example, a text of "Disk error" becomes a
                                                // MessageText with a null id and the body fakeId
                                                // followed by "Disk error".
                                                msg[j] = new MessageText(null, (new StringBuffer()).append(fakeId).append(txt[j].toString()).toString());
                                            }

                                            CommonMsgApp.showMessageBox(utm, title, msg, fakeId, type, options);
                                        } else
                                        {
                                            msg = new MessageText[1];
                                            msg[0] = new MessageText(null, (new StringBuffer()).append(fakeId).append(details.toString()).toString());
                                            CommonMsgApp.showMessageBox(utm, title, msg, fakeId, type, options);
                                        }
                                    }
                                    catch (HException ex)
                                    {
                                        (new FrameworkLog(classLogInfo, (short)53, ex)).log();
                                    }
                                }
                                // Set after any display attempt, even one that threw HException,
                                // so doCloseProcessing no longer counts this row as unviewed.
                                data[selRows[0]].setDetailsViewed(true);
                            } else
                            {
                                // The row has no details, so message TSK0012 is shown under the
                                // same per-row title; any failure is only traced.
                                try
                                {
                                    LocalizableText title;
                                    if (data[selRows[0]].getObjectId() == null)
                                    {
                                        String subst[] = {
                                            start.getTaskName().toString().replace('\n', ' ')
                                        };
                                        title = new LocalizableText("com/ibm/hwmca/fw/res/common", "progress.details_title_notarget", subst);
                                    } else
                                    {
                                        String subst[] = {
                                            start.getTaskName().toString().replace('\n', ' '), data[selRows[0]].getName().toString().replace('\n', ' ')
                                        };
                                        title = new LocalizableText("com/ibm/hwmca/fw/res/common", "progress.details_title", subst);
                                    }
                                    CommonMsgApp.showMessageBox(utm, title, (new BaseMessageText("TSK0012")));
                                }
                                catch (Exception e)
                                {
                                    Trace.trace(TRACE_MASKF, e);
                                }
                            }
                        }
                    } else
                    {
                        // Reached when no row is selected or the data array is null; message
                        // TSK0011 is shown under the untargeted title.
                        try
                        {
                            String subst[] = {
                                start.getTaskName().toString().replace('\n', ' ')
                            };
                            LocalizableText title = new LocalizableText("com/ibm/hwmca/fw/res/common", "progress.details_title_notarget", subst);
                            CommonMsgApp.showMessageBox(utm, title, (new BaseMessageText("TSK0011")));
                        }
                        catch (Exception e)
                        {
                            Trace.trace(TRACE_MASKF, e);
                        }
                    }
                } else
                {
                    Trace.trace(TRACE_MASKF, "null UserTaskManager");
                }
            }
            Trace.trace(TRACE_MASKT, "<- ProgressActionHandler for DetailsButton");
        } else
        if (command.equals("CANCEL"))
        {
            // refuse closing the window unless the panel could be closed
            if (utm == null || !utm.isEnabled("OKButton"))
                throw new IllegalUserDataException();
            // Throwing after a false result reports the close as refused when the user answers the
            // confirmation with NO.
            boolean wasDisposed = doCloseProcessing(utm);
            if (!wasDisposed)
                throw new IllegalUserDataException();
        }
    }

    /**
     * Returns true only when the panel was disposed. Rows are scanned until the first one whose
     * details exist and are unviewed; null data counts as all viewed. Only then is confirmation
     * TSK0013 asked.
     */
    private boolean doCloseProcessing(UserTaskManager utm)
    {
        ProgressBean bean = (ProgressBean)utm.getDataObjects()[0];
        ProgressStartEvent start = bean.getStartEvent();
        boolean commit = true;
        ProgressData startData[] = start.getProgressData();
        // Example: rows with no details, viewed details and unviewed details give true, true,
        // false, so the loop stops with commit false.
        int i = 0;
        do
        {
            if (startData == null || i >= startData.length || !commit)
                break;
            commit = startData[i].isDetailsViewed();
            i++;
        } while (true);
        if (!commit)
        {
            // Reset to true so that only a null or NO answer keeps the panel open; if the prompt
            // itself throws, commit stays true and the panel closes.
            commit = true;
            try
            {
                String subst[] = {
                    start.getTaskName().toString().replace('\n', ' ')
                };
                BaseMessageTitle title = new BaseMessageTitle("task.progress.title", subst);
                LocalizableText ans = CommonMsgApp.showMessageBox(utm, title, (new BaseMessageText("TSK0013")));
                if (ans == null || ans.equals(CommonMsgInterface.NO_BUTTON))
                    commit = false;
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, e);
            }
        }
        if (commit)
        {
            ProgressEndedListener callback = start.getProgressEndedListener();
            if (callback != null)
            {
                // The cancel slot is null, so run() calls progressEnded; the listener is started
                // before the panel is disposed.
                CancelThread tid = new CancelThread(null, callback, start.getId());
                tid.start();
            } else
            {
                Trace.trace(TRACE_MASKF, "progressEnded callback is null, so no one is being notified");
            }
            utm.dispose();
        }
        return commit;
    }

    /**
     * Lets other classes in this package run the same listener dispatch on a new thread; when both
     * listeners are given, only cancel is called.
     */
    static void callListener(ProgressCancelListener cancel, ProgressEndedListener ended, String id)
    {
        CancelThread tid = new CancelThread(cancel, ended, id);
        tid.start();
    }

    /**
     * One-shot thread that invokes at most one listener, with cancel taking precedence over ended.
     * A listener's exception is traced rather than thrown.
     */
    private static class CancelThread extends Thread
    {

        private ProgressCancelListener cancelCallback;
        private ProgressEndedListener endedCallback;
        private String id;

        public void run()
        {
            try
            {
                if (cancelCallback != null)
                    cancelCallback.progressCanceled(id);
                else
                if (endedCallback != null)
                    endedCallback.progressEnded(id);
            }
            catch (Exception ex)
            {
                Trace.trace(TRACE_MASKF, (new StringBuffer()).append("Exception occurred calling Cancel/Ended callback: ").append(ex).toString());
            }
        }

        private CancelThread(ProgressCancelListener cancel, ProgressEndedListener ended, String id)
        {
            cancelCallback = cancel;
            endedCallback = ended;
            this.id = id;
        }

    }

}
