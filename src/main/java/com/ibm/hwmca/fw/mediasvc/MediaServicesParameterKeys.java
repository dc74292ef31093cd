package com.ibm.hwmca.fw.mediasvc;

/* parameters used in the media.properties file
 */
interface MediaServicesParameterKeys {

	/**
	 * The constructor always sets this key itself, so a value in the file is replaced.
	 */
	public static final String LOGDIR                       = "media.log.dir";
	public static final String LOG                          = "media.log";

}
