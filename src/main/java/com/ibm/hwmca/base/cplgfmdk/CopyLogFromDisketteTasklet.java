package com.ibm.hwmca.base.cplgfmdk;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.mediasvc.NoMediaPresentException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Panel tasklet that rebuilds a zip file split across one or more diskettes and expands it into
 * the log destination path. All of the work happens on the initial request.
 */
public class CopyLogFromDisketteTasklet extends HwmcaPanelTasklet
{

  // Define trace constants
  private static final String TRACE_MASKT = "HCPFTSKT"; //$NON-NLS-1$
  private static final String TRACE_MASKF = "HCPFTSKF"; //$NON-NLS-1$
  private static final String TRACE_MASKD = "HCPFTSKD"; //$NON-NLS-1$

  // Define some numbers and definitions
  private static final int ZIP_BLOCK_SIZE = 2048;

  private static final int MAX_BYTES_ON_FLOPPY = 1422998;
  /**
   * Size of the per-disk trailer holding the disk number and the disk count.
   */
  private static final int EXTRA_BYTES_ON_FLOPPY = 2;

  private static final String LOG_DEST_NAME = "*";

  public void logException(Throwable t) {}

  // Handles the requests sent to this tasklet.
  public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
    Trace.trace(TRACE_MASKT, ">> service: ");
    // The whole copy runs here with its own modal prompts, and the tasklet terminates afterwards
    // whether it succeeded, was canceled or failed.
    if (request.isInitialRequest()) {
      try {
        // get path where we are going to put expanded file
        String destPath = BaseFileControl.getFilePath(LOG_DEST_NAME);

        Trace.trace(TRACE_MASKF, "filePath "+destPath);

        // read in zip file
        File zippedFile = readFilesFromFloppy();
        File originalFile = null;

        // Null means no drive, a cancel or a read failure. The user has already been told where a
        // message applies, so nothing more is shown.
        if (zippedFile != null) {

          // expand zip file
          originalFile = expandFile(zippedFile, destPath);

          // get rid of temp file
          zippedFile.delete();

          // inform user of file
          if (originalFile != null) {

            MessageText msgText = new BaseMessageText("HCPF0007", new String[]{originalFile.getName(), destPath});
            LocalizableText msgTitle = new BaseMessageTitle("HCPFTIFR");

            LocalizableText ans = showMessageBox(true, msgTitle, msgText, MsgType.INFORMATION_MESSAGE,
                                                new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
          }

        }
      }
      catch (HException e) {
        // The tasklet still terminates below after this is traced.
        Trace.trace(TRACE_MASKT, "compressFile exception: "+e);
      }

      // terminate tasklet
      response.terminate();
    }
    else if (request.isDisposed()) {
      // Dispose method was called
      response.terminate();
    }
    else {
      // Find out what data was sent with the request
      TaskActionEvent event = (TaskActionEvent)request.getData("event");
      if(event==null) {
        String eventname = (String)request.getData("menuevent");
      }
      else {
        // Handle action events here...
        String sourceName = event.getElementName();
      }
      Trace.trace(TRACE_MASKT, "<< service: ");
      // Any later request is acknowledged without changing the panel.
      response.noAction();
    }

  }

