package com.ibm.hwmca.fw.rsf;

/**
 * Named by class on a request to be made when the request's status changes.
 */
public interface RsfStatusListener {
}
