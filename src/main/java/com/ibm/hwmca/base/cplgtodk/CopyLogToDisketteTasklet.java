package com.ibm.hwmca.base.cplgtodk;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.mediasvc.MediaWriteProtectedException;
import com.ibm.hwmca.fw.mediasvc.NoMediaPresentException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
*
* The CopyLogToDiskette class is used to compress the iqyylog.log file, split the
* compressed file into multiple parts if it is too big to fit on a single diskette,
* and copy the part(s) to one or more diskettes.
*
*/
//************************************************************************************
public class CopyLogToDisketteTasklet extends HwmcaPanelTasklet {

    //********************
    // Trace Information
    //********************
    /** The full component trace mask */
    private static final String TRACE_MASKT = "HCPTTSKT";

    /** The critical only trace mask */
    private static final String TRACE_MASKF = "HCPTTSKF";

    /** The development only trace mask */
    private static final String TRACE_MASKD = "HCPTTSKD";


    // The constant below indicates how many bytes we are going to read from the
    // log file at one time.
    /** Block size used when compressing the log file */
    private static final int ZIP_BLOCK_SIZE = 2048;

    /** Maximum number of data bytes written to a single diskette */
    private static final int MAX_BYTES_ON_FLOPPY = 1422998;

    // Each file that is copied to floppy will require 2 additional bytes to
    // add the sequence numbers, which will be the last 2 bytes for the file
    /** Number of sequence bytes appended to each diskette file */
    private static final int EXTRA_BYTES_ON_FLOPPY = 2;

    // This is the name of the log file
    /** Used in building the name of the log file */
    private static final String LOG_FILE_NAME = "iqyylog.log";
    //*************************
    // End of above information
    //*************************


    //**************************************************************************************
    /**
    * The logException() method is not implemented in this class.
    * @param exp the exception to be logged.
    */
    //**************************************************************************************
    public void logException(Throwable exp) {

    } // End of logException()


    //**************************************************************************************
    /**
    * The service method implements the PanelTasklet service.
    * It comprises handling client requests, as well as processing events.
    * @param request the represents a specific request received from a client.
    * @param response represents the response data to be returned to the client.
    * @exception TaskletException Exception that may occur on request processing.
    */
    //**************************************************************************************
    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
            throws TaskletException   {

        TaskActionEvent h_pEvent = null;
        String eventname = "";
        Trace.trace(TRACE_MASKT, ">> service: " );
        File originalFile = null;
        File InternalZipFile = null;
        boolean ret = false;
        Vector diskFiles = null;

        if ( request.isInitialRequest() ) {

            try {
                String filePath = BaseFileControl.getFilePath(LOG_FILE_NAME);
                Trace.trace(TRACE_MASKT, "filePath " + filePath );

                // we need to build the file to use from whatever is in iqyylog.log
                originalFile = new File(filePath+LOG_FILE_NAME);

                // Let's take whatever is in the file and compress it to another temp
                // file, then we will only copy the temp file to the diskette.
                InternalZipFile = compressFile(originalFile);

                // if the internal file was created fine, then continue on
                if(InternalZipFile != null) {

                    // We now have the zipfile, so check to see if we
                    // need to split it

                    diskFiles = splitFile(InternalZipFile, originalFile);

                    // Now that we know we have the files that need to be copied
                    // copy them to their respective disks
                    ret = copyFilesToFloppy(InternalZipFile, diskFiles);
                    //remove the new file
                    InternalZipFile.delete();

                    // This is the success message only. Failures are reported inside
                    // copyFilesToFloppy or only traced, and the temp zip above is deleted whether
                    // or not the copy succeeded.
                    if(ret) {

                        // all went well so put up a normal screen saying the file copied correctly
                        MessageText messageText1 = new BaseMessageText("HCPF0001");
                        LocalizableText titleText1 = new BaseMessageTitle("HCPFTITL");
                        showMessageBox(true, titleText1, messageText1, MsgType.INFORMATION_MESSAGE, new LocalizableText[] {CommonMsgInterface.OK_BUTTON});
                    }
                }
            }catch(HException e) {
                Trace.trace(TRACE_MASKT, "compressFile exception: " + e );
            }

            // The whole job runs during the initial request, and the task ends once it returns,
            // whatever the outcome.
            response.terminate();
        }
        else if ( request.isDisposed() ) {
            response.terminate();
        }
        else {
            // Later requests are read but lead to no action.
            h_pEvent = (TaskActionEvent) request.getData( "event" );
            if (h_pEvent == null) {
                eventname = (String) request.getData( "menuevent" );
            }
            else {
                eventname = h_pEvent.getElementName();
            }
            Trace.trace(TRACE_MASKT, "<< service: " );
            response.noAction();
        }
    } // End of service()


