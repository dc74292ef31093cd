/*
 * Finds the device file and mount point of a non-hard-disk media device. setDeviceFile runs the
 * configured device file script as root with the device name, a result file and the log path, then
 * fills the inherited deviceFile and deviceFileSymLink fields from the return code and result
 * file. It then calls setMountPoint and setDeviceName in that order. setMountPoint scans the fstab
 * file for those paths, so it relies on setDeviceFile having set them first.
 */
package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Contains the properties of non hard disk devices.
 * 
 */

class NonHdDeviceProperties extends MediaDeviceProperties {

	private static final String TRACE_MASKT = "XMDANHDT";
	private static final String TRACE_MASKF = "XMDANHDF";
	private static final String TRACE_MASKD = "XMDANHDD";

	/**
	 * Prefix that turns bare device names and relative link targets into absolute paths, for
	 * example "hdc" becomes "/dev/hdc".
	 */
	private static final String DEV_DIR = "/dev/"; //$NON-NLS-1$
	/**
	 * With the fallback log directory "/tmp/console/mediasvc/" and device name "hdc", the script's
	 * result file is "/tmp/console/mediasvc/hdc.result".
	 */
	private static final String RESULT_EXT = ".result"; //$NON-NLS-1$

	NonHdDeviceProperties(DeviceClassProperties nonHdDeviceClassProperties) {
		super(nonHdDeviceClassProperties);
		Trace.trace(TRACE_MASKT,
			new StringBuffer().append("<> NonHdDeviceProperties.NonHdDeviceProperties(DeviceClassProperties = ")
				.append(nonHdDeviceClassProperties).append(")").toString());
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hwmca.fw.mediasvc.MediaDeviceProperties#setMountPoint()
	 */
	void setMountPoint(String mountPoint) {
		// The mountPoint argument is ignored; the value comes from the fstab file. No matching
		// line gives an empty string. Any exception, such as indexOf on a null deviceFile or a
		// matching line with only one token, is only traced and leaves mountPoint unchanged.
		Trace.trace(
				TRACE_MASKT,
				new StringBuffer().append(
						"-> NonHdDeviceProperties.setMountPoint(").append(
						mountPoint).append(")")
						.toString());
		String buffer = null;
		FileReader tfr = null;
		BufferedReader tbr = null;
		try {
			
			tfr = new FileReader(systemPath(FSTAB_FILE));
			tbr = new BufferedReader(tfr);
			
			// On leaving the loop, buffer holds the matching line, or null if end of file was
			// reached first.
			while ( (buffer = tbr.readLine()) != null ) {
				// A plain substring test, so the first non-comment line that contains the path
				// anywhere is taken.
				if ( buffer.trim().startsWith("#") ) {
					continue;
				}
				if ( buffer.indexOf(this.deviceFile) != -1 ) {
					break;
				}
				if ( this.deviceFileSymLink != null ) {
					if ( buffer.indexOf(this.deviceFileSymLink) != -1 ) {
						break;
					}
				}
			}
			// A non-null buffer means a line matched either the device file or its symbolic link.
			if (buffer != null) {
				StringTokenizer st = new StringTokenizer(buffer);
				if (st.hasMoreTokens()) {
					//	first token is the device file 
					st.nextToken();
					//  second token is the mount point
					this.mountPoint = st.nextToken();
				}
			} else {
				// The empty string marks that no fstab entry was found for this device.
				this.mountPoint = "";
			}
			Trace.trace(
					TRACE_MASKF,
					new StringBuffer().append(
							"NonHdDeviceProperties.setMountPoint(): mountPoint = ")
							.append(this.mountPoint).toString());

		} catch (Exception exc) {
			Trace.trace(TRACE_MASKF, exc);
		} finally {
			// Closing the BufferedReader also closes the FileReader it wraps.
			try {
				if (tbr != null) {
					tbr.close();
				}
			} catch (IOException ioexc) {
				Trace.trace(TRACE_MASKF, ioexc);
			}
		}
		Trace.trace(TRACE_MASKT,
				"<- NonHdDeviceProperties.setMountPoint()");
	}
	/* (non-Javadoc)
	 * @see com.ibm.hwmca.fw.mediasvc.MediaDeviceProperties#setDeviceFile()
	 */
	void setDeviceFile(String deviceFileName) throws MediaDeviceException {
		// Both the result file and the log file sit in the log directory taken from the media
		// parameters.
		Trace.trace(
				TRACE_MASKT,
				new StringBuffer().append(
						"-> NonHdDeviceProperties.setDeviceFile(deviceFileName = ")
						.append(deviceFileName).append(")").toString());
		// The output from the device file script is written to the named file.
		//tempFile placed in the same folder as the log
		String tempFile =
			new StringBuffer().append(mediaServicesParameters.getParm(MediaServicesParameterKeys.LOGDIR)).append(
				deviceFileName).append(RESULT_EXT).toString();
		Trace.trace(
				TRACE_MASKF,
				new StringBuffer().append(
						"NonHdDeviceProperties.setDeviceFile(): tempFile = ")
						.append(tempFile).toString());
		// -1 is kept as the initial value so that the failure check below treats it the same way
		// as a script failure.
		int rc = -1;
		try {
			String[] deviceFileCmd = new String[4];
			deviceFileCmd[0] =
				mediaServicesParameters.getParm("media.device.file.script");
			deviceFileCmd[1] = deviceFileName;
			// This file receives the output of the device file script
			deviceFileCmd[2] = tempFile;
			// This file is used for logging messages, the absolute path is used
			String LOG = 
				new StringBuffer().append(mediaServicesParameters.getParm(MediaServicesParameterKeys.LOGDIR))
					.append(mediaServicesParameters.getParm(MediaServicesParameterKeys.LOG))
					.toString();
			deviceFileCmd[3] = LOG;
			Trace.trace(TRACE_MASKF, new StringBuffer().append(
				"NonHdDeviceProperties.setDeviceFile(): deviceFileCmd[0] = ").append(deviceFileCmd[0]).toString());
			Trace.trace(TRACE_MASKF, new StringBuffer().append(
				"NonHdDeviceProperties.setDeviceFile(): deviceFileCmd[1] = ").append(deviceFileCmd[1]).toString());
			Trace.trace(TRACE_MASKF, new StringBuffer().append(
				"NonHdDeviceProperties.setDeviceFile(): deviceFileCmd[2] = ").append(deviceFileCmd[2]).toString());
			Trace.trace(TRACE_MASKF, new StringBuffer().append(
				"NonHdDeviceProperties.setDeviceFile(): deviceFileCmd[3] = ").append(deviceFileCmd[3]).toString());
			// The return code picks the branch: -1 is a failure, 1 means the name is the real
			// device, and any other value means the name is a symbolic link whose listing is in
			// the result file.
			rc = RootProcess.executeProgram(deviceFileCmd);
			Trace.trace(TRACE_MASKF, new StringBuffer().append(
				"NonHdDeviceProperties.setDeviceFile(): rc = ").append(rc).toString());
			// This IOException is caught just below and rethrown wrapped in a
			// MediaDeviceException.
			if (rc == -1) {
				throw new IOException(new StringBuffer().append(
					"error occurred in the device file script, return code of: ").append(rc).toString());
			}
		} catch (Exception exc) {
			Trace.trace(TRACE_MASKF, exc);
			throw new MediaDeviceException(exc);
		}

		
		// The rc == 1 indicates that the deviceFileName is not a symbolic link
		// to a file.  The deviceFileName (hdc for example) is the actual
		// device file name.
		// So set deviceFile = /dev/deviceFileName and deviceFileSymLink = null.
		//
		if (rc == 1) {
			Trace.trace(TRACE_MASKF, 
					"NonHdDeviceProperties.setDeviceFile(): No symbolic link exists for the device");
			// With no link, for example, name "hdc" gives deviceFile "/dev/hdc" and clears any
			// earlier symbolic link.
			this.deviceFile = new StringBuffer().append(DEV_DIR).append(deviceFileName).toString();
			Trace.trace(TRACE_MASKF, new StringBuffer().append(
					"NonHdDeviceProperties.setDeviceFile(): deviceFileName = ").append(deviceFileName).toString());
			Trace.trace(TRACE_MASKF, new StringBuffer().append(
					"NonHdDeviceProperties.setDeviceFile(): deviceFile = ").append(deviceFile).toString());
			this.deviceFileSymLink = null;
		} 
		else {
			Trace.trace(TRACE_MASKF, 
					"NonHdDeviceProperties.setDeviceFile(): A symbolic link exists for the device");
			// The rc != 1 indicates that the deviceFileName is a symbolic link
			// that points to the actual device file name 
			// (s0/floppy0 linked to /dev/disketteN for example).
			
			//Tokenize the device file (s0/floppy0 -> disketteN) 
			
			FileReader tfr = null;
			BufferedReader tbr = null;
			try {
				String buffer = null;
				tfr = new FileReader(tempFile);
				tbr = new BufferedReader(tfr);
				// Only the first line of the result file is read.
				if ((buffer = tbr.readLine()) != null) {
					Trace.trace(TRACE_MASKF, new StringBuffer().append(
							"NonHdDeviceProperties.setDeviceFile(): The temp file, ").append(tempFile).append(" was NOT empty.").toString());
					// The loop consumes tokens up to and including "->", so the next token is the
					// link target. If there is no "->", every token is consumed and nextToken
					// below throws an unchecked NoSuchElementException.
					StringTokenizer st = new StringTokenizer(buffer);
					int numTokens = st.countTokens();
					for (int i = 0; i < numTokens; i++) {
						String token = st.nextToken();
						if (token.equals("->")) {
							break;
						}
					}
					
					// The name the caller passed, under /dev/, is recorded as the symbolic link,
					// for example "/dev/s0/floppy0".
					this.deviceFileSymLink = new StringBuffer().append(DEV_DIR).append(deviceFileName).toString();
					this.deviceFile = st.nextToken();
					Trace.trace(TRACE_MASKD, new StringBuffer().append(
							"NonHdDeviceProperties.setDeviceFile(): deviceFile = ").append(deviceFile).toString());
					// Absolute targets are kept as they are; a relative target such as "fd0"
					// becomes "/dev/fd0".
					if ( this.deviceFile.startsWith("/") ) {
						Trace.trace(TRACE_MASKF, new StringBuffer().append(
								"NonHdDeviceProperties.setDeviceFile(): The device file is linked to an absolute path, deviceFile = ").append(deviceFile).toString());
					} else {
						Trace.trace(TRACE_MASKF, new StringBuffer().append(
								"NonHdDeviceProperties.setDeviceFile(): The device file is linked to a relative path, the old deviceFile = ").append(deviceFile).toString());
						this.deviceFile = new StringBuffer().append(DEV_DIR).append(deviceFile).toString();
						Trace.trace(TRACE_MASKF, new StringBuffer().append(
								"NonHdDeviceProperties.setDeviceFile(): Setting the new device file deviceFile = ").append(deviceFile).toString());
					}
					tfr.close();
				} else {
					Trace.trace(TRACE_MASKF, new StringBuffer().append(
							"NonHdDeviceProperties.setDeviceFile(): The temp file, ").append(tempFile).append(" was empty.").toString());
					tfr.close();
					// An empty result file means the link target cannot be known, so it is
					// reported as a MediaDeviceException through the catch below.
					throw new IOException(new StringBuffer().append("Empty temp file, ").append(tempFile).toString());
				}
			} catch (IOException exc) {
				Trace.trace(TRACE_MASKF, exc);
				throw new MediaDeviceException(exc);
			} finally {
				try {
					if (tbr != null) {
						tbr.close();
					}
				} catch (IOException ioexc) {
					Trace.trace(TRACE_MASKF, ioexc);
				}
			}
		}
    	// This has to run after deviceFile and deviceFileSymLink are set, because setMountPoint
    	// searches the fstab file for them; the null argument is not used.
    	setMountPoint(null);
    	setDeviceName();
    	Trace.trace(TRACE_MASKT,
    	"<- NonHdDeviceProperties.setDeviceFile()");
	}
}
