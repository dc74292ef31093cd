package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashSet;
import java.util.Set;

/**
 * The outbound connectivity task: whether this console calls home for the consoles, and a page
 * (a subtasklet) for each way out: the local modem, the internet and the systems passed through.
 * On OK each page commits its part of the outbound configuration (OutboundConfigManager), this
 * tasklet the call-home server choice, and the task ends once all parts are stored.
 */
public class OutboundConnectivityTasklet extends PanelTasklet
    implements OutboundConnectivityConstants
{
    private static final String TRACE_MASKT = "XRCSOCTT";
    private static final String TRACE_MASKF = "XRCSOCTF";

    /** The pages of the task, each a subtasklet that commits its part on OK. */
    private static final String[] PAGES = {TASKLET_LOCAL_MODEM, TASKLET_INTERNET_VPN, TASKLET_PASSTHRU_SYSTEMS};

    /** How long OK waits for the pages to store their parts. */
    private static final long COMMIT_WAIT = 30000;

    /** The pages that stored their part since the task started. */
    private final Set committed = new HashSet();

    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> service(" + request + ")");
        if (request.isInitialRequest())
        {
            OutboundConnectivityBean bean = new OutboundConnectivityBean();
            bean.setBeanName(BEAN_OUTBOUND_CONNECTIVITY);
            bean.setCallHomeServer(OutboundConfigManager.getOutboundConfigManager().getOutboundConfig().isCallHomeServer());
            DisplayAreaDescriptorDelegate[] pages = new DisplayAreaDescriptorDelegate[PAGES.length];
            for (int i = 0; i < PAGES.length; i++)
            {
                pages[i] = new DisplayAreaDescriptorDelegate(PAGES[i], null);
                pages[i].setMountPoint(TABPANE_CONNECTIVITY_METHODS);
            }
            response.replace(new DisplayAreaDescriptorData(RES_AUIML, PANEL_OUTBOUND_CONNECTIVITY, bean, null,
                                                           "OutboundConnectivity:" + taskletId, TABPANE_CONNECTIVITY_METHODS, null),
                             pages);
        }
        else if (request.isDisposed() || request.isCanceled())
        {
            response.terminate();
        }
        else if (COMMAND_COMMIT.equals(request.getData(KEY_COMMAND)))
        {
            OutboundConnectivityBean bean = (OutboundConnectivityBean) request.getData(KEY_BEAN);
            synchronized (OutboundConfigManager.getOutboundConfigManager())
            {
                OutboundConfigData data = OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
                data.setCallHomeServer(bean.isCallHomeServer());
                OutboundConfigManager.getOutboundConfigManager().setOutboundConfig(data);
            }
            waitForPages();
            response.terminate();
        }
        else
        {
            Trace.trace(TRACE_MASKF, "unknown request " + request.getData(KEY_COMMAND));
            response.noAction();
        }
        Trace.trace(TRACE_MASKT, "<- service()");
    }

    /** A page stored its part of the configuration. */
    synchronized void pageCommitted(PanelTasklet page)
    {
        Trace.trace(TRACE_MASKF, "page committed: " + page.getClass().getName());
        committed.add(page.getClass().getName());
        notifyAll();
    }

    /**
     * The pages commit on the same OK, each on its own; the task ends (and takes them down) once
     * they are done.
     */
    private synchronized void waitForPages()
    {
        long end = System.currentTimeMillis() + COMMIT_WAIT;
        while (committed.size() < PAGES.length && System.currentTimeMillis() < end)
        {
            try
            {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
        Trace.trace(TRACE_MASKF, "pages committed: " + committed);
    }

    /**
     * Stores a part of the outbound configuration that a page changed, and tells this page's
     * task that it is stored.
     */
    static void commit(PanelTasklet page, OutboundConfigChange change)
    {
        OutboundConfigManager manager = OutboundConfigManager.getOutboundConfigManager();
        synchronized (manager)
        {
            OutboundConfigData data = manager.getOutboundConfig();
            change.apply(data);
            manager.setOutboundConfig(data);
        }
        if (page.getParent() instanceof OutboundConnectivityTasklet)
        {
            ((OutboundConnectivityTasklet) page.getParent()).pageCommitted(page);
        }
    }

    /** What a page changes in the outbound configuration. */
    interface OutboundConfigChange
    {
        void apply(OutboundConfigData data);
    }
}
