/*
 * Holds restore settings as one lazily built instance. The settings are loaded from a parameter
 * file relative to the working directory. If that file can't be opened or read, a fixed set of
 * defaults is used, keyed by RestoreParameterKeys.
 */
package com.ibm.hwmca.base.rescrcon;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

class RestoreParameters implements RestoreParameterKeys {
	// ****************************************************************
	// * Restore parameters
	// ****************************************************************
	private static RestoreParameters _instance;
	private Properties RestoreProperties = new Properties();
	
	/**
	 * On an IOException the defaults are put over whatever the load had already read. The finally
	 * block closes the stream again, which has no effect on a stream already closed.
	 */
	private RestoreParameters() {
		FileInputStream restoreParms = null;
		
		RestoreProperties = new Properties();
		
		try {
			restoreParms = new FileInputStream("com/ibm/hwmca/base/rescrcon/parameters/restore.dat");
			RestoreProperties.load(restoreParms);
			restoreParms.close();
		} catch (IOException fexc) {
			RestoreProperties.put("restore.script", "restoreccdata");
			RestoreProperties.put("reboot.script", "reboothmc.sh");
			RestoreProperties.put("restore.stuff", "ejectmedia.sh");
			RestoreProperties.put("restore.getactbrst.script", "getactbrst");
			RestoreProperties.put("restore.archive", "hmcbkp.tar.bz2");
			// Stored as a string; getParm callers must parse it themselves.
			RestoreProperties.put("restore.duration", "18000000");
			RestoreProperties.put("restore.log", "iqyres.log");
			RestoreProperties.put("restore.flag", "iqybcrit.dat");
			RestoreProperties.put("restore.exclusions", "data/exfiles");
			RestoreProperties.put("upgrade.partition", "/mnt/upgrade");
			RestoreProperties.put("restore.data.dir", "data");
			RestoreProperties.put("restore.actbrst", "actbrst.trm");
		} finally {
			if (restoreParms != null) {
				try {
					restoreParms.close();
				} catch (IOException cexc) {
				}
			}
		}
	}

	// ****************************************************************
	// * getRestoreParameters
	// ****************************************************************
	static synchronized RestoreParameters
	getRestoreParameters(){
			
		// The method is synchronized on the class, so concurrent first calls still build only one
		// instance.
		if(_instance == null){
			_instance = new RestoreParameters();
		}
			
		return _instance;
	}
	
	// ****************************************************************
	// * getParm - look up a parameter value
	// ****************************************************************
	String
	getParm(String parameter){
			
		// Returns null for a key that is not present. When the file loads successfully, none of
		// the defaults above are applied, so a key missing from the file yields null.
		return RestoreProperties.getProperty(parameter);
		
	}
}
