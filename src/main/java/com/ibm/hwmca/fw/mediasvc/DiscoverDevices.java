package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * DiscoverDevices - Determines at run time which media devices are on the system.
 *
 * Description: Determines at run time which media devices are on the system.
 * 				Creates MediaDeviceIdentifier objects for the discovered devices.
 *
 */
class DiscoverDevices implements MediaServicesErrorIds, MediaServicesParameterKeys {

	private static final String TRACE_MASKT = "XMDADMDT";
	private static final String TRACE_MASKF = "XMDADMDF";
	private static final String TRACE_MASKD = "XMDADMDD";

	/**
	 * Keys in the partition properties file follow the form hd.N for the mount point, and
	 * hd.partition.N.name and hd.partition.N.description for the texts, with N starting at 1.
	 */
	private static final String HD_PREFIX = "hd.";
	private static final String HD_PARTITION_PREFIX = "hd.partition.";
	private static final String NAME_SUFFIX = ".name";
	private static final String DESCRIPTION_SUFFIX = ".description";

	private static final String HDPROPERTIES = "media.hd.partition.info";
	private static final String DEVPROPERTIES = "media.device.properties";
	private static final String DEVICE_DETECT_SCRIPT = "media.device.detect.script";

	private static DiscoverDevices discoverDevices = null;

	private MediaServicesParameters mediaServicesParameters = null;

	/**
	 * Maps the device type taken from each class properties file to that class's properties,
	 * including its running device count.
	 */
	private HashMap deviceClassPropertiesMap = null;

	/**
	 * The non-USB devices found at construction, keyed by device name. This map is not changed
	 * after the constructor.
	 */
	private HashMap initialDeviceIdsMap = null;

	/**
	 * All devices currently known, keyed by device name. Each class count in
	 * deviceClassPropertiesMap is kept in step with the entries here of that type.
	 */
	private HashMap currentDeviceIdsMap = null;

/**
 * DiscoverDevices - Private constructor to enforce singleton pattern.
 *
 * Description: Private constructor to enforce singleton pattern.
 * 				Handles the creation of the mappings that are used to store the devices
 * 				that are discovered at run time.
 *
 */
private DiscoverDevices() {

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.DiscoverDevices()");

	// Get the media services parameters.
	mediaServicesParameters = MediaServicesParameters.getMediaServicesParameters();

	// Create the maps.
	deviceClassPropertiesMap = new HashMap();
	initialDeviceIdsMap = new HashMap();
	currentDeviceIdsMap = new HashMap();

	// getHashMapOfDevices returns currentDeviceIdsMap itself, so putAll keeps a snapshot of only
	// the non-USB devices, taken before any USB device is added. getDevices later treats that
	// snapshot as the fixed set that is never removed. Any exception in this block goes to the
	// catch below. That skips the USB and description passes, but an instance is still built with
	// whatever the maps hold by then.
	try {

		// Get a hash map of non-USB devices and the static properties of each device.
		initialDeviceIdsMap.putAll(getHashMapOfDevices());
		Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
				"initialDeviceIdsMap.size() = " + initialDeviceIdsMap.size());

		// Get a hash map of USB devices and the static properties of each device.
		HashMap usbDeviceIdsMap = getHashMapOfUSBDevices();

		if (usbDeviceIdsMap != null && !usbDeviceIdsMap.isEmpty()) {

			Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
					"usbDeviceIdsMap.size() = " + usbDeviceIdsMap.size());

			Iterator iterator = usbDeviceIdsMap.keySet().iterator();
			while(iterator.hasNext()) {

				// Get the deviceName of the device.
				String deviceName = (String)iterator.next();
				Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
						"deviceName = " + deviceName);

				if (!currentDeviceIdsMap.containsKey(deviceName)) {

					MediaDeviceIdentifier mediaDeviceIdentifier =
							(MediaDeviceIdentifier)usbDeviceIdsMap.get(deviceName);

					if (mediaDeviceIdentifier != null) {

						// Get the device type of the device.
						String deviceType = mediaDeviceIdentifier.getDeviceType();
						Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
								"deviceType = " + deviceType);

						if (deviceType != null) {

							// Only diskette and USB memory types are taken from the USB scan at
							// construction, which is all getHashMapOfUSBDevices ever produces.
							if (deviceType.equals("UM") || deviceType.equals("DD")) {

								DeviceClassProperties deviceClassProperties = (DeviceClassProperties) deviceClassPropertiesMap.get(deviceType);

								if (deviceClassProperties != null) {

									// Increment the number of devices of the device class.
									deviceClassProperties.incrementNumberOfDevices();

									// Add the device identifier to the map.
									currentDeviceIdsMap.put(deviceName, mediaDeviceIdentifier);
									Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
											"The device " + deviceName + " was added to the current map of devices.");

								} else
									// !(deviceClassPropertiesMap.containsKey(deviceType))
									Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
											"deviceClassProperties == null");

							}

						} else
							// deviceType == null
							Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
									"deviceType == null");

					} else
						// mediaDeviceIdentifier == null
						Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
								"mediaDeviceIdentifier == null");

				}

			}

		} else
			if (usbDeviceIdsMap == null)
				Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
						"usbDeviceIdsMap is null");
			else
				// usbDeviceIdsMap.isEmpty()
				Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
						"usbDeviceIdsMap is empty");

		Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
				"Setting dynamic device properties...");

		// This pass repeats the one at the end of instantiateNonHdDevices. That earlier pass ran
		// before hard-drive partitions and USB devices were counted, so descriptions and preferred
		// flags are recomputed here with the final counts.
		Iterator iterator = deviceClassPropertiesMap.keySet().iterator();
		while(iterator.hasNext()) {

			// Get the deviceType of the device.
			String deviceType = (String)iterator.next();
			Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
					"deviceType = " + deviceType);

			DeviceClassProperties deviceClassProperties = (DeviceClassProperties)deviceClassPropertiesMap.get(deviceType);
			if (deviceClassProperties != null) {

				if (deviceClassProperties.getNumberOfDevices() > 0) {

					// Set the displayable description.
					setDisplayableDescription(deviceClassProperties);

					// Set the indication of the preferred device.
					setPreferred(deviceClassProperties);

				} else
					// !(deviceClassProperties.getNumberOfDevices() > 0)
					Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
							"!(deviceClassProperties.getNumberOfDevices() > 0)");

			} else
				// deviceClassProperties == null
				Trace.trace(TRACE_MASKF, "DiscoverDevices.DiscoverDevices(): " +
						"deviceClassProperties == null");
		}

	} catch (Exception exception) {
		Trace.trace(TRACE_MASKF, exception);
	}

	Trace.trace(TRACE_MASKT, "<- DiscoverDevices.DiscoverDevices()");

}

