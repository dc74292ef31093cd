package com.ibm.hwmca.xfw.pa.fru;

/**
 * The key by which the list of units of a kind of problem is looked up.
 */
public interface CommonFruListKey {
}
