/*
 * Serves the local modem page and the child panels it opens. Requests are routed first by their
 * source: the add and change panels go to numberPanel, and the test panel and test thread go to
 * testPanel. Only the remaining requests reach the page's own handling of disposal, commit and the
 * open commands. Opening a child builds its bean from stored data: the customer's country and
 * subdivision, the provider's predefined numbers and the modem's dial prefix. A committed number
 * returns to LocalModemBean as an update, and the page's commit passes the allow flag and numbers
 * to OutboundConnectivityTasklet.commit; the running test is kept under the tasklet's lock so a
 * stop can cancel it.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigManager;
import com.ibm.hwmca.fw.rcs.path.PathPlatform;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The local modem page of the outbound connectivity task (LocalModemBean): whether the console
 * may call home by dialing and the numbers it dials. A number is added from the service
 * provider's numbers of a country (AddPhoneNumberBean) or typed, changed (EditPhoneNumberBean) and
 * tested (TestPhoneNumberThread); the modem's settings are the modem configuration subtasklet's.
 */
public class LocalModemTasklet extends PanelTasklet
    implements OutboundConnectivityConstants
{
    private static final String TRACE_MASKT = "XRCSLMTT";
    private static final String TRACE_MASKF = "XRCSLMTF";

    /** The test running, if any. */
    private TestPhoneNumberThread test;

    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> service(" + request + ")");
        Object source = request.getData(KEY_SOURCE);
        Object command = request.getData(KEY_COMMAND);
        if (request.isInitialRequest())
        {
            OutboundConfigData data = OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
            LocalModemBean bean = new LocalModemBean();
            bean.setBeanName(BEAN_LOCAL_MODEM);
            bean.setDisplayableBeanName(new LocalizableText(RES_AUIML, PANEL_LOCAL_MODEM + ".TEXT"));
            bean.setAllowDial(data.isAllowDial());
            // Stored numbers may be null; the bean gets an empty list instead, so its copy into a
            // new ArrayList does not fail.
            bean.setPhoneInfo(data.getPhoneInfo() == null ? new ArrayList() : data.getPhoneInfo());
            bean.setCallHomeServer(data.isCallHomeServer());
            response.replace(RES_AUIML, PANEL_LOCAL_MODEM, bean);
        }
        else if (PANEL_ADD_PHONE_NUMBER.equals(source) || PANEL_EDIT_PHONE_NUMBER.equals(source)
                 || BEAN_ADD_PHONE_NUMBER.equals(request.getSource()) || BEAN_EDIT_PHONE_NUMBER.equals(request.getSource()))
        {
            // Child panels are routed before the dispose and cancel check, so closing a child
            // reaches numberPanel or testPanel rather than terminating this tasklet.
            numberPanel(request, response);
        }
        else if (PANEL_TEST_PHONE_NUMBER.equals(source) || BEAN_TEST_PHONE_NUMBER.equals(request.getSource()))
        {
            testPanel(request, response);
        }
        else if (request.isDisposed() || request.isCanceled())
        {
            response.terminate();
        }
        else if (COMMAND_COMMIT.equals(command))
        {
            final LocalModemBean bean = (LocalModemBean) request.getData(KEY_BEAN);
            OutboundConnectivityTasklet.commit(this, new OutboundConnectivityTasklet.OutboundConfigChange()
            {
                public void apply(OutboundConfigData data)
                {
                    // The change sets both the allow flag and the whole number list, taken from
                    // the bean's copy.
                    data.setAllowDial(bean.isAllowDial());
                    data.setPhoneInfo(bean.getPhoneInfo());
                }
            });
            response.noAction();
        }
        else if (COMMAND_OPEN_ADD_PANEL.equals(command))
        {
            ConnectionInfoManager connInfo = ConnectionInfoManager.getConnectionInfoManager();
            CustomerInfoData customer = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
            // Missing codes become empty strings before they reach the validity checks and the
            // predefined-number lookup.
            String country = customer.getSystemCountryCode() == null ? "" : customer.getSystemCountryCode();
            String subdivision = customer.getSystemSubdivisionCode() == null ? "" : customer.getSystemSubdivisionCode();
            AddPhoneNumberBean bean = new AddPhoneNumberBean();
            bean.setBeanName(BEAN_ADD_PHONE_NUMBER);
            bean.setAvailCountries(connInfo.getDisplayableCountries(locale()));
            bean.setAvailSubdivisions(connInfo.getDisplayableSubdivisions(locale()));
            // The customer's codes preselect the panel only when the connection data accepts them,
            // but the predefined numbers below are looked up with the unchecked codes.
            bean.setCountryCode(connInfo.isValidCountryCode(country) ? country : "");
            bean.setSubdivisionCode(connInfo.isValidSubdivisionCode(country, subdivision) ? subdivision : "");
            bean.setAvailPredefinedNumbers(connInfo.getPhoneInfo(ConnectionInfoManager.ISP_ATT, country, subdivision));
            // The prefix is read from the stored modem settings each time, so a change saved in
            // the modem settings panel shows in the next add or change panel.
            bean.setDialPrefix(ModemConfigManager.getModemConfigManager().getModemConfig().getDialPrefix());
            response.openModalChild(RES_AUIML, PANEL_ADD_PHONE_NUMBER, bean);
        }
        else if (COMMAND_OPEN_EDIT_PANEL.equals(command))
        {
            EditPhoneNumberBean bean = new EditPhoneNumberBean();
            bean.setBeanName(BEAN_EDIT_PHONE_NUMBER);
            bean.setPhoneInfo((PhoneInfo) request.getData(KEY_PHONE_INFO));
            bean.setDialPrefix(ModemConfigManager.getModemConfigManager().getModemConfig().getDialPrefix());
            response.openModalChild(RES_AUIML, PANEL_EDIT_PHONE_NUMBER, bean);
        }
        else if (COMMAND_OPEN_TEST_PANEL.equals(command))
        {
            TestStatusBean bean = new TestStatusBean();
            bean.setBeanName(BEAN_TEST_PHONE_NUMBER);
            response.openModalChild(RES_AUIML, PANEL_TEST_PHONE_NUMBER, bean);
            // The thread is created and started under the same lock testPanel takes to cancel it,
            // so a stop arriving at once finds the new thread.
            synchronized (this)
            {
                test = new TestPhoneNumberThread(this, (PhoneInfo) request.getData(KEY_PHONE_INFO), PathPlatform.GENERIC);
                test.start();
            }
        }
        else if (COMMAND_OPEN_MODEM_CONFIG_PANEL.equals(command))
        {
            // The modem settings are a separate tasklet, named by TASKLET_MODEM_CONFIG, opened as
            // a modal child rather than served here.
            response.openModalChild(new DisplayAreaDescriptorDelegate(TASKLET_MODEM_CONFIG, null));
        }
        else
        {
            Trace.trace(TRACE_MASKF, "unknown request " + command);
            response.noAction();
        }
        Trace.trace(TRACE_MASKT, "<- service()");
    }

    /** The requests of the panels that add and change a phone number. */
    private void numberPanel(PanelTaskletRequest request, PanelTaskletResponse response)
    {
        Object command = request.getData(KEY_COMMAND);
        // The add panel sends a country and subdivision code, and that place's predefined numbers
        // go back to the add bean.
        if (COMMAND_GET_UPDATE.equals(command))
        {
            HashMap update = new HashMap();
            update.put(KEY_COMMAND, COMMAND_GET_UPDATE);
            update.put(KEY_PREDEF_NUMBERS, ConnectionInfoManager.getConnectionInfoManager().getPhoneInfo(ConnectionInfoManager.ISP_ATT,
                (String) request.getData(KEY_COUNTRY_CODE), (String) request.getData(KEY_SUBDIVISION_CODE)));
            response.update(BEAN_ADD_PHONE_NUMBER, update);
        }
        else if (COMMAND_COMMIT.equals(command))
        {
            HashMap update = new HashMap();
            // The child's KEY_SOURCE tells an add from a change; anything but the add panel counts
            // as a change.
            update.put(KEY_COMMAND, PANEL_ADD_PHONE_NUMBER.equals(request.getData(KEY_SOURCE)) ? COMMAND_ADD_PHONE_NUMBER : COMMAND_UPDATE_PHONE_NUMBER);
            update.put(KEY_PHONE_INFO, request.getData(KEY_PHONE_INFO));
            // Multiple response mode lets one response both close the child and update the page's
            // bean, with the dispose first.
            response.setMultipleResponseMode();
            response.dispose();
            response.update(BEAN_LOCAL_MODEM, update);
        }
        else if (request.isDisposed())
        {
            // A child that is already disposed needs nothing more; any other request from a child
            // closes it.
            response.noAction();
        }
        else
        {
            response.dispose();
        }
    }

    /** The requests of the test's panel and of the test itself. */
    private void testPanel(PanelTaskletRequest request, PanelTaskletResponse response)
    {
        Object command = request.getData(KEY_COMMAND);
        // Status and completion from the test thread are forwarded to the test bean, and they
        // return before the cancel below so the test keeps running.
        if (COMMAND_UPDATE_STATUS.equals(command) || COMMAND_TEST_COMPLETE.equals(command))
        {
            HashMap update = new HashMap();
            update.put(KEY_COMMAND, command);
            update.put(KEY_STATUS_INFO, request.getData(KEY_STATUS_INFO));
            response.update(BEAN_TEST_PHONE_NUMBER, update);
            return;
        }
        // Any other request from the test panel cancels the test. The field is never reset, so the
        // cancel goes to the last thread started.
        synchronized (this)
        {
            if (test != null)
            {
                test.cancel();
            }
        }
        // Stop and an already disposed panel take no action on the panel; anything else closes it.
        if (COMMAND_STOP.equals(command) || request.isDisposed())
        {
            response.noAction();
        }
        else
        {
            response.dispose();
        }
    }

    private Locale locale()
    {
        // Falls back to the default locale when the client or its locale is unknown; the result
        // picks the language of the country and subdivision names.
        Locale locale = getClientInformation() == null ? null : getClientInformation().getLocale();
        return locale == null ? Locale.getDefault() : locale;
    }
}
