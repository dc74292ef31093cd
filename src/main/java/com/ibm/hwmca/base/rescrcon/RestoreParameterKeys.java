/*
 * Property names under which RestoreParameters stores restore settings; RestoreImpl looks them up
 * through getParm.
 */
package com.ibm.hwmca.base.rescrcon;

interface RestoreParameterKeys {
	String RESTORESCRIPT        = "restore.script";
	String REBOOTSCRIPT         = "reboot.script";
	String GETACTBRSTSCRIPT     = "restore.getactbrst.script";
	String ARCHIVE              = "restore.archive";
	String DURATION             = "restore.duration";
	String RESTORELOG           = "restore.log";
	/**
	 * Flag file name; RestoreImpl checks both its lower- and upper-case forms.
	 */
	String IQYBCRIT             = "restore.flag";
	String EXCLUSIONS           = "restore.exclusions";
	String UPGRADEPARTITION     = "upgrade.partition";
	String DATADIR  	        = "restore.data.dir";
	String ACTBRST     		    = "restore.actbrst";
	String RESTORESTUFF         = "restore.stuff";
}
