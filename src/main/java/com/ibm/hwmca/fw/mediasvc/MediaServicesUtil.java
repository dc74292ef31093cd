package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;

/**
 *
 * MediaServicesUtil: A convenience class that provides
 * easy access and exception handling for
 * some of the more commonly used Media Services
 * functions.<p>
 *
 * Sample code:<p>
 * <pre>
 * LocalizableText callerName = new LocalizableText("SampleTask");
 * MediaServicesUtil mediaServicesUtil = new MediaServicesUtil(null);
 * MediaDevice mediaDevice = mediaServicesUtil.prepareMedia(MediaServicesUtil.MEDIA_USB_FLASH_DRIVE,callerName);
 * ...
 * mediaServicesUtil.releaseMedia();
 * </pre>
 *
 * In most cases, throw clauses have been added to declarations
 * in this class to aid in exception handling.
 *
 */
public class MediaServicesUtil implements MediaServicesErrorIds {

    /**
     * Entry and exit traces use TRACE_MASKT. Error paths, comparison details and the private
     * helpers use TRACE_MASKF.
     */
    private static final String TRACE_MASKT = "XMDAUTLT";
    private static final String TRACE_MASKF = "XMDAUTLF";
    private static final String TRACE_MASKD = "XMDAUTLD";

    /**
     * Used only by displayMediaMessageBox, to log a message box that could not be shown.
     */
    private static FrameworkClassLogInfo LOG_INFO =
        new FrameworkClassLogInfo((byte)'U', "MediaSvcUtil");

    // Resource bundle that contains the messages
    private static final String MEDIA_SERVICES_MESSAGES_FILENAME = "com.ibm.hwmca.base.res.message";

    /**
     * null selects silent mode. No busy dialog or message box is shown, and every error that would
     * offer a retry is thrown at once instead.
     */
    private PanelTasklet panelTasklet = null;
    /**
     * Set by showMediaServicesBusyDialog and read in destroyMediaServicesBusyDialog. It holds the
     * tasklet the busy dialog was shown on, which may differ from panelTasklet.
     */
    private PanelTasklet busyPanelTasklet = null;

    // The media services instance
    private MediaServices mediaServices = null;

    // The media device instance
    private MediaDevice mediaDevice = null;

    // Media device types. Passed to the prepareMedia functions.
    /**
     * Integer representing a Diskette media
     */
    public static final int MEDIA_DISKETTE = 1;
    /**
     * Integer representing a CD ROM media
     */
    public static final int MEDIA_CDROM = 2;
    /**
     * Integer representing a DVD RAM media
     */
    public static final int MEDIA_DVDRAM = 3;
    /**
     * Integer representing a Hard drive partition media
     */
    public static final int MEDIA_HDPARTITION = 4;
    /**
     * Integer representing a main (Primary) writable media.
     * Use if you have no preference as to which type of media you
     * use, but it must be writable
     */
    public static final int MEDIA_WRITABLE_MASS = 6;
    /**
     * Integer representing a main (Primary) read only media.
     * Use if you have no preference as to which type of media you
     * use, but it must be readable
     */
    public static final int MEDIA_READONLY_MASS = 7;
    /**
     * Integer representing  USB flash drive media
     */
    public static final int MEDIA_USB_FLASH_DRIVE = 8;

    /**
     * Message Fields
     */
    private LocalizableText title;
    /**
     * title and message are rebuilt by each error path just before the box is shown. They hold no
     * state between calls.
     */
    private MessageText message;
    /**
     * Compared with CommonMsgInterface.NO_BUTTON right after each box. Some device-error paths
     * store it without reading it.
     */
    private LocalizableText answer;

    /**
     * Resource key at which the Media Services Error title can be found.
     */
    private static final String MEDIA_SERVICES_ERROR_TITLE = "MDA.MEDIA.SERVICES.ERROR.TITLE";
    /**
     * Resource key at which the Media Services Error text can be found.
     */
    private static final String MEDIA_SERVICES_ERROR_TEXT = "MDA.MEDIA.SERVICES.ERROR.TEXT";
    /**
     * Resource key at which the Media Services Device Error title can be found.
     */
    private static final String MEDIA_DEVICE_ERROR_TITLE = "MDA.MEDIA.SERVICES.DEVICE.ERROR.TITLE";
    /**
     * Resource key at which the Media Services Device Error text can be found.
     */
    private static final String MEDIA_DEVICE_ERROR_TEXT = "MDA.MEDIA.SERVICES.DEVICE.ERROR.TEXT";
    /**
     * Resource key at which the Media Services Device Locked Error title can be found.
     */
    private static final String MEDIA_DEVICE_LOCKED_ERROR_TITLE = "MDA.MEDIA.SERVICES.DEVICE.LOCKED.ERROR.TITLE";
    /**
     * Resource key at which the Media Services Device Locked Error text can be found.
     */
    private static final String MEDIA_DEVICE_LOCKED_ERROR_TEXT = "MDA.MEDIA.SERVICES.DEVICE.LOCKED.ERROR.TEXT";
    /**
     * Resource key at which the Media Services Device Unlock Error title can be found.
     */
    private static final String MEDIA_DEVICE_UNLOCK_ERROR_TITLE = "MDA.MEDIA.SERVICES.UNLOCK.MEDIA.ERROR.TITLE";
    /**
     * Resource key at which the Media Services Device Error text can be found.
     */
    private static final String MEDIA_DEVICE_UNLOCK_ERROR_TEXT = "MDA.MEDIA.SERVICES.DEVICE.ERROR.TEXT";
    /**
     * Resource key at which the Media Services Device No Media Error title can be found.
     */
    private static final String MEDIA_DEVICE_NO_MEDIA_ERROR_TITLE = "MDA.MEDIA.SERVICES.NO.MEDIA.PRESENT.ERROR.TITLE";
    /**
     * Resource key at which the Media Services Device No Media Error text can be found.
     */
    private static final String MEDIA_DEVICE_NO_MEDIA_ERROR_TEXT = "MDA.MEDIA.SERVICES.NO.MEDIA.PRESENT.ERROR.TEXT";
    /**
     * Resource key at which the Media Services Media Missing Label Error title can be found.
     */
    private static final String MEDIA_MISSING_LABEL_ERROR_TITLE = "MDA.MEDIA.SERVICES.MEDIA.MISSING.LABEL.ERROR.TITLE";
    /**
     * Resource key at which the Media Services Media Missing Label Error text can be found.
     */
    private static final String MEDIA_MISSING_LABEL_ERROR_TEXT = "MDA.MEDIA.SERVICES.MEDIA.MISSING.LABEL.ERROR.TEXT";
    /**
     * Resource key at which the Media Services Media Incorrect Label Error title can be found.
     */
    private static final String MEDIA_INCORRECT_LABEL_ERROR_TITLE = "MDA.MEDIA.SERVICES.INCORRECT.MEDIA.LABEL.ERROR.TITLE";
    /**
     * Resource key at which the Media Services Media Incorrect Label Error text can be found.
     */
    private static final String MEDIA_INCORRECT_LABEL_ERROR_TEXT = "MDA.MEDIA.SERVICES.INCORRECT.MEDIA.LABEL.ERROR.TEXT";
    /**
     * Resource key at which the Media Services Media Write Protected Error title can be found.
     */
    private static final String MEDIA_WRITE_PROTECTED_ERROR_TITLE= "MDA.MEDIA.SERVICES.MEDIA.WRITE.PROTECTED.ERROR.TITLE";
    /**
     * Resource key at which the Media Services Media Write Protected Error text can be found.
     */
    private static final String MEDIA_WRITE_PROTECTED_ERROR_TEXT= "MDA.MEDIA.SERVICES.MEDIA.WRITE.PROTECTED.ERROR.TEXT";
    /**
     * Resource key at which the Media Services Media Invalid Filesystem Error title can be found.
     */
    private static final String MEDIA_INVALID_FILESYSTEM_ERROR_TITLE = "MDA.MEDIA.SERVICES.INVALID.FILESYSTEM.ERROR.TITLE";
    /**
     * Resource key at which the Media Services Media Invalid Filesystem Error text can be found.
     */
    private static final String MEDIA_INVALID_FILESYSTEM_ERROR_TEXT = "MDA.MEDIA.SERVICES.INVALID.FILESYSTEM.ERROR.TEXT";
    /**
     * Resource key at which the Media Services Busy title can be found.
     */
    private static final String MEDIA_SERVICES_BUSY_TITLE = "MDA.MEDIA.SERVICES.BUSY.TITLE";
    /**
     * Resource key at which the Media Services Busy text can be found.
     */
    private static final String MEDIA_SERVICES_BUSY_TEXT = "MDA.MEDIA.SERVICES.BUSY.TEXT";

    /**
     * Creates a MediaServicesUtil instance for the given panel tasklet
     */
    public MediaServicesUtil( PanelTasklet panel ) {
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.MediaServicesUtil(panel = " + panel + ")");
         // null is accepted and means silent mode. Errors are then thrown immediately with no
         // message boxes and no retry prompts.
         panelTasklet = panel;
        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.MediaServicesUtil()");
    }

    /**
     * Sets the panel tasklet instance associated with this
     * MediaServicesUtil instance
     */
    public void setPanelTasklet( PanelTasklet panel ) {
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.setPanelTasklet(" + panel + ")");
         // Takes effect from the next error, busy dialog or retry pass, even between a prepare and
         // its release.
         panelTasklet = panel;
        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.setPanelTasklet()");
    }

    /**
     * Indicates whether messages are displayed for errors. Messages are
     * displayed if a panel tasklet instance has been associated with this
     * class instance.
     *
     * @return true if displaying message boxes, false otherwise.
     *
     */
    public boolean isMessageBoxEnabled() {
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.isMessageBoxEnabled()");
        boolean result = false;
        // This is the same test every error path uses. The flag passed to each
        // MediaServicesUtilException therefore matches whether panelTasklet was set when the
        // exception was built.
        if( panelTasklet != null ) {
            result = true;
        } else {
            result = false;
        }

        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.isMessageBoxEnabled(): returns " + result);
        return result;
    }

    /**
     * Returns the MediaDevice previously set by prepare media.
     *
     * @return The MediaDevice object which can be used to access
     *      the media that has been prepared.
     * @exception com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException
     *      thrown because no previously prepared media has been
     *      found.
     *
     */
    public MediaDevice getMediaDevice() throws MediaServicesUtilException {
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.getMediaDevice()");
        // Code 2. No prepare has succeeded since the last release or failed prepare, so there is
        // no device to hand out.
        if(  mediaDevice  == null) {

            throw new MediaServicesUtilException("Media device has not been prepared",
                2,
                isMessageBoxEnabled());
        }

        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.getMediaDevice(): returns " + mediaDevice);
        return mediaDevice;
    }

