/*
 * Runs a page task that lists the signed-on user's disconnected HMC sessions and blocks until the
 * user picks an action. runTask gathers the sessions, and when there are any, offerSessionList
 * builds a SessionsModel table and a PanelModel, renders it and waits on this object's monitor.
 * Button commands reach actionPerformed, which must run on a thread other than the waiting one.
 * Reconnect, new session, cancel, and deleting the last row each call setCompletionInfo, which
 * sets a redirect URL with a query string, disposes the panel and wakes the waiting thread.
 */
package com.ibm.hwmca.fw.servlet.connect;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.servlet.pmod.ModelEnabledBean;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmListModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTreeModel;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class controls a page that offers the user's disconnected sessions
 * for reconnection, deletion or starting a new session.
 */
public class ConnectTask
        extends com.ibm.hwmca.fw.task.PresentationTask
        implements PmDataBean, ModelActionListener, ModelEnabledBean {

    private static final String TRACE_MASKT = "XUCNTSKT";

    private static final String RESOURCE_BUNDLE = "com.ibm.hwmca.fw.servlet.connect.res.connect";

    /**
     * Set in runTask from the session's user context; SessionsModel reads clientLocale for its
     * headers and date format, so it must be set before the model is built.
     */
    String userName;
    Locale clientLocale;

    SessionsModel sessionsModel;

    PanelModel offerPanelModel;

    /**
     * Guarded by this object's monitor: set true only in setCompletionInfo and polled by
     * waitForTaskToFinish.
     */
    private boolean taskCompleted;

    /**
     * Cached Class objects for getColumnClass, filled lazily on first use and shared by all
     * instances.
     */
    static Class integerClass,
            stringClass;

    public ConnectTask(com.ibm.hwmca.fw.task.PresentationTaskParms parms) {
        super(parms);
    }

    protected Object runTask()
            throws Exception {

        PanelModelTaskPortal taskPortal = getPanelModelTaskPortal();

        // This task doesn't do any data refresh
        taskPortal.setRefreshEnabled(false);

        taskPortal.setEmbedded(true);

        HMCSession hmcSession = getHMCSession();

        userName = hmcSession.getUserContext().getUserName();
        clientLocale = hmcSession.getUserContext().getLocale();

        Collection disconnectedSessions = HMCSession.getDisconnectedSessions(userName);

        Trace.trace(TRACE_MASKT, "Running ConnectTask for user " +
                        "\"" + userName + "\", " +
                        "offering " + disconnectedSessions.size() +
                        " disconnected sessions.");

        // With no sessions to offer, the task returns at once without rendering a panel or setting
        // a redirect URL.
        if (disconnectedSessions.isEmpty()) {
            Trace.trace(TRACE_MASKT, "ConnectTask ending.  " +
                            "No disconnected sessions available.");
            return null;
        }

        // Does not return until one of the user's actions completes the task.
        offerSessionList(disconnectedSessions);
        return null;
    }

    protected void offerSessionList(Collection disconnectedSessions) {
        // getTableModel returns sessionsModel, so the model is built before the panel that is
        // handed this task.
        sessionsModel = new SessionsModel(disconnectedSessions);

        offerPanelModel = new PanelModel("com.ibm.hwmca.fw.servlet.connect.res.sessionList",
                                         RESOURCE_BUNDLE,
                                         this,
                                         getHMCSession().getUserContext().getLocales());

        // The listener is registered before render so button presses reach actionPerformed;
        // waiting comes last because it blocks until setCompletionInfo runs.
        offerPanelModel.addModelActionListener(this);
        offerPanelModel.render();

        waitForTaskToFinish();
    }

    private synchronized void waitForTaskToFinish() {
        Trace.trace(TRACE_MASKT, "ConnectTask waiting for user to select a response.");

        // The loop guards against spurious wakeups, and interrupts are swallowed, so only
        // taskCompleted ends the wait.
        while (!taskCompleted) {
            try {
                wait();
            } catch (InterruptedException ignore) {
            }
        }
    }

    protected void setCompletionInfo(String userData) {
        // userData becomes the query string: "session=new" gives the context path plus
        // "/connect?session=new", and an empty string leaves a bare "/connect?".
        String redirectURL = ServletRuntime.getRuntime().getHMCContextPath() + "/connect?" + userData;

        Trace.trace(TRACE_MASKT, "Setting redirect URL to: " + redirectURL);
        getPanelModelTaskPortal().setRedirectURL(redirectURL);

        offerPanelModel.dispose();

        // The flag is set and notify is called under the same monitor the waiter holds, so the
        // wakeup cannot slip in between its check and its wait.
        synchronized (this) {
            taskCompleted = true;
            notify();
        }
    }

    /**
     * Returns the selected session only when it is still disconnected. With no selection it shows
     * a warning and returns null. With a session that is connected again it warns, drops that row,
     * and completes the task if the table is now empty. An HException from a message box is traced
     * and the selection is returned as is, even when it is null or connected.
     */
    protected HMCSession getSelectedSession() {
        HMCSession selectedSession = sessionsModel.getSelectedSession();

        try {
            if (selectedSession == null) {
                LocalizableText[] buttons = {CommonMsgInterface.OK_BUTTON};
                LocalizableText title = new LocalizableText(RESOURCE_BUNDLE, "mustChooseRowTitle");
                MessageText contents = new MessageText(RESOURCE_BUNDLE, "mustChooseRowMessage");

                CommonMsgApp.showMessageBox(null,
                                            title,
                                            contents,
                                            MsgType.WARNING_MESSAGE,
                                            buttons);

                return null;
            }

            if (!selectedSession.isDisconnected()) {
                LocalizableText[] buttons = {CommonMsgInterface.OK_BUTTON};
                LocalizableText title = new LocalizableText(RESOURCE_BUNDLE, "isConnectedTitle");

                MessageText contents = new MessageText(RESOURCE_BUNDLE, "isConnectedMessage");

                CommonMsgApp.showMessageBox(null,
                                            title,
                                            contents,
                                            MsgType.WARNING_MESSAGE,
                                            buttons);

                sessionsModel.deleteSelectedSession();

                if (sessionsModel.getRowCount() == 0)
                    setCompletionInfo("");

                return null;
            }
        } catch (HException e) {
            Trace.trace(TRACE_MASKT, "Ignoring exception rendering \"must choose row\" message.");
            Trace.trace(TRACE_MASKT, e);
        }

        return selectedSession;
    }

    protected void processReconnect() {
        // Panel changes are committed before the selection is read from the model.
        offerPanelModel.commitPanelChanges();

        HMCSession selectedSession = getSelectedSession();

        // Null means a warning has already been shown; the page stays up and the wait continues.
        if (selectedSession == null)
            return;

        setCompletionInfo("session=" + selectedSession.getSessionId());
    }

    protected void processNewSession() {
        // A new session needs no selection, so panel changes are not committed here.
        setCompletionInfo("session=new");
    }

    protected void processDelete() {
        offerPanelModel.commitPanelChanges();

        HMCSession doomedSession = getSelectedSession();

        if (doomedSession == null)
            return;

        Trace.trace(TRACE_MASKT, "Deleting HMC Session \"" + doomedSession.getSessionId() + '"');
        // The session is destroyed before its row is removed; afterwards nothing is selected, and
        // when the last row goes the task completes with an empty query.
        doomedSession.destroy();
        sessionsModel.deleteSelectedSession();

        if (sessionsModel.getRowCount() == 0)
            setCompletionInfo("");
    }

    protected void processCancel() {
        Trace.trace(TRACE_MASKT, "Canceling session choosing and HMC connection");

        setCompletionInfo("session=cancel");
    }

    public void actionPerformed(ModelActionEvent e) {
        String commandName = e.getActionCommand();

        // Unrecognised commands are ignored and leave the task waiting.
        if (commandName.equals("reconnect"))
            processReconnect();
        else if (commandName.equals("newsession"))
            processNewSession();
        else if (commandName.equals("delete"))
            processDelete();
        else if (commandName.equals("cancel"))
            processCancel();
    }

    public void logException(Throwable exc) {
    }

    /**
     * Ends the task the same way as Cancel, which releases the thread blocked in
     * waitForTaskToFinish.
     */
    protected void forceTermination(String reason) {
        setCompletionInfo("session=cancel");
    }

    /**
     * Read-only four-column table of the offered sessions, ordered newest disconnection first,
     * with a single selected row where -1 means none.
     */
    private class SessionsModel implements PmTableModel {
        List disconnectedSessions;
        int selectedRowIndex;
        SessionsModel(Collection disconnectedSessions) {
            this.disconnectedSessions =
                    new ArrayList(disconnectedSessions);

            // Most recently disconnected sessions first
            Collections.sort(this.disconnectedSessions,
                             new Comparator() {
                                 public int compare(Object o1, Object o2) {
                                     // Negating compareTo reverses the natural order, so later
                                     // disconnection times sort first.
                                     return -(((HMCSession) o1).getDisconnectionTime()).compareTo(((HMCSession) o2).getDisconnectionTime());
                                 }
                             });

            // Column headers and dates follow the client locale, and times are shown in the user's
            // time zone.
            ResourceBundle headerBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE, clientLocale);
            idHeader = headerBundle.getString("idHeader");
            disconnectTimeHeader = headerBundle.getString("disconnectTimeHeader");
            creationTimeHeader = headerBundle.getString("creationTimeHeader");
            runningTaskHeader = headerBundle.getString("runningTaskHeader");

            dateformatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                           DateFormat.MEDIUM,
                                                           clientLocale);

            dateformatter.setTimeZone(getHMCSession().getUserContext().getTimeZone());

            // runTask builds the model only from a non-empty collection, so row 0 exists on that
            // path.
            selectedRowIndex = 0;
        }

        public HMCSession getSelectedSession() {
            if (selectedRowIndex == -1)
                return null;

            return (HMCSession) disconnectedSessions.get(selectedRowIndex);
        }

        public void deleteSelectedSession() {
            if (selectedRowIndex == -1)
                return;

            // The selection is cleared rather than shifted, so a later reconnect or delete needs a
            // fresh choice.
            disconnectedSessions.remove(selectedRowIndex);
            selectedRowIndex = -1;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public int getRowCount() {
            return disconnectedSessions.size();
        }

        public int getColumnCount() {
            return 4;
        }

        String idHeader,
                disconnectTimeHeader,
                creationTimeHeader,
                runningTaskHeader;

        /**
         * Indexes outside 0 to 3 give null.
         */
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return idHeader;
                case 1:
                    return disconnectTimeHeader;
                case 2:
                    return creationTimeHeader;
                case 3:
                    return runningTaskHeader;
            }

            return null;
        }

        /**
         * Column 3, the running-task count, is Integer; every other index, including out-of-range
         * ones, reports String.
         */
        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 3) {
                return (integerClass == null) ?
                        integerClass = classForName("java.lang.Integer") :
                        integerClass;
            }

            return (stringClass == null) ?
                    stringClass = classForName("java.lang.String") :
                    stringClass;
        }

		DateFormat dateformatter;

        public Object getValueAt(int rowIndex, int columnIndex) {
            HMCSession disconnectedSession = (HMCSession) disconnectedSessions.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    return disconnectedSession.getDisplayableSessionId();
                case 1:
                    return dateformatter.format(disconnectedSession.getDisconnectionTime());
                case 2:
                    return dateformatter.format(disconnectedSession.getCreationTime());
                case 3:
                    // The number of running tasks in the session, boxed as an Integer to match
                    // getColumnClass.
                    return new Integer(disconnectedSession.getRunningTasks().size());
            }

            return null;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            throw new UnsupportedOperationException();
        }

        /**
         * Only the first index is kept, and an empty array clears the selection; for example, {2,
         * 4} selects row 2.
         */
        public void setSelected(int[] selectedIndices) {
            if (selectedIndices.length == 0)
                selectedRowIndex = -1;
            else
                selectedRowIndex = selectedIndices[0];
        }

        public int[] getSelected() {
            if (selectedRowIndex == -1)
                return new int[0];

            return new int[]{selectedRowIndex};
        }

    }

    /**
     * Wraps the checked ClassNotFoundException in an unchecked error so that getColumnClass can
     * call this inline.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Get the name of the user that owns the ConnectTask
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Gets a list model that a client-side list can use to get its data.
     * @param name is the name for the model.
     * @return null always
     */
    public PmListModel getListModel(String name) {
        return null;
    }

    /**
     * Gets a table model that a client-side table can use to get its data.
     * @param name is the name for the model
     * @return the sessions model if "sessions" is passed on in,
     * otherwise null.
     */
    public PmTableModel getTableModel(String name) {
        // Any name other than "sessions" gives null; before offerSessionList runs, sessionsModel
        // itself is null.
        return name.equals("sessions") ? sessionsModel : null;
    }

    /**
     * Gets a tree model that a client-side tree can use to get its data.
     * @param name is the name for the model
     * @return null always
     */
    public PmTreeModel getTreeModel(String name) {
        return null;
    }


}
