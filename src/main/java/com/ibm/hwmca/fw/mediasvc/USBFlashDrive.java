package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Flash drives have no removable media or door, so eject and the door-lock methods always throw
 * UnsupportedOperationException.
 */
public class USBFlashDrive extends MediaDevice
{

	private String volumeLabel = null;

	/**
	 * Constructor.
	 * 
	 * @param mediaDeviceIdentifier
	 *            MediaDeviceIdentifier
	 */
	USBFlashDrive(MediaDeviceIdentifier mediaDeviceIdentifier) throws MediaDeviceException
	{
		super(mediaDeviceIdentifier);

		Trace.trace("XMDADEVT","-> USBFlashDrive.USBFlashDrive(MediaDeviceIdentifier = " + mediaDeviceIdentifier
				+ ")");
		mountWithUid = true;
		try
		{
			Trace
					.trace("XMDADEVF",
							"USBFlashDrive.USBFlashDrive(): Getting the volume label from within the USBFlashDrive constructor.");
			// The label is probed once at construction so that later getLabel calls on a mounted
			// drive have a cached value to return.
			getLabel();
		}
		catch (MediaDeviceException mdexc)
		{
			// A MediaDeviceException here is only traced, so construction still succeeds and
			// volumeLabel stays null.
			Trace.trace("XMDADEVF",mdexc);
		}

		Trace.trace("XMDADEVT","USBFlashDrive.USBFlashDrive()");

	} /* constructor */

	// --- public methods ----------------------------------

	public void eject() throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException
	{

		Trace.trace("XMDADEVT","<> USBFlashDrive.eject()");
		throw new UnsupportedOperationException("The USB flash drive does not support media ejection.");

	} /* public void eject() */

	/**
	 * Disabled for USB flash memory drive usage. This method will throw an
	 * UnsupportedOperationException if called.
	 * 
	 * @throws MediaDeviceException
	 * @throws MediaDeviceLockException
	 * @throws UnsupportedOperationException
	 */
	public void lockDriveDoor() throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException
	{

		Trace.trace("XMDADEVT","<> USBFlashDrive.lockDriveDoor()");
		throw new UnsupportedOperationException("The USB flash drive does not support drive door locking.");

	} /* public void lockDriveDoor() */

	/**
	 * Disabled for USB flash memory drive usage. This method will throw an
	 * UnsupportedOperationException if called.
	 * 
	 * @throws MediaDeviceException
	 * @throws MediaDeviceLockException
	 * @throws UnsupportedOperationException
	 */
	public void unlockDriveDoor() throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException
	{

		Trace.trace("XMDADEVT","<> USBFlashDrive.unlockDriveDoor()");
		throw new UnsupportedOperationException("The USB flash drive does not support drive door unlocking.");

	} /* public void unlockDriveDoor() */

	/**
	 * Creates the specified type of filesystem on the USB flash memory drive.
	 */
	public void format(String label, int fileSystemType) throws MediaDeviceException, MediaDeviceLockException,
			NoMediaPresentException, IllegalArgumentException, UnsupportedOperationException
	{

		Trace.trace("XMDADEVT","-> USBFlashDrive.format(label = " + label + ", " + "fileSystemType = "
				+ fileSystemType + ")");

		// The lock is checked before the arguments, so a non-owner gets MediaDeviceLockException
		// even when the filesystem type is also invalid.
		if (!isLockValid())
		{

			throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
					mediaDeviceIdentifier.getCurrentLockOwner());

		} /* if */

		if (fileSystemType == FILESYSTEM_VFAT
				|| fileSystemType == FILESYSTEM_EXT2
				|| fileSystemType == FILESYSTEM_EXT3)
		{

			/*
			 * Note: Only these filesystem types can be created on the USB flash memory drive. If not one of these
			 * then throw an IllegalArgumentException.
			 */

		} /* if fileSystemType == ... */
		else
		{

			Trace
					.trace(
							"XMDADEVF",
							"USBFlashDrive.format(): The filesystem type "
									+ fileSystemType
									+ " is not a supported filesystem to format the USB flash memory drive.");
			throw new IllegalArgumentException("Invalid filesystem type specified to format USB flash memory drive.");

		} /* else */

		if (!isFormattable())
		{

			throw new UnsupportedOperationException("The media device does not support formatting.");

		} /* if */

		if (!isMediaPresent())
		{

			throw new NoMediaPresentException("missing media");

		} /* if */

