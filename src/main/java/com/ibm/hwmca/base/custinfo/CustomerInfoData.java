package com.ibm.hwmca.base.custinfo;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.Date;

/**
 * The customer information that the console keeps: the administrator's company, the country
 * and subdivision (state, province) codes of the system's location, and when it was last
 * changed.
 */
public class CustomerInfoData implements Persistable
{
    private String adminCompany = "";
    private String systemCountryCode = "";
    private String systemSubdivisionCode = "";
    private Date lastUpdated = null;

    /**
     * Empty customer information.
     */
    public CustomerInfoData()
    {
    }

    /**
     * The customer information as it was written.
     */
    public CustomerInfoData(PersistentData data)
    {
	Persistent persistent = (Persistent)data;
	adminCompany = persistent.adminCompany;
	systemCountryCode = persistent.systemCountryCode;
	systemSubdivisionCode = persistent.systemSubdivisionCode;
	lastUpdated = persistent.lastUpdated;
    }

    public PersistentData getPersistentData()
    {
	Persistent persistent = new Persistent();
	persistent.adminCompany = adminCompany;
	persistent.systemCountryCode = systemCountryCode;
	persistent.systemSubdivisionCode = systemSubdivisionCode;
	persistent.lastUpdated = lastUpdated;
	return persistent;
    }

    /**
     * The customer's data goes along when the console is upgraded.
     */
    public boolean isUpgradeData()
    {
	return true;
    }

    public String getAdminCompany()
    {
	return adminCompany;
    }

    public void setAdminCompany(String company)
    {
	adminCompany = company;
    }

    public String getSystemCountryCode()
    {
	return systemCountryCode;
    }

    public void setSystemCountryCode(String code)
    {
	systemCountryCode = code;
    }

    public String getSystemSubdivisionCode()
    {
	return systemSubdivisionCode;
    }

    public void setSystemSubdivisionCode(String code)
    {
	systemSubdivisionCode = code;
    }

    public Date getLastUpdated()
    {
	return lastUpdated;
    }

    public void setLastUpdated(Date date)
    {
	lastUpdated = date;
    }

    public String toString()
    {
	return "CustomerInfoData[company=" + adminCompany + ", country=" + systemCountryCode
	    + ", subdivision=" + systemSubdivisionCode + ", lastUpdated=" + lastUpdated + "]";
    }

    /**
     * The written form of the customer information.
     */
    static class Persistent implements PersistentData
    {
	private static final long serialVersionUID = 1L;

	String adminCompany;
	String systemCountryCode;
	String systemSubdivisionCode;
	Date lastUpdated;
    }
}
