package com.ibm.hwmca.base.custinfo;

/**
 * Told by the {@link CustomerInfoManager} each time the customer information is changed.
 */
public interface CustomerInfoListener
{
    void customerInfoChanged(CustomerInfoEvent event);
}
