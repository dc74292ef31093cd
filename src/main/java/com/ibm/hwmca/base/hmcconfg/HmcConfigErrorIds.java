package com.ibm.hwmca.base.hmcconfg;

/**
 * The names of the data exchanged between the panel and the tasklet.
 */
public interface HmcConfigErrorIds
{
}