/**
 * DiscoverDevices - Static access method for the singleton.
 *
 * Description: Static access method for the singleton.
 *
 * @return DiscoverDevices A reference to the single instance of DiscoverDevices.
 *
 */
public static synchronized DiscoverDevices getDiscoverDevices() {

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.getDiscoverDevices()");

	// Discovery runs once per process. Because the method is synchronized, concurrent first
	// callers build only one instance. After that, only getDevices rescans, and it looks at USB
	// devices only.
	if (discoverDevices == null)
		discoverDevices = new DiscoverDevices();

	Trace.trace(TRACE_MASKT, "<- DiscoverDevices.getDiscoverDevices()");

	return discoverDevices;

}

/**
 * getHashMapOfDevices - Discovers all the media devices that are on the system and loads a hash
 * table with the static information about the devices.
 *
 *	@return A HashMap of all the devices discovered and the static information that is known about
 *			each device.
 *
 *	@exception MediaDeviceException
 */
HashMap getHashMapOfDevices() throws MediaDeviceException {

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.getHashMapOfDevices()");

	String devicePropertiesDirName = "";
	try {
		// Search for the type of device properties file based on the
		// property key DEVPROPERTIES (media.device.properties).  Then
		// prepend the directory containing the device properties files
		// to get the full path.
		devicePropertiesDirName = BaseFileControl.getFilePath(mediaServicesParameters.getParm(DEVPROPERTIES))
								+ mediaServicesParameters.getParm(DEVPROPERTIES);
		Trace.trace(TRACE_MASKD, "DiscoverDevices.getHashMapOfDevices(): " +
				"devicePropertiesDirName = " + devicePropertiesDirName);
	} catch (Exception e) {
		Trace.trace(TRACE_MASKF, e);
	}

	File devicePropertiesDir = new File(devicePropertiesDirName);

	// Get the list of the files in the directory that match the pattern in the filter.
	FilenameFilter devicePropertiesFilenameFilter = new DevicePropertiesFilenameFilter();
	String[] devicePropertyFiles = devicePropertiesDir.list(devicePropertiesFilenameFilter);

	// For each of the files in the list, create a DeviceClassProperties object for the device
	// class and add the object to the map.
	for (int i = 0; i < devicePropertyFiles.length;) {

		DeviceClassProperties deviceClassProperties = null;

		try {

			// No separator is inserted between the directory name and the file name, so the
			// directory name must already end with one.
			deviceClassProperties = new DeviceClassProperties(devicePropertiesDirName + devicePropertyFiles[i]);
			deviceClassPropertiesMap.put(deviceClassProperties.getDeviceType(), deviceClassProperties);
			i++;

		} catch (Exception exception) {

			MediaDeviceException mediaDeviceException = new MediaDeviceException(exception);
			Trace.trace(TRACE_MASKF, mediaDeviceException);
			new FrameworkLog(_logInfo, GET_HASHMAP_OF_DEVICES_ERROR,
						mediaDeviceException).log();
			throw mediaDeviceException;

		}

	}

	// Instantiate the non-hard drive media devices.
	instantiateNonHdDevices();

	// Instantiate the hard drive media devices.
	instantiateHdDevices();

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.getHashMapOfDevices(): " +
			"returns " + currentDeviceIdsMap.size() + " devices.");

	return currentDeviceIdsMap;

}

/**
 * instantiateHdDevices - Determine how many hard drives, partitions, and logical devices are
 * on the system.
 *
 *	@return void
 *
 *	@exception MediaDeviceException
 */