  /**
  *  This method requests for and reads files from floppy disk.
  *  @return File which is the file with compressed files
  */
  public File readFilesFromFloppy () {

    Trace.trace(TRACE_MASKT, ">> readFilesFromFloppy:");

    int bytesRead = 0;
    byte[] buffer = null;
    File tempZipFile = null;
    BufferedOutputStream bufOutputStream = null;
    BufferedInputStream bufInputStream = null;
    MediaServices mediaServices = null;
    MediaDeviceIdentifier mediaIdentifier = null;
    MediaDevice mediaDevice = null;

    try {
      boolean retry = false;
      boolean userCanceled = false;
      LocalizableText name = new LocalizableText("CPY");

      // allocate mediaIdentifer and get lock on device
      // if we get lock on device, we'll be able to read from drive
      mediaServices = MediaServices.getMediaServices();
      // 1 selects the diskette drive
      mediaIdentifier = mediaServices.getPreferredDevice(1);

      if (mediaIdentifier == null) {

        // no disk is even attached, inform user and bail out
        Trace.trace(TRACE_MASKT,"mediaIdentifer is null, no diskette drive is attached");
        try {
          LocalizableText msgTitle = new BaseMessageTitle("HCPFTITL");
          MessageText msgText = new BaseMessageText("HCPF0010");
          LocalizableText ans = showMessageBox(true, msgTitle, msgText, MsgType.ERROR_MESSAGE,
                                              new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
        }
        catch (Exception ex) {}
        return null;
      }

      mediaDevice = mediaServices.requestLock( name, mediaIdentifier );

      MessageText msgText = new BaseMessageText("HCPF0002");
      LocalizableText msgTitle = new BaseMessageTitle("HCPFTIFR");

      // First of all, make sure the device is unmounted and insert
      // the first disk
      retry = true;
      // Repeats until the first diskette mounts and its trailer reads disk number 1, or the user
      // cancels. Each pass unmounts first so a swapped diskette is seen fresh.
      while (retry) {

        // unmount disk to make sure they are starting with first disk
        mediaDevice.unmount();

        // get user response
        LocalizableText ans = showMessageBox(true, msgTitle, msgText, MsgType.INFORMATION_MESSAGE,
                                            new LocalizableText[] { CommonMsgInterface.OK_BUTTON,CommonMsgInterface.CANCEL_BUTTON });

        if (ans.equals(CommonMsgInterface.CANCEL_BUTTON)) {
          retry = false;
          userCanceled = true;
        }

        // msgText is replaced after each failure so the next prompt says what went wrong instead
        // of repeating the first request.
        if (!userCanceled) {

          try {
            // try to mount disk
            mediaDevice.mountReadOnly();
            // Cleared here and set again below if the trailer names another disk. A getDiskNumber
            // result of -1 also counts as the wrong disk.
            retry = false;

            // check to see that the correct diskette was inserted
            if (getDiskNumber( mediaDevice ) != 1) {
              Trace.trace(TRACE_MASKF, "readFilesFromFloppy: wrong disk");
              msgText = new BaseMessageText("HCPF0003", new String[] { "1"} );
              retry = true;
            }

          }
          catch( NoMediaPresentException ex ) {
            Trace.trace(TRACE_MASKF, "compressFile: No disk in drive");
            msgText = new BaseMessageText("HCPF0004", new String[] { "1"} );
            retry = true;
          }
          catch( MediaDeviceException ex ) {
            Trace.trace(TRACE_MASKF, "copyFilesToFloppy: bad disk");
            msgText = new BaseMessageText("HCPF0008");
            retry = true;
          }
        }
      }

      // The disk count comes from the first diskette's trailer. A count of 0 or -1 runs the copy
      // loop zero times and leaves the temp file empty.
      if (!userCanceled) {

        // first of all, get the number of disks
        int totFiles = getNumberOfDisks(mediaDevice);

        // now, read in complete zip file
        File aDisk = mediaDevice.getMountPoint();

        // Only the first listed entry is used, so each diskette is expected to hold exactly one
        // file.
        File[] aDiskFiles = aDisk.listFiles();

        // contains only one file

        File inputFile = aDiskFiles[0];

        // create a temp zip file to put all disks in

        File file = inputFile;

        // The suffix is used as given, so the name ends in "zip" with no dot. The prefix must be
        // at least three characters; a shorter file name throws and the general catch returns
        // null.
        tempZipFile = File.createTempFile(inputFile.getName(), "zip");
        // Covers the paths where the caller never deletes the file, such as a cancel below that
        // only drops the reference.
        tempZipFile.deleteOnExit();

        FileOutputStream outputStream = new FileOutputStream(tempZipFile);
        bufOutputStream = new BufferedOutputStream(outputStream);

        // Payloads are appended in disk order, which the zip needs to be rebuilt. Each disk is
        // checked against i+1 before it is read.
        for (int i=0; i<totFiles; i++) {

          // inform user of disk to insert
          msgText = new BaseMessageText("HCPF0005", new String[] { new Integer(i+1).toString(), new Integer(totFiles).toString()});
          retry = true;

          while (retry) {

            // unmount disk to make sure they are inserting correct diskette
            mediaDevice.unmount();

            // Diskette 1 is already in the drive from the check above, so it is remounted and
            // verified without another prompt.
            if (i>0) {
              // inform user of disk to insert and get user response after first
              // disk
              LocalizableText ans = showMessageBox(true, msgTitle, msgText, MsgType.INFORMATION_MESSAGE,
                                                new LocalizableText[] { CommonMsgInterface.OK_BUTTON,CommonMsgInterface.CANCEL_BUTTON });

              // The unlock at the end of the method also runs after this; any exception it throws
              // is only traced.
              if (ans.equals(CommonMsgInterface.CANCEL_BUTTON)) {
                mediaDevice.unlock();
                retry = false;
                userCanceled = true;
              }
            }

            if (!userCanceled) {

              // try to read disk
              try {
                // try to mount disk
                mediaDevice.mountReadOnly();
                retry = false;

                // check to see that correct diskette was inserted
                if (getDiskNumber( mediaDevice ) != i+1) {
                  Trace.trace(TRACE_MASKF, "readFilesFromFloppy: wrong disk #");
                  msgText = new BaseMessageText("HCPF0003", new String[] { new Integer(i+1).toString()} );
                  retry = true;
                }

              }
              catch( NoMediaPresentException ex ) {
                Trace.trace(TRACE_MASKF, "compressFile: No disk in drive");
                msgText = new BaseMessageText("HCPF0004", new String[] { new Integer(i+1).toString()} );
                retry = true;
              }
              catch( MediaDeviceException ex ) {
                Trace.trace(TRACE_MASKF, "copyFilesToFloppy: bad disk");
                msgText = new BaseMessageText("HCPF0008");
                retry = true;
              }
            }

          }

          // if user canceled the request,
          if (userCanceled) {
            // A cancel at any disk makes the method return null.
            tempZipFile = null;
            break;
          }

          // show busy dialog indicating that we are reading in the files
          this.showBusyDialog(new LocalizableText(BaseTextBundle.getBundleName(),"cplgfmdk.busy.title"),
                              new LocalizableText(BaseTextBundle.getBundleName(),"cplgrest.busy.text"
                                                  , new String[] { new Integer(i+1).toString(), new Integer(totFiles).toString()}));

          // now, read in complete zip file
          aDisk = mediaDevice.getMountPoint();

          aDiskFiles = aDisk.listFiles();

          // contains only one file
          inputFile = aDiskFiles[0];

          // the last two bytes hold the disk information, not zip data
          byte[] data = new byte[(int)inputFile.length()-EXTRA_BYTES_ON_FLOPPY];
          FileInputStream inputStream = new FileInputStream(inputFile);
          bufInputStream = new BufferedInputStream(inputStream, (int)inputFile.length()-EXTRA_BYTES_ON_FLOPPY);

          // Each diskette's file minus its 2-byte trailer is appended. For example, a
          // 1,000,002-byte file adds 1,000,000 bytes. The buffer is sized to that payload, and the
          // count read is traced.
          int count = bufInputStream.read(data, 0, (int)inputFile.length()-EXTRA_BYTES_ON_FLOPPY);

          Trace.trace(TRACE_MASKF, "Read "+count+" bytes from disk #"+(i+1));

          bufOutputStream.write(data);

          bufInputStream.close();

          // destroy busy dialog
          destroyBusyDialog();
        }

        // All buffered payload must reach the temp file before it is opened as a zip.
        bufOutputStream.flush();
        bufOutputStream.close();
      }

    }
    catch (MediaDeviceException e) {
      // Device errors outside the retry loops end the whole read with an error message and a null
      // result.
      Trace.trace(TRACE_MASKT, "copyFilesToFloppy exception: "+e);
      try {
        LocalizableText msgTitle = new BaseMessageTitle("HCPFTIFR");
        MessageText msgText = new BaseMessageText("HCPF0008");
        LocalizableText ans = showMessageBox(true, msgTitle, msgText, MsgType.ERROR_MESSAGE,
                                            new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
      }
      catch (Exception ex) {}
      tempZipFile = null;
    }
    catch (Exception e) {
      Trace.trace(TRACE_MASKT, "readFilesFromFloppy exception: "+e);
      tempZipFile = null;
    }

    try {
      if (bufInputStream != null) {
        bufInputStream.close();
      }
    }
    catch (Exception ex) {}
    try {
      if (bufOutputStream != null) {
        bufOutputStream.close();
      }
    }
    catch (Exception ex) {}

    // Runs on every path after the lock request, including cancels and failures. If no device was
    // obtained, the resulting exception is only traced.
    try {
      // make sure device is unlocked
      mediaDevice.unlock();
    }
    catch (Exception e) {
      Trace.trace(TRACE_MASKT, "readFilesFromFloppy unlock exception: "+e);
    }

    Trace.trace(TRACE_MASKT, "<< readFilesFromFloppy:");

    return tempZipFile;
  }

  /**
  *  This method reads in a floppy disk file to get last two bytes.
  *  <pre>
  * One zip file contains:
  *  <zipped files>
  *  last 2 bytes are (in order):
  *    0x##	- disk number for file
  *    0x##	- total number of disks file is on
  *  <pre>
  *  @param mediaDevice the media device that contain floppy disk
  *  @return the number of the disk, or -1 if it could not be read
  */
  public int getDiskNumber(MediaDevice mediaDevice) {

    Trace.trace(TRACE_MASKT, ">> getDiskNumber: ");

    byte[] buffer = null;
    // Stays -1 if the mount point, its listing or the trailer cannot be read. A file shorter than
    // 2 bytes gives a negative seek position, which throws.
    int retvalue = -1;

    try {
      // now, read in last two bytes to check disk number
      File aDisk = mediaDevice.getMountPoint();

      File[] aDiskFiles = aDisk.listFiles();

      // contains only one file which is the file we want to read
      File inputFile = aDiskFiles[0];

      // create random access file and skip to last bytes in file
      RandomAccessFile floppyFile = new RandomAccessFile(inputFile, "r");

      buffer = new byte[EXTRA_BYTES_ON_FLOPPY];
      floppyFile.seek(inputFile.length()-EXTRA_BYTES_ON_FLOPPY);
      floppyFile.read(buffer);
      // The trailer byte is signed, so a value above 127 comes back negative and never matches a
      // disk number.
      floppyFile.close();

      // return disk number
      retvalue = (int)buffer[0];
    }
    catch (Exception e) {
      Trace.trace(TRACE_MASKT, "getDiskNumber exception: "+e);
    }

    Trace.trace(TRACE_MASKT, "<< getDiskNumber: ");

    return retvalue;

  }

  /**
  *  This method reads in a floppy disk file to get last two bytes.
  *  <pre>
  * One zip file contains:
  *  <zipped files>
  *  last 2 bytes are (in order):
  *    0x##	- disk number for file
  *    0x##	- total number of disks file is on
  *  <pre>
  *  @param mediaDevice the media device that contain floppy disk
  *  @return the total number of disk associated with file, or -1 if it could not be read
  */
  public int getNumberOfDisks(MediaDevice mediaDevice) {

    Trace.trace(TRACE_MASKT, ">> getNumberOfDisks: ");

    byte[] buffer = null;
    int retvalue = -1;

    try {
      // now, read in last two bytes to check number of disks
      File aDisk = mediaDevice.getMountPoint();

      File[] aDiskFiles = aDisk.listFiles();

      // contains only one file which is the file we want to read
      File inputFile = aDiskFiles[0];

      // create random access file and skip to last bytes in file
      RandomAccessFile floppyFile = new RandomAccessFile(inputFile, "r");

      buffer = new byte[EXTRA_BYTES_ON_FLOPPY];
      floppyFile.seek(inputFile.length()-EXTRA_BYTES_ON_FLOPPY);
      floppyFile.read(buffer);
      // Signed conversion: a count byte above 127 yields a negative count, which skips the copy
      // loop.
      floppyFile.close();

      // return number of disks
      retvalue = (int)buffer[1];
    }
    catch (Exception e) {
      Trace.trace(TRACE_MASKT, "getNumberOfDisks exception: "+e);
    }

    Trace.trace(TRACE_MASKT, "<< getNumberOfDisks: ");

    return retvalue;

  }

  /**
  *  This method expands a zipped file. All files are expanded
  *  to the given destination path.
  *  @param inputFile the file to expand
  *  @param destPath the path where to put the expanded file(s)
  *  @return the last expanded file, or null on error
  */
  public File expandFile(File inputFile, String destPath) {

    Trace.trace(TRACE_MASKT, ">> expandFile: ");

    ZipFile zipFile = null;
    try {

      // create zip file to unzip
      zipFile = new ZipFile(inputFile);

      // create enumeration object
      Enumeration enumeration = zipFile.entries();

      // Holds the last entry written. It stays null when the archive is empty or every entry was
      // skipped.
      File unZippedFile = null;

      while (enumeration.hasMoreElements()) {

         // get file
         ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();

         // open input stream to read bytes
         BufferedInputStream bufInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));

         // skip entries that would be written outside the destination path
         File entryFile = new File(destPath+zipEntry.getName());
         // Entries whose canonical path does not lie under the destination, such as names
         // containing "..", are skipped so nothing is written outside destPath. The path is built
         // by plain concatenation, so destPath must already end in a separator.
         String destRoot = new File(destPath).getCanonicalPath();
         if (!destRoot.endsWith(File.separator)) {
            destRoot = destRoot + File.separator;
         }
         if (!entryFile.getCanonicalPath().startsWith(destRoot)) {
            Trace.trace(TRACE_MASKF, "expandFile: skipping entry outside destination");
            bufInputStream.close();
            continue;
         }

         // create file and open outputstream
         unZippedFile = entryFile;
         FileOutputStream outputStream = new FileOutputStream(unZippedFile);
         BufferedOutputStream bufOutputStream = new BufferedOutputStream(outputStream, ZIP_BLOCK_SIZE);

         // put file bytes into output stream
         int count;
         byte data[] = new byte[ZIP_BLOCK_SIZE];
         try {
            // Copies in ZIP_BLOCK_SIZE chunks until the entry ends. Only count bytes of each chunk
            // are written, because the last read is usually short.
            while ((count = bufInputStream.read(data, 0, ZIP_BLOCK_SIZE)) != -1) {
               bufOutputStream.write(data, 0, count);
            }

            bufOutputStream.flush();
         }
         finally {
            // close streams
            bufOutputStream.close();
            bufInputStream.close();
         }
      }
      Trace.trace(TRACE_MASKT, "<< expandFile: ");
      return unZippedFile;
    }
    catch (Exception e) {
      // Any failure, including an input that is not a valid zip, returns null. Files already
      // extracted remain in destPath.
      Trace.trace(TRACE_MASKT, "expandFile exception: "+e);
    }
    finally {
      try {
        if (zipFile != null) {
          zipFile.close();
        }
      }
      catch (Exception ex) {}
    }

    return null;
  }

}
