package com.ibm.hwmca.base.hmcservc;

/**
 * The names of the data exchanged between the panel and the tasklet.
 */
public interface HmcServicesErrorIds
{
}
