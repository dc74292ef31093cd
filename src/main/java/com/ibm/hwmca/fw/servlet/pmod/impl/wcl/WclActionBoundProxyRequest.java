/*
 * Empty marker interface that WclActionBoundBeanPropertyUpdateRequest implements to label itself
 * as bound to an action.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

public interface WclActionBoundProxyRequest
{
}