private void instantiateHdDevices() throws MediaDeviceException {

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.instantiateHdDevices()");

	// Input stream for the hard drive partition properties.
	FileInputStream fileInputStream = null;

	// The hard-drive partition file path is the "data" file path, the DEVPROPERTIES value and the
	// HDPROPERTIES value joined with no separators added. Any failure in this method, including a
	// missing file, is logged as 613 and not rethrown, so partitions already added stay in the
	// map.
	try {

		// Open the stream and create a FileInputStream.
		String hdFile = BaseFileControl.getFilePath("data")
		                        + mediaServicesParameters.getParm(DEVPROPERTIES)
                                  + mediaServicesParameters.getParm(HDPROPERTIES);
		Trace.trace(TRACE_MASKD, "DiscoverDevices.instantiateHdDevices(): " +
				"hdFile = " + hdFile);

        fileInputStream = new FileInputStream(hdFile);

		// Load the existing Properties.
		Properties properties = new Properties();
		properties.load(fileInputStream);

		// For each of the hard drive partitions contained in the properties:
		for (int i = 0; i < properties.size() / 3; i++) {

			Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
					"Getting the device class properties for the new device.");

			DeviceClassProperties deviceClassProperties = (DeviceClassProperties) deviceClassPropertiesMap.get("HD");
			if (deviceClassProperties != null) {

				// Get the mount point for the partition.
				String index = new Integer(i+1).toString();
				String mountPointKey = HD_PREFIX + index;
				String mountPoint = properties.getProperty(mountPointKey);

				if (mountPoint != null) {

					Trace.trace(TRACE_MASKT, "DiscoverDevices.instantiateHdDevices(): " +
							"mountPoint = " + mountPoint);

					// Search the /etc/fstab file for a line that contains the mount point.
					FileReader fileReader = null;
					BufferedReader bufferedReader = null;

					boolean partitionFound = false;

					try {

						// Open the file for reading.
						fileReader = new FileReader(MediaDeviceProperties.systemPath(MediaDeviceProperties.FSTAB_FILE));
						bufferedReader = new BufferedReader(fileReader);

						// Stop at the first line that contains the mount point.
						String fstab_line = null;
						while ((fstab_line = bufferedReader.readLine()) != null) {

							Trace.trace(TRACE_MASKF, fstab_line);
							// This is a plain substring test on the whole fstab line, so a mount
							// point that is a prefix of another, or text inside a comment line,
							// also counts as found. Only the first matching line matters.
							if (fstab_line.indexOf(mountPoint) != -1) {

								Trace.trace(TRACE_MASKT, "DiscoverDevices.instantiateHdDevices(): " +
										"The fstab line contains the mount point " + mountPoint);

								partitionFound = true;
								break;

							}

						}

					} finally {

						try {

							if (bufferedReader != null)
								bufferedReader.close();

						} catch (IOException iOException) {

							Trace.trace(TRACE_MASKF, iOException);

						}

					}

					if (partitionFound) {

						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"The hard drive partition with mount point [" +
								mountPoint + "] was found in /etc/fstab");

						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"Incrementing the number of devices.");

						// Increment the number of devices for the device class.
						deviceClassProperties.incrementNumberOfDevices();

						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"The number of devices = " +
								deviceClassProperties.getNumberOfDevices());

						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"Creating the new hard drive device properties.");

						// Create a new hard disk device properties entry.
						HdDeviceProperties hdDeviceProperties = new HdDeviceProperties(deviceClassProperties);

						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"Setting the mount point for the new device.");

						// Set the mount point for the new device.
						hdDeviceProperties.setMountPoint(mountPoint);

						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"The mount point for the hard drive = " +
								hdDeviceProperties.getMountPoint());

						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"Setting the displayable name for the new device.");

						// Set the displayable name for the new device.
						String displayableNameKey = HD_PARTITION_PREFIX + index + NAME_SUFFIX;
						hdDeviceProperties.setDisplayableName(
								new LocalizableText(properties.getProperty(displayableNameKey)));

						Trace.trace(TRACE_MASKF, "The displayable name for the hard drive device = " +
								hdDeviceProperties.getDisplayableName());

						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"Setting the displayable description for the new device.");

						// Set the displayable description for the new device.
						String displayableDescriptionKey = HD_PARTITION_PREFIX + index + DESCRIPTION_SUFFIX;
						hdDeviceProperties.setDisplayableDescription(
								new LocalizableText(properties.getProperty(displayableDescriptionKey)));

						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"The displayable description for the hard drive device = " +
								hdDeviceProperties.getDisplayableDescription());

						// If this line of the properties file specifies that this
						// is the upgrade partition, set the preferred device to this
						// partition.
						if (properties.getProperty(mountPointKey).indexOf("upgrade") != -1) {

							Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
									"Found the upgrade partition with mount point " + mountPoint);

							// Set the preferred device.
							Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
									"The upgrade partition is preferred among the partitions.");

							// Preferred comes from the properties file here: any mount point value
							// containing "upgrade" anywhere is marked preferred. All other
							// partitions are explicitly set to false.
							hdDeviceProperties.setPreferred(true);

						} else
							hdDeviceProperties.setPreferred(false);

						// Get the deviceName of the device.
						String deviceName = hdDeviceProperties.getDeviceName();
						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"deviceName = " + deviceName);

						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"Adding the new device id to the device id hash map.");

						// Add device to the map.
						currentDeviceIdsMap.put(deviceName, new MediaDeviceIdentifier(hdDeviceProperties));
						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"The device [" + deviceName + "] was added to the current map of devices.");

					} else
						// !(partitionFound)
						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"The mount point [" + mountPoint + "] was not found /etc/fstab");

					if (!partitionFound)
						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
								"The partition with mount point [" + mountPoint +
								"] was not added to the map of media devices.");

				} else
					// mountPoint == null
					Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
							"mountPoint == null");

			} else
				// deviceClassProperties == null
				Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateHdDevices(): " +
						"deviceClassProperties == null");

		}

	} catch (java.lang.Exception exception) {

		MediaDeviceException mediaDeviceException = new MediaDeviceException(exception);
		Trace.trace(TRACE_MASKF, mediaDeviceException);
		new FrameworkLog(_logInfo, INSTANTIATE_HD_DEVICES_ERROR,
					mediaDeviceException).log();

	} finally {

		try {

			// Close the input stream.
			if (fileInputStream != null)
				fileInputStream.close();

		} catch (IOException iOException) {
			Trace.trace(TRACE_MASKF, iOException);
		}

	}

	Trace.trace(TRACE_MASKT, "DiscoverDevices.instantiateHdDevices()");

}

/**
 * instantiateNonHdDevices - Determines at run time which non-hard drive media devices are on the system.
 * 							 Creates MediaDeviceIdentifier objects for the discovered devices and adds
 *							 them to a hash table.
 *
 *	@return void
 *
 *	@exception MediaDeviceException
 */
