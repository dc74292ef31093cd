/*
 * Drives an optical media device as a MediaDevice whose operations run external scripts as root
 * through RootProcess. Each public operation first checks that the calling task holds the device
 * lock and throws MediaDeviceLockException if it does not. getLabel and format then call
 * isMediaPresent before doing any work. Script paths and the shared log path come from
 * mediaServicesParameters, and the device file comes from mediaDeviceProperties. A nonzero script
 * return code is wrapped in MediaDeviceException, logged through FrameworkLog and rethrown, except
 * in isMediaPresent, which turns any failure into a false result; readLabelFile turns one line of
 * dd or chkudf output into a label.
 */
package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Class for represent the DVD-RAM and CD-ROM devices.
 */
public class CdDvd extends MediaDevice  {

    /* Used to tell ignore the 32+0 label when determining if a label exists. */
    private static final String DD_LABEL_OUTPUT = "32+0";  

    /* Used to tell ignore the "0 - " prefix in front of the label. */
    private static final String CHKUDF_LABEL_OUTPUT = "0 - ";
    
    /* Used to tell find the chkudf substring containing the label. */
    private static final String CHKUDF_VOLUME_IDENT = "(M) Volume Identifier:";

    /* The fixed length of the chkudf volume identifier substring. */
    private static final int CHKUDF_VOLUME_IDENT_LEN = 26;

    //-----------trace mask identifiers-----------
    private static final String TRACE_MASKT = "XMDADEVT";
    /**
     * TRACE_MASKT brackets method entry and exit, while TRACE_MASKF carries detail such as command
     * arguments, return codes and caught exceptions.
     */
    private static final String TRACE_MASKF = "XMDADEVF";

   /**
    * Class Constructor<br><br>
    *
    * @param id MediaDeviceIdentifier object associated with this MediaDevice object.
    * @throws MediaDeviceException 
    */
    CdDvd(MediaDeviceIdentifier id) throws MediaDeviceException {
        super(id);
        Trace.trace(TRACE_MASKT, "-> CdDvd.CdDvd(MediaDeviceIdentifier = " 
                     + id + ")");

        // Sets the flag inherited from MediaDevice to true for every CdDvd instance.
        mountWithUid = true;

        Trace.trace(TRACE_MASKT, "<- CdDvd.CdDvd()");
    }

    /**
     * Runs the media check script and reports media as present only when the script returns 0, so
     * a device that fails the check looks the same as an empty drive.
     */
    boolean isMediaPresent() throws MediaDeviceLockException {
        Trace.trace(TRACE_MASKT, "-> CdDvd.isMediaPresent()");
        if (!isLockValid()) {
            throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
                    mediaDeviceIdentifier.getCurrentLockOwner());
        }
        // Starts at -1 so that if building or running the command throws, the method returns false
        // instead of propagating the error.
        int rc = -1;
        try {
            String[] isMediaPresentCmd = new String[4];
            isMediaPresentCmd[0] = mediaServicesParameters.getParm(
                "media.device.check.media.script");
            isMediaPresentCmd[1] = mediaDeviceProperties.getDeviceFile();
            // The script receives this fixed value as its second argument.
            isMediaPresentCmd[2] = new Integer(2).toString();
            // Log path is formed by joining the log directory and the log file name with no
            // separator added, so the directory value must end with its own separator.
            isMediaPresentCmd[3] = mediaServicesParameters.getParm(
                "media.log.dir") + mediaServicesParameters.getParm("media.log");
            Trace.trace(TRACE_MASKF, "CdDvd.isMediaPresent(): isMediaPresentCmd[0] = " + isMediaPresentCmd[0]);
            Trace.trace(TRACE_MASKF, "CdDvd.isMediaPresent(): isMediaPresentCmd[1] = " + isMediaPresentCmd[1]);
            Trace.trace(TRACE_MASKF, "CdDvd.isMediaPresent(): isMediaPresentCmd[2] = " + isMediaPresentCmd[2]);
            Trace.trace(TRACE_MASKF, "CdDvd.isMediaPresent(): isMediaPresentCmd[3] = " + isMediaPresentCmd[3]);

            rc = RootProcess.executeProgram(isMediaPresentCmd);
            Trace.trace(TRACE_MASKF, "CdDvd.isMediaPresent(): rc = " + rc);
        }
        catch (Exception exc) {
            Trace.trace(TRACE_MASKF, exc);
            MediaDeviceException mdexc = new MediaDeviceException(exc);
            // The failure is only logged, not rethrown, so callers such as getLabel and format see
            // it as missing media.
            new FrameworkLog(MediaServicesErrorIds._logInfo,
                                        MediaServicesErrorIds.CD_DVD_IS_MEDIA_PRESENT_ERROR, mdexc).log();
        } 

