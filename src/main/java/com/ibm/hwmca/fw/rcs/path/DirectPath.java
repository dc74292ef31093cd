package com.ibm.hwmca.fw.rcs.path;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.ArrayList;
import java.util.List;

/**
 * A path to the service provider over the console's own network, with no call-home link to bring
 * up (DirectLink alone). The remote support handlers use it when the console is set to connect
 * directly (credentialInfo.props, INTRANET_CONNECT).
 */
public class DirectPath extends RcsPath {

    public DirectPath(PathPriority priority, LocalizableText text) {
        super(priority, text);
        List links = new ArrayList();
        links.add(CallHomePath.classForName("com.ibm.hwmca.fw.rcs.link.DirectLink"));
        setSupportedLinkTypes(links);
    }
}
