/*
 * Serves the pass-through page and its modal add panel. The first request fills a
 * PassThruSystemsBean from the stored configuration. The page's Add button opens the add panel,
 * and that panel's OK is forwarded to the page bean as an update. The page's own commit hands its
 * two settings to OutboundConnectivityTasklet.commit, which stores them and reports this page as
 * done to the parent task.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pass-through page of the outbound connectivity task (PassThruSystemsBean): whether the
 * console may call home through other systems, and which (AddPassThruSystemBean adds one).
 */
public class PassThruSystemsTasklet extends PanelTasklet
    implements OutboundConnectivityConstants
{
    private static final String TRACE_MASKT = "XRCSPTTT";
    private static final String TRACE_MASKF = "XRCSPTTF";

    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> service(" + request + ")");
        Object command = request.getData(KEY_COMMAND);
        if (request.isInitialRequest())
        {
            OutboundConfigData data = OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
            PassThruSystemsBean bean = new PassThruSystemsBean();
            bean.setBeanName(BEAN_PASSTHRU_SYSTEMS);
            bean.setDisplayableBeanName(new LocalizableText(RES_AUIML, PANEL_PASSTHRU_SYSTEMS + ".TEXT"));
            bean.setAllowPassThru(data.isAllowPassthru());
            // Stored data may hold no list, and the bean needs a non-null one to copy.
            bean.setPassthruInfo(data.getPassthruInfo() == null ? new ArrayList() : data.getPassthruInfo());
            bean.setCallHomeServer(data.isCallHomeServer());
            response.replace(RES_AUIML, PANEL_PASSTHRU_SYSTEMS, bean);
        }
        else if (PANEL_ADD_PASSTHRU_SYSTEM.equals(request.getData(KEY_SOURCE)) || BEAN_ADD_PASSTHRU_SYSTEM.equals(request.getSource()))
        {
            if (COMMAND_COMMIT.equals(command))
            {
                HashMap update = new HashMap();
                update.put(KEY_COMMAND, COMMAND_ADD_PASSTHRU_SYSTEM);
                update.put(KEY_PASSTHRU_INFO, request.getData(KEY_PASSTHRU_INFO));
                // Multiple-response mode lets this one reply both close the add panel and send the
                // new system to the page bean, whose update appends it.
                response.setMultipleResponseMode();
                response.dispose();
                response.update(BEAN_PASSTHRU_SYSTEMS, update);
            }
            else if (request.isDisposed())
            {
                // The child is already disposed, so there is nothing left to do.
                response.noAction();
            }
            else
            {
                response.dispose();
            }
        }
        else if (request.isDisposed() || request.isCanceled())
        {
            response.terminate();
        }
        else if (COMMAND_COMMIT.equals(command))
        {
            // Final so that the anonymous change can read it; commit runs the change while it
            // holds the manager's lock, after the stored data has been read.
            final PassThruSystemsBean bean = (PassThruSystemsBean) request.getData(KEY_BEAN);
            OutboundConnectivityTasklet.commit(this, new OutboundConnectivityTasklet.OutboundConfigChange()
            {
                public void apply(OutboundConfigData data)
                {
                    data.setAllowPassthru(bean.isAllowPassThru());
                    data.setPassthruInfo(bean.getPassthruInfo());
                }
            });
            // No terminate here: the parent task ends the task after waiting for its pages.
            response.noAction();
        }
        else if (COMMAND_OPEN_ADD_PANEL.equals(command))
        {
            AddPassThruSystemBean bean = new AddPassThruSystemBean();
            bean.setBeanName(BEAN_ADD_PASSTHRU_SYSTEM);
            response.openModalChild(RES_AUIML, PANEL_ADD_PASSTHRU_SYSTEM, bean);
        }
        else
        {
            Trace.trace(TRACE_MASKF, "unknown request " + command);
            response.noAction();
        }
        Trace.trace(TRACE_MASKT, "<- service()");
    }
}
