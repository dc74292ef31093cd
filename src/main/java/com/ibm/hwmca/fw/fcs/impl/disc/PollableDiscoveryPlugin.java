package com.ibm.hwmca.fw.fcs.impl.disc;

import java.net.InetAddress;

/**
 * A discovery plugin that the DiscoveryCenter asks for the addresses it knows, at each poll.
 */
public interface PollableDiscoveryPlugin extends DiscoveryPlugin {

    public InetAddress[] getAvailableAddresses();
}