private void instantiateNonHdDevices() throws MediaDeviceException {

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.instantiateNonHdDevices()");

	try {

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"Detecting the diskette drive(s)...");

		String detectCmd[] = new String[4];
		detectCmd[0] = mediaServicesParameters.getParm(DEVICE_DETECT_SCRIPT);
		detectCmd[1] = "--floppy";
		detectCmd[2] = mediaServicesParameters.getParm("media.log.dir") + "floppy.devices";
		detectCmd[3] = mediaServicesParameters.getParm("media.log.dir") + mediaServicesParameters.getParm("media.log");

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"detectCmd[0] = " + detectCmd[0]);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"detectCmd[1] = " + detectCmd[1]);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"detectCmd[2] = " + detectCmd[2]);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"detectCmd[3] = " + detectCmd[3]);

		// The detect script is run as root with four arguments: the mode flag, the output file to
		// parse and the log file. A non-zero rc aborts only the diskette section; optical
		// detection below still runs.
		int rc = RootProcess.executeProgram(detectCmd);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"rc = " + rc);

		// If there is a non-zero return code, throw an IOException.
		if (rc != 0)
			throw new IOException("failure to detect the diskette drive(s)");

		String line = null;
		String deviceFile = "";

		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try {

			// Open the floppy devices file for reading.
			fileReader = new FileReader(mediaServicesParameters.getParm("media.log.dir") + "floppy.devices");
			bufferedReader = new BufferedReader(fileReader);

			while ((line = bufferedReader.readLine()) != null) {

				Trace.trace(TRACE_MASKF, line);

				// A floppy entry must look like this: the "Created at floppy" line, one line that
				// is skipped, then a line with "Hardware Class: floppy". The scan then moves on to
				// the first "Device File:" line. The break statements below end only that inner
				// scan, so the outer loop goes on looking for further floppy entries.
				if (line.indexOf("Created at floppy") != -1) {

					// Read the next line.
					line = bufferedReader.readLine();

					// Read the next line.
					line = bufferedReader.readLine();

					if (line.indexOf("Hardware Class: floppy") != -1) {

						while ((line = bufferedReader.readLine()) != null) {

							if (line.indexOf("Device File:") != -1) {

								StringTokenizer stringTokenizer = new StringTokenizer(line);
								// The third whitespace token is the device path. For example,
								// "Device File: /dev/fd0" gives the tokens Device, File: and
								// /dev/fd0.
								stringTokenizer.nextToken();
								stringTokenizer.nextToken();
								deviceFile = stringTokenizer.nextToken();

								// Get the device file from the full path.
								int index = deviceFile.lastIndexOf('/');
								deviceFile = deviceFile.substring(index + 1);

								Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
										"device file = " + deviceFile);

								if (deviceFile != null && deviceFile.length() > 0) {

									String deviceType = "DD";
									Trace.trace(TRACE_MASKD, "DiscoverDevices.instantiateNonHdDevices(): " +
											"device type = " + deviceType);

									DeviceClassProperties deviceClassProperties = (DeviceClassProperties)deviceClassPropertiesMap.get(deviceType);

									if (deviceClassProperties != null) {

										deviceClassProperties.incrementNumberOfDevices();

										NonHdDeviceProperties nonHdDeviceProperties = new NonHdDeviceProperties(deviceClassProperties);

										Trace.trace(TRACE_MASKD, "DiscoverDevices.instantiateNonHdDevices(): " +
												"device file = " + deviceFile);
										nonHdDeviceProperties.setDeviceFile(deviceFile);

										setDisplayableName(nonHdDeviceProperties);

										// Get the deviceName of the device.
										String deviceName = nonHdDeviceProperties.getDeviceName();
										Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
												"deviceName = " + deviceName);

										// Add device to the map.
										currentDeviceIdsMap.put(deviceName, new MediaDeviceIdentifier(nonHdDeviceProperties));
										Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
												"The device " + deviceName + " was add to the current map of devices.");

										break;
									} else {
										// !(deviceClassPropertiesMap.containsKey(deviceType))
										Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
												"deviceClassProperties == null");
										break;
									}

								} else {
									// (deviceFile == null) || !(deviceFile.length() > 0)
									Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
											"(deviceFile == null) || !(deviceFile.length() > 0)");
									break;
								}

							}

						}
					}
				}
			}

		} finally {

			try {

				if (bufferedReader != null)
					bufferedReader.close();

			} catch (Exception streamException) {
				Trace.trace(TRACE_MASKF, streamException);
			}

		}

	} catch (Exception exception) {
		Trace.trace(TRACE_MASKF, exception);
	}

	try {

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"Detecting the optical drive(s)...");

		String detectCmd[] = new String[4];
		detectCmd[0] = mediaServicesParameters.getParm(DEVICE_DETECT_SCRIPT);
		// The two flags are passed as one array element.
		detectCmd[1] = "--cdrom --fast";
		detectCmd[2] = mediaServicesParameters.getParm("media.log.dir") + "cdrom.devices";
		detectCmd[3] = mediaServicesParameters.getParm("media.log.dir") + mediaServicesParameters.getParm("media.log");

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"detectCmd[0] = " + detectCmd[0]);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"detectCmd[1] = " + detectCmd[1]);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"detectCmd[2] = " + detectCmd[2]);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"detectCmd[3] = " + detectCmd[3]);

		int rc = RootProcess.executeProgram(detectCmd);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"rc = " + rc);

		// If there is a non-zero return code, throw an IOException.
		if (rc != 0)
			throw new IOException("failure to detect the optical drive(s)");

		String line = null;
		String deviceFile = "";

		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try {

			// Open the CD-ROM devices file for reading.
			fileReader = new FileReader(mediaServicesParameters.getParm("media.log.dir") + "cdrom.devices");
			bufferedReader = new BufferedReader(fileReader);

			while ((line = bufferedReader.readLine()) != null) {

				Trace.trace(TRACE_MASKF, line);

				// Determine whether the optical device is a DVD-RAM or CD-ROM.
				String deviceType = "";
				// Only a line with CD-ROM is classified, and it becomes DV only if the same line
				// also has DVD-RAM. A line with neither leaves deviceType empty, so the class
				// lookup below normally finds nothing and no device is added.
				if (line.indexOf("CD-ROM") != -1) {

					if (line.indexOf("DVD-RAM") != -1) {

						// contains DVD-RAM
						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
								"Found a DVD-RAM drive.");
						deviceType = "DV";

					} else {

						// does not contain DVD-RAM
						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
								"Found a CD-ROM drive.");
						deviceType = "CD";

					}

				}

				// This inner loop reads ahead to the next "Device File:" line and consumes every
				// line in between, including any later CD-ROM lines. A break returns control to
				// the outer loop, which reads the line after it.
				while ((line = bufferedReader.readLine()) != null) {

					Trace.trace(TRACE_MASKF, line);
					if (line.indexOf("Device File:") != -1) {

						StringTokenizer stringTokenizer = new StringTokenizer(line);
						stringTokenizer.nextToken();
						stringTokenizer.nextToken();
						deviceFile = stringTokenizer.nextToken();

						// Get the device file from the full path.
						int index = deviceFile.lastIndexOf('/');
						deviceFile = deviceFile.substring(index + 1);
						// The parsed name is replaced by the fixed device name cdrom.
						deviceFile = "cdrom";
						Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
								"device file = " + deviceFile);

						DeviceClassProperties deviceClassProperties = (DeviceClassProperties)deviceClassPropertiesMap.get(deviceType);

						if (deviceClassProperties != null) {

							deviceClassProperties.incrementNumberOfDevices();

							NonHdDeviceProperties nonHdDeviceProperties = new NonHdDeviceProperties(deviceClassProperties);

							Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
									"device file = " + deviceFile);
							nonHdDeviceProperties.setDeviceFile(deviceFile);

							setDisplayableName(nonHdDeviceProperties);

							// Get the deviceName of the device.
							String deviceName = nonHdDeviceProperties.getDeviceName();
							Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
									"deviceName = " + deviceName);

							// Add device to the map.
							currentDeviceIdsMap.put(deviceName, new MediaDeviceIdentifier(nonHdDeviceProperties));
							Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
									"The device " + deviceName + " was added to the current map of devices.");

							break;
						} else {
							// !(deviceClassPropertiesMap.containsKey(deviceType))
							Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
									"deviceClassProperties == null");
							break;
						}

					}

				}

			}

		} finally {

			try {

				if (bufferedReader != null)
					bufferedReader.close();

			} catch (IOException streamException) {
				Trace.trace(TRACE_MASKF, streamException);
			}

		}

	} catch (Exception exception) {
		Trace.trace(TRACE_MASKF, exception);
	}

	Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
			"Setting dynamic device properties...");

	// This runs before instantiateHdDevices, so the HD class still has a count of zero here and is
	// skipped. Its description is set by the later pass in the constructor. The values in
	// deviceClassPropertiesMap are always objects built in getHashMapOfDevices, so no null check
	// is made.
	Iterator iterator = deviceClassPropertiesMap.keySet().iterator();
	while(iterator.hasNext()) {

		// Get the deviceType of the device.
		String deviceType = (String)iterator.next();
		Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
				"deviceType = " + deviceType);

		DeviceClassProperties deviceClassProperties = (DeviceClassProperties)deviceClassPropertiesMap.get(deviceType);

		if (deviceClassProperties.getNumberOfDevices() > 0) {

			// Set the displayable description.
			setDisplayableDescription(deviceClassProperties);

			// Set the indication of the preferred device.
			setPreferred(deviceClassProperties);

		} else
			// !(deviceClassProperties.getNumberOfDevices() > 0)
			Trace.trace(TRACE_MASKF, "DiscoverDevices.instantiateNonHdDevices(): " +
					"!(deviceClassProperties.getNumberOfDevices() > 0)");
	}

	Trace.trace(TRACE_MASKT, "<- DiscoverDevices.instantiateNonHdDevices()");

}

