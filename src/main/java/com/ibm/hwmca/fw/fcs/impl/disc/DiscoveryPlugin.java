package com.ibm.hwmca.fw.fcs.impl.disc;

/**
 * Finds the addresses of other machines and reports them to the DiscoveryCenter. A plugin that
 * is Runnable gets its own thread.
 */
public interface DiscoveryPlugin {
}