    /**
     * Queries the media device path associated with the
     * file name specified.
     *
     * @param filepath A java.lang.String that specifies the pathname
     *      of a file.
     *
     * @return A MediaDeviceIdentifier object for the device that
     *     contains the file.
     *
     * @exception com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException
     *     thrown to indicate an exceptional condition during the
     *     processing of a containing methods request. It also encapsulates
     *     the wrapped MediaDeviceException object.
     *
     */
    public MediaDeviceIdentifier queryMediaDevicePath(
            String filepath)
            throws MediaServicesUtilException {
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.queryMediaDevicePath(filepath = "
            + filepath + ")");

        MediaDeviceIdentifier mediaDeviceIdentifier = null;

        // Locks nothing and leaves mediaDevice untouched. Only the mediaServices field is updated.
        try {
            // Shown inside the try so that the finally removes the dialog even when the lookup
            // fails.
            showMediaServicesBusyDialog();
            try {
                // Get an instance of MediaServices.
                mediaServices = MediaServices.getMediaServices();

               // A null singleton is turned into MediaDeviceException so that it takes the same
               // code 0 path as a failure inside the service.
               if( mediaServices  == null) {
                    throw new MediaDeviceException("MediaServices singleton object is null.");
                }

                // Find the DeviceIdentifier of the media containing a specific file.
                mediaDeviceIdentifier =
                        mediaServices.queryMediaDevicePath(filepath);


            } catch( MediaDeviceException mediaDeviceException ) {
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.queryMediaDevicePath(): "
                                                + mediaDeviceException );
                Trace.trace(TRACE_MASKF, mediaDeviceException);

                // Without a panel the failure is only traced and thrown. With one, the box is
                // informational and its answer is ignored.
                if( panelTasklet != null ) {
                    title = new LocalizableText(MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_SERVICES_ERROR_TITLE);
                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME,
                        MEDIA_SERVICES_ERROR_TEXT);
                    displayMediaMessageBox(title,message);
                }

                // Code 0 is used for failures of the service itself rather than of a particular
                // device.
                throw new MediaServicesUtilException(
                        mediaDeviceException,
                    0,
                    isMessageBoxEnabled());

            }
        } finally {
            /* Destroy the busy dialog*/
            destroyMediaServicesBusyDialog();
        }

        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.queryMediaDevicePath(): returns " + mediaDeviceIdentifier);
        return mediaDeviceIdentifier;
    }

    /**
     * Prepares the preferred device of type mediaType by locking it and then
     * returning a MediaDevice instance associated with that locked device.
     *
     * @param mediaType An integer representing the media type to prepare.
     * @param callerName A LocalizableText instance representing the name of the
     * requesting tasklet.
     * @return The MediaDevice object that corresponds to the mediaType specified
     * @exception com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException
     *     thrown to indicate an exceptional condition during the
     *     processing of a containing methods request. It also encapsulates
     *     the wrapped MediaDeviceException object.
     *
     */
    public MediaDevice prepareMedia(
            int mediaType,
            LocalizableText callerName) throws MediaServicesUtilException {
        // callerName must not be null. toString() is called on it here before any other work.
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.prepareMedia(" + "mediaType = " + mediaType + ", "
                + "callerName = " + callerName.toString() + ")");

        if( mediaDevice  != null) {

            // Checked once on entry, never on retry passes. Code 5 means a previous device was not
            // handed back. releaseMedia and the failure paths of the prepare methods set
            // mediaDevice back to null; a successful prepare leaves it set.
            throw new MediaServicesUtilException("The Media Device is not released.",
                5,
                isMessageBoxEnabled());

        }

        // Starts false. Only a granted lock sets it and ends the loop.
        boolean isSuccessful = false;
        // isSuccessful is set only on a full success. Handlers that neither throw nor succeed fall
        // out through the finally and start a new pass, which shows the busy dialog again and
        // calls getMediaServices and getPreferredDevice afresh. Each pass repeats every step from
        // the top.
        while( !isSuccessful ) {
            try {
                // Shown again on every pass. The finally below removes it at the end of each pass,
                // after any retry prompt has been answered.
                showMediaServicesBusyDialog();

                // Get an instance of MediaServices.
                mediaServices = MediaServices.getMediaServices();
                // Thrown inside the outer try, so it reaches the outer MediaDeviceException
                // handler and ends as code 0 with the general services message.
                if( mediaServices  == null) {
                        throw new MediaDeviceException("MediaServices object is null.");
                }

                // Get the device identifier for the preferred device of type mediaType
                MediaDeviceIdentifier mediaDeviceIdentifier = mediaServices.getPreferredDevice(mediaType);
                // A missing preferred device is raised as code 3. This path shows no message box
                // and offers no retry.
                if( mediaDeviceIdentifier  == null) {
                    throw new MediaServicesUtilException("MediaDeviceIdentifier object is null.",
                        3,
                            isMessageBoxEnabled());
                }


                    // This overload only locks. There is no mount and no label check, and the lock
                    // is still held when the device is returned.
                    try {
                        // Request the corresponding MediaDevice
                        mediaDevice = mediaServices.requestLock( callerName, mediaDeviceIdentifier);

                        // Everything is ok, so exit the while loop.
                        isSuccessful = true;

                    } catch( IllegalArgumentException illegalArgumentException ) {
                        // An IllegalArgumentException from requestLock maps to code 12. The outer
                        // handler uses code 1 for the same type when getMediaServices or
                        // getPreferredDevice raises it.
                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + illegalArgumentException );
                        Trace.trace(TRACE_MASKF, illegalArgumentException);

                        mediaDevice = null;

                        throw new MediaServicesUtilException( illegalArgumentException,
                            12,
                            isMessageBoxEnabled());

                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceLockException );
                        Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                        // Cleared so that a later release does not act on a device whose lock was
                        // refused.
                        mediaDevice = null;

                        // No point in retrying if the caller isn't using a tasklet and
                        // message panel.
                        if( panelTasklet  == null) {

                            // Code 4 is a lock conflict with nobody to ask whether to retry.
                            throw new MediaServicesUtilException(
                                    mediaDeviceLockException,
                                4,
                                isMessageBoxEnabled());

                        }

                        // Display a message box with the MediaDeviceLockException
                        // message text.
                        title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                        // getCurrentLockOwner must be non-null here, since toString() is called on
                        // it directly to fill the message insert.
                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME,
                            MEDIA_DEVICE_LOCKED_ERROR_TEXT,
                                new String[] { mediaDeviceIdentifier.getCurrentLockOwner().toString() } );
                        // The box is modal from this method's view: the answer decides between
                        // retrying and giving up.
                        answer = this.displayMediaMessageBox(title,message);

                        // Any answer other than NO_BUTTON, YES included, lets the loop run another
                        // pass. NO_BUTTON ends the operation with code 11.
                        if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                            // Code 11 marks every path where the user declined to retry, whatever
                            // the underlying error was.
                            throw new MediaServicesUtilException(
                                    mediaDeviceLockException,
                                11,
                                isMessageBoxEnabled());
                        }
                } catch( MediaDeviceException mediaDeviceException ) {
                    // Other device errors from requestLock end the call. No retry is offered.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceException );
                    Trace.trace(TRACE_MASKF, mediaDeviceException);

                    mediaDevice = null;

                    // This box only informs. Its answer is stored but not read, and code 3 is
                    // thrown regardless.
                    if( panelTasklet != null ) {
                        title = new LocalizableText(
                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                        message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME,
                            MEDIA_DEVICE_ERROR_TEXT );
                        answer = displayMediaMessageBox(title,message);
                    }

                    throw new MediaServicesUtilException(
                            mediaDeviceException,
                        3,
                        isMessageBoxEnabled());
                }
            } catch( IllegalArgumentException illegalArgumentException ) {
                // Reached only for IllegalArgumentException outside requestLock, which has its own
                // handler above. Reported as code 1.
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + illegalArgumentException );
                Trace.trace(TRACE_MASKF, illegalArgumentException);

                mediaDevice = null;

                throw new MediaServicesUtilException( illegalArgumentException,
                    1,
                    isMessageBoxEnabled());

            } catch( MediaDeviceException mediaDeviceException ) {
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceException );
                Trace.trace(TRACE_MASKF, mediaDeviceException);

                mediaDevice = null;

                // Covers the null singleton and failures of getMediaServices or
                // getPreferredDevice. These use the general services message, not the device
                // message.
                if( panelTasklet != null ) {
                    title = new LocalizableText(
                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_SERVICES_ERROR_TITLE);
                    message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_SERVICES_ERROR_TEXT );
                    displayMediaMessageBox(title,message);
                }

                throw new MediaServicesUtilException(
                        mediaDeviceException,
                    0,
                    isMessageBoxEnabled());

            } finally {
                /* Destroy the busy dialog*/
                destroyMediaServicesBusyDialog();
            }
        }

        // Success leaves mediaDevice set and the lock held. The caller must call releaseMedia
        // before another prepareMedia on this instance.
        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.prepareMedia(): returns " + mediaDevice);
        return mediaDevice;
    }

    /**
     * Prepares the specified device by locking it and then
     * returning a MediaDevice instance associated with that locked device.
     *
     * @param mediaDeviceIdentifier    The MediaDeviceIdentifier whose MediaDevice is requested
     * lock.
     * @param callerName A LocalizableText instance representing the name of the
     * requesting tasklet.
     * @return The MediaDevice object that corresponds to the device specified
     * @exception com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException
     *     thrown to indicate an exceptional condition during the
     *     processing of a containing methods request. It also encapsulates
     *     the wrapped MediaDeviceException object.
     *
     */
    public MediaDevice prepareMedia(
            MediaDeviceIdentifier mediaDeviceIdentifier,
            LocalizableText callerName) throws MediaServicesUtilException {
        // callerName must be non-null, since it is printed here. mediaDeviceIdentifier may be null
        // at this point; it is rejected inside the loop.
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.prepareMedia("
            + "mediaDeviceIdentifier = " + mediaDeviceIdentifier + ", "
                + "callerName = " + callerName.toString() + ")");

        // Same entry guard as the other overloads. Code 5 until the earlier device is released.
        if( mediaDevice  != null) {

            throw new MediaServicesUtilException("The Media Device is not released.",
                5,
                isMessageBoxEnabled());

        }

        boolean isSuccessful = false;
        // The same identifier is used on every pass. A retry waits for the same device instead of
        // picking another.
        while( !isSuccessful ) {
            try {
                showMediaServicesBusyDialog();

                // Get an instance of MediaServices.
                mediaServices = MediaServices.getMediaServices();
                if( mediaServices  == null) {
                        throw new MediaDeviceException("MediaServices object is null.");
                }

                // Checked after the services lookup, so a null singleton is reported first, as
                // code 0, before a null identifier would give code 3. The identifier never
                // changes, so this throws on the first pass.
                if( mediaDeviceIdentifier  == null) {
                    throw new MediaServicesUtilException(
                            "MediaDeviceIdentifier object is null.",
                        3,
                            isMessageBoxEnabled());
                }


                    // As in the type-based overload, only a lock is taken here. There is no mount
                    // or label check.
                    try {
                        // Request the corresponding MediaDevice
                        mediaDevice = mediaServices.requestLock( callerName, mediaDeviceIdentifier);

                        // Everything is ok, so exit the while loop.
                        isSuccessful = true;

                    } catch( IllegalArgumentException illegalArgumentException ) {
                        // Code 12 for an invalid argument to requestLock. With a null identifier
                        // rejected above, callerName or the identifier's content is what
                        // requestLock refuses.
                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + illegalArgumentException );
                        Trace.trace(TRACE_MASKF, illegalArgumentException);

                        mediaDevice = null;

                        throw new MediaServicesUtilException( illegalArgumentException,
                            12,
                            isMessageBoxEnabled());

                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceLockException );
                        Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                        mediaDevice = null;

                        // No point in retrying if the caller isn't using a tasklet and
                        // message panel.
                        if( panelTasklet  == null) {

                            throw new MediaServicesUtilException(
                                    mediaDeviceLockException,
                                4,
                                isMessageBoxEnabled());

                        }

                        // Display a message box with the MediaDeviceLockException
                        // message text.
                        title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                        // The owner shown in the message comes from the caller's identifier. It
                        // must be non-null for toString() to succeed.
                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME,
                            MEDIA_DEVICE_LOCKED_ERROR_TEXT,
                                new String[] { mediaDeviceIdentifier.getCurrentLockOwner().toString() } );
                        answer = this.displayMediaMessageBox(title,
                            message);

                        // Any answer other than NO_BUTTON repeats the lock request on the same
                        // identifier.
                        if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                            throw new MediaServicesUtilException(
                                    mediaDeviceLockException,
                                11,
                                isMessageBoxEnabled());
                        }
                } catch( MediaDeviceException mediaDeviceException ) {
                    // Device errors other than lock conflicts end the call with code 3.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceException );
                    Trace.trace(TRACE_MASKF, mediaDeviceException);

                    mediaDevice = null;

                    if( panelTasklet != null ) {
                        title = new LocalizableText(
                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                        message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME,
                            MEDIA_DEVICE_ERROR_TEXT );
                        answer = displayMediaMessageBox(title,message);
                    }

                    throw new MediaServicesUtilException(
                            mediaDeviceException,
                        3,
                        isMessageBoxEnabled());
                }
            } catch( MediaDeviceException mediaDeviceException ) {
                // Reaches here for a null singleton or a failure in getMediaServices. These are
                // reported as code 0.
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceException );
                Trace.trace(TRACE_MASKF, mediaDeviceException);

                mediaDevice = null;

                if( panelTasklet != null ) {
                    title = new LocalizableText(
                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_SERVICES_ERROR_TITLE);
                        message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME,
                            MEDIA_SERVICES_ERROR_TEXT );
                    displayMediaMessageBox(title,message);
                }

                throw new MediaServicesUtilException(
                        mediaDeviceException,
                    0,
                    isMessageBoxEnabled());

            } finally {
                /* Destroy the busy dialog*/
                destroyMediaServicesBusyDialog();
            }
        }

        // The lock is held on return. The caller releases it through releaseMedia.
        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.prepareMedia(): returns "
            + mediaDevice);
        return mediaDevice;
    }

    /**
     * Prepares the preferred device of type mediaType by locking it and then
     * returning a MediaDevice instance associated with that locked device.
     *
     * @param mediaType An integer representing the media
     * type to prepare.
     * @param callerName A LocalizableText instance representing the name of the
     * requesting tasklet.
     * @param mountReadWrite A boolean representing if the
     * device should be mounted read/write (true) or read only
     * (false).
     * @param label The expected media label. Can be null if you do
     * not care what the media label is.
     * @return The MediaDevice object that corresponds to the mediaType specified
     * @exception com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException
     *     thrown to indicate an exceptional condition during the
     *     processing of a containing methods request. It also encapsulates
     *     the wrapped MediaDeviceException object.
     *
     * Note: This method also unlocks the media
     * if an exception is thrown while mounting
     * or reading the media thus, one need not call releaseMedia
     * unless mediaDevice is not null.
     */
    public MediaDevice prepareMedia(
            int mediaType,
            LocalizableText callerName,
            boolean mountReadWrite,
            String label) throws MediaServicesUtilException {
        // callerName must not be null. label may be null, which means only a successful mount is
        // required.
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.prepareMedia(" + "mediaType = " + mediaType + ", "
                + "callerName = " + callerName.toString() + ", "
                + "mountReadWrite = " + mountReadWrite + ", "
                + "label = " + label + ")");

        // Entry guard, code 5. It is not repeated on retry passes, where mediaDevice has already
        // been cleared by the handler that caused the retry.
        if( mediaDevice  != null) {

            throw new MediaServicesUtilException("The Media Device is not released.",
                5,
                isMessageBoxEnabled());

        }

        boolean isSuccessful = false;
        while( !isSuccessful ) {
            try {
                // Re-shown on every retry pass and removed by the finally of the same pass.
                showMediaServicesBusyDialog();

                // Get an instance of MediaServices.
                mediaServices = MediaServices.getMediaServices();
                if( mediaServices  == null) {
                    throw new MediaDeviceException("MediaServices object is null.");
                }

                // Asked again on each pass, so the preferred device for mediaType is looked up
                // anew after every retry.
                MediaDeviceIdentifier mediaDeviceIdentifier = mediaServices.getPreferredDevice(mediaType);

                // Code 3 for no device of this type. It is raised before any lock, so nothing
                // needs unlocking.
                if( mediaDeviceIdentifier  == null) {
                    throw new MediaServicesUtilException(
                         "MediaDeviceIdentifier object is null.",
                        3,
                            isMessageBoxEnabled());
                }

                // Exceptions from requestLock itself land in the middle handlers below, where no
                // lock is held. Those from mount and label reading land in the inner handlers,
                // which unlock first.
                try {
                    // Request the corresponding MediaDevice
                    mediaDevice = mediaServices.requestLock( callerName, mediaDeviceIdentifier);

                    // A null device from requestLock is raised as code 3 before any mount.
                    // mediaDevice is already null, so there is nothing to unlock.
                    if( mediaDevice  == null) {
                        throw new MediaServicesUtilException(
                                "MediaDevice object is null.",
                            3,
                                isMessageBoxEnabled());
                    }

                    // From here on a lock is held. Every inner handler except the lock-conflict
                    // one calls unlock before it prompts or throws.
                    try {
                        // Mount the media; CD-ROM and read only media are always mounted read only
                        if( mediaType == MediaServicesUtil.MEDIA_CDROM || mediaType  == MediaServicesUtil.MEDIA_READONLY_MASS ) {

                            mediaDevice.mountReadOnly();

                        } else {
                            if( mountReadWrite ) {
                                mediaDevice.mountReadWrite();
                            } else {
                                mediaDevice.mountReadOnly();
                            }
                        }

                        // With no expected label, a successful mount ends the loop.
                        if( label != null ) {
                                try {
                                    // Skip the label check if the file system type
                                    // does not fit the media type.

                                    int fsType = mediaDevice.getFileSystemType();

                                    // && binds tighter than ||, so the label check is dropped in
                                    // two cases: a hard drive partition whose fsType is 1, or a
                                    // CD-ROM, DVD-RAM, read-only mass or writable mass type whose
                                    // fsType is neither 2 nor 3. For example, MEDIA_HDPARTITION
                                    // with fsType 1 skips the check, MEDIA_CDROM with fsType 2
                                    // keeps it, and MEDIA_CDROM with fsType 5 skips it. Diskette
                                    // and USB flash drive types never skip on this test. Adding
                                    // parentheses that regroup these terms changes which media get
                                    // their label checked.
                                    if( (mediaType  ==  MediaServicesUtil.MEDIA_HDPARTITION) && (fsType  == MediaDevice.FILESYSTEM_VFAT) ||
                                         ((mediaType  ==  MediaServicesUtil.MEDIA_CDROM) || (mediaType  ==  MediaServicesUtil.MEDIA_DVDRAM) || (mediaType  == MediaServicesUtil.MEDIA_READONLY_MASS) || (mediaType  == MediaServicesUtil.MEDIA_WRITABLE_MASS)) &&
                                         (fsType != MediaDevice.FILESYSTEM_UDF) && (fsType != MediaDevice.FILESYSTEM_ISO9660) ) {

                                        // Dropping the label turns the rest of this pass into a
                                        // mount-only success.
                                        label = null;

                                    }
                                } catch( MediaDeviceException mediaDeviceException ) {
                                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                            + mediaDeviceException );
                                    Trace.trace(TRACE_MASKF, mediaDeviceException);

                                    // Only a message exactly equal to "unknown file system",
                                    // compared case-sensitively, drops the label. Any other
                                    // MediaDeviceException from getFileSystemType is traced and
                                    // swallowed, and the label check below still runs with the
                                    // caller's label.
                                    if( mediaDeviceException.getMessage().equals("unknown file system") ) {
                                        label = null;
                                    }
                                }

                                // label is the method's own parameter copy, so setting it to null
                                // above affects only this call, never the caller's string. When it
                                // is null here, the mount alone counts as success.
                                if( label != null ) {
                                    try {
                                        // Exceptions from getLabel and from the unlock calls below
                                        // go to the nested handlers after this block, not to the
                                        // mount handlers.
                                        String mediaLabel = mediaDevice.getLabel();

                                        // A null media label counts as a missing label, code 6,
                                        // not as a mismatch.
                                        if( mediaLabel  == null) {
                                            // The device is unlocked before the user is asked, so
                                            // the next pass can lock it afresh. mediaDevice is
                                            // cleared so that neither that pass nor releaseMedia
                                            // tries to unlock it again. If unlock throws here, the
                                            // lock handler below runs with mediaDevice still set
                                            // and tries unlock once more.
                                            mediaDevice.unlock();
                                            mediaDevice  = null;

                                            // No point in retrying if the caller isn't using a tasklet and
                                            // message panel.
                                            if( panelTasklet  == null) {

                                                // Code 6 is thrown after the unlock, so the caller
                                                // has no lock to release.
                                                throw new MediaServicesUtilException(
                                                        "The media does not have a label",
                                                    6,
                                                    isMessageBoxEnabled());

                                            }

                                            // For media missing label errors,
                                            // display a message and retry only if the user wants to retry
                                            title = new LocalizableText(
                                                    MEDIA_SERVICES_MESSAGES_FILENAME,
                                                        MEDIA_MISSING_LABEL_ERROR_TITLE);
                                            message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME,
                                                MEDIA_MISSING_LABEL_ERROR_TEXT );
                                            answer = this.displayMediaMessageBox(title,
                                                message);

                                            // Declining after a missing label gives code 11. The
                                            // device is already unlocked.
                                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                                throw new MediaServicesUtilException(
                                                        "The media does not have a label",
                                                    11,
                                                    isMessageBoxEnabled());
                                            }
                                        } else if( !label.equalsIgnoreCase(mediaLabel) ) {

                                            // Comparison ignores case here. Example: expected
                                            // "Data01" matches a media label "DATA01".
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + label + " does not equal (ignoring case) " + mediaLabel);

                                            // The lock is given back before the user is asked to
                                            // change media. The next pass requests it again.
                                            mediaDevice.unlock();
                                            mediaDevice = null;

                                            // No point in retrying if the caller isn't using a tasklet and
                                            // message panel.
                                            if( panelTasklet  == null) {

                                                // Code 7 means the label was read but did not match.
                                                // The lock is already released.
                                                throw new MediaServicesUtilException(
                                                        "The label on the media is incorrect.",
                                                    7,
                                                    isMessageBoxEnabled());
                                            }

                                            // Display a message box with a message that the media
                                            // is incorrect and ask the user if they want to retry
                                            // the prepareMedia operation.
                                            title = new LocalizableText(
                                                    MEDIA_SERVICES_MESSAGES_FILENAME,
                                                        MEDIA_INCORRECT_LABEL_ERROR_TITLE);
                                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME,
                                                MEDIA_INCORRECT_LABEL_ERROR_TEXT );
                                            answer = this.displayMediaMessageBox(title,
                                                message);

                                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                                throw new MediaServicesUtilException(
                                                        "The label on the media is incorrect.",
                                                    11,
                                                    isMessageBoxEnabled());
                                            }
                                        } else {
                                            // Only this branch and the two no-label paths set
                                            // isSuccessful in this overload.
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + label + " equals (ignoring case) " + mediaLabel);

                                            // Everything is ok, so exit the while loop.
                                            isSuccessful = true;
                                        }
                                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                        // A lock failure while reading the label, or from one of
                                        // the unlock calls above. Unlock is attempted again before
                                        // deciding what to do.
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceLockException );
                                        Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                                        /*
                                         *  This is an unexpected exception.
                                         *  Unlock the media
                                         */
                                        try {
                                            // mediaDevice is cleared whether or not unlock
                                            // succeeds. A second unlock failure is only traced.
                                            mediaDevice.unlock();
                                            mediaDevice = null;
                                        } catch( MediaDeviceLockException mdlexc ) {
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mdlexc );
                                            Trace.trace(TRACE_MASKF, mdlexc);
                                            mediaDevice = null;
                                        }


                                        // No point in retrying if the caller isn't using a tasklet and
                                        // message panel.
                                        if( panelTasklet  == null) {

                                            // Code 4 without a panel, the same code as a refused
                                            // lock request.
                                            throw new MediaServicesUtilException(
                                                    mediaDeviceLockException,
                                                4,
                                                isMessageBoxEnabled());

                                        }

                                        // Display a message box with the MediaDeviceLockException
                                        // message text.
                                        title = new LocalizableText(
                                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                                        // The owner insert is taken from the identifier chosen on
                                        // this pass.
                                        message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME,
                                            MEDIA_DEVICE_LOCKED_ERROR_TEXT,
                                                new String[] { mediaDeviceIdentifier.getCurrentLockOwner().toString() } );
                                        answer = this.displayMediaMessageBox(title,
                                            message);

                                        if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                            throw new MediaServicesUtilException(
                                                    mediaDeviceLockException,
                                                11,
                                                isMessageBoxEnabled());
                                        }
                                    } catch( NoMediaPresentException noMediaPresentException ) {
                                        // The media disappeared between mount and label read. The
                                        // lock is given back before asking the user to insert it.
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + noMediaPresentException );
                                        Trace.trace(TRACE_MASKF, noMediaPresentException);

                                        /*
                                         *  This is an unexpected exception.
                                         *  Unlock the media
                                         */
                                        try {
                                            // The reference is dropped even if unlock fails, so
                                            // the retry pass starts from a null mediaDevice.
                                            mediaDevice.unlock();
                                            mediaDevice = null;
                                        } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceLockException );
                                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                            mediaDevice = null;
                                        }

                                        // No point in retrying if the caller isn't using a tasklet and
                                        // message panel.
                                        if( panelTasklet  == null) {

                                            // Code 8 is the no-media case when there is nobody to
                                            // ask.
                                            throw new MediaServicesUtilException(
                                                    noMediaPresentException,
                                                8,
                                                isMessageBoxEnabled());
                                        }

                                        // For no media present errors,
                                        // display a message and retry only if the user wants to retry
                                        title = new LocalizableText(
                                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_NO_MEDIA_ERROR_TITLE);
                                        message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME,
                                            MEDIA_DEVICE_NO_MEDIA_ERROR_TEXT );
                                        answer = this.displayMediaMessageBox(title,
                                            message);

                                        // Any answer other than NO_BUTTON retries. The next pass
                                        // locks and mounts from scratch.
                                        if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                            throw new MediaServicesUtilException(
                                                    noMediaPresentException,
                                                11,
                                                isMessageBoxEnabled());
                                        }
                                    } catch( MediaDeviceException mediaDeviceException ) {
                                        // Other device errors during the label read are final.
                                        // Unlock, inform if possible, and throw code 3.
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceException );
                                        Trace.trace(TRACE_MASKF, mediaDeviceException);

                                        /*
                                         *  This is an unexpected exception.
                                         *  Unlock the media
                                         */
                                        try {
                                            mediaDevice.unlock();
                                            mediaDevice = null;
                                        } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceLockException );
                                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                            mediaDevice = null;
                                        }

                                        // The box is informational only. Code 3 follows whatever
                                        // the user answers.
                                        if( panelTasklet != null ) {
                                            title = new LocalizableText(
                                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                                            message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_ERROR_TEXT );
                                            displayMediaMessageBox(title,message);
                                        }

                                        throw new MediaServicesUtilException(
                                                mediaDeviceException,
                                            3,
                                            isMessageBoxEnabled());
                                    }
                                } else {
                                    // Everything is ok, so exit the while loop.
                                    isSuccessful = true;
                                }
                        } else {
                           // Everything is ok, so exit the while loop.
                            isSuccessful = true;
                        }
                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                            // Lock lost or refused during mount. With no panel this is final, code
                            // 4.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaDeviceLockException );
                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                            // Unlike the handlers that follow, this one clears mediaDevice without
                            // calling unlock, even though requestLock succeeded before the mount
                            // began.
                            mediaDevice = null;

                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                        mediaDeviceLockException,
                                    4,
                                    isMessageBoxEnabled());

                            }

                            // Display a message box with the MediaDeviceLockException
                            // message text.
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                             // The owner insert comes from the identifier chosen on this pass.
                             // getCurrentLockOwner must be non-null.
                             message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME,
                                 MEDIA_DEVICE_LOCKED_ERROR_TEXT,
                                new String[] { mediaDeviceIdentifier.getCurrentLockOwner().toString() } );
                           answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                        mediaDeviceLockException,
                                    11,
                                    isMessageBoxEnabled());
                            }
                    }catch( NoMediaPresentException noMediaPresentException ) {
                            // No media found by the mount. The lock is given back before the user
                            // is asked, so the retry can lock again.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + noMediaPresentException  );
                            Trace.trace(TRACE_MASKF, noMediaPresentException);

                            /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                // Cleared even if unlock fails, so the retry pass and releaseMedia
                                // do not reuse this device.
                                mediaDevice.unlock();
                                mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockException );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                mediaDevice = null;
                            }


                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                // Code 8 without a panel.
                                throw new MediaServicesUtilException(
                                        noMediaPresentException,
                                    8,
                                    isMessageBoxEnabled());
                            }

                            // For no media present errors,
                            // display a message and retry only if the user wants to retry
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_NO_MEDIA_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_NO_MEDIA_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                        noMediaPresentException,
                                    11,
                                    isMessageBoxEnabled());
                            }
                    } catch( MediaWriteProtectedException mediaWriteProtectedException ) {

                            // The specific handlers sit ahead of the general MediaDeviceException
                            // handler so that each error reaches its own message and reason code.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaWriteProtectedException );
                            Trace.trace(TRACE_MASKF, mediaWriteProtectedException);

                             /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                // The lock is released before the prompt, so the retry pass
                                // requests it anew after the user changes media.
                                mediaDevice.unlock();
                                mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockException );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                 mediaDevice = null;
                            }

                             // No point in retrying if the caller isn't using a tasklet and
                             // message panel.
                            if( panelTasklet  == null) {

                                // Code 9 is the write-protected case when no one can be asked to
                                // change media.
                                throw new MediaServicesUtilException(
                                        mediaWriteProtectedException,
                                    9,
                                    isMessageBoxEnabled());
                            }

                            // Display a message box about the write protected media
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_WRITE_PROTECTED_ERROR_TITLE);
                            message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME,
                                MEDIA_WRITE_PROTECTED_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            // Retry repeats the whole sequence, including the mount with the same
                            // mountReadWrite choice.
                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                        mediaWriteProtectedException,
                                    11,
                                    isMessageBoxEnabled());
                            }
                    } catch( InvalidFileSystemException invalidFileSystemException ) {
                            // An unusable file system found during the mount. Handled like write
                            // protection, with its own message and code.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + invalidFileSystemException );
                            Trace.trace(TRACE_MASKF, invalidFileSystemException);
                            /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                    mediaDevice.unlock();
                                    mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockException );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                mediaDevice = null;
                            }

                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                // Code 10 is the invalid file system case without a panel.
                                throw new MediaServicesUtilException(
                                    invalidFileSystemException,
                                    10,
                                    isMessageBoxEnabled());
                            }

                            // For Invalid File System errors,
                            // display a message and retry only if the user wants to retry
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_INVALID_FILESYSTEM_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_INVALID_FILESYSTEM_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                    invalidFileSystemException,
                                    11,
                                    isMessageBoxEnabled());
                            }
                    } catch( MediaDeviceException mediaDeviceException ) {
                        // Catch-all for other mount errors. The lock is given back and the call
                        // ends with code 3; no retry is offered.
                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceException );
                        Trace.trace(TRACE_MASKF, mediaDeviceException);

                        /*
                         *  This is an unexpected exception.
                         *  Unlock the media
                         */
                        try {
                            mediaDevice.unlock();
                            mediaDevice = null;
                        } catch( MediaDeviceLockException mediaDeviceLockException ) {
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaDeviceLockException );
                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                             mediaDevice = null;
                        }

                        // Box shown only when a panel exists. It does not offer a retry, and its
                        // answer is not read.
                        if( panelTasklet != null ) {
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                            message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME,
                                MEDIA_DEVICE_ERROR_TEXT );
                            displayMediaMessageBox(title,message);
                        }

                        throw new MediaServicesUtilException(
                                mediaDeviceException,
                            3,
                            isMessageBoxEnabled());
                    }
                } catch( IllegalArgumentException illegalArgumentException ) {
                    // An IllegalArgumentException from requestLock is code 12. The same type from
                    // the outer steps is code 1.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + illegalArgumentException );
                    Trace.trace(TRACE_MASKF, illegalArgumentException);

                    mediaDevice = null;

                    throw new MediaServicesUtilException( illegalArgumentException,
                        12,
                        isMessageBoxEnabled());

                } catch( MediaDeviceLockException mediaDeviceLockException ) {
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceLockException );
                    Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                    // This handler covers requestLock itself, so no lock was granted and
                    // mediaDevice is cleared without unlock. The retry pass asks for the lock
                    // again.
                    mediaDevice = null;

                    // No point in retrying if the caller isn't using a tasklet and
                    // message panel.
                    if( panelTasklet  == null) {

                        // Code 4 when requestLock is refused and no panel can offer a retry.
                        throw new MediaServicesUtilException(
                                mediaDeviceLockException,
                            4,
                            isMessageBoxEnabled());

                    }

                    // Display a message box with the MediaDeviceLockException
                    // message text.
                    title = new LocalizableText(
                            MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                    // Same owner insert as the other lock prompts. It relies on
                    // getCurrentLockOwner being non-null.
                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME,
                        MEDIA_DEVICE_LOCKED_ERROR_TEXT,
                            new String[] { mediaDeviceIdentifier.getCurrentLockOwner().toString() } );
                    answer = this.displayMediaMessageBox(title,message);

                    if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                        throw new MediaServicesUtilException(
                                mediaDeviceLockException,
                            11,
                            isMessageBoxEnabled());
                    }
                } catch( MediaDeviceException mediaDeviceException ) {
                    // Other requestLock failures. No lock is held, so mediaDevice is only cleared
                    // before code 3 is thrown.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceException );
                    Trace.trace(TRACE_MASKF, mediaDeviceException);

                    mediaDevice = null;

                    if( panelTasklet != null ) {
                        title = new LocalizableText(
                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                        message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME,
                            MEDIA_DEVICE_ERROR_TEXT );
                        answer = displayMediaMessageBox(title,message);
                    }

                    throw new MediaServicesUtilException(
                            mediaDeviceException,
                        3,
                        isMessageBoxEnabled());
                }
            } catch( IllegalArgumentException illegalArgumentException ) {
                // For getMediaServices or getPreferredDevice arguments, including an unsupported
                // mediaType if the service rejects it that way. Reported as code 1.
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + illegalArgumentException );
                Trace.trace(TRACE_MASKF, illegalArgumentException);

                mediaDevice = null;

                throw new MediaServicesUtilException( illegalArgumentException,
                    1,
                    isMessageBoxEnabled());
            } catch( MediaDeviceException mediaDeviceException ) {
                // Null singleton and service-level failures, reported with the general services
                // message and code 0.
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceException );
                Trace.trace(TRACE_MASKF, mediaDeviceException);

                mediaDevice = null;

                if( panelTasklet != null ) {
                    title = new LocalizableText(
                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_SERVICES_ERROR_TITLE);
                    message = new MessageText( MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_SERVICES_ERROR_TEXT );
                    displayMediaMessageBox(title,message);
                }

                throw new MediaServicesUtilException(
                        mediaDeviceException,
                    0,
                    isMessageBoxEnabled());
            } finally {
                /* Destroy the busy dialog*/
                destroyMediaServicesBusyDialog();
            }
        }

        // On return the media is mounted, the lock is held, and any expected label has matched or
        // was skipped by the tests above.
        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.prepareMedia(): returns " + mediaDevice);
        return mediaDevice;
    }

    /**
     * Prepares the preferred device of type mediaType by locking it and then
     * returning a MediaDevice instance associated with that locked device.
     *
     * @param mediaType An integer representing the media
     * type to prepare.
     * @param callerName A LocalizableText instance representing the name of the
     * requesting tasklet.
     * @param mountReadWrite A boolean representing if the
     * device should be mounted read/write (true) or read only
     * (false).
     * @param label The expected media label. Can be null if you do
     * not care what the media label is.
     * @param caseSensitive A boolean representing if the label must match case sensitively.
     * @return The MediaDevice object that corresponds to the mediaType specified
     * @exception com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException
     *     thrown to indicate an exceptional condition during the
     *     processing of a containing methods request. It also encapsulates
     *     the wrapped MediaDeviceException object.
     *
     * Note: This method also unlocks the media
     * if an exception is thrown while mounting
     * or reading the media thus, one need not call releaseMedia
     * unless mediaDevice is not null.
     */
    public MediaDevice prepareMedia(
            int mediaType,
            LocalizableText callerName,
            boolean mountReadWrite,
            String label,
            boolean caseSensitive) throws MediaServicesUtilException {
        // callerName must be non-null. caseSensitive is read only when a label is actually
        // compared.
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.prepareMedia(" + "mediaType = " + mediaType + ", "
                + "callerName = " + callerName.toString() + ", "
                + "mountReadWrite = " + mountReadWrite + ", "
                + "label = " + label + ", "
                + "caseSensitive = " + caseSensitive + ")");

        // Code 5 entry guard, checked once and not on retry passes.
        if( mediaDevice  != null) {

            throw new MediaServicesUtilException("The Media Device is not released.",
                5,
                isMessageBoxEnabled());

        }

        boolean isSuccessful = false;
        while( !isSuccessful ) {
            try {
                // Re-shown on each pass and removed in the finally of that pass.
                showMediaServicesBusyDialog();
                // Get an instance of MediaServices.
                mediaServices = MediaServices.getMediaServices();
                if( mediaServices  == null) {
                    throw new MediaDeviceException("MediaServices object is null.");
                }

                // Chosen again on every pass, as in the four-argument overload.
                MediaDeviceIdentifier mediaDeviceIdentifier = mediaServices.getPreferredDevice(mediaType);

                // Code 3 before any lock is taken.
                if( mediaDeviceIdentifier  == null) {

                    throw new MediaServicesUtilException(
                        "MediaDeviceIdentifier object is null.",
                        3,isMessageBoxEnabled());
                }

                try {
                    // Request the corresponding MediaDevice
                    mediaDevice = mediaServices.requestLock( callerName, mediaDeviceIdentifier);

                    // Code 3 while mediaDevice is still null, so no unlock is needed.
                    if( mediaDevice  == null) {
                        throw new MediaServicesUtilException(
                            "MediaDevice object is null.",
                            3,isMessageBoxEnabled());
                    }

                    // From here the lock is held, and the inner handlers below unlock before
                    // prompting or throwing.
                    try {
                        // Mount the media; CD-ROM and read only media are always mounted read only
                        if( mediaType == MediaServicesUtil.MEDIA_CDROM || mediaType  == MediaServicesUtil.MEDIA_READONLY_MASS ) {

                            mediaDevice.mountReadOnly();

                        } else {
                            if( mountReadWrite ) {
                                mediaDevice.mountReadWrite();
                            } else {
                                mediaDevice.mountReadOnly();
                            }
                        }

                        // With label null the mount alone is success, whatever caseSensitive says.
                        if( label != null ) {
                                try {
                                    // Skip the label check if the file system type
                                    // does not fit the media type.

                                    int fsType = mediaDevice.getFileSystemType();

                                    // Same grouping as the four-argument overload: && binds before
                                    // ||. A partition with fsType 1 skips the label check. CD-ROM,
                                    // DVD-RAM and both mass types skip it unless fsType is 2 or 3.
                                    // Example: MEDIA_WRITABLE_MASS with fsType 3 is checked; with
                                    // fsType 4 it is not.
                                    if( (mediaType  ==  MediaServicesUtil.MEDIA_HDPARTITION) && (fsType  == MediaDevice.FILESYSTEM_VFAT) ||
                                         ((mediaType  ==  MediaServicesUtil.MEDIA_CDROM) || (mediaType  ==  MediaServicesUtil.MEDIA_DVDRAM) || (mediaType  == MediaServicesUtil.MEDIA_READONLY_MASS) || (mediaType  == MediaServicesUtil.MEDIA_WRITABLE_MASS)) &&
                                         (fsType != MediaDevice.FILESYSTEM_UDF) && (fsType != MediaDevice.FILESYSTEM_ISO9660) ) {

                                        // Turns this pass into a mount-only success. The caller's
                                        // label argument is unchanged.
                                        label = null;

                                    }
                                } catch( MediaDeviceException mediaDeviceException ) {
                                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                            + mediaDeviceException );
                                    Trace.trace(TRACE_MASKF, mediaDeviceException);

                                    // An exact, case-sensitive match on the exception text is the
                                    // only way this handler drops the label. Other failures to
                                    // read the file system type fall through to the normal label
                                    // check.
                                    if( mediaDeviceException.getMessage().equals("unknown file system") ) {
                                        label = null;
                                    }
                                }

                                // Reached with label still set only if neither the fsType test nor
                                // the "unknown file system" handler cleared it.
                                if( label != null ) {

                                    try {
                                        String mediaLabel = mediaDevice.getLabel();
                                        // A null media label is code 6 in both comparison modes.
                                        if( mediaLabel  == null) {
                                            // Unlocked before prompting, so the next pass can lock
                                            // the device again.
                                            mediaDevice.unlock();
                                            mediaDevice  = null;

                                            // No point in retrying if the caller isn't using a tasklet and
                                            // message panel.
                                            if( panelTasklet  == null) {

                                                throw new MediaServicesUtilException(
                                                    "The media does not have a label",
                                                    6,
                                                    isMessageBoxEnabled());
                                            }

                                            // For media missing label errors,
                                            // display a message and retry only if the user wants to retry
                                            title = new LocalizableText(
                                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_MISSING_LABEL_ERROR_TITLE);
                                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_MISSING_LABEL_ERROR_TEXT );
                                            answer = this.displayMediaMessageBox(title,
                                                message);

                                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                                throw new MediaServicesUtilException(
                                                    "The media does not have a label",
                                                    11,isMessageBoxEnabled());
                                            }
                                        } else if( caseSensitive ) {
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): caseSensitive == true");
                                            // Example: with label "BACKUP" and media label
                                            // "backup", this branch reports a mismatch, code 7 or
                                            // a retry prompt. The case-insensitive branch below
                                            // accepts the same pair.
                                            if( !label.equals(mediaLabel) ) {

                                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                    + label + " does not equal " + mediaLabel);

                                                // The lock is given back first. An unlock failure
                                                // here goes to the lock handler below, which tries
                                                // once more.
                                                mediaDevice.unlock();
                                                mediaDevice = null;

                                                // No point in retrying if the caller isn't using a tasklet and
                                                // message panel.
                                                if( panelTasklet  == null) {

                                                    // Code 7 in case-sensitive mode, the same code as a
                                                    // case-insensitive mismatch.
                                                    throw new MediaServicesUtilException(
                                                        "The label on the media is incorrect.",
                                                        7,
                                                        isMessageBoxEnabled());
                                                }

                                                // Display a message box with a message that the media
                                                // is incorrect and ask the user if they want to retry
                                                // the prepareMedia operation.
                                                title = new LocalizableText(
                                                    MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_INCORRECT_LABEL_ERROR_TITLE);
                                                message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_INCORRECT_LABEL_ERROR_TEXT );
                                                answer = this.displayMediaMessageBox(title,
                                                    message);

                                                if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                                    throw new MediaServicesUtilException(
                                                        "The label on the media is incorrect.",
                                                        11,
                                                        isMessageBoxEnabled());
                                                }
                                            } else {
                                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                    + label + " equals " + mediaLabel);

                                                // Everything is ok, so exit the while loop.
                                                isSuccessful = true;
                                            }
                                        } else {
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): caseSensitive == false");
                                            // Example: "Backup" and "BACKUP" pass here, while
                                            // "BACKUP1" does not.
                                            if( !label.equalsIgnoreCase(mediaLabel) ) {

                                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                    + label + " does not equal (ignoring case) " + mediaLabel);

                                                // Release before the prompt so the user can swap
                                                // media and the retry pass locks afresh.
                                                mediaDevice.unlock();
                                                mediaDevice = null;

                                                // No point in retrying if the caller isn't using a tasklet and
                                                // message panel.
                                                if( panelTasklet  == null) {

                                                    throw new MediaServicesUtilException(
                                                        "The label on the media is incorrect.",
                                                        7,
                                                        isMessageBoxEnabled());
                                                }

                                                // Display a message box with a message that the media
                                                // is incorrect and ask the user if they want to retry
                                                // the prepareMedia operation.
                                                title = new LocalizableText(
                                                    MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_INCORRECT_LABEL_ERROR_TITLE);
                                                message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_INCORRECT_LABEL_ERROR_TEXT );
                                                answer = this.displayMediaMessageBox(title,
                                                    message);

                                                if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                                    throw new MediaServicesUtilException(
                                                        "The label on the media is incorrect.",
                                                        11,
                                                        isMessageBoxEnabled());
                                                }
                                            } else {
                                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                    + label + " equals (ignoring case) " + mediaLabel);

                                                // Everything is ok, so exit the while loop.
                                                isSuccessful = true;
                                            }
                                        }
                                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                        // Raised by getLabel or by one of the unlock calls above.
                                        // mediaDevice may still be set, so unlock is tried here.
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceLockException );
                                        Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                                        /*
                                         *  This is an unexpected exception.
                                         *  Unlock the media
                                         */
                                        try {
                                            // The reference is dropped whatever unlock does, so
                                            // the next pass starts from null.
                                            mediaDevice.unlock();
                                            mediaDevice = null;
                                        } catch( MediaDeviceLockException mdlexc ) {
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mdlexc );
                                            Trace.trace(TRACE_MASKF, mdlexc);
                                            mediaDevice = null;
                                        }


                                        // No point in retrying if the caller isn't using a tasklet and
                                        // message panel.
                                        if( panelTasklet  == null) {

                                            // Code 4 without a panel.
                                            throw new MediaServicesUtilException(
                                                mediaDeviceLockException,
                                                4,
                                                isMessageBoxEnabled());
                                        }

                                        // Display a message box with the MediaDeviceLockException
                                        // message text.
                                        title = new LocalizableText(
                                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_LOCKED_ERROR_TEXT,
                                            new String[] {mediaDeviceIdentifier.getCurrentLockOwner().toString()} );
                                        answer = this.displayMediaMessageBox(title,
                                            message);

                                        if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                            throw new MediaServicesUtilException(
                                                mediaDeviceLockException,
                                                11,
                                                isMessageBoxEnabled());
                                        }
                                    } catch( NoMediaPresentException noMediaPresentException ) {
                                        // The media went away after the mount. Unlock, then ask
                                        // for it to be inserted.
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + noMediaPresentException  );
                                        Trace.trace(TRACE_MASKF, noMediaPresentException);

                                        /*
                                         *  This is an unexpected exception.
                                         *  Unlock the media
                                         */
                                        try {
                                            mediaDevice.unlock();
                                            mediaDevice = null;
                                        } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceLockException );
                                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                            mediaDevice = null;
                                        }


                                        // No point in retrying if the caller isn't using a tasklet and
                                        // message panel.
                                        if( panelTasklet  == null) {

                                            // Code 8 without a panel.
                                            throw new MediaServicesUtilException(
                                                noMediaPresentException,
                                                8,
                                                isMessageBoxEnabled());
                                        }

                                        // For no media present errors,
                                        // display a message and retry only if the user wants to retry
                                        title = new LocalizableText(
                                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_NO_MEDIA_ERROR_TITLE);
                                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_NO_MEDIA_ERROR_TEXT );
                                        answer = this.displayMediaMessageBox(title,
                                            message);

                                        if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                            throw new MediaServicesUtilException(
                                                noMediaPresentException,
                                                11,
                                                isMessageBoxEnabled());
                                        }
                                    } catch( MediaDeviceException mediaDeviceException ) {
                                        // Any other label-read failure is final, code 3, after the
                                        // lock is given back.
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceException );
                                        Trace.trace(TRACE_MASKF, mediaDeviceException);

                                        /*
                                         *  This is an unexpected exception.
                                         *  Unlock the media
                                         */
                                        try {
                                            mediaDevice.unlock();
                                            mediaDevice = null;
                                        } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceLockException );
                                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                            mediaDevice = null;
                                        }

                                        if( panelTasklet != null ) {
                                            title = new LocalizableText(
                                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_ERROR_TEXT );
                                            displayMediaMessageBox(title,message);
                                        }

                                        throw new MediaServicesUtilException(
                                            mediaDeviceException,
                                            3,
                                            isMessageBoxEnabled());
                                    }
                                } else {
                                    // Everything is ok, so exit the while loop.
                                    isSuccessful = true;
                                }
                        } else {
                           // Everything is ok, so exit the while loop.
                            isSuccessful = true;
                        }
                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                            // Lock failure during mount. mediaDevice is cleared here without an
                            // unlock call.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaDeviceLockException );
                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                            mediaDevice = null;

                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                // Code 4 without a panel.
                                throw new MediaServicesUtilException(
                                    mediaDeviceLockException,
                                    4,
                                    isMessageBoxEnabled());
                            }

                            // Display a message box with the MediaDeviceLockException
                            // message text.
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME,
                                MEDIA_DEVICE_LOCKED_ERROR_TEXT,
                                new String[] {mediaDeviceIdentifier.getCurrentLockOwner().toString()} );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                    mediaDeviceLockException,
                                    11,
                                    isMessageBoxEnabled());
                            }
                    }catch( NoMediaPresentException noMediaPresentException ) {
                            // No media found while mounting. The lock is returned before the
                            // prompt.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + noMediaPresentException  );
                            Trace.trace(TRACE_MASKF, noMediaPresentException);

                            /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                mediaDevice.unlock();
                                mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockException );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                mediaDevice = null;
                            }


                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                    noMediaPresentException,
                                    8,isMessageBoxEnabled());
                            }

                            // For no media present errors,
                            // display a message and retry only if the user wants to retry
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_NO_MEDIA_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_NO_MEDIA_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                    noMediaPresentException,
                                    11, isMessageBoxEnabled());
                            }
                    } catch( MediaWriteProtectedException mediaWriteProtectedException ) {

                            // Write protection found while mounting. Unlock, then prompt or throw
                            // code 9.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaWriteProtectedException );
                            Trace.trace(TRACE_MASKF, mediaWriteProtectedException);

                             /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                mediaDevice.unlock();
                                mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockException );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                 mediaDevice = null;
                            }

                             // No point in retrying if the caller isn't using a tasklet and
                             // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                    mediaWriteProtectedException,
                                    9,isMessageBoxEnabled());
                            }

                            // Display a message box about the write protected media
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_WRITE_PROTECTED_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_WRITE_PROTECTED_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                    mediaWriteProtectedException,
                                    11, isMessageBoxEnabled());
                            }
                    } catch( InvalidFileSystemException invalidFileSystemException ) {
                            // Unusable file system found while mounting. Unlock, then prompt or
                            // throw code 10.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + invalidFileSystemException );
                            Trace.trace(TRACE_MASKF, invalidFileSystemException);
                            /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                    mediaDevice.unlock();
                                    mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockException );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                mediaDevice = null;
                            }

                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                    invalidFileSystemException,
                                    10, isMessageBoxEnabled());
                            }

                            // For Invalid File System errors,
                            // display a message and retry only if the user wants to retry
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_INVALID_FILESYSTEM_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_INVALID_FILESYSTEM_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                    invalidFileSystemException,
                                    11, isMessageBoxEnabled());
                            }
                    } catch( MediaDeviceException mediaDeviceException ) {
                        // Other mount failures end the call with code 3 after unlocking. No retry
                        // is offered.
                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceException );
                        Trace.trace(TRACE_MASKF, mediaDeviceException);

                        /*
                         *  This is an unexpected exception.
                         *  Unlock the media
                         */
                        try {
                            mediaDevice.unlock();
                            mediaDevice = null;
                        } catch( MediaDeviceLockException mediaDeviceLockException ) {
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaDeviceLockException );
                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                             mediaDevice = null;
                        }

                        if( panelTasklet != null ) {
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_ERROR_TEXT );
                            displayMediaMessageBox(title,message);
                        }

                        throw new MediaServicesUtilException(
                            mediaDeviceException,
                            3, isMessageBoxEnabled());
                    }
                } catch( IllegalArgumentException illegalArgumentException ) {
                    // Code 12 is used for IllegalArgumentException from requestLock.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + illegalArgumentException );
                    Trace.trace(TRACE_MASKF, illegalArgumentException);

                    mediaDevice = null;

                    throw new MediaServicesUtilException( illegalArgumentException,
                        12, isMessageBoxEnabled());

                } catch( MediaDeviceLockException mediaDeviceLockException ) {
                    // requestLock was refused, so there is no lock to give back.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceLockException );
                    Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                    mediaDevice = null;

                    // No point in retrying if the caller isn't using a tasklet and
                    // message panel.
                    if( panelTasklet  == null) {

                        throw new MediaServicesUtilException(
                            mediaDeviceLockException,
                            4, isMessageBoxEnabled());
                    }

                    // Display a message box with the MediaDeviceLockException
                    // message text.
                    title = new LocalizableText(
                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME,
                        MEDIA_DEVICE_LOCKED_ERROR_TEXT,
                        new String[] {mediaDeviceIdentifier.getCurrentLockOwner().toString()} );
                    answer = this.displayMediaMessageBox(title,
                        message);

                    if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                        throw new MediaServicesUtilException(
                            mediaDeviceLockException,
                            11, isMessageBoxEnabled());
                    }
                } catch( MediaDeviceException mediaDeviceException ) {
                    // Other requestLock failures. Only the reference is cleared before code 3 is
                    // thrown.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceException );
                    Trace.trace(TRACE_MASKF, mediaDeviceException);

                    mediaDevice = null;

                    if( panelTasklet != null ) {
                        title = new LocalizableText(
                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_ERROR_TEXT );
                        answer = displayMediaMessageBox(title,message);
                    }

                    throw new MediaServicesUtilException(
                        mediaDeviceException,
                        3, isMessageBoxEnabled());
                }
            } catch( IllegalArgumentException illegalArgumentException ) {
                // Code 1 is used for IllegalArgumentException from getMediaServices or
                // getPreferredDevice.
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + illegalArgumentException );
                Trace.trace(TRACE_MASKF, illegalArgumentException);

                mediaDevice = null;

                throw new MediaServicesUtilException( illegalArgumentException,
                    1, isMessageBoxEnabled());
            } catch( MediaDeviceException mediaDeviceException ) {
                // Code 0 is used for a null singleton or a service-level failure.
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceException );
                Trace.trace(TRACE_MASKF, mediaDeviceException);

                mediaDevice = null;

                if( panelTasklet != null ) {
                    title = new LocalizableText(
                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_SERVICES_ERROR_TITLE);
                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_SERVICES_ERROR_TEXT );
                    displayMediaMessageBox(title,message);
                }

                throw new MediaServicesUtilException(
                    mediaDeviceException,
                    0, isMessageBoxEnabled());
            } finally {
                /* Destroy the busy dialog*/
                destroyMediaServicesBusyDialog();
            }
        }

        // Same postcondition as the other label overloads: mounted, locked, and the label either
        // matched or was skipped.
        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.prepareMedia(): returns " + mediaDevice);
        return mediaDevice;
    }

    /**
     * Prepares the specified device by locking it and then
     * returning a MediaDevice instance associated with that
     * device.<p>
     *
     * @param mediaDeviceIdentifier The media device identifier
     * associated with the device to lock.
     * @param callerName A LocalizableText instance representing the name of the
     * requesting tasklet.
     * @param mountReadWrite A boolean representing if the
     * device should be mounted read/write (true) or read only
     * (false).
     * @param label The expected media label. Can be null if you do
     * not care what the media label is. Case will be ignored.
     * @return The MediaDevice object that corresponds to the device specified
     * @exception com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException
     *     thrown to indicate an exceptional condition during the
     *     processing of a containing methods request. It also encapsulates
     *     the wrapped MediaDeviceException object.
     *
     * Note: This method also unlocks the media
     * if an exception is thrown while mounting
     * or reading the media thus, one need not call releaseMedia
     * unless mediaDevice is not null.
     */
    public MediaDevice prepareMedia(
            MediaDeviceIdentifier mediaDeviceIdentifier,
            LocalizableText callerName,
            boolean mountReadWrite,
            String label) throws MediaServicesUtilException {
        // callerName must be non-null. The identifier is checked inside the loop, after the
        // services lookup.
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.prepareMedia("
            + "mediaDeviceIdentifier = " + mediaDeviceIdentifier + ", "
            + "callerName = " + callerName.toString() + ", "
            + "mountReadWrite = " + mountReadWrite + ", "
            + "label = " + label + ")");

        // Code 5 entry guard.
        if( mediaDevice  != null) {

            throw new MediaServicesUtilException(
                "The Media Device is not released.",
                5, isMessageBoxEnabled());
        }

        boolean isSuccessful = false;
        // The same identifier is reused on every pass, so retries wait for the same device.
        while( !isSuccessful ) {
            try {
                showMediaServicesBusyDialog();
                // Get an instance of MediaServices.
                mediaServices = MediaServices.getMediaServices();
                if( mediaServices  == null) {
                    throw new MediaDeviceException("MediaServices object is null.");
                }

                // A null identifier gives code 3 on the first pass. It cannot change on retry.
                if( mediaDeviceIdentifier  == null) {

                    throw new MediaServicesUtilException("MediaDeviceIdentifier object is null.",
                        3, isMessageBoxEnabled());
                }

                try {
                    // Request the corresponding MediaDevice
                    mediaDevice = mediaServices.requestLock( callerName, mediaDeviceIdentifier);

                    // Code 3 before any mount. There is nothing to unlock.
                    if( mediaDevice  == null) {
                        throw new MediaServicesUtilException(
                            "MediaDevice object is null",
                            3, isMessageBoxEnabled() );
                    }

                    try {
                        // Mount the media read/write or read only
                        if( mountReadWrite ) {
                            mediaDevice.mountReadWrite();
                        } else {
                            mediaDevice.mountReadOnly();
                        }

                        // With no expected label, a successful mount ends the loop.
                        if( label != null ) {

                                try {
                                    String mediaLabel = mediaDevice.getLabel();

                                    // A null media label means the media has no label, code 6.
                                    if( mediaLabel  == null) {
                                        // The device is released before the prompt, so the next
                                        // pass locks it afresh.
                                        mediaDevice.unlock();
                                        mediaDevice  = null;

                                        // No point in retrying if the caller isn't using a tasklet and
                                        // message panel.
                                        if( panelTasklet  == null) {

                                            throw new MediaServicesUtilException( "The media does not have a label",
                                                6,
                                                isMessageBoxEnabled());
                                        }

                                        // For media missing label errors,
                                        // display a message and retry only if the user wants to retry
                                        title = new LocalizableText(
                                            MEDIA_SERVICES_MESSAGES_FILENAME,
                                                MEDIA_MISSING_LABEL_ERROR_TITLE);
                                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_MISSING_LABEL_ERROR_TEXT );
                                        answer = this.displayMediaMessageBox(title,
                                            message);

                                        if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                            throw new MediaServicesUtilException(
                                                "The media does not have a label",
                                                11,
                                                isMessageBoxEnabled());
                                        }
                                    } else if( !label.equalsIgnoreCase(mediaLabel) ) {

                                        // This mismatch trace goes to TRACE_MASKT, unlike the
                                        // matching trace below, which uses TRACE_MASKF.
                                        Trace.trace(TRACE_MASKT, "MediaServicesUtil.prepareMedia(): "
                                            + label + " does not equal (ignoring case) " + mediaLabel);

                                        // The lock is given back before asking for other media.
                                        mediaDevice.unlock();
                                        mediaDevice = null;

                                        // No point in retrying if the caller isn't using a tasklet and
                                        // message panel.
                                        if( panelTasklet  == null) {

                                            throw new MediaServicesUtilException(
                                                "The label on the media is incorrect.",
                                                7,
                                                isMessageBoxEnabled());
                                        }

                                        // Display a message box with a message that the media
                                        // is incorrect and ask the user if they want to retry
                                        // the prepareMedia operation.
                                        title = new LocalizableText(
                                            MEDIA_SERVICES_MESSAGES_FILENAME,
                                                MEDIA_INCORRECT_LABEL_ERROR_TITLE);
                                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_INCORRECT_LABEL_ERROR_TEXT );
                                        answer = this.displayMediaMessageBox(title,
                                            message);

                                        if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                            throw new MediaServicesUtilException(
                                                "The label on the media is incorrect.",
                                                11,
                                                isMessageBoxEnabled());
                                        }
                                    } else {
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + label + " equals (ignoring case) " + mediaLabel);

                                        // Everything is ok, so exit the while loop.
                                        isSuccessful = true;
                                    }
                                } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                    // Lock failure during getLabel or one of the unlock calls
                                    // above. Unlock is attempted again, and the reference is
                                    // dropped either way.
                                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                        + mediaDeviceLockException );
                                    Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                                    /*
                                     * This is an unexpected exception.
                                     * Unlock the media
                                     */
                                    try {
                                        mediaDevice.unlock();
                                        mediaDevice = null;
                                    } catch( MediaDeviceLockException mdlexc ) {
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mdlexc );
                                        Trace.trace(TRACE_MASKF, mdlexc);
                                        mediaDevice = null;
                                    }


                                    // No point in retrying if the caller isn't using a tasklet and
                                    // message panel.
                                    if( panelTasklet  == null) {

                                        throw new MediaServicesUtilException(
                                            mediaDeviceLockException,
                                            4,
                                            isMessageBoxEnabled());

                                    }

                                    // Display a message box about the locked device
                                    title = new LocalizableText(
                                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                                    // Unlike the type-based overloads, this lock message carries
                                    // no lock-owner insert.
                                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_LOCKED_ERROR_TEXT );
                                    answer = this.displayMediaMessageBox(title,
                                        message);

                                    if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                        throw new MediaServicesUtilException(
                                            mediaDeviceLockException,
                                            11,
                                            isMessageBoxEnabled());
                                    }
                                } catch( NoMediaPresentException noMediaPresentException ) {
                                    // Media removed after the mount. The device is unlocked before
                                    // the prompt.
                                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + noMediaPresentException  );
                                    Trace.trace(TRACE_MASKF, noMediaPresentException);

                                    /*
                                     *  This is an unexpected exception.
                                     *  Unlock the media
                                     */
                                    try {
                                        mediaDevice.unlock();
                                        mediaDevice = null;
                                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceLockException );
                                        Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                        mediaDevice = null;
                                    }


                                    // No point in retrying if the caller isn't using a tasklet and
                                    // message panel.
                                    if( panelTasklet  == null) {

                                        throw new MediaServicesUtilException(
                                            noMediaPresentException,
                                            8,
                                            isMessageBoxEnabled());
                                    }

                                    // For no media present errors,
                                    // display a message and retry only if the user wants to retry
                                    title = new LocalizableText(
                                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_NO_MEDIA_ERROR_TITLE);
                                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_NO_MEDIA_ERROR_TEXT );
                                    answer = this.displayMediaMessageBox(title,
                                        message);

                                    if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                        throw new MediaServicesUtilException(
                                            noMediaPresentException,
                                            11,
                                            isMessageBoxEnabled());
                                    }
                                } catch( MediaDeviceException mediaDeviceException ) {
                                    // Other label-read errors are final: unlock, inform, then code
                                    // 3.
                                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                        + mediaDeviceException );
                                    Trace.trace(TRACE_MASKF, mediaDeviceException);

                                    /*
                                     *  This is an unexpected exception.
                                     *  Unlock the media
                                     */
                                    try {
                                        mediaDevice.unlock();
                                        mediaDevice = null;
                                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceLockException );
                                        Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                        mediaDevice = null;
                                    }

                                    if( panelTasklet != null ) {
                                        title = new LocalizableText(
                                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_ERROR_TEXT );
                                        displayMediaMessageBox(title,message);
                                    }

                                    throw new MediaServicesUtilException(
                                        mediaDeviceException,
                                        3,
                                        isMessageBoxEnabled());
                                }
                        } else {
                           // Everything is ok, so exit the while loop.
                            isSuccessful = true;
                        }
                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                            // A lock failure during mount is handled without an unlock call. Only
                            // the reference is cleared.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaDeviceLockException );
                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                            mediaDevice  = null;

                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                    mediaDeviceLockException,
                                    4,
                                    isMessageBoxEnabled());
                            }

                            // Display a message box about the locked device
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                            // The message is built without the lock-owner insert used by the
                            // middle lock handler below.
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_LOCKED_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                    mediaDeviceLockException,
                                    11,
                                    isMessageBoxEnabled());
                            }
                    }catch( NoMediaPresentException noMediaPresentException ) {
                            // No media at mount time. Unlock, then prompt or throw code 8.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + noMediaPresentException  );
                            Trace.trace(TRACE_MASKF, noMediaPresentException);

                            /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                mediaDevice.unlock();
                                mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockException )  {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockException );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                mediaDevice = null;
                            }


                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                        noMediaPresentException,
                                        8,isMessageBoxEnabled());
                            }

                            // For no media present errors,
                            // display a message and retry only if the user wants to retry
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_NO_MEDIA_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_NO_MEDIA_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                        noMediaPresentException,
                                        11,isMessageBoxEnabled());
                            }
                    } catch( MediaWriteProtectedException mediaWriteProtectedException ) {

                            // Write-protected media. Unlock, then prompt or throw code 9.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaWriteProtectedException );
                            Trace.trace(TRACE_MASKF, mediaWriteProtectedException);

                             /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                mediaDevice.unlock();
                                mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockExc )  {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockExc );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockExc);
                                 mediaDevice = null;
                            }

                             // No point in retrying if the caller isn't using a tasklet and
                             // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                    mediaWriteProtectedException,
                                    9,isMessageBoxEnabled());
                            }

                            // Display a message box about the write protected media
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_WRITE_PROTECTED_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_WRITE_PROTECTED_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                        mediaWriteProtectedException,
                                        11,isMessageBoxEnabled());
                            }
                    } catch( InvalidFileSystemException invalidFileSystemException ) {
                            // Invalid file system. Unlock, then prompt or throw code 10.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + invalidFileSystemException );
                            Trace.trace(TRACE_MASKF, invalidFileSystemException);
                            /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                    mediaDevice.unlock();
                                    mediaDevice = null;
                            } catch( MediaDeviceLockException   mediaDeviceLockException )  {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockException );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                mediaDevice = null;
                            }

                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                        invalidFileSystemException,
                                        10,isMessageBoxEnabled());
                            }

                            // For Invalid File System errors,
                            // display a message and retry only if the user wants to retry
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_INVALID_FILESYSTEM_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_INVALID_FILESYSTEM_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                        invalidFileSystemException,
                                        11,isMessageBoxEnabled());
                            }
                    } catch( MediaDeviceException mediaDeviceException ) {
                        // Other mount failures are final, code 3, after unlocking.
                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceException );
                        Trace.trace(TRACE_MASKF, mediaDeviceException);

                        /*
                         *  This is an unexpected exception.
                         *  Unlock the media
                         */
                        try {
                            mediaDevice.unlock();
                            mediaDevice = null;
                        } catch( MediaDeviceLockException mediaDeviceLockException ) {
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaDeviceLockException );
                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                             mediaDevice = null;
                        }

                        if( panelTasklet != null ) {
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_ERROR_TEXT );
                            displayMediaMessageBox(title,message);
                        }

                        throw new MediaServicesUtilException(
                                mediaDeviceException,
                            3,isMessageBoxEnabled());
                    }
                } catch( IllegalArgumentException illegalArgumentException ) {
                    // Code 12 for an argument requestLock rejects.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + illegalArgumentException );
                    Trace.trace(TRACE_MASKF, illegalArgumentException);

                    mediaDevice = null;

                    throw new MediaServicesUtilException(
                            illegalArgumentException,
                        12,isMessageBoxEnabled());
                } catch( MediaDeviceLockException mediaDeviceLockException ) {
                    // requestLock refused the lock. Nothing is held, so the reference is only
                    // cleared.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceLockException );
                    Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                    mediaDevice = null;

                    // No point in retrying if the caller isn't using a tasklet and
                    // message panel.
                    if( panelTasklet  == null) {

                        throw new MediaServicesUtilException(
                            mediaDeviceLockException,
                            4,isMessageBoxEnabled());
                    }

                    // Display a message box with the MediaDeviceLockException
                    // message text.
                    title = new LocalizableText(
                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                    // This prompt carries the lock-owner insert, unlike the inner lock prompts of
                    // this overload.
                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_LOCKED_ERROR_TEXT,
                        new String[] {mediaDeviceIdentifier.getCurrentLockOwner().toString()} );
                    answer = this.displayMediaMessageBox(title,
                        message);

                    if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                        throw new MediaServicesUtilException(
                            mediaDeviceLockException,
                            11,isMessageBoxEnabled());
                    }
                } catch( MediaDeviceException mediaDeviceException ) {
                    // Other requestLock failures end the call with code 3.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceException );
                    Trace.trace(TRACE_MASKF, mediaDeviceException);

                    mediaDevice = null;

                    if( panelTasklet != null ) {
                        title = new LocalizableText(
                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_ERROR_TEXT );
                        answer = displayMediaMessageBox(title,message);
                    }

                    throw new MediaServicesUtilException(
                            mediaDeviceException,
                        3,isMessageBoxEnabled());
                }
            } catch( MediaDeviceException mediaDeviceException ) {
                // A null singleton or a getMediaServices failure, reported as code 0.
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceException );
                Trace.trace(TRACE_MASKF, mediaDeviceException);

                mediaDevice = null;

                if( panelTasklet != null ) {
                    title = new LocalizableText(
                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_SERVICES_ERROR_TITLE);
                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_SERVICES_ERROR_TEXT );
                    displayMediaMessageBox(title,message);
                }

                throw new MediaServicesUtilException(
                        mediaDeviceException,
                    0,isMessageBoxEnabled());
            } finally {
                /* Destroy the busy dialog*/
                destroyMediaServicesBusyDialog();
            }
        }

        // The lock is held and the media mounted. The caller releases it through releaseMedia.
        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.prepareMedia(): returns "
                             + mediaDevice);
        return mediaDevice;
    }

    /**
     * Prepares the specified device by locking it and then
     * returning a MediaDevice instance associated with that
     * device.<p>
     *
     * @param mediaDeviceIdentifier The media device identifier
     * associated with the device to lock.
     * @param callerName A LocalizableText instance representing the name of the
     * requesting tasklet.
     * @param mountReadWrite A boolean representing if the
     * device should be mounted read/write (true) or read only
     * (false).
     * @param label The expected media label. Can be null if you do
     * not care what the media label is.
     * @param caseSensitive A boolean representing if the label must match case sensitively.
     * @return The MediaDevice object that corresponds to the device specified
     * @exception com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException
     *     thrown to indicate an exceptional condition during the
     *     processing of a containing methods request. It also encapsulates
     *     the wrapped MediaDeviceException object.
     *
     * Note: This method also unlocks the media
     * if an exception is thrown while mounting
     * or reading the media thus, one need not call releaseMedia
     * unless mediaDevice is not null.
     */
    public MediaDevice prepareMedia(
            MediaDeviceIdentifier mediaDeviceIdentifier,
            LocalizableText callerName,
            boolean mountReadWrite,
            String label,
            boolean caseSensitive) throws MediaServicesUtilException {
        // callerName must be non-null. caseSensitive matters only once a non-null media label is
        // read.
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.prepareMedia("
            + "mediaDeviceIdentifier = " + mediaDeviceIdentifier + ", "
            + "callerName = " + callerName.toString() + ", "
            + "mountReadWrite = " + mountReadWrite + ", "
            + "label = " + label + ", "
            + "caseSensitive = " + caseSensitive + ")");

        // Code 5 entry guard.
        if( mediaDevice  != null) {

            throw new MediaServicesUtilException(
                "The Media Device is not released.",
                5, isMessageBoxEnabled());
        }

        boolean isSuccessful = false;
        // Each pass reuses the caller's identifier and repeats lock, mount and label check.
        while( !isSuccessful ) {
            try {
                showMediaServicesBusyDialog();
                // Get an instance of MediaServices.
                mediaServices = MediaServices.getMediaServices();
                if( mediaServices  == null) {
                    throw new MediaDeviceException("MediaServices object is null.");
                }

                // Code 3 on the first pass if the identifier is null.
                if( mediaDeviceIdentifier  == null) {

                    throw new MediaServicesUtilException("MediaDeviceIdentifier object is null.",
                        3, isMessageBoxEnabled());
                }

                try {
                    // Request the corresponding MediaDevice
                    mediaDevice = mediaServices.requestLock( callerName, mediaDeviceIdentifier);

                    // Code 3 before any mount, with nothing to unlock.
                    if( mediaDevice  == null) {
                        throw new MediaServicesUtilException(
                            "MediaDevice object is null",
                            3, isMessageBoxEnabled() );
                    }

                    try {
                        // Mount the media read/write or read only
                        if( mountReadWrite ) {
                            mediaDevice.mountReadWrite();
                        } else {
                            mediaDevice.mountReadOnly();
                        }

                        // No file system type test in the identifier overloads. A non-null label
                        // is always compared.
                        if( label != null ) {

                                try {
                                    String mediaLabel = mediaDevice.getLabel();
                                    // A null media label is code 6 whichever comparison mode is
                                    // chosen.
                                    if( mediaLabel  == null) {
                                        mediaDevice.unlock();
                                        mediaDevice  = null;

                                        // No point in retrying if the caller isn't using a tasklet and
                                        // message panel.
                                        if( panelTasklet  == null) {

                                            throw new MediaServicesUtilException( "The media does not have a label",
                                                6,
                                                isMessageBoxEnabled());
                                        }

                                        // For media missing label errors,
                                        // display a message and retry only if the user wants to retry
                                        title = new LocalizableText(
                                            MEDIA_SERVICES_MESSAGES_FILENAME,
                                                MEDIA_MISSING_LABEL_ERROR_TITLE);
                                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_MISSING_LABEL_ERROR_TEXT );
                                        answer = this.displayMediaMessageBox(title, message);

                                        if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                            throw new MediaServicesUtilException(
                                                "The media does not have a label",
                                                11, isMessageBoxEnabled());
                                        }
                                    } else if( caseSensitive ) {
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): caseSensitive == true");
                                        // Exact comparison. For example, "Setup" does not match
                                        // "SETUP" here.
                                        if( !label.equals(mediaLabel) ) {

                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + label + " does not equal " + mediaLabel);

                                            // Unlock before the prompt. The retry pass locks
                                            // again.
                                            mediaDevice.unlock();
                                            mediaDevice = null;

                                            // No point in retrying if the caller isn't using a tasklet and
                                            // message panel.
                                            if( panelTasklet  == null) {

                                                throw new MediaServicesUtilException("The label on the media is incorrect.",
                                                    7,
                                                    isMessageBoxEnabled());
                                            }

                                            // Display a message box with a message that the media
                                            // is incorrect and ask the user if they want to retry
                                            // the prepareMedia operation.
                                            title = new LocalizableText(
                                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_INCORRECT_LABEL_ERROR_TITLE);
                                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_INCORRECT_LABEL_ERROR_TEXT );
                                            answer = this.displayMediaMessageBox(title, message);

                                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                                throw new MediaServicesUtilException("The label on the media is incorrect.",
                                                    11,
                                                    isMessageBoxEnabled());
                                            }
                                        } else {
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + label + " equals " + mediaLabel);

                                            // Everything is ok, so exit the while loop.
                                            isSuccessful = true;
                                        }
                                    } else {
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): caseSensitive == false");
                                        // Case-insensitive comparison. For example, "Setup"
                                        // matches "SETUP".
                                        if( !label.equalsIgnoreCase(mediaLabel) ) {

                                            // No space separates the label from the text in this
                                            // trace line, unlike the other overloads.
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + label + "does not equal (ignoring case) " + mediaLabel);

                                            mediaDevice.unlock();
                                            mediaDevice = null;

                                            // No point in retrying if the caller isn't using a tasklet and
                                            // message panel.
                                            if( panelTasklet  == null) {

                                                throw new MediaServicesUtilException(
                                                    "The label on the media is incorrect.",
                                                    7,
                                                    isMessageBoxEnabled());
                                            }

                                            // Display a message box with a message that the media
                                            // is incorrect and ask the user if they want to retry
                                            // the prepareMedia operation.
                                            title = new LocalizableText(
                                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_INCORRECT_LABEL_ERROR_TITLE);
                                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_INCORRECT_LABEL_ERROR_TEXT );
                                            answer = this.displayMediaMessageBox(title,
                                                message);

                                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                                throw new MediaServicesUtilException(
                                                    "The label on the media is incorrect.",
                                                    11,
                                                    isMessageBoxEnabled());
                                            }
                                        } else {
                                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + label + "equals (ignoring case) " + mediaLabel);

                                            // Everything is ok, so exit the while loop.
                                            isSuccessful = true;
                                        }
                                    }
                                } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                    // Lock failure during getLabel or an unlock above. Unlock is
                                    // tried again, then the reference is dropped.
                                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                        + mediaDeviceLockException );
                                    Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                                    /*
                                     * This is an unexpected exception.
                                     * Unlock the media
                                     */
                                    try {
                                        mediaDevice.unlock();
                                        mediaDevice = null;
                                    } catch( MediaDeviceLockException mdlexc ) {
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mdlexc );
                                        Trace.trace(TRACE_MASKF, mdlexc);
                                        mediaDevice = null;
                                    }


                                    // No point in retrying if the caller isn't using a tasklet and
                                    // message panel.
                                    if( panelTasklet  == null) {

                                        throw new MediaServicesUtilException(
                                            mediaDeviceLockException,
                                            4,
                                            isMessageBoxEnabled());
                                    }

                                    // Display a message box about the locked device
                                    title = new LocalizableText(
                                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                                    // This inner lock message has no owner insert, unlike the
                                    // middle lock handler below.
                                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_LOCKED_ERROR_TEXT );
                                    answer = this.displayMediaMessageBox(title,
                                        message);

                                    if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                        throw new MediaServicesUtilException(
                                            mediaDeviceLockException,
                                            11,
                                            isMessageBoxEnabled());
                                    }
                                } catch( NoMediaPresentException noMediaPresentException ) {
                                    // Media removed after the mount. Unlock, then prompt or throw
                                    // code 8.
                                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + noMediaPresentException  );
                                    Trace.trace(TRACE_MASKF, noMediaPresentException);

                                    /*
                                     *  This is an unexpected exception.
                                     *  Unlock the media
                                     */
                                    try {
                                        mediaDevice.unlock();
                                        mediaDevice = null;
                                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceLockException );
                                        Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                        mediaDevice = null;
                                    }


                                    // No point in retrying if the caller isn't using a tasklet and
                                    // message panel.
                                    if( panelTasklet  == null) {

                                        throw new MediaServicesUtilException(
                                            noMediaPresentException,
                                            8,isMessageBoxEnabled());
                                    }

                                    // For no media present errors,
                                    // display a message and retry only if the user wants to retry
                                    title = new LocalizableText(
                                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_NO_MEDIA_ERROR_TITLE);
                                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_NO_MEDIA_ERROR_TEXT );
                                    answer = this.displayMediaMessageBox(title,
                                        message);

                                    if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                        throw new MediaServicesUtilException(
                                                noMediaPresentException,
                                                11,isMessageBoxEnabled());
                                    }
                                } catch( MediaDeviceException mediaDeviceException ) {
                                    // Other label-read errors: unlock, inform, then code 3.
                                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                        + mediaDeviceException );
                                    Trace.trace(TRACE_MASKF, mediaDeviceException);

                                    /*
                                     *  This is an unexpected exception.
                                     *  Unlock the media
                                     */
                                    try {
                                        mediaDevice.unlock();
                                        mediaDevice = null;
                                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceLockException );
                                        Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                        mediaDevice = null;
                                    }

                                    if( panelTasklet != null ) {
                                        title = new LocalizableText(
                                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_ERROR_TEXT );
                                        displayMediaMessageBox(title,message);
                                    }

                                    throw new MediaServicesUtilException(
                                            mediaDeviceException,
                                        3,isMessageBoxEnabled());
                                }
                        } else {
                           // Everything is ok, so exit the while loop.
                            isSuccessful = true;
                        }
                    } catch( MediaDeviceLockException mediaDeviceLockException ) {
                            // Lock failure during mount. The reference is cleared without an
                            // unlock call.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaDeviceLockException );
                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                            mediaDevice  = null;

                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                        mediaDeviceLockException,
                                    4,
                                    isMessageBoxEnabled());
                            }

                            // Display a message box about the locked device
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_LOCKED_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                        mediaDeviceLockException,
                                    11,isMessageBoxEnabled());
                            }
                    }catch( NoMediaPresentException noMediaPresentException ) {
                            // No media at mount time. Unlock, then prompt or throw code 8.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + noMediaPresentException  );
                            Trace.trace(TRACE_MASKF, noMediaPresentException);

                            /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                mediaDevice.unlock();
                                mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockException );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                mediaDevice = null;
                            }


                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                    noMediaPresentException,
                                    8,
                                    isMessageBoxEnabled());
                            }

                            // For no media present errors,
                            // display a message and retry only if the user wants to retry
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_NO_MEDIA_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_NO_MEDIA_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                    noMediaPresentException,
                                    11,
                                    isMessageBoxEnabled());
                            }
                    } catch( MediaWriteProtectedException mediaWriteProtectedException ) {

                            // Write-protected media. Unlock, then prompt or throw code 9.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaWriteProtectedException );
                            Trace.trace(TRACE_MASKF, mediaWriteProtectedException);

                             /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                mediaDevice.unlock();
                                mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockExc ) {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockExc );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockExc);
                                 mediaDevice = null;
                            }

                             // No point in retrying if the caller isn't using a tasklet and
                             // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                    mediaWriteProtectedException,
                                    9, isMessageBoxEnabled());
                            }

                            // Display a message box about the write protected media
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_WRITE_PROTECTED_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_WRITE_PROTECTED_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                    mediaWriteProtectedException,
                                    11,
                                    isMessageBoxEnabled());
                            }
                    } catch( InvalidFileSystemException invalidFileSystemException ) {
                            // Invalid file system. Unlock, then prompt or throw code 10.
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + invalidFileSystemException );
                            Trace.trace(TRACE_MASKF, invalidFileSystemException);
                            /*
                             *  This is an unexpected exception.
                             *  Unlock the media
                             */
                            try {
                                    mediaDevice.unlock();
                                    mediaDevice = null;
                            } catch( MediaDeviceLockException mediaDeviceLockException ) {
                                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                    + mediaDeviceLockException );
                                Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                                mediaDevice = null;
                            }

                            // No point in retrying if the caller isn't using a tasklet and
                            // message panel.
                            if( panelTasklet  == null) {

                                throw new MediaServicesUtilException(
                                    invalidFileSystemException,
                                    10,
                                    isMessageBoxEnabled());
                            }

                            // For Invalid File System errors,
                            // display a message and retry only if the user wants to retry
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_INVALID_FILESYSTEM_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_INVALID_FILESYSTEM_ERROR_TEXT );
                            answer = this.displayMediaMessageBox(title,
                                message);

                            if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                                throw new MediaServicesUtilException(
                                    invalidFileSystemException,
                                    11,isMessageBoxEnabled());
                            }
                    } catch( MediaDeviceException mediaDeviceException ) {
                        // Other mount failures are final, code 3, after unlocking.
                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceException );
                        Trace.trace(TRACE_MASKF, mediaDeviceException);

                        /*
                         *  This is an unexpected exception.
                         *  Unlock the media
                         */
                        try {
                            mediaDevice.unlock();
                            mediaDevice = null;
                        } catch( MediaDeviceLockException mediaDeviceLockException ) {
                            Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                + mediaDeviceLockException );
                            Trace.trace(TRACE_MASKF, mediaDeviceLockException);
                             mediaDevice = null;
                        }

                        if( panelTasklet != null ) {
                            title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                            message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_ERROR_TEXT );
                            displayMediaMessageBox(title,message);
                        }

                        throw new MediaServicesUtilException(
                            mediaDeviceException,
                            3, isMessageBoxEnabled());
                    }
                } catch( IllegalArgumentException illegalArgumentException ) {
                    // Code 12 for an argument rejected by requestLock.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + illegalArgumentException );
                    Trace.trace(TRACE_MASKF, illegalArgumentException);

                    mediaDevice = null;

                    throw new MediaServicesUtilException( illegalArgumentException,
                        12, isMessageBoxEnabled());
                } catch( MediaDeviceLockException mediaDeviceLockException ) {
                    // requestLock refused the lock. Nothing is held.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceLockException );
                    Trace.trace(TRACE_MASKF, mediaDeviceLockException);

                    mediaDevice = null;

                    // No point in retrying if the caller isn't using a tasklet and
                    // message panel.
                    if( panelTasklet  == null) {

                        throw new MediaServicesUtilException(
                            mediaDeviceLockException,
                            4, isMessageBoxEnabled());
                    }

                    // Display a message box with the MediaDeviceLockException
                    // message text.
                    title = new LocalizableText(
                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_LOCKED_ERROR_TITLE);
                    // The owner insert requires getCurrentLockOwner to be non-null.
                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_LOCKED_ERROR_TEXT,
                        new String[] {mediaDeviceIdentifier.getCurrentLockOwner().toString()} );
                    answer = this.displayMediaMessageBox(title,
                        message);

                    if( answer.equals(CommonMsgInterface.NO_BUTTON)) {

                        throw new MediaServicesUtilException(
                            mediaDeviceLockException,
                            11, isMessageBoxEnabled());
                    }
                } catch( MediaDeviceException mediaDeviceException ) {
                    // Other requestLock failures end the call with code 3.
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                            + mediaDeviceException );
                    Trace.trace(TRACE_MASKF, mediaDeviceException);

                    mediaDevice = null;

                    if( panelTasklet != null ) {
                        title = new LocalizableText(
                            MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_DEVICE_ERROR_TITLE);
                        message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_DEVICE_ERROR_TEXT );
                        answer = displayMediaMessageBox(title,message);
                    }

                    throw new MediaServicesUtilException(
                        mediaDeviceException,
                        3, isMessageBoxEnabled());
                }
            } catch( MediaDeviceException mediaDeviceException ) {
                // A null singleton or a getMediaServices failure, code 0.
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.prepareMedia(): "
                                                + mediaDeviceException );
                Trace.trace(TRACE_MASKF, mediaDeviceException);

                mediaDevice = null;

                if( panelTasklet != null ) {
                    title = new LocalizableText(
                        MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_SERVICES_ERROR_TITLE);
                    message = new MessageText(MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_SERVICES_ERROR_TEXT );
                    displayMediaMessageBox(title,message);
                }

                throw new MediaServicesUtilException(
                    mediaDeviceException,
                    0, isMessageBoxEnabled());
            } finally {
                /* Destroy the busy dialog*/
                destroyMediaServicesBusyDialog();
            }
        }

        // Mounted and locked on return. It must be released before the next prepare on this
        // instance.
        Trace.trace( TRACE_MASKT, "<-  MediaServicesUtil.prepareMedia(): returns "
            + mediaDevice);
        return mediaDevice;
    }

    /**
     * Releases the media previously locked by this utility. Allows for easier exception
     * handling if some exception occurs during releaseMedia.
     *
     * @exception com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException
     *     thrown to indicate that a MediaDeviceLockException occurred on the
     *     previously prepared media
     *
     */
    public void releaseMedia() throws MediaServicesUtilException {
        Trace.trace( TRACE_MASKT, "-> MediaServicesUtil.releaseMedia()");
        try {
            // Calling with nothing prepared only writes a trace entry; it does not throw.
            if( mediaDevice != null ) {
                mediaDevice.unlock();
                // Cleared only after a successful unlock on this path. The handler below clears it
                // on failure.
                mediaDevice  = null;
            } else {
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.releaseMedia(): mediaDevice == null");
            }
        } catch( MediaDeviceLockException     mediaDeviceLockException ) {
            Trace.trace(TRACE_MASKF, "MediaServicesUtil.releaseMedia(): "
                + mediaDeviceLockException );
            Trace.trace(TRACE_MASKF, mediaDeviceLockException);
            // The field is cleared even when unlock fails, so the next prepareMedia is not refused
            // with code 5. The failure itself is still reported to the caller as code 4.
            mediaDevice = null;
            throw new MediaServicesUtilException(
                    mediaDeviceLockException,
                4, isMessageBoxEnabled());
        }
        Trace.trace( TRACE_MASKT, "<- MediaServicesUtil.releaseMedia()");
    }

    /**
     * Display a message box with the specified title
     * and text.
     *
     * @param title     The title of the message box
     * @param message   The message to be displayed
     * @return  The user's response to the message box message
     */
    private LocalizableText displayMediaMessageBox( LocalizableText title, MessageText    message ) {
        Trace.trace( TRACE_MASKF, "-> MediaServicesUtil.displayMediaMessageBox(" + "title = " + title + ", "
                                  + "message = " + message + ")");
        // Set to NO_BUTTON if showMessageBox throws, so the caller ends the operation.
        LocalizableText answer = null;
        try {
            // panelTasklet is dereferenced without a check. Every caller in this class tests it
            // for null first or has already thrown when it is null.
            answer = panelTasklet.showMessageBox(
                    true,
                    title,
                    message,
                    null,
                    null);
        } catch( TaskletException    taskletException ) {
            Trace.trace(TRACE_MASKF, "MediaServicesUtil.displayMediaMessageBox(): "
                                    + taskletException );
            Trace.trace(TRACE_MASKF, taskletException);

            // Log the error
            new FrameworkLog(LOG_INFO, (short)0x0275, taskletException).log();
            answer = CommonMsgInterface.NO_BUTTON;
        }

        Trace.trace( TRACE_MASKF, "<- MediaServicesUtil.displayMediaMessageBox()");
        return answer;
    }

    /**
     * Displays the Media Services Busy dialog
     *
     */
    private void showMediaServicesBusyDialog() {
        Trace.trace( TRACE_MASKF, "-> MediaServicesUtil.showMediaServicesBusyDialog()");
        if( panelTasklet != null ) {
            // The busy dialog is opt-in. The panel must implement MediaServicesBusyInterface,
            // return true from isBusyDesired, and supply a non-null tasklet to show it on.
            if( panelTasklet instanceof MediaServicesBusyInterface ) {
                // Cast the object to the correct type
                MediaServicesBusyInterface busyInterface =
                        (MediaServicesBusyInterface)panelTasklet;
                if( busyInterface.isBusyDesired() ) {
                    // Show the busy dialog
                    busyPanelTasklet = busyInterface.getPanelTasklet();
                    if( busyPanelTasklet != null ) {
                        // Get the message to use for the busy message
                        LocalizableText message = busyInterface.getBusyMessage();
                        // The default text is used only when the interface supplies none.
                        if( message  == null) {
                            // The interface does not provide a busy message
                            // so use the default one
                            message = new LocalizableText( MEDIA_SERVICES_MESSAGES_FILENAME, MEDIA_SERVICES_BUSY_TEXT );
                        }
                        try {
                            LocalizableText title = new LocalizableText(
                                MEDIA_SERVICES_MESSAGES_FILENAME,MEDIA_SERVICES_BUSY_TITLE);
                            busyPanelTasklet.showBusyDialog( title, message );
                        } catch( Exception exc ) {
                            Trace.trace(TRACE_MASKF, exc);
                        }
                    } else {
                        Trace.trace(TRACE_MASKF, "MediaServicesUtil.showMediaServicesBusyDialog(): busyPanelTasklet == null");
                    }
                } else {
                    Trace.trace(TRACE_MASKF, "MediaServicesUtil.showMediaServicesBusyDialog(): The busy panel is not desired");
                }
            } else {
                // This isn't an error.
                // The calling tasklet doesn't want to display a busy dialog during
                // these operations.
                Trace.trace(TRACE_MASKF, "MediaServicesUtil.showMediaServicesBusyDialog(): panelTasklet is not an instance of MediaServicesBusyInterface.");
            }
        } else {
            // No panel tasklet, so no busy dialog can be shown.
            Trace.trace(TRACE_MASKF, "MediaServicesUtil.showMediaServicesBusyDialog(): panelTasklet == null");
        }

        Trace.trace( TRACE_MASKF, "<- MediaServicesUtil.showMediaServicesBusyDialog()");
    }

    /**
     * Destroy the Media Services Busy dialog
     */
    private void destroyMediaServicesBusyDialog() {
        Trace.trace( TRACE_MASKF, "-> MediaServicesUtil.destroyMediaServicesBusyDialog()");
        // busyPanelTasklet is not cleared after destroy. Every later call reaches
        // destroyBusyDialog on the last tasklet obtained, even when the latest show did not use
        // it.
        if( busyPanelTasklet != null ) {
            try {
                busyPanelTasklet.destroyBusyDialog();
            } catch( Exception exc ) {
                Trace.trace(TRACE_MASKF, exc);
            }
        }

        Trace.trace( TRACE_MASKF, "<- MediaServicesUtil.destroyMediaServicesBusyDialog()");
    }
}