/**
 * getHashMapOfUSBDevices - Determines at run time which USB memory and removable media
 * 							devices are on the system.  Creates a MediaDeviceIdentifier
 *							object for each discovered device and adds the object to a
 *							hash table.
 *
 *	@return A HashMap with the devices that are on the system.
 *
 */
private HashMap getHashMapOfUSBDevices() {

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.getHashMapOfUSBDevices()");

	HashMap usbDeviceIdsMap = new HashMap();

	try {

		Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
				"Detecting the USB device(s)...");

		String detectCmd[] = new String[4];
		detectCmd[0] = mediaServicesParameters.getParm(DEVICE_DETECT_SCRIPT);
		detectCmd[1] = "--usb";
		detectCmd[2] = mediaServicesParameters.getParm("media.log.dir") + "usb.devices";
		detectCmd[3] = mediaServicesParameters.getParm("media.log.dir") + mediaServicesParameters.getParm("media.log");

		Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
				"detectCmd[0] = " + detectCmd[0]);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
				"detectCmd[1] = " + detectCmd[1]);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
				"detectCmd[2] = " + detectCmd[2]);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
				"detectCmd[3] = " + detectCmd[3]);

		int rc = RootProcess.executeProgram(detectCmd);

		Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
				"rc = " + rc);

		// If there is a non-zero return code, throw an IOException.
		if (rc != 0)
			throw new IOException("failure to detect the USB device(s).");

		String line = null;
		String deviceFile = "";

		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try {

			// Open the USB devices file for reading.
			fileReader = new FileReader(mediaServicesParameters.getParm("media.log.dir") + "usb.devices");
			bufferedReader = new BufferedReader(fileReader);

			while ((line = bufferedReader.readLine()) != null) {

				Trace.trace(TRACE_MASKF, line);
				// A USB entry starts with a "Unique ID:" line whose third token is the id. The
				// very next line must give the hardware class: disk maps to type UM and floppy to
				// type DD. Any other class is ignored.
				if (line.indexOf("Unique ID:") != -1) {

					StringTokenizer stringTokenizer = new StringTokenizer(line);
					stringTokenizer.nextToken();
					stringTokenizer.nextToken();
					String uniqueId = stringTokenizer.nextToken();
					deviceFile = "";

					Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
							"uniqueId = " + uniqueId);

					line = bufferedReader.readLine();
					if (line.indexOf("Hardware Class: disk") != -1) {

						Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
								"The Hardware Class line indicates a USB disk drive.");

						FileReader fileReader2 = null;
						BufferedReader bufferedReader2 = null;

						try {

							fileReader2 = new FileReader(MediaDeviceProperties.systemPath(MediaDeviceProperties.FSTAB_FILE));
							bufferedReader2 = new BufferedReader(fileReader2);

							String fstab_line = null;
							// Every fstab line that contains the unique id is examined with no
							// break, so the last matching line sets deviceFile. The first token of
							// that line is taken as the device path and reduced to its basename.
							while ((fstab_line = bufferedReader2.readLine()) != null) {

								Trace.trace(TRACE_MASKF, fstab_line);
								if (fstab_line.indexOf(uniqueId) != -1) {

									Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
											"The fstab line includes the unique id.");

									StringTokenizer st = new StringTokenizer(fstab_line);
									if (st.hasMoreTokens()) {

										deviceFile = st.nextToken();

										// Get the device file from the full path.
										int index = deviceFile.lastIndexOf('/');
										deviceFile = deviceFile.substring(index + 1);

										Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
												"deviceFile = " + deviceFile);

									}

								}

							}

						} finally {

							try {

								if (bufferedReader2 != null)
									bufferedReader2.close();

							} catch (IOException streamException) {
								Trace.trace(TRACE_MASKF, streamException);
							}

						}


						if (deviceFile != null && deviceFile.length() > 0) {

							Trace.trace(TRACE_MASKD, "DiscoverDevices.getHashMapOfUSBDevices(): " +
									"device file = " + deviceFile);

							String deviceType = "UM";
							Trace.trace(TRACE_MASKD, "DiscoverDevices.getHashMapOfUSBDevices(): " +
									"device type = " + deviceType);

							DeviceClassProperties deviceClassProperties = (DeviceClassProperties)deviceClassPropertiesMap.get(deviceType);

							// The class count is not incremented here. The caller increments it
							// only when it actually adds the device to currentDeviceIdsMap, so a
							// USB device that is seen again is not counted twice.
							if (deviceClassProperties != null) {

								NonHdDeviceProperties nonHdDeviceProperties = new NonHdDeviceProperties(deviceClassProperties);

								// setDisplayableName reads only the device type, so calling it
								// before setDeviceFile gives the same result as the reverse order
								// used for floppy and optical drives.
								setDisplayableName(nonHdDeviceProperties);

								nonHdDeviceProperties.setDeviceFile(deviceFile);

								// Get the deviceName of the device.
								String deviceName = nonHdDeviceProperties.getDeviceName();
								Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
										"deviceName = " + deviceName);

								// Add device to the map.
								usbDeviceIdsMap.put(deviceName, new MediaDeviceIdentifier(nonHdDeviceProperties));
								Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
										"The device " + deviceName + " was added to the map of USB devices.");

							} else
								// !(deviceClassPropertiesMap.containsKey(deviceType))
								Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
										"deviceClassProperties == null");

						} else
							// (deviceFile == null) || !(deviceFile.length() > 0)
							Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
									"(deviceFile == null) || !(deviceFile.length() > 0)");

					} else if (line.indexOf("Hardware Class: floppy") != -1) {

						Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
								"The Hardware Class line indicates a USB diskette drive.");

						FileReader fileReader3 = null;
						BufferedReader bufferedReader3 = null;

						try {

							fileReader3 = new FileReader(MediaDeviceProperties.systemPath(MediaDeviceProperties.FSTAB_FILE));
							bufferedReader3 = new BufferedReader(fileReader3);

							String fstab_line = null;
							while ((fstab_line = bufferedReader3.readLine()) != null) {

								Trace.trace(TRACE_MASKF, fstab_line);
								if (fstab_line.indexOf(uniqueId) != -1) {

									Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
											"The fstab line includes the unique id.");

									StringTokenizer st = new StringTokenizer(fstab_line);
									if (st.hasMoreTokens()) {

										deviceFile = st.nextToken();

										// Get the device file from the full path.
										int index = deviceFile.lastIndexOf('/');
										deviceFile = deviceFile.substring(index + 1);

										Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
												"deviceFile = " + deviceFile);

									}

								}

							}

						} finally {

							try {

								if (bufferedReader3 != null)
									bufferedReader3.close();

							} catch (IOException streamException) {
								Trace.trace(TRACE_MASKF, streamException);
							}

						}


						if (deviceFile != null && deviceFile.length() > 0) {

							Trace.trace(TRACE_MASKD, "DiscoverDevices.getHashMapOfUSBDevices(): " +
									"device file = " + deviceFile);

							String deviceType = "DD";
							Trace.trace(TRACE_MASKD, "DiscoverDevices.getHashMapOfUSBDevices(): " +
									"device type = " + deviceType);

							DeviceClassProperties deviceClassProperties = (DeviceClassProperties)deviceClassPropertiesMap.get(deviceType);

							if (deviceClassProperties != null) {

								NonHdDeviceProperties nonHdDeviceProperties = new NonHdDeviceProperties(deviceClassProperties);

								setDisplayableName(nonHdDeviceProperties);

								nonHdDeviceProperties.setDeviceFile(deviceFile);

								// Get the deviceName of the device.
								String deviceName = nonHdDeviceProperties.getDeviceName();
								Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
										"deviceName = " + deviceName);

								// Add device to the map.
								usbDeviceIdsMap.put(deviceName, new MediaDeviceIdentifier(nonHdDeviceProperties));
								Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
										"The device " + deviceName + " was added to the map of USB devices.");

							} else
								// !(deviceClassPropertiesMap.containsKey(deviceType))
								Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
										"deviceClassProperties == null");

						} else
							// (deviceFile == null) || !(deviceFile.length() > 0)
							Trace.trace(TRACE_MASKF, "DiscoverDevices.getHashMapOfUSBDevices(): " +
									"(deviceFile == null) || !(deviceFile.length() > 0)");

					}

				}

			}

		} finally {

			try {

				if (bufferedReader != null)
					bufferedReader.close();

			} catch (IOException streamException) {
				Trace.trace(TRACE_MASKF, streamException);
			}

		}

	} catch (Exception exception) {

		// Errors are only traced. The USB devices already known are returned together with
		// whatever was parsed before the failure, so a failed scan drops none of them. The map is
		// never null.
		Trace.trace(TRACE_MASKF, exception);
		new MediaDeviceException(exception);
		HashMap knownDeviceIdsMap = new HashMap(currentDeviceIdsMap);
		knownDeviceIdsMap.keySet().removeAll(initialDeviceIdsMap.keySet());
		knownDeviceIdsMap.putAll(usbDeviceIdsMap);
		usbDeviceIdsMap = knownDeviceIdsMap;

	}

	Trace.trace(TRACE_MASKT, "<- DiscoverDevices.getHashMapOfUSBDevices(): " +
			"returns " + usbDeviceIdsMap.size() + " devices.");

	return usbDeviceIdsMap;

}

