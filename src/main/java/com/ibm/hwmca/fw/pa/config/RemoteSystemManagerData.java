package com.ibm.hwmca.fw.pa.config;

/**
 * The remote system manager (&lt;remote-system-manager&gt;).
 */
public class RemoteSystemManagerData extends ConfigClassData {
}