		try
		{

			String formatCmd[] = new String[5];
			formatCmd[0] = mediaServicesParameters.getParm("media.usbmemformat.script");
			formatCmd[1] = mediaDeviceProperties.getDeviceFile();
			formatCmd[2] = new Integer(fileSystemType).toString();
			// The directory and file name are joined with no separator, so the directory parameter
			// must end with one, e.g. "logs/" + "m.log" gives "logs/m.log".
			formatCmd[3] = mediaServicesParameters.getParm("media.log.dir") + mediaServicesParameters.getParm("media.log");
			// The label is passed as it was given and may be null.
			formatCmd[4] = label;
			Trace.trace("XMDADEVF","USBFlashDrive.format(): formatCmd[0] = " + formatCmd[0]);
			Trace.trace("XMDADEVF","USBFlashDrive.format(): formatCmd[1] = " + formatCmd[1]);
			Trace.trace("XMDADEVF","USBFlashDrive.format(): formatCmd[2] = " + formatCmd[2]);
			Trace.trace("XMDADEVF","USBFlashDrive.format(): formatCmd[3] = " + formatCmd[3]);
			Trace.trace("XMDADEVF","USBFlashDrive.format(): formatCmd[4] = " + formatCmd[4]);
			int rc = RootProcess.executeProgram(formatCmd);
			Trace.trace("XMDADEVF","USBFlashDrive.format(): rc = " + rc);
			if (rc != 0)
			{

				// This is thrown inside the try so that a non-zero return code takes the same
				// log-and-wrap path as any other failure.
				throw new IOException("USB flash memory drive format failed!");

			} /* if rc != 0 */

		} /* try */
		catch (Exception exc)
		{

			Trace.trace("XMDADEVF",exc);
			// Every failure, including a non-zero script return code, leaves as a
			// MediaDeviceException and is logged under id 632 before it is rethrown.
			MediaDeviceException mdexc = new MediaDeviceException(exc);
			new FrameworkLog(MediaServicesErrorIds._logInfo,
					MediaServicesErrorIds.USB_FLASH_DRIVE_FORMAT_ERROR, mdexc).log();
			throw mdexc;

		} /* catch (Exception) */

