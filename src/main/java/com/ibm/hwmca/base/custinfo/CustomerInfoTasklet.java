/*
 * On the first request, fills a CustomerInfoBean from the manager's data and shows the company
 * panel. On later requests, any event other than OK ends the task. On OK, the country is checked:
 * an invalid one shows an error and leaves the task running, and a valid one is saved with the
 * company and subdivision before the task ends.
 */
package com.ibm.hwmca.base.custinfo;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.base.settings.SettingsErrorIds;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Customer Information: the administrator's company and the country and subdivision (state,
 * province) of the system's location, edited in the company panel of the account information
 * (SettingsConstants) and kept by the CustomerInfoManager, from which call home reads them. The
 * country is its two-letter ISO code.
 */
public class CustomerInfoTasklet extends PanelTasklet implements SettingsErrorIds
{
    private static final String TRACE_MASKT = "XCINTLTT";

    private static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)85, "CustInfo-Tklt");

    private static final String MESSAGES = "com/ibm/hwmca/base/res/message";

    /**
     * CustomerInfoBean posts its values under these keys, so both classes must use the same
     * strings.
     */
    static final String EVENT = "event";
    static final String OK = "OkButton";
    static final String COMPANY = "company";
    static final String COUNTRY = "country";
    static final String SUBDIVISION = "subdivision";

    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
    {
	Trace.trace(TRACE_MASKT, "-> CustomerInfoTasklet.service(" + request + ")");
	CustomerInfoManager manager = CustomerInfoManager.getCustomerInfoManager();
	if (request.isInitialRequest())
	{
	    CustomerInfoData data = manager.getCustomerInfo();
	    CustomerInfoBean bean = new CustomerInfoBean();
	    bean.setBeanName("CustomerInfoBean");
	    bean.setAdminCompanyEdit(data.getAdminCompany());
	    bean.setSystemCountryCodeEdit(data.getSystemCountryCode());
	    bean.setSystemSubdivisionCodeEdit(data.getSystemSubdivisionCode());
	    response.replace(SettingsConstants.ACCOUNT_AUIML_FILE, SettingsConstants.COMPANY_PANEL_NAME, bean);
	}
	else if (!OK.equals(request.getData(EVENT)))
	    response.terminate();
	else
	{
	    // Normalized before checking, so " us " becomes "US".
	    String country = ((String)request.getData(COUNTRY)).trim().toUpperCase();
	    // The code must be exactly two letters after upper-casing; "USA", "U1" and "" are
	    // rejected.
	    if (!country.matches("[A-Z]{2}"))
	    {
		try
		{
		    showMessageBox(true, new LocalizableText(BaseTextBundle.getBundleName(), "task.custinfo.name"),
				   new MessageText(MESSAGES, "CINF0001"), MsgType.ERROR_MESSAGE, null);
		}
		catch (HException e)
		{
		    // If the message box cannot be shown, the failure is only logged, and the request
		    // still ends with no action.
		    logException(e);
		}
		// Answers with noAction instead of terminate, so the task does not end on a bad country.
		response.noAction();
	    }
	    else
	    {
		// Takes the manager's current data and changes the three edited fields. lastUpdated is not
		// set here.
		CustomerInfoData data = manager.getCustomerInfo();
		data.setAdminCompany(((String)request.getData(COMPANY)).trim());
		data.setSystemCountryCode(country);
		// The subdivision is trimmed and upper-cased but not validated; an empty one is accepted.
		data.setSystemSubdivisionCode(((String)request.getData(SUBDIVISION)).trim().toUpperCase());
		manager.setCustomerInfo(data);
		response.terminate();
	    }
	}
	Trace.trace(TRACE_MASKT, "<- CustomerInfoTasklet.service()");
    }

    public void logException(Throwable e)
    {
	// Logs under the tasklet's own log information with the error id that the implemented
	// SettingsErrorIds provides.
	new FrameworkLog(logInfo, ACCTINFO_SETTINGS_TASK_MAIN_ERROR, e).log();
    }
}