/**
 * getDevices - Determines at run time which USB memory devices are on the system.
 *
 *	@return A hash table of USB and non-USB media device properties
 */
HashMap getDevices() {

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.getDevices()");

	// Get a hash map of USB devices and the static properties of each device.
	HashMap usbDeviceIdsMap = getHashMapOfUSBDevices();

	// Iterate through the USB devices to determine whether any new devices
	// must be added to the hash table of media devices.
	if (usbDeviceIdsMap != null && !usbDeviceIdsMap.isEmpty()) {

		Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
				"Number of USB devices discovered = " + usbDeviceIdsMap.size());

		Trace.trace(TRACE_MASKT, "DiscoverDevices.getDevices(): " +
				"Adding new USB devices as needed.");

		Iterator iterator = usbDeviceIdsMap.keySet().iterator();
		while(iterator.hasNext()) {

			// Get the deviceName of the device.
			String deviceName = (String)iterator.next();
			Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
					"deviceName = " + deviceName);

			// A USB device already in the map is skipped, so its class count is incremented only
			// once however many scans report it.
			if (!currentDeviceIdsMap.containsKey(deviceName)) {

				Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
						"The current map of devices does not contain " + deviceName);

				MediaDeviceIdentifier mediaDeviceIdentifier =
						(MediaDeviceIdentifier)usbDeviceIdsMap.get(deviceName);

				if (mediaDeviceIdentifier != null) {

					// Get the device type of the device.
					String deviceType = mediaDeviceIdentifier.getDeviceType();
					if (deviceType != null) {

						Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
								"deviceType = " + deviceType);

						DeviceClassProperties deviceClassProperties = (DeviceClassProperties)deviceClassPropertiesMap.get(deviceType);
						if (deviceClassProperties != null) {

							deviceClassProperties.incrementNumberOfDevices();

							// Add device to the map.
							currentDeviceIdsMap.put(deviceName, mediaDeviceIdentifier);
							Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
									"The device " + deviceName + " was added to the current map of devices.");

						} else {

							Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
									"deviceClassProperties == null");

						}

					} else {

						Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
								"deviceType == null");

					}

				} else {

					Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
							"mediaDeviceIdentifier == null");

				}

			}

		}

	} else {

		if (usbDeviceIdsMap == null)
			Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
					"The hash map of detected USB devices is null!");
		else
			// usbDeviceIdsMap.isEmpty()
			Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
					"The hash map of detected USB devices is empty!");

	}

	// Make a copy of initialDeviceIdsMap (the non-USB devices).
	HashMap tempMap = new HashMap(initialDeviceIdsMap);
	Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
			"tempMap.size() = " + tempMap.size());

	// Add usbDeviceIdsMap (the USB devices) to tempMap.
	tempMap.putAll(usbDeviceIdsMap);
	Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
			"tempMap.size() = " + tempMap.size());

	Set keySet = tempMap.keySet();
	Iterator i = keySet.iterator();
	while (i.hasNext()) {
		String key = (String) i.next();
		Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
				"key = " + key);
	}

	// Removals are collected here and applied in the loop below, because removing from
	// currentDeviceIdsMap while iterating its key set would break that iterator. A device is kept
	// only if it is in tempMap, which holds the devices found at construction plus the USB devices
	// from this scan. Any USB device that was not reported this time is dropped, and its class
	// count goes down by one.
	ArrayList removalList = new ArrayList(0);

	// If currentDeviceIdsMap is not null and is not empty,
	// iterate through it and delete entries which are no longer
	// present in the hash map created by the discovery service.
	if (currentDeviceIdsMap != null && !currentDeviceIdsMap.isEmpty()) {

		Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
				"currentDeviceIdsMap.size() = " + currentDeviceIdsMap.size());

		Trace.trace(TRACE_MASKT, "DiscoverDevices.getDevices(): " +
				"Removing USB devices as needed.");

		Iterator iterator = currentDeviceIdsMap.keySet().iterator();
		while(iterator.hasNext()) {

			// Get the deviceName of the device.
			String deviceName = (String)iterator.next();
			Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
					"deviceName = " + deviceName);

			if (!tempMap.containsKey(deviceName)) {

				Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
						"The device " + deviceName + " is no longer connected.");

				// The device no longer exists, so add the deviceName
				// to the removal list so that it can be easily located for removal.
				removalList.add(deviceName);

			}

		}

		Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
				"currentDeviceIdsMap.size() = " + currentDeviceIdsMap.size());

	}

	// Remove any entries from the map.
	for (int j = 0; j < removalList.size(); j++) {

		// Get the deviceName of the device.
		String deviceName = (String)removalList.get(j);

		if (currentDeviceIdsMap.containsKey(deviceName)) {

			Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
					"currentDeviceIdsMap.contains(" + deviceName + ")");

			MediaDeviceIdentifier mediaDeviceIdentifier =
				(MediaDeviceIdentifier)currentDeviceIdsMap.get(deviceName);

			if (mediaDeviceIdentifier != null) {

				// Get the device type of the device.
				String deviceType = mediaDeviceIdentifier.getDeviceType();

				if (deviceType != null) {

					DeviceClassProperties deviceClassProperties =
						(DeviceClassProperties)deviceClassPropertiesMap.get(deviceType);

					if (deviceClassProperties != null) {

						// The class count is decremented only when the entry is actually removed,
						// so counts stay equal to the number of entries of each type.
						deviceClassProperties.decrementNumberOfDevices();

						// Remove the device from the map.
						currentDeviceIdsMap.remove(deviceName);
						Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
								"The device " + deviceName + " was removed from the map.");

					} else {

						Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
								"deviceClassProperties == null");

					}

				} else {
					Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
							"deviceType == null");
				}

			} else {
				Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
						"mediaDeviceIdentifier == null");
			}

		} else {
			Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
					"currentDeviceIdsMap does not contain " + deviceName);
		}

	}

	Iterator iterator = deviceClassPropertiesMap.keySet().iterator();
	while(iterator.hasNext()) {

		// Get the deviceType of the device.
		String deviceType = (String)iterator.next();
		Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
				"deviceType = " + deviceType);

		DeviceClassProperties deviceClassProperties = (DeviceClassProperties)deviceClassPropertiesMap.get(deviceType);

		if (deviceClassProperties != null) {

			// Classes left with zero devices are skipped, so their devices' descriptions and
			// preferred flags are not recomputed.
			if (deviceClassProperties.getNumberOfDevices() > 0) {

				// Set the displayable description.
				setDisplayableDescription(deviceClassProperties);

				// Set the indication of the preferred device.
				setPreferred(deviceClassProperties);

			} else
				// !(deviceClassProperties.getNumberOfDevices() > 0)
				Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
						"!(deviceClassProperties.getNumberOfDevices() > 0)");

		} else
			// deviceClassProperties == null
			Trace.trace(TRACE_MASKF, "DiscoverDevices.getDevices(): " +
					"deviceClassProperties == null");

	}

	Trace.trace(TRACE_MASKT, "<- DiscoverDevices.getDevices(): " +
			"returns " + currentDeviceIdsMap.size() + " devices.");

	// This returns the live currentDeviceIdsMap, not a copy. Later scans change the same map the
	// caller holds.
	return currentDeviceIdsMap;

}

