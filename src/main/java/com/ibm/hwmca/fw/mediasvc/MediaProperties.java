package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * <p>
 * The <code>MediaProperties</code> class represents the methods used to
 * obtain properties about the media.
 * </p>
 */

class MediaProperties implements MediaServicesErrorIds,
								 MediaServicesParameterKeys {
							
	// Trace masks for the MediaProperties object
	private static final String TRACE_MASKT = "XMDAMDPT";
	private static final String TRACE_MASKF = "XMDAMDPF";
	private static final String TRACE_MASKD = "XMDAMDPD";

	// Constant value for the df script key string
	private static final String DFSCRIPT = "media.df.script";

	// Constant value for the label file extension
	private static final String LABEL_EXT = ".label";

	// Global variables for the MediaProperties object
	private String mountPoint;
	private String tempFile;
	private MediaServicesParameters mediaServicesParameters;
	private MediaDeviceProperties mediaDeviceProperties;

	/**
	 * Constructor that defines a media properties object.
	 *
	 * @param mdp		Media device properties object.
	 */

	MediaProperties(MediaDeviceProperties mdp) {
		Trace.trace(TRACE_MASKT, "-> MediaProperties." +
				"MediaProperties(MediaDeviceProperties = " + mdp + ")");

		// Initialize global variables
		mediaDeviceProperties = mdp;
		mountPoint = mediaDeviceProperties.getMountPoint();
		// A mount point such as "/mnt/floppy" names the scratch files "floppy" and "floppy.label".
		// With no '/', lastIndexOf gives -1 and the whole mount point is used.
		int i = mountPoint.lastIndexOf('/');
		mediaServicesParameters = MediaServicesParameters.
				getMediaServicesParameters();

		// Define the temporary df output file
		tempFile = mountPoint.substring(i+1);

		Trace.trace(TRACE_MASKT, "<- MediaProperties." +
			"MediaProperties()");
	}

	/**
	 * Method that returns what file system type the media uses.
	 *
	 * @return	The file system type.
	 */

	String getFileSystemType() {
		Trace.trace(TRACE_MASKT, "-> MediaProperties." +
			"getFileSystemType()");

		// Call the invokeDF method to get the current file system type
		invokeDf();

		// Return the file system type.
		Trace.trace(TRACE_MASKT, "<- MediaProperties." +
			"getFileSystemType()");
		// Each getter runs df again, so values from separate calls come from different runs and
		// may not match each other.
		return tokenizeDfOutput(2);
	}

	/**
	 * Method to return the total size of the media.
	 *
	 * @return	The total size of the media.
	 */

	long getTotalSpace() {
		Trace.trace(TRACE_MASKT, "-> MediaProperties." +
				"getTotalSpace()");

		// Call the invokeDF method to get the current total space
		invokeDf();

		// Return the total size of the media.
		Trace.trace(TRACE_MASKT, "<- MediaProperties." +
				"getTotalSpace()");
		// If the output could not be read, the token is null and parseLong throws
		// NumberFormatException to the caller.
		return Long.parseLong(tokenizeDfOutput(3));
	}

	/**
	 * Method to return the amount of used space on the media.
	 *
	 * @return	The used space on the media.
	 */

	long getUsedSpace() {
		Trace.trace(TRACE_MASKT, "-> MediaProperties." +
				"getUsedSpace()");

		// Call the invokeDF method to get the current amount of used space
		invokeDf();

		// Return the used space on the media.
		Trace.trace(TRACE_MASKT, "<- MediaProperties." +
				"getUsedSpace()");
		return Long.parseLong(tokenizeDfOutput(4));
	}

	/**
	 * Method that returns the amount of available space on the media.
	 *
	 * @return	The available space on the media.
	 */

	long getAvailableSpace() {
		Trace.trace(TRACE_MASKT, "-> MediaProperties." +
				"getAvailableSpace()");

		// Call the invokeDF method to get the current available space
		invokeDf();

		// Return the amount of available space on the media.
		Trace.trace(TRACE_MASKT, "<- MediaProperties." +
				"getAvailableSpace()");
		return Long.parseLong(tokenizeDfOutput(5));
	}

	/**
	 * Method that invokes the df script to get run statistics and
	 * properties about the media.
	 */

	private void invokeDf() {
		Trace.trace(TRACE_MASKT, "-> MediaProperties." +
				"invokeDf()");

		try {
			// Search for the temporary df output file, and if it exists,
			// delete it, so that the new output can be placed in it
			File oldFile = new File(mediaServicesParameters.
				getParm("media.log.dir") + tempFile);
			// Removing old output means a failed run leaves no file, rather than stale figures
			// from an earlier run.
			if (oldFile.exists()) {
				oldFile.delete();
			}

			// Place all the information for running the external script
			// into an array of Strings and pass it to the RootProcess
			// execute program method for running the external script
			String[] dfCmd = new String[3];
			dfCmd[0] = mediaServicesParameters.getParm(DFSCRIPT);
			// Paths are made by joining strings, so "media.log.dir" must end with a path
			// separator.
			dfCmd[1] = mediaServicesParameters.getParm("media.log.dir") +
				tempFile;
			dfCmd[2] = mediaServicesParameters.getParm("media.log.dir") +
				mediaServicesParameters.getParm("media.log");
			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"invokeDf(): dfCmd[0] = " + dfCmd[0]);
			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"invokeDf(): dfCmd[1] = " + dfCmd[1]);
			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"invokeDf(): dfCmd[2] = " + dfCmd[2]);
			int rc = RootProcess.executeProgram(dfCmd);

			// If the return code of the external script is not 0, then
			// throw a media device exception
			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"invokeDf(): rc = " + rc);
			// A non-zero return code is only logged in the catch below, never thrown. Callers
			// learn of it when they read the output file.
			if (rc != 0) {
				throw new MediaDeviceException("df command failed");
			}
		} catch (Exception exc) {
			// If any kind of exception occurs, log the exception and
			// continue on with the process
			Trace.trace(TRACE_MASKF, exc);
			MediaDeviceException mdexc = new MediaDeviceException(exc);
			new FrameworkLog(_logInfo, INVOKE_DF_ERROR, mdexc).log();
		}

		Trace.trace(TRACE_MASKT, "<- MediaProperties." +
				"invokeDf()");
	}

	/**
	 * Method that tokenizes the output of the df script and returns the
	 * value that is requested.
	 *
	 * @param pos	The token count needed.
	 *
	 * @return		The value of the specified token.
	 */

	private String tokenizeDfOutput(int pos) {
		Trace.trace(TRACE_MASKT, "-> MediaProperties." +
				"tokenizeDfOutput(" + pos + ")");

		// Initialize the String variable to be used throughout the
		// method
		String buffer = null;

		// Create the StringTokenizer
		StringTokenizer st = null;

		// Initialize the String variable to be returned from the method
		String token = null;

		// Create the two file handle variables that will be used for
		// reading in the df output
		FileReader tfr = null;
		BufferedReader tbr = null;

		// Open the df output file and read in the line which ends with
		// the media mount point.  After getting the correct line, tokenize
		// the line and skip the number of tokens specified.  Catch any
		// errors that occur during file reading.
		try {
			// Open the file for reading
			tfr = new FileReader(mediaServicesParameters.
					getParm("media.log.dir") + tempFile);
			tbr = new BufferedReader(tfr);

			// Read in each line of the file
			while ((buffer = tbr.readLine()) != null) {
				// If the line ends with the media mount point, tokenize
				// the line
				if (buffer.endsWith(mountPoint)) {
					st = new StringTokenizer(buffer);
					break;
				}
			}

			// Skip to the token that is needed to be returned
			if (st != null && st.countTokens() >= pos) {
				for (int i = 0; i < pos; i++) {
					token = st.nextToken();
				}
			}
		} catch (IOException exc) {
			// If an I/O exception occurs, log the exception
			Trace.trace(TRACE_MASKF, exc);
			MediaDeviceException mdexc = new MediaDeviceException(exc);
			new FrameworkLog(_logInfo, TOKENIZE_DF_ERROR, mdexc).log();
		} finally {
			// Close the file handles if they are available
	  		try {
			  	// Closing the BufferedReader also closes the FileReader it wraps.
			  	if (tbr != null) {
					tbr.close();
				}
			} catch (IOException ioexc) {
				Trace.trace(TRACE_MASKF, ioexc);
			}
		}

		// Return the requested token
		Trace.trace(TRACE_MASKT, "<- MediaProperties." +
			"tokenizeDfOutput(): returns " + token);
		return token;
	}

	/**
	 * Method to return the media label, if one exists.
	 *
	 * @param mediaDevice	Media device object.
	 *
	 * @return				The media label, if one exists.
	 *
	 * @exception MediaDeviceException Thrown if the label script fails or
	 *					the label file cannot be read.
	 */

	String getLabel(MediaDevice mediaDevice) throws MediaDeviceException {
		Trace.trace(TRACE_MASKT, "-> MediaProperties." +
				"getLabel(MediaDevice = " + mediaDevice + ")");

		// Initialize the media label variable
		String mediaLabel = null;

		// Set the label filename to be the temp filename plus the label file
		// extension
		String labelFile = tempFile + LABEL_EXT;

		// Invoke the external script that reads the media label
		try {
			// Place all the information for running the external script
			// into an array of Strings and pass it to the RootProcess execute
			// program method for running the external script
			String[] labelCmd = new String[5];
			labelCmd[0] = mediaDeviceProperties.getLabelScript();
			labelCmd[1] = mediaDeviceProperties.getDeviceFile();
			labelCmd[2] = mediaServicesParameters.getParm("media.log.dir") +
				labelFile;
			labelCmd[3] = mediaServicesParameters.getParm("media.log.dir") +
				mediaServicesParameters.getParm("media.log");

			// For media types 1 and 8, place the DOS drive letter designation
			// in labelCmd[4], otherwise place a blank character
			// in labelCmd[4]
			int[] mediaSupported = mediaDeviceProperties.getMediaSupported();
			labelCmd[4] = " ";
			// Every supported type is checked. If type 1 or 8 appears anywhere, the drive letter
			// is passed.
			for (int i = 0; i < mediaSupported.length; i++) {
				if (mediaSupported[i] == 1 || mediaSupported[i] == 8) {
					labelCmd[4] = mediaDeviceProperties.getDosDrive();
				}
			}

			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"getLabel(): labelCmd[0] = " + labelCmd[0]);
			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"getLabel(): labelCmd[1] = " + labelCmd[1]);
			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"getLabel(): labelCmd[2] = " + labelCmd[2]);
			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"getLabel(): labelCmd[3] = " + labelCmd[3]);
			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"getLabel(): labelCmd[4] = " + labelCmd[4]);
			int rc = RootProcess.executeProgram(labelCmd);

			// If the return code of the external script is not 0, then
			// throw an io exception
			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"getLabel(): rc = " + rc);
			// This IOException is caught below and rethrown as a MediaDeviceException, like any
			// error from reading the label.
			if (rc != 0) {
				throw new IOException("error occurred in the label script, " +
						"return code of: " + rc);
			}

			// If everything goes okay with the getLabel script, then read
			// in the media label
			mediaLabel = mediaDevice.readLabelFile(mediaServicesParameters.
				getParm("media.log.dir") + labelFile);
			Trace.trace(TRACE_MASKF, "MediaProperties." +
				"getLabel(): mediaLabel = " + mediaLabel);
		} catch (Exception exc) {
			// If any kind of exception occurred, log it and rethrow it
			// as a media device exception
			Trace.trace(TRACE_MASKF, exc);
			MediaDeviceException mdexc = new MediaDeviceException(exc);
			new FrameworkLog(_logInfo, MEDIA_GET_LABEL_ERROR, mdexc).log();
			throw mdexc;
		}

		// Return the media label, if one exists
		Trace.trace(TRACE_MASKT, "<- MediaProperties." +
			"getLabel(): returns " + mediaLabel);
		return mediaLabel;
	}
}
