/*
 * Runs the internet page of the outbound connectivity task and the test of its VPN. The initial
 * request fills an InternetVpnBean from the stored outbound settings, and a commit hands the
 * bean's allow choice to OutboundConnectivityTasklet.commit. Opening the test panel starts a
 * background thread that drives a TestInternetVpnPath through waiting, opening and closing. The
 * thread posts each step back to this tasklet, which forwards it to the test panel's bean.
 * Stopping or closing the test panel cancels that path through the PathManager, and testPath is
 * shared between the service and test threads under the tasklet's lock.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.rcs.link.TestInternetVpnLink;
import com.ibm.hwmca.fw.rcs.path.PathCancelReason;
import com.ibm.hwmca.fw.rcs.path.PathCancelledException;
import com.ibm.hwmca.fw.rcs.path.PathPlatform;
import com.ibm.hwmca.fw.rcs.path.PathPriority;
import com.ibm.hwmca.fw.rcs.path.PathState;
import com.ibm.hwmca.fw.rcs.path.RcsPath;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Collections;
import java.util.HashMap;

/**
 * The internet page of the outbound connectivity task (InternetVpnBean): whether the console may
 * call home over the internet (a VPN to the service provider), and its test, which opens the VPN
 * of the page's choice as a path of its own (TestInternetVpnLink) and shows how far it got.
 */