    //**************************************************************************************
    /**
    * The compressFile method will be given 1 file and will attempt to build a zip file containing
    * the file given and return the new file created.
    *
    * @param inputFile - the file to compress
    * @return the temporary zip file, or null if it could not be created
    */
    //**************************************************************************************
    public File compressFile(File inputFile) {

        FileOutputStream dest = null;
        ZipOutputStream out = null;
        FileInputStream fi = null;
        try {
            Trace.trace(TRACE_MASKT, ">> compressFile: " );

            // Show the busy dialog while the file is compressed
            showBusyDialog(new LocalizableText(BaseTextBundle.getBundleName(), "cplgtodk.busy.title"), new LocalizableText(BaseTextBundle.getBundleName(), "cplgcomp.busy.text"));

            // The suffix has no leading dot, so the name ends in "zip" right after the generated
            // part. createTempFile needs a prefix of at least three characters, and the log name
            // provides that.
            File tempZipFile = File.createTempFile(inputFile.getName(), "zip");

            // Automatically remove zipped file if the VM shuts down correctly
            tempZipFile.deleteOnExit();

            Trace.trace(TRACE_MASKT, "tempZipFile name " + tempZipFile.getName() );
            Trace.trace(TRACE_MASKT, "tempZipFile path " + tempZipFile.getPath() );
            
            dest = new FileOutputStream(tempZipFile);
            out = new ZipOutputStream(new BufferedOutputStream(dest));
            // This is a single entry named after the log file alone, without its directory. An
            // empty log still produces a zip with one empty entry, so the compressed file is never
            // zero length.
            out.putNextEntry(new ZipEntry(inputFile.getName()));
            fi = new FileInputStream(inputFile);
            BufferedInputStream origin = new BufferedInputStream(fi, ZIP_BLOCK_SIZE);
            byte data[] = new byte[ZIP_BLOCK_SIZE];
            int count;
            while((count = origin.read(data, 0, ZIP_BLOCK_SIZE)) != -1) {
                out.write(data, 0, count);
            }
            // clean up stuff
            out.close();
            dest.close();
            origin.close();
            
            // The length is read only after out.close(), which writes the zip central directory
            // and flushes the buffered stream; read earlier it would be short.
            Trace.trace(TRACE_MASKT, "After compress " + tempZipFile.length() );
            // get rid of busy dialog
            destroyBusyDialog();

            Trace.trace(TRACE_MASKT, "<< compressFile: " );

            return(tempZipFile);

        }catch(Exception ex) {
             // Any failure, including a missing log file, gives null. service then skips splitting
             // and copying and shows no message.
             Trace.trace(TRACE_MASKT, "compressFile exception: " + ex );
             closeQuietly(fi);
             closeQuietly(out);
             closeQuietly(dest);
             destroyBusyDialogQuietly();
             Trace.trace(TRACE_MASKT, "<< compressFile: " );
             return(null);
        }

    }


    //**************************************************************************************
    /**
    * The splitFile method divides the given file into parts that each fit on one diskette.
    *
    * @param inputFile - the file to split
    * @param originalFile - the file whose name and path are used for each part
    * @return Vector of DiskFile objects, one per diskette
    */
    //**************************************************************************************
    public Vector splitFile(File inputFile, File originalFile) {
        long fileSize = 0;
        int sizeOfNewFile = 0;
        long offSet = 0;
        boolean isDone = false;
        int diskNumber = 0;
        Vector diskFiles = new Vector();
        boolean isMultiDisk = false;
        File localFile = null;

        Trace.trace(TRACE_MASKT, ">> splitFile: " );
        fileSize = inputFile.length();

        // Maintain the original size so we can tell if we'll need more than 1 disk
        long bytesLeft = fileSize;

        // Loop until it is done
        while(!isDone) {

            // Set the size of the file to write
            sizeOfNewFile = (int)Math.min(MAX_BYTES_ON_FLOPPY, bytesLeft);
            // bytesLeft reaching 0 is the only way out of the loop. A zero-length input still
            // yields one part of size 0 at offset 0, and a size that is an exact multiple of
            // MAX_BYTES_ON_FLOPPY ends with a full-size part.
            bytesLeft -= sizeOfNewFile;
            // This product is only right while the part has the full MAX_BYTES_ON_FLOPPY size,
            // which holds for every part but the last; the last offset is recomputed below.
            offSet = diskNumber * sizeOfNewFile;

            diskNumber++;
            // If this is the end of the file...
            if(bytesLeft == 0) {
                // The last part may be shorter than the others, so its offset cannot come from
                // diskNumber * sizeOfNewFile and is taken from the end of the file instead. For a
                // 3,000,000-byte zip the parts are 1,422,998 bytes at offset 0, then 1,422,998 at
                // 1,422,998, then 154,004 at 3,000,000 - 154,004 = 2,845,996.
                offSet = fileSize - sizeOfNewFile;
                isDone = true;
            }

            // create a new object of DiskFile
            DiskFile newDiskFile = new DiskFile(originalFile.getName(), originalFile.getPath(), offSet, sizeOfNewFile, diskNumber);
            diskFiles.addElement(newDiskFile);

        } // End of while ...

        Trace.trace(TRACE_MASKT, "<< splitFile: " );
        return(diskFiles);
    }


