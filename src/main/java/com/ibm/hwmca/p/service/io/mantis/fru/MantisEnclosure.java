package com.ibm.hwmca.p.service.io.mantis.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;

/**
 * An I/O enclosure that the FRU table does not know, powered off or on by the power utilities:
 * its service effect asks the bulk power; it has no exchange panels.
 */
public class MantisEnclosure extends PIDefaultBpaFru
{
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) { return null; }
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) { return null; }
	public CommonDataBean getNextInstallBean(CommonDataBean pb) { return null; }
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) { return null; }
}
