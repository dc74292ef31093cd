package com.ibm.hwmca.fw.pa.config;

/**
 * A remote system provider (&lt;remote-system-provider&gt;): the class that reports the remote systems.
 */
public class RemoteSystemProviderData extends ConfigClassData {
}