		Trace.trace("XMDADEVT","<- USBFlashDrive.format()");

	} /* public void format(...) */

	/**
	 * Gets the volume label previously assigned to the medium. This method will
	 * throw a MediaDeviceLockException if called by a task other than the owner of the lock. It will also throw a
	 * NoMediaPresentException if no media is found present in the media drive.
	 * 
	 * @return The volume label previously assigned to the medium or null if a volume label is absent.
	 * @throws MediaDeviceException
	 *             upon services framework failure.
	 * @throws MediaDeviceLockException
	 *             if the operation is attempted by a task other than the owner of the lock.
	 * @throws NoMediaPresentException
	 *             if no media is found present in the media drive.
	 */
	public String getLabel() throws MediaDeviceException, MediaDeviceLockException, NoMediaPresentException
	{

		Trace.trace("XMDADEVT","-> USBFlashDrive.getLabel()");

		if (!isLockValid())
		{

			throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
					mediaDeviceIdentifier.getCurrentLockOwner());

		} /* if */

		if (!isMediaPresent())
		{

			throw new NoMediaPresentException("missing media");

		} /* if */

		// This returns the cached value and may return null if no earlier probe found a label.
		if (isMounted() && getFileSystemType() == 1)
		{

			/*
			 * Note: For a mounted vfat filesystem the label is not probed again; the volume label remembered from
			 * the previous probe is returned.
			 */

			Trace
					.trace(
							"XMDADEVF",
							"USBFlashDrive.getLabel(): The vfat formatted USB flash drive is already mounted, returning the previously found label.");
			Trace.trace("XMDADEVT","<- USBFlashDrive.getLabel(): returns " + volumeLabel);
			return volumeLabel;

		} /* if */

		Trace.trace("XMDADEVF","USBFlashDrive.getLabel(): Getting the label for the USB flash memory drive.");
		// Any other case probes again and replaces the cached label.
		volumeLabel = mediaProperties.getLabel(this);
		Trace.trace("XMDADEVF","USBFlashDrive.getLabel(): volumeLabel = " + volumeLabel);
		Trace.trace("XMDADEVT","<- USBFlashDrive.getLabel(): returns " + volumeLabel);
		return volumeLabel;

	} /* public String getLabel() */

	/**
	 * This interface reads the volume label from a volume label file.
	 * 
	 * @param labelFile
	 *            The file from which to read the volume label.
	 * @return The volume label string, or null if the drive has no label.
	 * @exception java.io.IOException
	 *                if the label file does not exist or is unreadable
	 */
	String readLabelFile(String labelFile) throws IOException
	{

		Trace.trace("XMDADEVT","-> USBFlashDrive.readLabelFile(labelFile = " + labelFile + ")");
		String buffer = null;
		String label = null;
		FileReader tfr = null;
		BufferedReader tbr = null;

		try
		{

			tfr = new FileReader(labelFile);
			tbr = new BufferedReader(tfr);

			// Only the first line of the file is examined, and an empty file yields null.
			if ((buffer = tbr.readLine()) != null)
			{

				if (buffer.indexOf("Volume in drive") != -1)
				{

					/* Note: mdir output looks like: */
					/* > Volume in drive C is LABEL */
					/* > Volume in drive A has no label */

					Trace.trace("XMDADEVF","USBFlashDrive.readLabelFile(): The label file was created with mdir.");

					if (buffer.indexOf("has no label") == -1)
					{

						// Only the last whitespace-separated word is taken, so "Volume in drive C
						// is LABEL" (six tokens, five skipped) gives "LABEL", and a label
						// containing spaces keeps only its last word.
						StringTokenizer st = new StringTokenizer(buffer);
						final int numTokens = st.countTokens();
						/* we want the last token, the label */
						for (int i = 0; i < (numTokens - 1); i++)
						{

							st.nextToken();

						} /* for */
						label = st.nextToken();
						Trace.trace("XMDADEVF","USBFlashDrive.readLabelFile(): The label = " + label);

					} /* if (buffer.indexOf("has no label") == -1) */
					else
					{

						Trace
								.trace("XMDADEVF",
										"USBFlashDrive.readLabelFile(): The USB flash memory drive has no label.");

					} /* else */

				} /* if buffer.indexOf("Volume in drive") != -1 */
				else
				{

					Trace
							.trace("XMDADEVF",
									"USBFlashDrive.readLabelFile(): The label file was created with e2label.");
					// Any other first line is treated as label-only output: its first token is the
					// label, and a blank line yields null.
					StringTokenizer st = new StringTokenizer(buffer);
					if (st.hasMoreTokens())
					{

						label = st.nextToken();
						Trace.trace("XMDADEVF","USBFlashDrive.readLabelFile(): label = " + label);

					} /* if (st.hasMoreTokens()) */
					else
					{

						Trace
								.trace("XMDADEVF",
										"USBFlashDrive.readLabelFile(): The USB flash memory drive has no label.");

					} /* else */

				} /* else */

			} /* if ( ( buffer = tbr.readLine() ) != null ) */
			else
			{

				Trace.trace("XMDADEVF","USBFlashDrive.readLabelFile(): buffer == null.");

			} /* else */

		} /* try */
		finally
		{

			try
			{

				// Closing the BufferedReader also closes the FileReader under it. If the
				// FileReader could not be opened, both are still null and the open failure
				// propagates.
				if (tbr != null)
				{

					tbr.close();

				} /* if tbr != null */

			} /* try */
			catch (IOException ioexc)
			{

				// A close failure is only traced, so it never replaces the result or an exception
				// already in flight.
				Trace.trace("XMDADEVF",ioexc);

			} /* catch (IOException) */

		} /* finally */

		Trace.trace("XMDADEVT","USBFlashDrive.readLabelFile(): returns " + label);
		return label;

	} /* String readLabelFile(...) */

	/*
	 * Runs the media check script against the device file; a zero return code means media is present.
	 */

	boolean isMediaPresent() throws MediaDeviceLockException
	{

		Trace.trace("XMDADEVT","-> USBFlashDrive.isMediaPresent()");

		if (!isLockValid())
		{

			throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
					mediaDeviceIdentifier.getCurrentLockOwner());

		} /* if */

		// Starting at -1 means any failure to run the check script reports no media instead of
		// throwing.
		int rc = -1;
		try
		{

			String isMediaPresentCmd[] = new String[4];
			isMediaPresentCmd[0] = mediaServicesParameters.getParm("media.device.check.media.script");
			isMediaPresentCmd[1] = mediaDeviceProperties.getDeviceFile();
			isMediaPresentCmd[2] = new Integer(8).toString();
			isMediaPresentCmd[3] = mediaServicesParameters.getParm("media.log.dir") + mediaServicesParameters.getParm("media.log");
			Trace.trace("XMDADEVF","USBFlashDrive.isMediaPresent(): isMediaPresentCmd[0] = " + isMediaPresentCmd[0]);
			Trace.trace("XMDADEVF","USBFlashDrive.isMediaPresent(): isMediaPresentCmd[1] = " + isMediaPresentCmd[1]);
			Trace.trace("XMDADEVF","USBFlashDrive.isMediaPresent(): isMediaPresentCmd[2] = " + isMediaPresentCmd[2]);
			Trace.trace("XMDADEVF","USBFlashDrive.isMediaPresent(): isMediaPresentCmd[3] = " + isMediaPresentCmd[3]);
			rc = RootProcess.executeProgram(isMediaPresentCmd);
			Trace.trace("XMDADEVF","USBFlashDrive.isMediaPresent(): rc = " + rc);

		} /* try */
		catch (Exception exc)
		{

			// The failure is logged under id 633 but not rethrown, so callers see only false.
			Trace.trace("XMDADEVF",exc);
			MediaDeviceException mdexc = new MediaDeviceException(exc);
			new FrameworkLog(MediaServicesErrorIds._logInfo,
					MediaServicesErrorIds.USB_FLASH_DRIVE_IS_PRESENT_ERROR, mdexc).log();

		} /* catch (Exception); */

		if (rc == 0)
		{

			Trace.trace("XMDADEVF","USBFlashDrive.isMediaPresent(): The media is present in the device.");

		} /* if */
		else
		{

			Trace.trace("XMDADEVF","USBFlashDrive.isMediaPresent(): The media is not present in the device.");

		} /* else */

		Trace.trace("XMDADEVT","<- USBFlashDrive.isMediaPresent()");
		// Only a zero return code from the script counts as media present.
		return (rc == 0 ? true : false);

	} /* boolean isMediaPresent() */

//-------------------------------------------------------------------------------------

} /* USBFlashDrive */
