package com.ibm.hwmca.fw.rcs.inconn;

/**
 * The names shared by the inbound connectivity classes (the configuration manager and the panels
 * that edit its data). Its implementers take their panel names from their own constants.
 */
public interface InboundConnectivityConstants {
}