/**
 * setDisplayableDescription - Set the displayable description for a device.
 *
 *	@param deviceClassProperties Properties that are static to the device class.
 *
 *	@return void
 */
private void setDisplayableDescription(DeviceClassProperties deviceClassProperties) {

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.setDisplayableDescription(" +
			deviceClassProperties + ")");

	Iterator iterator = currentDeviceIdsMap.keySet().iterator();

	// With exactly one device in the class, its description is simply its name, and the loop stops
	// at the first device of that type. Callers invoke this only when the count is greater than
	// zero.
	if (deviceClassProperties.getNumberOfDevices() == 1) {

		while(iterator.hasNext()) {

			// Get the deviceName of the device.
			String deviceName = (String)iterator.next();
			Trace.trace(TRACE_MASKF, "DiscoverDevices.setDisplayableDescription(): " +
					"deviceName = " + deviceName);

			MediaDeviceIdentifier mediaDeviceIdentifier = (MediaDeviceIdentifier)currentDeviceIdsMap.get(deviceName);
			if (mediaDeviceIdentifier != null) {

				MediaDeviceProperties mediaDeviceProperties = mediaDeviceIdentifier.getMediaDeviceProperties();
				if (mediaDeviceProperties != null) {

					if (	mediaDeviceProperties.getDeviceType().
							equals(deviceClassProperties.getDeviceType())) {

						mediaDeviceProperties.setDisplayableDescription(
								mediaDeviceProperties.getDisplayableName());
						break;

					}

				} else
					// mediaDeviceProperties == null
					Trace.trace(TRACE_MASKF, "DiscoverDevices.setDisplayableDescription(): " +
							"mediaDeviceProperties == null");

			} else
				// mediaDeviceIdentifier == null
				Trace.trace(TRACE_MASKF, "DiscoverDevices.setDisplayableDescription(): " +
						"mediaDeviceIdentifier == null");

		}

	} else {

		// This else section is for the case when there is more than 1 device in the class;
		// each device of the class gets its number appended to the description.

		int i = 0;

		// With several devices, they are numbered 1, 2, ... in HashMap key order, which is not
		// stable between runs. Each description is the name, a space, and the localized
		// NumberOfDevices(i) text.
		while(iterator.hasNext()) {

			// Get the deviceName of the device.
			String deviceName = (String)iterator.next();

			MediaDeviceIdentifier mediaDeviceIdentifier = (MediaDeviceIdentifier)currentDeviceIdsMap.get(deviceName);
			if (mediaDeviceIdentifier != null) {

				MediaDeviceProperties mediaDeviceProperties = mediaDeviceIdentifier.getMediaDeviceProperties();
				if (mediaDeviceProperties != null) {

					if (	mediaDeviceProperties.getDeviceType().
							equals(deviceClassProperties.getDeviceType())) {

						Locale locale = java.util.Locale.getDefault();
						i++;
						String count = MediaServicesResourceBundle.getString(
								"com/ibm/hwmca/fw/mediasvc/res/mediares",
								locale,
								MediaServicesResourceBundle.NumberOfDevices(i));

						String description = mediaDeviceProperties.getDisplayableName().toString() + " " + count;
						mediaDeviceProperties.setDisplayableDescription(new LocalizableText(description));

					}

				} else
					// mediaDeviceProperties == null
					Trace.trace(TRACE_MASKF, "DiscoverDevices.setDisplayableDescription(): " +
							"mediaDeviceProperties == null");

			} else
				// mediaDeviceIdentifier == null
				Trace.trace(TRACE_MASKF, "DiscoverDevices.setDisplayableDescription(): " +
						"mediaDeviceIdentifier == null");

		}

	}

	Trace.trace(TRACE_MASKT, "<- DiscoverDevices.setDisplayableDescription()");

}

