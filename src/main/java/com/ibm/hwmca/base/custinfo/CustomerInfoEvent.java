package com.ibm.hwmca.base.custinfo;

import java.util.EventObject;

/**
 * A change of the customer information: the manager, the kind of change and a copy of the data
 * as it now is.
 */
public class CustomerInfoEvent extends EventObject
{
    private final int type;
    private final CustomerInfoData data;

    public CustomerInfoEvent(CustomerInfoManager source, int type, CustomerInfoData data)
    {
	super(source);
	this.type = type;
	this.data = data;
    }

    public int getType()
    {
	return type;
    }

    public CustomerInfoData getCustomerInfo()
    {
	return data;
    }
}
