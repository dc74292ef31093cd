package com.ibm.hwmca.base.custinfo;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The bean of the customer information's company panel: the administrator's company, the
 * country and the subdivision of the system's location. OK and Cancel are posted to the
 * CustomerInfoTasklet.
 */
public class CustomerInfoBean extends PanelBean
{
    private static final String TRACE_MASKT = "XCINBENT";

    private String adminCompanyEdit = "";
    private String systemCountryCodeEdit = "";
    private String systemSubdivisionCodeEdit = "";

    public String getAdminCompanyEdit()
    {
	return adminCompanyEdit;
    }

    public void setAdminCompanyEdit(String company)
    {
	adminCompanyEdit = company;
    }

    public String getSystemCountryCodeEdit()
    {
	return systemCountryCodeEdit;
    }

    public void setSystemCountryCodeEdit(String code)
    {
	systemCountryCodeEdit = code;
    }

    public String getSystemSubdivisionCodeEdit()
    {
	return systemSubdivisionCodeEdit;
    }

    public void setSystemSubdivisionCodeEdit(String code)
    {
	systemSubdivisionCodeEdit = code;
    }

    /**
     * OK posts the three values, Cancel only the event.
     */
    public void panelAction(TaskActionEvent event)
    {
	Trace.trace(TRACE_MASKT, "<> CustomerInfoBean.panelAction(" + event.getActionCommand() + ")");
	userTaskManager.storeAllElements();
	PanelTaskletRequest request = new PanelTaskletRequest();
	request.setData(CustomerInfoTasklet.EVENT, event.getActionCommand());
	if (CustomerInfoTasklet.OK.equals(event.getActionCommand()))
	{
	    request.setData(CustomerInfoTasklet.COMPANY, adminCompanyEdit);
	    request.setData(CustomerInfoTasklet.COUNTRY, systemCountryCodeEdit);
	    request.setData(CustomerInfoTasklet.SUBDIVISION, systemSubdivisionCodeEdit);
	}
	postTaskletRequest(request);
    }
}
