package com.ibm.hwmca.base.custinfo;

/**
 * The constants of the customer information; the manager implements it.
 */
public interface CustomerInfoConstants
{
}
