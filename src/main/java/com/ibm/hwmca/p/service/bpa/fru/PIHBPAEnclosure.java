/*
 * Declares the BPA enclosure FRU as a PIBPABpr whose set-service-position, remove, install and
 * reset-service-position steps each return null instead of a panel bean.
 */
package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * BPA enclosure FRU.
 */
public class PIHBPAEnclosure
	extends PIBPABpr {

	// allow default handler to be used
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb){return null;}
	public CommonDataBean getNextRemoveBean(CommonDataBean pb){return null;}
	public CommonDataBean getNextInstallBean(CommonDataBean pb){return null;}
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb){return null;}

}