public class InternetVpnTasklet extends PanelTasklet
    implements OutboundConnectivityConstants
{
    private static final String TRACE_MASKT = "XRCSIVTT";
    private static final String TRACE_MASKF = "XRCSIVTF";

    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte) 0x55, "RCS-IVpnTskl");

    /** The test running, if any. */
    private RcsPath testPath;

    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> service(" + request + ")");
        Object source = request.getData(KEY_SOURCE);
        Object command = request.getData(KEY_COMMAND);
        if (request.isInitialRequest())
        {
            OutboundConfigData data = OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
            InternetVpnBean bean = new InternetVpnBean();
            bean.setBeanName(BEAN_INTERNET_VPN);
            bean.setDisplayableBeanName(new LocalizableText(RES_AUIML, PANEL_INTERNET_VPN + ".TEXT"));
            bean.setAllowVpn(data.isAllowInternet());
            bean.setCallHomeServer(data.isCallHomeServer());
            response.replace(RES_AUIML, PANEL_INTERNET_VPN, bean);
        }
        else if (PANEL_TEST_INTERNET_VPN.equals(source) || BEAN_TEST_INTERNET_VPN.equals(request.getSource()))
        {
            // This check comes before the dispose and cancel branch, so a closing test panel
            // reaches test() and is disposed there instead of terminating this tasklet.
            test(request, response);
        }
        else if (request.isDisposed() || request.isCanceled())
        {
            response.terminate();
        }
        else if (COMMAND_COMMIT.equals(command))
        {
            final InternetVpnBean bean = (InternetVpnBean) request.getData(KEY_BEAN);
            // The change object sets only the allow flag; the call-home flag shown on the page is
            // read from the stored settings but is not written by this page.
            OutboundConnectivityTasklet.commit(this, new OutboundConnectivityTasklet.OutboundConfigChange()
            {
                public void apply(OutboundConfigData data)
                {
                    data.setAllowInternet(bean.isAllowVpn());
                }
            });
            response.noAction();
        }
        else if (COMMAND_OPEN_TEST_PANEL.equals(command))
        {
            TestStatusBean bean = new TestStatusBean();
            bean.setBeanName(BEAN_TEST_INTERNET_VPN);
            // The test's panel is requested before the thread starts posting status to its bean.
            response.openModalChild(RES_AUIML, PANEL_TEST_INTERNET_VPN, bean);
            startTest();
        }
        else
        {
            Trace.trace(TRACE_MASKF, "unknown request " + command);
            response.noAction();
        }
        Trace.trace(TRACE_MASKT, "<- service()");
    }

    /** The requests of the test's panel and of the test itself. */
    private void test(PanelTaskletRequest request, PanelTaskletResponse response)
    {
        Object command = request.getData(KEY_COMMAND);
        // Status updates and the completion both reach the panel bean as one map that holds the
        // command and the LocalizableText to show.
        if (COMMAND_UPDATE_STATUS.equals(command) || COMMAND_TEST_COMPLETE.equals(command))
        {
            HashMap update = new HashMap();
            update.put(KEY_COMMAND, command);
            update.put(KEY_STATUS_INFO, request.getData(KEY_STATUS_INFO));
            response.update(BEAN_TEST_INTERNET_VPN, update);
        }
        else if (COMMAND_STOP.equals(command))
        {
            // Stop cancels the path but takes no action on the panel, so the panel can still
            // receive the cancel status and the final result.
            stopTest();
            response.noAction();
        }
        else
        {
            // the panel is closed
            stopTest();
            response.dispose();
        }
    }

    /**
     * Opens a VPN to the service provider on a path of its own, whether or not the settings
     * choose the internet yet, and closes it again; each step is told to the test's panel.
     */
    private void startTest()
    {
        // testPath is set under the lock that stopTest holds, so a stop arriving from a service
        // thread sees the new path. It is never cleared, so a later stop targets the last test's
        // path.
        final RcsPath path = new TestInternetVpnPath(new LocalizableText(RES_MSGS, MSG_TEST_INTERNET));
        synchronized (this)
        {
            testPath = path;
        }
        // The test runs off the service thread because waiting for and opening the path can take
        // long; every step goes back through post into this tasklet.
        new Thread("RCS Test Internet VPN " + taskletId)
        {
            public void run()
            {
                boolean success = false;
                try
                {
                    status(MSG_TEST_BEGIN, null);
                    // A held queue is only reported; the test still goes on to wait for the path.
                    if (PathManager.getPathManager().isQueueOnHold())
                    {
                        status(MSG_QUEUE_ON_HOLD, null);
                    }
                    status(MSG_CONN_WAITING, null);
                    path.waitForAvailability();
                    status(MSG_CONN_OPENING, null);
                    path.open();
                    // Success is judged by the path's state right after open and before close. An
                    // open that returns without reaching ACTIVE counts as failed, but the path is
                    // still closed.
                    success = path.getPathIdentifier().getState() == PathState.ACTIVE;
                    status(MSG_CONN_CLOSING, null);
                    path.close();
                }
                catch (PathCancelledException e)
                {
                    // A cancel from stopTest lands here without closing the path; success stays
                    // false unless the cancel came after the state check.
                    status(MSG_CONN_CANCELED, null);
                }
                catch (Exception e)
                {
                    Trace.trace(TRACE_MASKF, e);
                    // The substitution is the exception text in parentheses, or empty when there
                    // is none; for example, a message of timeout is shown as (timeout).
                    status(MSG_CONN_FAILED, new Object[] {e.getMessage() == null ? "" : "(" + e.getMessage() + ")"});
                    // Closes the path after any other failure so it is not left open.
                    path.close();
                }
                // The verdict is posted after the try, whichever way it ended, and is followed by
                // the completion command that the panel bean receives too.
                status(success ? MSG_TEST_SUCCESS : MSG_TEST_FAILED, null);
                post(COMMAND_TEST_COMPLETE, null);
            }
        }.start();
    }

    /**
     * Cancels with reason USER. An IllegalArgumentException, which the trace treats as the
     * PathManager not managing the path, is traced and ignored.
     */
    private synchronized void stopTest()
    {
        if (testPath != null)
        {
            try
            {
                PathManager.getPathManager().cancelPath(testPath.getPathIdentifier(), PathCancelReason.USER);
            }
            catch (IllegalArgumentException e)
            {
                Trace.trace(TRACE_MASKF, "test path not managed: " + e);
            }
        }
    }

    private void status(String msgKey, Object[] subst)
    {
        post(COMMAND_UPDATE_STATUS, new LocalizableText(RES_MSGS, msgKey, subst));
    }

    /**
     * Tags the request with the test panel as KEY_SOURCE, so service routes it to test(). A failed
     * post is logged and the test thread carries on.
     */
    private void post(String command, LocalizableText status)
    {
        try
        {
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData(KEY_SOURCE, PANEL_TEST_INTERNET_VPN);
            request.setData(KEY_COMMAND, command);
            request.setData(KEY_STATUS_INFO, status);
            postRequest(BEAN_TEST_INTERNET_VPN, request);
        }
        catch (TaskletException e)
        {
            new FrameworkLog(classLogInfo, RcsErrorIds.TASKLET_ERROR, e).log();
        }
    }

    /** A path that calls home over the internet VPN whatever the settings choose. */
    static class TestInternetVpnPath extends RcsPath
    {
        TestInternetVpnPath(LocalizableText desc)
        {
            super(PathPlatform.GENERIC, PathPriority.HIGH, desc);
            // The only supported link type is TestInternetVpnLink, so this path opens over that
            // link whatever the stored settings choose.
            setSupportedLinkTypes(Collections.singletonList(TestInternetVpnLink.class));
        }
    }
}