    //**************************************************************************************
    /**
    * The copyFilesToFloppy will take a vector of Objects and copy each one to the respective disk.
    *
    * @param inputFile file to read the data from
    * @param diskFiles the DiskFile parts, one per diskette
    * @return true if all parts were copied
    */
    //**************************************************************************************
    public boolean copyFilesToFloppy(File inputFile, Vector diskFiles) {

        Trace.trace(TRACE_MASKT, ">> copyFilesToFloppy: " );

        int linuxcopyret = 0;
        
        // boolean that indicates status of exit
        boolean retvalue = false;

        // declare MediaServices to check out the floppy drives
        MediaServices mediaServices = null;

        // declare MediaDeviceIdentifier to use in getPreferredDevice if needed
        MediaDeviceIdentifier mediaIdentifier = null;

        // declare MediaDevice to use as an entity
        MediaDevice mediaDevice = null;

        RandomAccessFile masterFile = null;

        try {
            FileOutputStream outStream = null;
            MessageText messageText = null;
            LocalizableText answerText = null;
            LocalizableText titleText = null;
            boolean retry = false;
            boolean userCanceled = false;
            boolean formatDisk = false;
            boolean alwaysFormat = false;
            int bytesRead = 0;
            int totalRead = 0;
            byte [] buffer = null;
            LocalizableText name = new LocalizableText("CPY");


            // get the instance of MediaServices
            mediaServices = MediaServices.getMediaServices();

            // get the preferredDevice that is a floppy (device type 1)
            mediaIdentifier = mediaServices.getPreferredDevice(1);

            if(mediaIdentifier == null) {
                Trace.trace(TRACE_MASKT, "mediaIdentifer is null, no diskette drive is attached");
                try {
                    showMessageBox(true, new BaseMessageTitle("HCPFTITL"), new BaseMessageText("HCPF0010"), MsgType.ERROR_MESSAGE, new LocalizableText[] {CommonMsgInterface.OK_BUTTON} );
                    // Returning here leaves the try before requestLock, so the unlock at the end
                    // is skipped; mediaDevice is still null at this point.
                    return(false);

                }catch(Exception ex) {
                } // End of try ...

                // Reached only if the message box throws, and the result is the same failure.
                return(false);

            } // End of if ...


            // The lock is held across every diskette and is released only by the cancel path or by
            // the unlock after the loop.
            mediaDevice = mediaServices.requestLock(name, mediaIdentifier);


            // Now determine whether we can copy it or not - loop until either the diskfile has
            // been correctly read or the user cancels
            for(int i = 0; i < diskFiles.size(); i++) {

                // Setup the message for this diskette
                messageText = new BaseMessageText("HCPF0005", new String[]{new Integer(i+1).toString(), new Integer(diskFiles.size()).toString()});

                titleText = new BaseMessageTitle("HCPFTITL");

                // messageText holds the insert prompt until a mount error replaces it. The error
                // text is then shown on every later retry for this part and is reset only for the
                // next part.
                retry = true;

                // Keep trying the accept button until they accept it or they cancel
                while(retry == true) {

                    // Each prompt starts with the device unmounted, so the user can change
                    // diskettes between attempts.
                    mediaDevice.unmount();

                    // Ask the user to insert the diskette
                    answerText = showMessageBox(true, titleText, messageText, MsgType.INFORMATION_MESSAGE, new LocalizableText[] {CommonMsgInterface.OK_BUTTON, CommonMsgInterface.CANCEL_BUTTON } );

                    if(answerText.equals(CommonMsgInterface.CANCEL_BUTTON)) {
                        // In this case, we don't need to hang around for any mount
                        // stuff that we just need to get out
                        mediaDevice.unlock();
                        retry = false;
                        userCanceled = true;
                    } // End of if ...

                    // If the user canceled , then stop the current while loop
                    if(userCanceled == true) {
                        // retry is now false, so this ends the while loop; the check after it then
                        // leaves the for loop, dropping the remaining parts even if earlier
                        // diskettes were written.
                        continue;
                    } // End of if ...

                    // Mount the diskette for writing
                    try {

                        mediaDevice.mountReadWrite();
                        retry = false;

                       // A mount can succeed on a read-only diskette. This is handled like a
                       // write-protected one, and the prompt repeats with HCPF0006.
                       if (mediaDevice.isReadOnly()) {

                            Trace.trace(TRACE_MASKT, "copyFilesToFloppy: isReadOnly" );
                            // Main Message
                            messageText = new BaseMessageText("HCPF0006");
                            retry = true;

                        }

                    }catch(NoMediaPresentException e) {
                        Trace.trace(TRACE_MASKT, "copyFilesToFloppy: No disk in drive" );
                        // Main Message
                        messageText = new BaseMessageText("HCPF0004", new String[]{new Integer(i+1).toString()});

                        //Reset the retry flag
                        retry = true;


                    }catch(MediaWriteProtectedException e) {
                        Trace.trace(TRACE_MASKT, "copyFilesToFloppy: isReadOnly" );
                        // Main Message
                        messageText = new BaseMessageText("HCPF0006");
                        retry = true;


                    }catch(MediaDeviceException e) {
                        // something must be wrong with the diskette
                        Trace.trace(TRACE_MASKT, "copyFilesToFloppy: bad disk" );
                        // Main Message
                        messageText = new BaseMessageText("HCPF0008");

                        //Reset the retry flag
                        retry = true;

                    }

                }

                if(userCanceled == true) {
                    retvalue = false;
                    break;
                } // End of if ...

                // Now get the reference to the main file
                masterFile = new RandomAccessFile(inputFile, "r");

                // formatDisk is decided for each diskette. Once alwaysFormat is chosen, it stays
                // set for all later diskettes and skips the question.
                formatDisk = false;

                // unless the user chose to always format, ask before formatting a disk
                // that is not empty
                if(!alwaysFormat && mediaDevice.getTotalSpace() != mediaDevice.getAvailableSpace()) {
                    // warn the user before copying
                    answerText = showMessageBox(true, titleText, new BaseMessageText("HCPF0009"),
                        MsgType.INFORMATION_MESSAGE,
                        new LocalizableText[]{CommonMsgInterface.OK_BUTTON, new LocalizableText(BaseTextBundle.getBundleName(), "cplgtodk.always.text"), CommonMsgInterface.CANCEL_BUTTON});

                    // An empty diskette, where total space equals available space, never reaches
                    // this question and is written without formatting unless always-format was
                    // chosen. The "always" answer is matched with equals against a newly built
                    // LocalizableText, so the match depends on LocalizableText.equals and not on
                    // identity.
                    if(answerText.equals(CommonMsgInterface.OK_BUTTON)) {
                        formatDisk = true;
                    }else if(answerText.equals(new LocalizableText(BaseTextBundle.getBundleName(), "cplgtodk.always.text"))) {
                        // Always format is now true
                        alwaysFormat = true;

                    }else if(answerText.equals(CommonMsgInterface.CANCEL_BUTTON)) {
                        retvalue = false;
                        userCanceled = true;
                        // This break leaves the for loop directly, before any busy dialog is shown
                        // for this diskette.
                        break;
                    } // End of if ...

                }

                // show the busy dialog while you format the disk
                showBusyDialog(new LocalizableText(BaseTextBundle.getBundleName(), "cplgtodk.busy.title"), new LocalizableText(BaseTextBundle.getBundleName(), "cplgform.busy.text"));

                // The diskette is unmounted before formatting and mounted read/write again whether
                // or not it was formatted.
                mediaDevice.unmount();
                if(formatDisk || alwaysFormat) {
                    // format type 1
                    mediaDevice.format("COPYLOG", 1);
                }
                // mount for read/write
                mediaDevice.mountReadWrite();

                destroyBusyDialog();

                Trace.trace(TRACE_MASKT, "compressFile: After format - size = " + mediaDevice.getAvailableSpace() );

                DiskFile diskFile = (DiskFile)diskFiles.elementAt(i);

                Trace.trace(TRACE_MASKT, "diskFile name " + diskFile.getFileName());

                File outFile = null;
                outFile = new File(diskFile.getFileName());

                // always make the buffer two bytes bigger than the disk file size to sign it with
                // the current sequence number and the total number of disks, 1 of N
                buffer = new byte[diskFile.getFileSize() + EXTRA_BYTES_ON_FLOPPY];
                // Point to the correct offset of the file
                masterFile.seek(diskFile.getOffSet());

                // read this diskette's part of the file; the count includes the sequence bytes
                bytesRead = masterFile.read(buffer, 0, diskFile.getFileSize()) + EXTRA_BYTES_ON_FLOPPY;

                // set the sequence number and the total number of disks as the last two qualifier bytes
                buffer[diskFile.getFileSize()] = (new Integer(i+1)).byteValue();
                // byteValue keeps only the low 8 bits, so a sequence number or disk count past 255
                // wraps. For the second of three full parts, the diskette file is 1,422,998 + 2 =
                // 1,423,000 bytes and ends with the bytes 2 and 3.
                buffer[diskFile.getFileSize()+1] = (new Integer(diskFiles.size())).byteValue();

                totalRead += bytesRead;

                Trace.trace(TRACE_MASKT, "outFile.getName() " + outFile.getName());
                
                // Each part is first written to a local file named by the DiskFile, then copied to
                // the diskette's mount point and deleted.
                FileOutputStream outstream = new FileOutputStream(outFile);

                Trace.trace(TRACE_MASKT, "compressFile: before writing stream to buffer - bytesread = " + bytesRead );

                showBusyDialog(new LocalizableText(BaseTextBundle.getBundleName(), "cplgtodk.busy.title"), new LocalizableText(BaseTextBundle.getBundleName(), "cplgcrea.busy.text", new String[]{new Integer(i+1).toString(), new Integer(diskFiles.size()).toString()}));

                // bytesRead already includes the two trailing sequence bytes, so this writes the
                // part and its 1-of-N marker together.
                outstream.write(buffer, 0, bytesRead);
                    outstream.flush();
                    outstream.close();

                //Now the file is changed and needs to be copied to the disk
                mediaDevice.unmount();
                mediaDevice.mountReadWrite();
                FileUtilities.copy(outFile, mediaDevice.getMountPoint());

               // flush the buffers by unmounting the disk
               mediaDevice.unmount();
               // get rid of busy dialog
                destroyBusyDialog();

                Trace.trace(TRACE_MASKT, "Before delete");
               outFile.delete();

               // close the original
               masterFile.close();
                // Set after each completed part. A later cancel or exception sets it to false
                // again, so true is returned only when every part was written. An empty vector
                // leaves it false.
                retvalue = true;

            }


        }catch(MediaDeviceException e) {
            Trace.trace(TRACE_MASKT, "copyFilesToFloppy exception: " + e );
            destroyBusyDialogQuietly();
            // something must be wrong with the diskette
            // Main Message
            try {
                showMessageBox(true, new BaseMessageTitle("HCPFTITL"), new BaseMessageText("HCPF0008"),
                    MsgType.ERROR_MESSAGE, new LocalizableText[] {CommonMsgInterface.OK_BUTTON} );

            } catch(Exception ex) {}

            retvalue = false;

        } catch(Exception ae) {
            Trace.trace(TRACE_MASKT, "copyFilesToFloppy exception: " + ae );
            destroyBusyDialogQuietly();
            retvalue = false;

        } // End of try ...

        closeQuietly(masterFile);

        Trace.trace(TRACE_MASKT, "<< copyFilesToFloppy: " );

        // Runs after success, cancel and most failures. mediaDevice is null if the failure came
        // before requestLock, and after a cancel the device was already unlocked once; either way
        // any exception is only traced.
        try {
            mediaDevice.unlock();
        }catch(Exception ec) {
            Trace.trace(TRACE_MASKT, "copyFilesToFloppy unlock exception: " + ec);
        }

        return(retvalue);

    } // End of copyFilesToFloppy( ... )


    /** Closes the given stream or file if it is open, tracing any failure. */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT, "close exception: " + e);
            }
        }
    }


    /** Removes the busy dialog, tracing any failure. */
    private void destroyBusyDialogQuietly() {
        try {
            destroyBusyDialog();
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "destroyBusyDialog exception: " + e);
        }
    }

} // End of CopyLogToDisketteTasklet class