/**
 * setPreferred - Set the indication of the preferred device.
 *
 *	@param deviceClassProperties Properties that are static to the device class.
 *
 *	@return void
 */
private void setPreferred(DeviceClassProperties deviceClassProperties) {

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.setPreferred(" + deviceClassProperties + ")");

	MediaDeviceProperties preferredDevice = null;
	MediaDeviceProperties upgradeDevice = null;

	Set set = currentDeviceIdsMap.keySet();
	Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
			"currentDeviceIdsMap.size() = " + currentDeviceIdsMap.size());

	Iterator iterator = set.iterator();
	while(iterator.hasNext()) {

		// Get the deviceName of the device.
		String deviceName = (String)iterator.next();
		Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
				"deviceName = " + deviceName);

		MediaDeviceIdentifier mediaDeviceIdentifier = (MediaDeviceIdentifier)currentDeviceIdsMap.get(deviceName);

		if (mediaDeviceIdentifier != null) {

			MediaDeviceProperties mediaDeviceProperties = mediaDeviceIdentifier.getMediaDeviceProperties();

			if (mediaDeviceProperties != null) {

				String deviceType1 = mediaDeviceProperties.getDeviceType();
				String deviceType2 = deviceClassProperties.getDeviceType();

				if (deviceType1 != null && deviceType2 != null) {

					Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
							"deviceType1 = " + deviceType1);

					Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
							"deviceType2 = " + deviceType2);

					if (deviceType1.equals(deviceType2)) {

						mediaDeviceProperties.setPreferred(false);
						if (mediaDeviceProperties instanceof HdDeviceProperties
								&& ((HdDeviceProperties)mediaDeviceProperties).getMountPoint().indexOf("upgrade") != -1)
							upgradeDevice = mediaDeviceProperties;

						if (preferredDevice == null)
							preferredDevice = mediaDeviceProperties;
						else {

							String deviceFile1 = mediaDeviceProperties.getDeviceFile();
							String deviceFile2 = preferredDevice.getDeviceFile();

							if (deviceFile1 != null && deviceFile2 != null) {

								Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
										"deviceFile1 = " + deviceFile1);

								Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
										"deviceFile2 = " + deviceFile2);

								// Within one class, the device with the lexicographically smallest
								// device file wins. For example, fd0 beats sda because 'f' < 's'.
								// The strict < keeps the first one seen on a tie. A device with a
								// null file never replaces the current choice, and a choice with a
								// null file is never replaced.
								if (deviceFile1.compareTo(deviceFile2) < 0)
									preferredDevice = mediaDeviceProperties;

							}else
							if (deviceFile1 == null) {

								Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
										"mediaDeviceProperties.getDeviceFile() == null");

							} else
							// deviceFile2 == null
							Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
									"preferredDevice.getDeviceFile()");

						}

					}

				} else
					if (deviceType1 == null) {

						Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
								"mediaDeviceProperties.getDeviceType() == null");

					} else
					// deviceType2 == null
					Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
							"deviceClassProperties.getDeviceType() == null");

			} else {
				Trace.trace(TRACE_MASKT, "DiscoverDevices.setPreferred(): " +
						"mediaDeviceProperties == null");
			}

		} else {
			Trace.trace(TRACE_MASKF, "DiscoverDevices.setPreferred(): " +
					"mediaDeviceIdentifier == null");
		}

	}

	// Flags on the other devices of the class were cleared above. The upgrade partition, when
	// present, stays the preferred device among the partitions.
	if (upgradeDevice != null)
		preferredDevice = upgradeDevice;
	if (preferredDevice != null)
		preferredDevice.setPreferred(true);

	Trace.trace(TRACE_MASKT, "<- DiscoverDevices.setPreferred()");

}

/**
 * setDisplayableName - Set the displayable name for a device.
 *
 *	@param mediaDeviceProperties Properties that are static to the device.
 *
 *	@return void
 */
private void setDisplayableName(MediaDeviceProperties mediaDeviceProperties) {

	Trace.trace(TRACE_MASKT, "-> DiscoverDevices.setDisplayableName(" +
			mediaDeviceProperties + ")");

	// Get the device type of the device.
	String deviceType = mediaDeviceProperties.getDeviceType();

	// HD has no entry here; partition names come from the partition properties file instead.
	// Unknown types keep whatever name they already had.
	if (deviceType != null) {

		Trace.trace(TRACE_MASKF, "DiscoverDevices.setDisplayableName(): " +
				"deviceType = " + deviceType);

		// Set the displayable name based upon the device type.
		if (deviceType.equals("DD"))
			mediaDeviceProperties.setDisplayableName(new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares", "media.device.diskette"));
		else if (deviceType.equals("DV"))
			mediaDeviceProperties.setDisplayableName(new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares", "media.device.dvdram"));
		else if (deviceType.equals("CD"))
			mediaDeviceProperties.setDisplayableName(new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares", "media.device.cdrom"));
		else if (deviceType.equals("UM"))
			mediaDeviceProperties.setDisplayableName(new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares", "media.device.usbmem"));
		else
			Trace.trace(TRACE_MASKF, "DiscoverDevices.setDisplayableName(): " +
					"An unknown device type " + deviceType + " was encountered.");

	} else
		// deviceType == null
		Trace.trace(TRACE_MASKF, "DiscoverDevices.setDisplayableName(): " +
				"deviceType == null");

	Trace.trace(TRACE_MASKT, "<- DiscoverDevices.setDisplayableName()");

}

}
