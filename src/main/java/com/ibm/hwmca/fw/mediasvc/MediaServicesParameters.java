package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/* Media parameters are the keys to the properties file media.properties
 * This class will read in all the keys and their corresponding values.
 */

class MediaServicesParameters {
	
	private static final String TRACE_MASKT = "XMDAMSPT";
	private static final String TRACE_MASKF = "XMDAMSPF";
	private static final String TRACE_MASKD = "XMDAMSPD";

	/**
	 * Created once, lazily, by getMediaServicesParameters under the class lock.
	 */
	private static MediaServicesParameters mediaServicesParameters;

	private Properties mediaServicesProperties = new Properties();

	/**
	 * The media settings and the device class files that the console data starts with.
	 */
	private static final String[] DEFAULT_FILES = {"media.properties", "devices/DD.properties",
		"devices/CD.properties", "devices/DV.properties", "devices/HD.properties",
		"devices/UM.properties", "devices/hd.partitions"};

	private MediaServicesParameters() {
		Trace.trace(TRACE_MASKT,
			"-> MediaServicesParameters.MediaServicesParameters()");
		FileInputStream propertiesFileInputStream = null;
		mediaServicesProperties = new Properties();
		try {
			installDefaults();
			// retrieve the media default settings
			String fileName = new StringBuffer().append(
					BaseFileControl.getFilePath("media.properties")).append(
							"media.properties").toString();
			Trace.trace(TRACE_MASKD, new StringBuffer().append(
					"MediaServicesParameters.MediaServicesParameters(): fileName = ")
					.append(fileName).toString());
			// The path from getFilePath is joined to the name with no separator, so it must
			// already end with one.
			propertiesFileInputStream =
				new FileInputStream(fileName);
			// load the settings from the properties file
			mediaServicesProperties.load(propertiesFileInputStream);
			
			// Append the path of the log folder to the parameters file
			mediaServicesProperties.put(MediaServicesParameterKeys.LOGDIR, new StringBuffer().append(BaseFileControl.getFilePath("tmp")).
					append("mediasvc/").toString());
			 			
		} catch (Exception exc) {
			// Any failure lands here, even one after a successful load, such as the tmp path
			// lookup. The keys below then overwrite whatever was loaded, and keys loaded but not
			// listed here are kept.
			Trace.trace(TRACE_MASKF, exc);
			// ensure a valid list of parameters can still be obtained, if the file
			// cannot be accessed
			mediaServicesProperties.put("media.mount.script", "mountmedia.sh");
			mediaServicesProperties.put("media.unmount.script", "unmountmedia.sh");
			mediaServicesProperties.put("media.df.script", "rundf.sh");
			mediaServicesProperties.put(MediaServicesParameterKeys.LOG, "mediasvcs.log");
			// Ends with "/" like the computed value, because callers append file names to it
			// directly.
			mediaServicesProperties.put(MediaServicesParameterKeys.LOGDIR, "/tmp/console/mediasvc/");
			mediaServicesProperties.put("media.eject.script", "ejectmedia.sh");
			mediaServicesProperties.put("media.number.device.types", "4");
			mediaServicesProperties.put("media.device.properties", "devices/");
			mediaServicesProperties.put("media.device.file.script", "devicefile.sh");
			mediaServicesProperties.put("media.device.check.media.script", "checkmedia.sh");
			mediaServicesProperties.put("media.device.lockdoor", "lockdoor");
			mediaServicesProperties.put("media.device.unlockdoor", "unlockdoor");
			mediaServicesProperties.put("media.device.lock.script", "lockdevicedoor.sh");
			mediaServicesProperties.put("media.hd.partition.info", "hd.partitions");
			mediaServicesProperties.put("media.disketteformat.script", "disketteformat.sh");
			mediaServicesProperties.put("media.dvdformat.script", "dvdformat.sh");
			mediaServicesProperties.put("media.usbmemformat.script", "usbmemformat.sh");
			mediaServicesProperties.put("media.device.detect.script", "detectdevices.sh");
		} finally {
			try {
				if (propertiesFileInputStream != null) {
					propertiesFileInputStream.close();
				}
			} catch (IOException ioexc) {
				Trace.trace(TRACE_MASKF, ioexc);
			}
		}
		Trace.trace(TRACE_MASKT,
			"<- MediaServicesParameters.MediaServicesParameters()");
	}

	/**
	 * Copies the shipped media settings and device class files that the console data's data
	 * folder lacks into it.
	 */
	private static void installDefaults() throws Exception {
		String dir = BaseFileControl.getFilePath("media.properties");
		for (int i = 0; i < DEFAULT_FILES.length; i++) {
			File file = new File(dir + DEFAULT_FILES[i]);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream in = MediaServicesParameters.class.getResourceAsStream(DEFAULT_FILES[i]);
				try {
					Files.copy(in, file.toPath());
				} finally {
					in.close();
				}
			}
		}
	}

	/**
	 * Synchronized so only one instance is ever built. If the file read failed, the instance with
	 * the defaults is kept and the read is never retried.
	 */
	static synchronized MediaServicesParameters getMediaServicesParameters() {
		Trace.trace(TRACE_MASKT,
			"-> MediaServicesParameters.getMediaServicesParameters()");
		if (mediaServicesParameters == null) {
			mediaServicesParameters = new MediaServicesParameters();
		}
		Trace.trace(TRACE_MASKT,
			"<- MediaServicesParameters.getMediaServicesParameters()");
		return mediaServicesParameters;
	}

	/**
	 * Returns null for a key that was neither loaded nor defaulted.
	 */
	String getParm(String parameter) {
		Trace.trace(TRACE_MASKT, new StringBuffer().append(
			"<> MediaServicesParameters.getParm(").append(parameter).append(")")
			.toString());
		return mediaServicesProperties.getProperty(parameter);
	}

}