        Trace.trace(TRACE_MASKT, "<- CdDvd.isMediaPresent()");
        return (rc == 0);
    }

    /**
     * Ejects the media from this MediaDevice object.
     * @throws MediaDeviceException
     */
    public void eject() throws MediaDeviceException {
        Trace.trace(TRACE_MASKT, "-> CdDvd.eject()");
        if (!isLockValid()) {
            throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
                    mediaDeviceIdentifier.getCurrentLockOwner());
        }
        try {
            String[] ejectCmd = new String[3];
            ejectCmd[0] = mediaServicesParameters.getParm("media.eject.script");
            ejectCmd[1] = mediaDeviceProperties.getDeviceFile();
            ejectCmd[2] = mediaServicesParameters.getParm(
                "media.log.dir") + mediaServicesParameters.getParm("media.log");
            Trace.trace(TRACE_MASKF, "CdDvd.eject(): ejectCmd[0] = " + ejectCmd[0]);
            Trace.trace(TRACE_MASKF, "CdDvd.eject(): ejectCmd[1] = " + ejectCmd[1]);
            Trace.trace(TRACE_MASKF, "CdDvd.eject(): ejectCmd[2] = " + ejectCmd[2]);

            // Blocks until the script finishes and returns its exit code; only 0 counts as
            // success.
            int rc = RootProcess.executeProgram(ejectCmd);
            Trace.trace(TRACE_MASKF, "CdDvd.eject(): rc = " + rc);
            // check the return code
            if (rc != 0) throw new IOException("failure to eject media");
        }
        catch (Exception exc) {
            // The catch also takes the IOException thrown just above for a nonzero code, so script
            // failures and launch errors leave by the same wrapped, logged path.
            Trace.trace(TRACE_MASKF, exc);
            MediaDeviceException mdexc = new MediaDeviceException(exc);
            new FrameworkLog(MediaServicesErrorIds._logInfo,
                                MediaServicesErrorIds.CD_DVD_EJECT_ERROR, mdexc).log();
            throw mdexc;
        }
        Trace.trace(TRACE_MASKT, "<- CdDvd.eject()");
    }
    
    /**
     * Returns the label of the media in this MediaDevice object.
     *
     * @return String label of the media in this MediaDevice object.
     * @throws MediaDeviceException
     * @throws MediaDeviceLockException
     * @throws NoMediaPresentException
     */
    public String getLabel() throws MediaDeviceException, MediaDeviceLockException, NoMediaPresentException{
        Trace.trace(TRACE_MASKT, "-> CdDvd.getLabel()");
        if (!isLockValid()) {
            throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
                    mediaDeviceIdentifier.getCurrentLockOwner());
        }
        // The media check comes after the lock check, so a caller without the lock gets
        // MediaDeviceLockException even when the drive is empty.
        if (!this.isMediaPresent()) {
            throw new NoMediaPresentException("missing media");
        }
        // Reading the label is handed to the media properties object, which receives this device.
        String label = mediaProperties.getLabel(this);

        Trace.trace(TRACE_MASKT, "<- CdDvd.getLabel(): returns " + label);
        return label;
    }

    /**
     * Reads only the first line of the given file and returns null for an empty file, for a dd
     * line whose first token is 32+0, or for a chkudf line without the volume identifier.
     */
    String readLabelFile(String labelFile) throws IOException {
        Trace.trace(TRACE_MASKT, "-> CdDvd.readLabelFile(labelFile = " + labelFile + ")" );

        String          buffer = null;
        String          label = null;
        FileReader      tfr = null;
        BufferedReader  tbr = null;
        try {
            tfr = new FileReader(labelFile);
            tbr = new BufferedReader(tfr);

            // read label file, there should be just one line
            if ((buffer=tbr.readLine()) != null) {
                // The buffer will contain the results of either a dd or 
                // chkudf command. This needs to be seen in order to determine
                // if there is a label on the disk.
                if (buffer.indexOf(DD_LABEL_OUTPUT) != -1) {
                    // Any line containing 32+0 anywhere is treated as dd output, and the label is
                    // its first whitespace-separated token; for example, a line of "BACKUP 32+0"
                    // gives "BACKUP".
                    Trace.trace(TRACE_MASKF, "CdDvd.readLabelFile(): The label file was created with the dd command"); 
   
                    // Read the first field in the line and check on whether one exists.
                    StringTokenizer st = new StringTokenizer(buffer);
                    if(st.hasMoreTokens()) {
                        label = st.nextToken();
                        Trace.trace(TRACE_MASKF, "CdDvd.readLabelFile(): label = " + label);   

                        // Ignore the 32+0 label in determining whether a label 
                        // exists in the label file.
                        if (label.equals(DD_LABEL_OUTPUT)) { 
                            // When 32+0 is itself the first token, the line carries no label text
                            // in front of it, so no label is reported.
                            label = null;
                        }
                    }
                }
                else {    
                    Trace.trace(TRACE_MASKF, "CdDvd.readLabelFile(): The label file was created with the chkudf command"); 

                    String subBuffer = null;
                    // The identifier only has to appear somewhere in the line, but the substring
                    // offsets below count from the start of the line, so the identifier is
                    // expected to begin the line.
                    if (buffer.indexOf(CHKUDF_VOLUME_IDENT) != -1) {
                        // trim off the volume identifier prefix and the last character
                        subBuffer = buffer.substring(CHKUDF_VOLUME_IDENT_LEN, buffer.length() - 1);
      
                        // ignore the "0 - " prefix
                        if (subBuffer.startsWith(CHKUDF_LABEL_OUTPUT)) { 
                            // trim off everything up to the start of the label
                            label = buffer.substring(CHKUDF_VOLUME_IDENT_LEN + CHKUDF_LABEL_OUTPUT.length(), buffer.length() - 1);
                            // Skips the 26-character prefix plus the 4-character "0 - " marker and
                            // drops the last character, so a remainder of "0 - BACKUP" followed by
                            // one trailing character gives "BACKUP".
                            Trace.trace(TRACE_MASKF, "CdDvd.readLabelFile(): label = " + label);  
                        }
                        else {
                           // Without the "0 - " marker the whole remainder after the 26-character
                           // prefix, less its last character, is the label; a line shorter than 27
                           // characters makes substring throw.
                           label = subBuffer;
                           Trace.trace(TRACE_MASKF, "CdDvd.readLabelFile(): label = " + label); 
                        }
                    } // if 
                    else {
                            label = null;
                            Trace.trace(TRACE_MASKF, "CdDvd.readLabelFile(): There is no label present");                         
                    } // else
                } // else
            } // if readline 
        }  // try
        finally {
            try {      
                // Closing the BufferedReader also closes the FileReader it wraps; a failure while
                // closing is only traced, so it never hides the label or an earlier exception.
                if (tbr != null) 
                    tbr.close();      
            }
            catch (IOException ioexc) {
                Trace.trace(TRACE_MASKF, ioexc);
            }
        }
        Trace.trace(TRACE_MASKT, "<- CdDvd.readLabelFile()");
        return label;
    }

    /**
     * Locks this MediaDevice object's drive door.
     *
     * @throws MediaDeviceException
     * @throws MediaDeviceLockException
     * @throws UnsupportedOperationException
     */
    public void lockDriveDoor() throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException {
        Trace.trace(TRACE_MASKT, "-> CdDvd.lockDriveDoor()");
        if (!isLockValid()) {
            throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
                    mediaDeviceIdentifier.getCurrentLockOwner());
        }
        // The door state flag below is only updated once the script has succeeded, because a
        // failure leaves doorLockControl by an exception.
        doorLockControl("media.device.lockdoor");
        driveDoorLocked = true;
        Trace.trace(TRACE_MASKT, "<- CdDvd.lockDriveDoor()");
    }

    /**
     * Unlocks this MediaDevice object's drive door.
     *
     * @throws MediaDeviceException
     * @throws MediaDeviceLockException
     * @throws UnsupportedOperationException
     */
    public void unlockDriveDoor() throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException {
        Trace.trace(TRACE_MASKT, "-> CdDvd.unlockDriveDoor()");
        if (!isLockValid()) {
            throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
                    mediaDeviceIdentifier.getCurrentLockOwner());
        }
        // As with locking, driveDoorLocked is cleared only after the unlock script returns 0.
        doorLockControl("media.device.unlockdoor");
        driveDoorLocked = false;
        Trace.trace(TRACE_MASKT, "<- CdDvd.unlockDriveDoor()");
    }

    /**
     * Shared by lockDriveDoor and unlockDriveDoor; the argument is a parameter key, and the value
     * looked up under that key is what gets passed to the lock script.
     */
    private void doorLockControl(String command) 
                                    throws MediaDeviceException {
        Trace.trace(TRACE_MASKT, "-> CdDvd.doorLockControl(command = " + command + ")" );
        try {
            String[] lockCmd = new String[4];
            lockCmd[0] = mediaServicesParameters.getParm("media.device.lock.script");
            // Looks up the parameter named by the key, so an unknown key sends whatever getParm
            // returns for it to the script.
            lockCmd[1] = mediaServicesParameters.getParm(command);
            lockCmd[2] = mediaDeviceProperties.getDeviceFile();
            lockCmd[3] = mediaServicesParameters.getParm(
                                "media.log.dir") + mediaServicesParameters.getParm("media.log");
            Trace.trace(TRACE_MASKF, "CdDvd.doorLockControl(): lockCmd[0] = " + lockCmd[0]);
            Trace.trace(TRACE_MASKF, "CdDvd.doorLockControl(): lockCmd[1] = " + lockCmd[1]);
            Trace.trace(TRACE_MASKF, "CdDvd.doorLockControl(): lockCmd[2] = " + lockCmd[2]);
            Trace.trace(TRACE_MASKF, "CdDvd.doorLockControl(): lockCmd[3] = " + lockCmd[3]);

            int rc = RootProcess.executeProgram(lockCmd);
            Trace.trace(TRACE_MASKF, "CdDvd.doorLockControl(): rc = " + rc);
            // check the return code
            if (rc != 0) throw new IOException("failure to (un)lock media");
            // The exit trace sits inside the try, so a failed call emits the exception trace but
            // no exit trace.
            Trace.trace(TRACE_MASKT, "<- CdDvd.doorLockControl()");
        }   
        catch (Exception exc) {  
            Trace.trace(TRACE_MASKF, exc);
            MediaDeviceException mdexc = new MediaDeviceException(exc);
            new FrameworkLog(MediaServicesErrorIds._logInfo,
                                        MediaServicesErrorIds.CD_DVD_DOOR_LOCK_CONTROL_ERROR, mdexc).log();
            throw mdexc;
        }
    }

    /**
     * Formats the media in this MediaDevice object and labels it with the 
     * specified label, if provided.
     *
     * @param label Label to be associated with this formatted media
     * @param fileSystemType Type of format (only UDF, value 2, is accepted)
     * @throws MediaDeviceException
     * @throws MediaDeviceLockException
     * @throws NoMediaPresentException
     * @throws IllegalArgumentException
     * @throws UnsupportedOperationException
     */
    public void format(String label, int fileSystemType)
        throws MediaDeviceException, MediaDeviceLockException, NoMediaPresentException,
        IllegalArgumentException, UnsupportedOperationException {
        Trace.trace(TRACE_MASKT, "-> CdDvd.format(label = " + label + ", " +
                                    "fileSystemType = " + fileSystemType + ")");
        // Checks run in a fixed order: lock ownership, file system type, device capability, then
        // media presence, and the first one that fails picks the exception the caller sees.
        if (!isLockValid()) {
            throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
                    mediaDeviceIdentifier.getCurrentLockOwner());
        }
        // Only the UDF file system type is accepted; any other value is rejected before any script
        // runs.
        if (fileSystemType != FILESYSTEM_UDF) {
            throw new IllegalArgumentException("Invalid filesystem type "
                                                    + "specified to format the DVD-RAM.");
        }
        // isFormattable is inherited, so this capability check uses the device's own settings and
        // needs no script.
        if (isFormattable() == false) {
            throw new UnsupportedOperationException("The media device does not support"
                                                        + " formatting.");
        }
        if (this.isMediaPresent() == false) {
            throw new NoMediaPresentException("missing media");
        }

        try {
            String[] formatCmd = new String[4];
            formatCmd[0] = mediaServicesParameters.getParm("media.dvdformat.script");
            formatCmd[1] = mediaDeviceProperties.getDeviceFile();
            formatCmd[2] = mediaServicesParameters.getParm(
                                "media.log.dir") + mediaServicesParameters.getParm("media.log");
            // The label is passed unchanged as the last script argument, after the device file and
            // log path.
            formatCmd[3] = label;
            Trace.trace(TRACE_MASKF, "CdDvd.format(): formatCmd[0] = " + formatCmd[0]);
            Trace.trace(TRACE_MASKF, "CdDvd.format(): formatCmd[1] = " + formatCmd[1]);
            Trace.trace(TRACE_MASKF, "CdDvd.format(): formatCmd[2] = " + formatCmd[2]);
            Trace.trace(TRACE_MASKF, "CdDvd.format(): formatCmd[3] = " + formatCmd[3]);

            // Formatting runs synchronously, so the call returns only when the format script has
            // exited.
            int rc = RootProcess.executeProgram(formatCmd);
            Trace.trace(TRACE_MASKF, "CdDvd.format(): rc = " + rc);
            // check the return code
            if (rc != 0) throw new IOException("failure to format DVD");
        }   
        catch (Exception exc) {  
            Trace.trace(TRACE_MASKF, exc);
            MediaDeviceException mdexc = new MediaDeviceException(exc);
            new FrameworkLog(MediaServicesErrorIds._logInfo,
                                        MediaServicesErrorIds.CD_DVD_FORMAT_ERROR, mdexc).log();
            // Rethrowing the wrapped exception leaves callers one exception type,
            // MediaDeviceException, for both a nonzero return code and a script that could not be
            // started.
            throw mdexc;
        }
        Trace.trace(TRACE_MASKT, "<- CdDvd.format()");
    }

} // class CdDvd
