package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

// ______________________________________________________________________________
//
/**
*
* This is the facade through which clients requested media access must
* perform their functions.
*
**/
//
// ______________________________________________________________________________
//
public class MediaServices implements MediaServicesErrorIds,
                                      MediaServicesParameterKeys
{
    /**
     * Mask T marks the entry and exit trace of each method.
     */
    private static final String TRACE_MASKT = "XMDASRVT";
    // Mask F: Logging
    private static final String TRACE_MASKF = "XMDASRVF";
    // Mask D: Deep Logging
    private static final String TRACE_MASKD = "XMDASRVD";

    /**
     * Set only by getMediaServices(). It is null until a construction succeeds.
     */
    private static MediaServices mediaServices  = null;

    /* constant indicating a diskette drive */
    public static final int MEDIA_DISKETTE      = 1;
    /* constant indicating a CD/DVD drive */
    public static final int MEDIA_CDROM         = 2;
    /* constant indicating a DVD-RAM drive */
    public static final int MEDIA_DVDRAM        = 3;
    /* constant indicating a partition on a hard disk */
    public static final int MEDIA_HDPARTITION = 4;
    /* constant for indicating a mass storage device that is writable */
    public static final int MEDIA_WRITABLE_MASS = 6;
    /* constant for indicating a mass storage device that is read-only */
    public static final int MEDIA_READONLY_MASS = 7;
    /* constant for indicating a USB Flash Drive */
    public static final int MEDIA_USB_FLASH_DRIVE = 8;

    // constants for the device types so that we know which kind of
    // MediaDevice to create for a locked device.

    static final String DEVICE_DISKETTE   = "DD";
    static final String DEVICE_CDROM      = "CD";
    /**
     * requestLock() compares getDeviceType() against these codes with equals(), so case matters.
     * "CD" and "DV" both yield a CdDvd.
     */
    static final String DEVICE_DVDRAM     = "DV";
    static final String DEVICE_HDPARTITION= "HD";
    static final String DEVICE_USB_FLASH  = "UM";

    private MediaServicesParameters   mediaServicesParameters = null;

    private DiscoverDevices           discoverDevices         = null;

    // _____________________________________________________________________
    //
    /**
    *
    * Default constructor.  This is declared private so that only one object
    * is created per JVM.  This allows us to discover all of the system's
    * devices that contain media during initialization instead of everytime
    * someone asks for a list of them.
    *
    **/
    //
    private MediaServices()
            throws MediaDeviceException
    {

        Trace.trace (TRACE_MASKT, "-> MediaServices.MediaServices()");

        // Parameters are loaded first because the directory and log file names below are read from
        // them.
        mediaServicesParameters =
            MediaServicesParameters.getMediaServicesParameters();

        try
        {

            // If the temp directory which is used by Media Services is not a
            // directory, then delete it first.
            File     logDir   = new File(mediaServicesParameters.getParm
                                                        ("media.log.dir"));

            // A plain file with the directory's name is deleted and replaced by a directory. If
            // that delete fails, the exists() check below is false as well, so no directory is
            // made and nothing is thrown.
            if (logDir.exists() && !logDir.isDirectory ())
            {

                if (logDir.delete())
                {

                    // mkdir() creates only the last level, so the parent of the configured
                    // directory must already exist. A failed mkdir is only traced; construction
                    // still goes on.
                    if (logDir.mkdir())
                    {

                        Trace.trace (TRACE_MASKF, "MediaServices.MediaServices"
                                              + "(): Created new Media Services"
                                              + " temp directory ["
                                              + logDir.toString() + "]");

                    } else
                    {

                        Trace.trace (TRACE_MASKF, "MediaServices.MediaServices"
                                              + "(): Failed to create new Media"
                                              + " Services temp directory ["
                                              + logDir.toString() + "]");

                    }

                }

            }

            // Now create the directory if it doesn't already exist.

            if (!logDir.exists())
            {

                if (logDir.mkdir())
                {

                    Trace.trace (TRACE_MASKF, "MediaServices.MediaServices"
                                              + "(): Created new Media Services"
                                              + " temp directory ["
                                              + logDir.toString() + "]");

                } else
                {

                    Trace.trace (TRACE_MASKF, "MediaServices.MediaServices"
                                              + "(): Failed to create new Media"
                                              + " Services temp directory ["
                                              + logDir.toString() + "]");

                }

            }

            // Remove the old Media Services log file if it exists.

            File     logFile   = new File(
              mediaServicesParameters.getParm ("media.log.dir") +
              mediaServicesParameters.getParm ("media.log") );

            // The old log is removed on every construction attempt, so each JVM begins with no log
            // left from an earlier run.
            if (logFile.exists())
            {

                if (logFile.delete())
                {

                    Trace.trace (TRACE_MASKF, "MediaServices.MediaServices"
                                              + "(): Deleted old Media Services"
                                              + " log file ["
                                              + logFile.toString() + "]");

                } else
                {

                    Trace.trace (TRACE_MASKF, "MediaServices.MediaServices"
                                              + "(): Failed to delete old Media"
                                              + " Services log file ["
                                              + logFile.toString() + "]");

                }

            }

        } catch (Exception exc)
        {

            Trace.trace (TRACE_MASKF, exc);

            // Any exception from the directory and log work is logged with message 608 and
            // rethrown wrapped. In that case discoverDevices is never fetched and the instance is
            // not kept.
            MediaDeviceException mdexc = new MediaDeviceException(exc);

            new FrameworkLog(MediaServicesErrorIds._logInfo,
                             MediaServicesErrorIds.MEDIA_SERVICES_TEMP_DIR_ERROR, mdexc).log();

            throw mdexc;

        }

        discoverDevices   = DiscoverDevices.getDiscoverDevices();

        Trace.trace (TRACE_MASKT, "<- MediaServices.MediaServices()");

    } // private MediaServices

    // _____________________________________________________________________
    //
    /**
    *
    * Retrieves a thread-safe instance of the MediaServices object.
    *
    * @return  a reference to a MediaServices object
    * @exception  MediaDeviceException  thrown if an exception occurs while
    * creating the MediaServices object
    *
    **/
    //
    public synchronized static MediaServices getMediaServices ()
            throws MediaDeviceException
    {

       Trace.trace (TRACE_MASKT, "-> MediaServices.getMediaServices()");

       // if the static variable is null, then create a valid instance of a
       // media services object
       if (mediaServices ==  null)
       {

          // If the constructor throws, mediaServices stays null and the next call tries again.
          // Because the method is static synchronized, at most one instance is ever built.
          mediaServices = new MediaServices ();

       }

       Trace.trace (TRACE_MASKT, "<- MediaServices.getMediaServices()");

       return (mediaServices);

    } // public static MediaServices getMediaServices

    // _____________________________________________________________________
    //
    /**
    *
    * Gets the displayable name of the given media type.
    *
    * @param   mediaType  any of the static MediaServices.MEDIA types
    * @return  a LocalizableText containing the name
    * @exception IllegalArgumentException  thrown if an improper mediaType
    * is specified
    *
    **/
    //
    public LocalizableText getMediaDisplayableName (int mediaType)
            throws IllegalArgumentException
    {

        Trace.trace (TRACE_MASKT, "-> MediaServices.getMediaDisplayableName"
                                  + "(mediaType = " + mediaType + ")");

        LocalizableText ret = null;

        // each supported media type has its own entry in the resource bundle

        switch (mediaType)
        {

        case MEDIA_DISKETTE:
        {

            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.diskette.name");

        } break;

        case MEDIA_CDROM:
        {

            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.cd.name");

        } break;

        case MEDIA_DVDRAM:
        {

            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.dvdram.name");

        } break;

        case MEDIA_HDPARTITION:
        {

            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.hd.name");

        } break;

        case MEDIA_WRITABLE_MASS:
        {

            // mass storage writable
            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.mass.w.name");

        } break;

        case MEDIA_READONLY_MASS:
        {

            // mass storage read-only
            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares"
                                      ,"media.mass.r.name");

        } break;

        case MEDIA_USB_FLASH_DRIVE:
        {

            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.device.usbmem.name");

        } break;

        // Any value without a case above lands here, including 5 and anything outside 1 to 8.
        default:

            throw new IllegalArgumentException ("Invalid or Unsupported " +
                                                "Media Type Specified.");

        } // switch (mediaType)

        Trace.trace (TRACE_MASKT, "<- MediaServices.getMediaDisplayableName():"
                                  + " returns " + ret);

        return (ret);

    } // public LocalizableText getMediaDisplayableName

    // _____________________________________________________________________
    //
    /**
    *
    * Gets the displayable title of the given media type.
    *
    * @param     mediaType  any of the static MediaServices.MEDIA types
    * @return  a LocalizableText containing the title
    * @exception IllegalArgumentException  thrown if an improper mediaType
    * is specified
    *
    **/
    //
    public LocalizableText getMediaDisplayableTitle (int mediaType)
            throws IllegalArgumentException
    {

        Trace.trace (TRACE_MASKT, "-> MediaServices.getMediaDisplayableTitle"
                                  + "(mediaType = " + mediaType + ")");

        LocalizableText ret = null;

        // each supported media type has its own entry in the resource bundle

        switch (mediaType)
        {

        case MEDIA_DISKETTE:
        {

            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.diskette.title");

        } break;

        case MEDIA_CDROM:
        {

            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.cd.title");

        } break;

        case MEDIA_DVDRAM:
        {

            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.dvdram.title");

        } break;

        case MEDIA_HDPARTITION:
        {

            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.hd.title");

        } break;

        case MEDIA_WRITABLE_MASS:
        {

            // mass storage writable
            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.mass.w.title");

        } break;

        case MEDIA_READONLY_MASS:
        {

            // mass storage read-only
            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.mass.r.title");

        } break;

        case MEDIA_USB_FLASH_DRIVE:
        {

            ret = new LocalizableText("com/ibm/hwmca/fw/mediasvc/res/mediares",
                                      "media.device.usbmem.title");

        } break;

        // Any value without a case above lands here, so ret is never null at the trace below.
        default:

            throw new IllegalArgumentException ("Invalid or Unsupported " +
                                                "Media Type Specified.");

        } // switch (mediaType)

        Trace.trace (TRACE_MASKT, "<- MediaServices.getMediaDisplayableTitle():"
                                  + " returns " + ret.toString());

        return (ret);

    } // public LocalizableText getMediaDisplayableTitle

    // _____________________________________________________________________
    //
    /**
    *
    * Gets the preferred device that supports the given media type.
    *
    * @param   mediaType  any of the static MediaServices.MEDIA types
    * @return  the preferred media device identifier, or null if none
    * was found
    * @exception IllegalArgumentException  thrown if an improper mediaType
    * is specified
    *
    **/
    //
    public MediaDeviceIdentifier getPreferredDevice (int mediaType)
            throws IllegalArgumentException
    {

        Trace.trace (TRACE_MASKT, "-> MediaServices.getPreferredDevice"
                                  + "(mediaType = " + mediaType + ")");

        // Values 1 through 8 pass. That includes 5, which no MEDIA constant uses; for it,
        // isMediaSupported() alone decides.
        if ((mediaType < MEDIA_DISKETTE) || (mediaType > MEDIA_USB_FLASH_DRIVE))
        {

            throw new IllegalArgumentException ("invalid media type specified");

        }

        MediaDeviceIdentifier preferredDeviceId = null;

        HashMap  mediaDeviceIdentifiers = discoverDevices.getDevices();

        if (mediaDeviceIdentifiers != null)
        {

            // Keys are visited in the map's iteration order. When several preferred devices
            // support the type, whichever comes first is returned.
            Iterator         iterator = mediaDeviceIdentifiers.keySet().iterator();

            while (iterator.hasNext())
            {

                String           deviceName    = (String) iterator.next();

                Trace.trace (TRACE_MASKF, "MediaServices.getPreferredDevice"
                                              + "(): deviceName = " +
                                              deviceName);

                MediaDeviceIdentifier deviceId      =
                              (MediaDeviceIdentifier)
                                 mediaDeviceIdentifiers.get(deviceName);

                // Null entries in the map are skipped, so the search goes on instead of failing.
                if (deviceId != null)
                {

                    if ((deviceId.isPreferred()) &&
                        (deviceId.isMediaSupported(mediaType)))
                    {

                        Trace.trace (TRACE_MASKF, "MediaServices."
                                                  + "getPreferredDevice(): "
                                                  + "found preferred device!");

                        preferredDeviceId = deviceId;
                        break;

                    } // if ( (deviceId.isPreferred()) && (deviceId.isMediaSup

                } else
                {

                    Trace.trace (TRACE_MASKF, "MediaServices.getPreferred"
                                              + "Devices(): deviceId == null");

                } // if deviceId isn't null

            } // while iterator.hasNext

        } else
        {

            Trace.trace (TRACE_MASKF, "MediaServices.gerPreferredDevice():"
                                      + " mediaDeviceIdentifiers == null");

        } // if mediaDeviceIdentifiers != null

        // Null is returned both when no device map exists and when no preferred device supports
        // the type.
        if (preferredDeviceId == null)
        {

            Trace.trace (TRACE_MASKF, "MediaServices.getPreferredDevice(): did"
                                      + " not find preferred device!");

        }

        Trace.trace (TRACE_MASKT, "<- MediaServices.getPreferredDevice():"
                                  + " returns " + preferredDeviceId);

        return (preferredDeviceId);

    } // public MediaDeviceIdentifier getPreferredDevice

    // _____________________________________________________________________
    //
    /**
    *
    * Gets references to the media device identifiers.  These are primarily
    * useful for adding yourself as a lock listener.
    *
    * @return  an array of media device identifiers
    *
    **/
    //
    public MediaDeviceIdentifier [] getMediaDeviceIdentifiers ()
    {

        Trace.trace (TRACE_MASKT, "-> MediaServices.getMediaDeviceIdentifiers"
                                  + "()");

        // The result is never null. A null device map gives an empty array.
        MediaDeviceIdentifier []    ma = new MediaDeviceIdentifier [0];

        HashMap                     mediaDeviceIdentifiers =
                                        discoverDevices.getDevices ();

        if (mediaDeviceIdentifiers != null)
        {

           // A fresh array is built on every call, so callers may reorder or clear it without
           // touching the map. The identifiers in it are the same objects the map holds.
           ArrayList               al = new ArrayList (mediaDeviceIdentifiers.
                                                       values ());

           Object []               ia = al.toArray ();

           ma = new MediaDeviceIdentifier [ia.length];

           for (int k = 0; k < ia.length; k++)
           {

              ma [k] = (MediaDeviceIdentifier) ia [k];

           }

        } // if (mediaDeviceIdentifiers != null)

        Trace.trace (TRACE_MASKT, "<- MediaServices.getMediaDeviceIdentifiers"
                                  + "()");

        return (ma);

    } // public MediaDeviceIdentifier [] getMediaDeviceIdentifiers

    // _____________________________________________________________________
    //
    /**
    *
    * Gets references to the media device identifiers that support the
    * given media type.
    *
    * @param   mediaType  any of the static MediaServices.MEDIA types
    * @return  an array of media device identifiers
    * @exception IllegalArgumentException  thrown if an improper mediaType
    * is specified
    *
    **/
    //
    public MediaDeviceIdentifier [] getMediaDeviceIdentifiers (int mediaType)
            throws IllegalArgumentException
    {

        Trace.trace (TRACE_MASKT, "-> MediaServices.getMediaDeviceIdentifiers"
                                  + "(mediaType = " + mediaType + ")");

        if ((mediaType < MEDIA_DISKETTE) || (mediaType > MEDIA_USB_FLASH_DRIVE))
        {

            throw new IllegalArgumentException ("invalid media type specified");

        } else
        {

            // Both passes walk this one array, so the count from the first pass sizes the second
            // array exactly.
            MediaDeviceIdentifier [] mda = getMediaDeviceIdentifiers();

            int     supporters  = 0;

            for (int i = 0; i < mda.length; i++)
            {

                if (mda[i].isMediaSupported(mediaType))
                {

                    supporters++;

                }

            }

            if (supporters == 0)
            {

                // An empty array, never null, when no device supports the type.
                return(new MediaDeviceIdentifier[0]);

            } else
            {

                MediaDeviceIdentifier [] sma =
                      new MediaDeviceIdentifier[supporters];

                int     k   = 0;

                for (int i = 0; i < mda.length; i++)
                {

                    if (mda[i].isMediaSupported(mediaType))
                    {

                        sma[k++] = mda[i];

                    }

                }

                Trace.trace (TRACE_MASKT, "<- MediaServices.getMediaDeviceIden"
                                          + "tifiers()");

                return(sma);

            } // if supporters == 0

        } // if mediaType out of range

    } // public MediaDeviceIdentifier [] getMediaDeviceIdentifiers


    // _____________________________________________________________________
    //
    /**
    *
    * Finds the media device whose mount point the given file path starts
    * with.  If none matches directly, a symbolic link at the start of the
    * path is resolved and the search is repeated with its target.
    *
    * @param   filePath  the file path to look up
    * @return  the matching media device identifier, or null if none
    * was found
    *
    **/
    //
    public MediaDeviceIdentifier
    queryMediaDevicePath(String filePath)
    {

        Trace.trace (TRACE_MASKT, "-> MediaServices.queryMediaDevicePath("
                                  + filePath + ")");

        // Stays null in three cases: the path is null, no mount point prefixes the path or its
        // link target, or the link lookup fails.
        MediaDeviceIdentifier  mdi   = null;

        // Make sure the filePath isn't null before processing it.

        if (filePath != null)
        {

            Trace.trace (TRACE_MASKF, "MediaServices.queryMedia"
                                      + "DevicePath(): filePath = " + filePath);

            // First look for the mount point in the lists of devices that
            // was built via discovery.

            MediaDeviceIdentifier  [] mediaDeviceIds =
                 getMediaDeviceIdentifiers();

            Trace.trace (TRACE_MASKF, "MediaServices.queryMedia"
                                      + "DevicePath(): Searching the mount points"
                                      + " of the media device identifiers to match"
                                      + " the filePath [" + filePath + "]");

            String               mountPoint      = null;

            boolean              exactMatchFound = false;

            for (int i = 0; i < mediaDeviceIds.length; i++)
            {

                mountPoint =
                    mediaDeviceIds [i].getMediaDeviceProperties().getMountPoint();

                // Empty mount points are skipped because every path starts with the empty string.
                // Such a device would match whatever path was given.
                if ((mountPoint != null) && (mountPoint.length()>0))
                {

                    Trace.trace (TRACE_MASKD, "MediaServices.queryMedia"
                                      + "DevicePath(): mountPoint = " +
                                      mountPoint);

                    // This is a plain prefix test. The first device in array order whose mount
                    // point begins the path wins, and the array follows the value order of the
                    // discovered device map.
                    if (filePath.startsWith (mountPoint))
                    {

                        Trace.trace (TRACE_MASKF, "MediaServices.queryMedia"
                                              + "DevicePath(): The media device"
                                              + " with the mount point, "
                                              + mountPoint + " was found for the"
                                              + " file path, " + filePath);

                        mdi             = mediaDeviceIds [i];

                        exactMatchFound = true;

                    }

                } else
                {

                    Trace.trace (TRACE_MASKF, "MediaServices.queryMedia"
                                              + "DevicePath(): mountPoint is"
                                              + " null or empty");

                }

                if (exactMatchFound == true)
                {

                    break;

                }

            }

            // Now search the operating system.

            if (mdi == null)
            {

                Trace.trace (TRACE_MASKF, "MediaServices.queryMedia"
                                          + "DevicePath(): No media device was"
                                          + " found for the given file path, "
                                          + " " + filePath);

                Trace.trace (TRACE_MASKF, "MediaServices.queryMedia"
                                          + "DevicePath(): Checking to see if"
                                          + " the file path begins with a"
                                          + " symbolic link to a media device"
                                          + " mount point.");

                // matches() must cover the whole path: a leading slash and at least two more
                // slashes, with anything between and after them. "/media/usb/file.txt" qualifies.
                // "/media/usb" has only two slashes, so such a path never reaches the script and
                // the result stays null.
                try
                {

                    // The RegEx valid for a mount point is anything that
                    // starts with the forward slash, then any characters
                    // followed by another forward slash then there must be
                    // some remaining string to complete the file path that
                    // the client is asking about

                    if (filePath.matches("/.*/.*/.*"))

                    {

                        Trace.trace (TRACE_MASKF, "MediaServices.queryMedia"
                                              + "DevicePath(): The file path"
                                              + " matches the regular"
                                              + " expression.");

                        // We'll need the substring of the filePath that we
                        // passed in.  It is easily parsed up to the third
                        // forward slash, which means that the mount point
                        // looks like:  /mount_point/something

                        int index         = 0;
                        int tempIndex     = 0;

                        // Each pass looks for the next slash after the previous one. After three
                        // passes, index holds the position of the third slash.
                        for (int i = 0; i < 3; i++)
                        {

                            index     = filePath.indexOf("/", tempIndex);

                            if (index == -1)
                            {

                               break;

                            }

                            tempIndex = index + 1;

                        }

                        // If nothing is found, then there is no valid mount
                        // symbolic link.

                        if (index != -1)
                        {

                            // With the path already matched, this is everything before the third
                            // slash. For "/media/usb/file.txt" the slashes sit at 0, 6 and 10, so
                            // symPath becomes "/media/usb" and the rest of the path is dropped.
                            String symPath = filePath.substring(0, index);

                            Trace.trace (TRACE_MASKF, "MediaServices.query"
                                                  + "MediaDevicePath(): sym"
                                                  + "Path = " + symPath);

                            // Run findsymlink.sh to find out what the
                            // symbolic link for this "mount point" points to.

                            String tempFile =
                                   mediaServicesParameters.
                                      getParm ("media.log.dir") +
                                   "symlink." + Thread.currentThread().getId() + ".out";

                            // findsymlink.sh receives the candidate link, the file it writes its
                            // answer into, and the Media Services log file. It runs through
                            // RootProcess. The log directory value is joined to file names by
                            // plain concatenation, so it must end with a separator. With
                            // "/tmp/media/", the answer file is "/tmp/media/symlink.<thread id>.out",
                            // so each thread uses its own answer file name.
                            String [] scriptCmd = new String[4];

                            scriptCmd[0] = "findsymlink.sh";
                            scriptCmd[1] = symPath;
                            scriptCmd[2] = tempFile;
                            scriptCmd[3] =
                              mediaServicesParameters.getParm
                                 ("media.log.dir") +
                                 mediaServicesParameters.getParm
                                 ("media.log");

                            Trace.trace (TRACE_MASKF, "MediaServices.query"
                                                  + "MediaDevicePath(): scrip"
                                                  +"tCmd[0] = " + scriptCmd[0]);
                            Trace.trace (TRACE_MASKF, "MediaServices.query"
                                                  + "MediaDevicePath(): scrip"
                                                  +"tCmd[1] = " + scriptCmd[1]);
                            Trace.trace (TRACE_MASKF, "MediaServices.query"
                                                  + "MediaDevicePath(): scrip"
                                                  +"tCmd[2] = " + scriptCmd[2]);
                            Trace.trace (TRACE_MASKF, "MediaServices.query"
                                                  + "MediaDevicePath(): scrip"
                                                  +"tCmd[3] = " + scriptCmd[3]);

                            int rc = RootProcess.executeProgram(scriptCmd);
                            Trace.trace (TRACE_MASKF, "MediaServices.query"
                                                   + "MediaDevicePath(): rc = " +
                                                   rc);

                            // Only a zero return code leads to reading the answer file. Any other
                            // code leaves the result null.
                            if (rc == 0)
                            {

                                // Open the file for reading.

                                String         buffer  = null;

                                FileReader     tfr     = null;

                                BufferedReader tbr     = null;

                                try
                                {

                                    // If the answer file is missing, FileReader throws here, and
                                    // the outer catch returns null.
                                    tfr = new FileReader (tempFile);

                                    tbr = new BufferedReader (tfr);

                                    // If there is a first line, the link
                                    // target follows the "->" token in it.

                                    if ((buffer = tbr.readLine()) != null)
                                    {

                                        Trace.trace (TRACE_MASKF, "MediaServices.query"
                                                         + "MediaDevice"
                                                         + "Path(): The temp file ["
                                                         + tempFile + "] was NOT empty.");

                                        // Break the line into tokens
                                        StringTokenizer st = new StringTokenizer(buffer);
                                        int             numTokens = st.countTokens();
                                        String          token = null;

                                        // Tokens are consumed up to and including "->". If the
                                        // line has no "->", or nothing follows it, the nextToken()
                                        // call below throws NoSuchElementException. The outer
                                        // catch traces that, and the method returns null.
                                        for (int i = 0; i < numTokens; i++)
                                        {
                                            token = st.nextToken();
                                            Trace.trace (TRACE_MASKD, "token = " + token);

                                            if (token.equals("->"))
                                            {
                                                break;
                                            }
                                        }

                                        // At this point the next token in the string tokenizer
                                        // is the string that we are looking for.
                                        filePath = st.nextToken();
                                        // From here filePath holds only the link target. The part
                                        // of the original path after symPath is not appended to
                                        // it, so the second search compares the bare target with
                                        // the mount points.
                                        Trace.trace (TRACE_MASKF, "MediaServices.query"
                                                         + "MediaDevicePath(): filePath = " +
                                                         filePath);

                                    } else
                                    {

                                        Trace.trace (TRACE_MASKF, "MediaServices.query"
                                                        + "MediaDevicePath(): The temp file ["
                                                        + tempFile + "] was empty.");

                                    } // if statement

                                } finally
                                {

                                    // Closing the BufferedReader also closes the FileReader under
                                    // it. A failure to close is only traced and does not change
                                    // the result.
                                    try
                                    {

                                        if (tbr != null)
                                            tbr.close();

                                    } catch(IOException ioexc) {

                                        Trace.trace (TRACE_MASKF, ioexc);

                                    }

                                } // finally


                                // Now we have a new filePath which may
                                // start with a different mount point, so
                                // search the lists again for it.

                                mediaDeviceIds =
                                        getMediaDeviceIdentifiers();

                                // The second search walks a fresh copy of the identifiers. It
                                // takes the first device whose mount point starts the link target;
                                // a target equal to a mount point also matches.
                                exactMatchFound = false;

                                for (int j = 0; j < mediaDeviceIds.length; j++)
                                {

                                    mountPoint =
                                        mediaDeviceIds [j].getMediaDeviceProperties().getMountPoint();

                                    if ((mountPoint != null) && (mountPoint.length()>0))
                                    {

                                        Trace.trace (TRACE_MASKD, "MediaServices.queryMedia"
                                                      + "DevicePath(): mountPoint = " +
                                                      mountPoint);

                                        if ((filePath.startsWith (mountPoint)) ||
                                            (filePath.equals(mountPoint)))
                                        {

                                            Trace.trace (TRACE_MASKF, "MediaServices.queryMedia"
                                                      + "DevicePath(): The media device"
                                                      + " with the mount point, "
                                                      + mountPoint + " was found for the"
                                                      + " file path, " + filePath);

                                            mdi             = mediaDeviceIds [j];

                                            exactMatchFound = true;

                                        }

                                    } else
                                    {

                                        Trace.trace (TRACE_MASKF, "MediaServices.queryMedia"
                                                      + "DevicePath(): mountPoint is"
                                                      + " null or empty");

                                    }

                                    if (exactMatchFound == true)
                                    {

                                        break;

                                    }

                                } // for (int j = 0; j < mediaDeviceIds.length; j++)

                            } // if return code is good.

                        } // if index != -1

                    } // if regular expression matched.

                } catch (Exception exc)
                {

                    // Any failure in the link lookup is traced and swallowed, whether from the
                    // script, reading the answer file or parsing its line. The method then returns
                    // null instead of throwing.
                    Trace.trace (TRACE_MASKF, exc);

                }

            } // if mdi == null

        } // if null filePath

        Trace.trace (TRACE_MASKT, "<- MediaServices.queryMediaDevicePath():"
                                  + " returns " + mdi);

        return(mdi);

    } // public MediaDeviceIdentifier queryMediaDevicePath


    // _____________________________________________________________________
    //
    /**
    *
    * Requests a lock be placed on the MediaDeviceIdentifier that was
    * passed.
    *
    * @param   callerName  a LocalizableText name of the caller
    * @param   mediaDeviceIdentifier  a MediaDeviceIdentifer object
    * @return  a MediaDevice object
    * @exception  MediaDeviceException  thrown if there is other exception
    * @exception  MediaDeviceLockException  thrown if there is a lock problem
    * @exception  IllegalArgumentException  thrown if specified an invalid
    * parameter
    *
    **/
    //
    public synchronized MediaDevice requestLock (LocalizableText
                                                     callerName,
                                                     MediaDeviceIdentifier
                                                     mediaDeviceIdentifier)
        throws MediaDeviceException, MediaDeviceLockException,
           IllegalArgumentException
    {

        Trace.trace (TRACE_MASKT, "-> MediaServices.requestLock(callerName = "
                                  + callerName + ", " + "mediaDeviceIdentifier"
                                  + "= " + mediaDeviceIdentifier + ")");

        MediaDevice            mediaDevice = null;

        if (callerName == null)
        {

            throw new IllegalArgumentException ("Cannot use a caller name of"
                                                + " null");

        }

        // Convert the callerName to a String object instead of
        // LocalizableText so we can check to make sure it is not
        // blank.

        String strCallerName = callerName.toString();

        Trace.trace (TRACE_MASKF, "MediaServices.requestLock(): callerName = "
                                  + strCallerName);

        // Only the space character counts as blank. An empty name, or one made only of spaces, is
        // rejected. A name holding a tab or any other character passes.
        boolean blankCallerName = true;

        // Check to make sure that the String isn't a blank one.

        for (int i = 0; i < strCallerName.length(); i++)
        {

            if (strCallerName.charAt(i) != ' ')
            {

                blankCallerName = false;
                break;

            }

        }

        if (blankCallerName == true)
        {

            throw new IllegalArgumentException ("Cannot use a blank caller"
                                                + " name");

        }

        if (mediaDeviceIdentifier == null)
        {

            throw new IllegalArgumentException ("The media device identifier "
                                                + "cannot be null.");

        } else
        {

            // Notify the lock listeners that there is a lock in progress.

            mediaDeviceIdentifier.notifyListenersOfLockRequest();

            // Listeners have already been told of the request at this point, even when the lock is
            // refused below. The method is synchronized, so no other requestLock call on this
            // object can slip in between the isLocked() test and lock().
            if (mediaDeviceIdentifier.isLocked() == true)
            {

                // The exception carries the current owner, so the caller can report who holds the
                // device.
                throw new MediaDeviceLockException ("The device is currently"
                                                    + " locked by "
                                                    +
                                            mediaDeviceIdentifier.getCurrentLockOwner().
                                            toString(),
                                            mediaDeviceIdentifier.
                                            getCurrentLockOwner());

            } else {

                // set the lock first and then set the owner.

                mediaDeviceIdentifier.lock ();

                // From here the identifier is locked and owned by callerName before any
                // MediaDevice is built.
                mediaDeviceIdentifier.setCurrentLockOwner (callerName);

                Trace.trace (TRACE_MASKF, "MediaServices.requestLock():"
                                          + " The Media Device identifier ["
                                          + mediaDeviceIdentifier.getDeviceName()
                                          + "] is now locked by "
                                          + "["
                                          + mediaDeviceIdentifier.
                                              getCurrentLockOwner()
                                          + "]. "
                                          + "Returning the appropriate MediaDevice "
                                          + "object to the lock owner, "
                                          + "["
                                          + mediaDeviceIdentifier.getCurrentLockOwner()
                                          + "]."
                                  );

               // The media device will be one of several type, we can obtain
               // the type from the device type attribute of the media device

               String           deviceType = mediaDeviceIdentifier.getDeviceType();

               Trace.trace (TRACE_MASKF, "MediaServices.requestLock(): "
                                          + "deviceType = "
                                      + deviceType);

               // The five codes are distinct, so at most one of these independent checks assigns
               // mediaDevice.
               if (deviceType.equals (DEVICE_DISKETTE))
               {

                  mediaDevice    = new Diskette (mediaDeviceIdentifier);

               }

               if (deviceType.equals (DEVICE_CDROM))
               {

                  mediaDevice    = new CdDvd (mediaDeviceIdentifier);

               }

               if (deviceType.equals (DEVICE_DVDRAM))
               {

                  mediaDevice    = new CdDvd (mediaDeviceIdentifier);

               }

               if (deviceType.equals (DEVICE_HDPARTITION))
               {

                  mediaDevice    = new HdPartition (mediaDeviceIdentifier);

               }

               if (deviceType.equals (DEVICE_USB_FLASH))
               {

                  mediaDevice    = new USBFlashDrive (mediaDeviceIdentifier);

               }

            }

        }

        Trace.trace (TRACE_MASKT, "<- MediaServices.requestLock():"
                                  + " returns " + mediaDevice);

        return (mediaDevice);

    }

    // _____________________________________________________________________
    // Calls requestLock once a second until the lock is obtained or
    // timeout + 1 attempts have failed.
    //
    public MediaDevice requestLock (LocalizableText
                                                     callerName,
                                                     MediaDeviceIdentifier
                                                     mediaDeviceIdentifier,
                                                     int timeout)
        throws MediaDeviceException, MediaDeviceLockException,
            InterruptedException, IllegalArgumentException
    {

        Trace.trace (TRACE_MASKT, "-> MediaServices.requestLock(callerName "
                                  + "= " + callerName + ", " +
                                    "mediaDeviceIdentifier = "
                                     + mediaDeviceIdentifier + ")");

        MediaDevice    mediaDevice = null;

        boolean        noLock = true;

        // If timeout is greater than zero, then retry obtaining the lock
        // once a second before timing out with a MediaDeviceLockException.

        if (timeout > 0)
        {

           // The sleep follows every refused attempt except the last. So timeout = 3 means 4
           // attempts and about 3 seconds before the final exception.
           for (int i = 0; i <= timeout; i++)
           {

               try
               {

                  // Only MediaDeviceLockException is retried. IllegalArgumentException and
                  // MediaDeviceException leave the loop at once. The inner call holds the
                  // monitor only for the attempt itself.
                  mediaDevice     = requestLock (callerName,
                                                 mediaDeviceIdentifier);

                  noLock        = false;

                  break;

               } catch (MediaDeviceLockException    mde)
               {

                  // An interrupt during the sleep ends the method with InterruptedException; no
                  // further attempts are made.
                  if (i < timeout)
                      Thread.sleep (1000);

               }

        }

        } else
        {

           // With a timeout of zero or less there is a single attempt, and its
           // MediaDeviceLockException reaches the caller unchanged.
           mediaDevice     = requestLock (callerName,
                                          mediaDeviceIdentifier);

           noLock        = false;

        }

        // noLock stays true only when every attempt in the loop was refused. The owner in this
        // exception is read again after the last attempt.
        if (noLock == true)
        {

           throw new MediaDeviceLockException ("The device is currently"
                                               + " locked by "
                                               +
                         mediaDeviceIdentifier.getCurrentLockOwner().
                         toString() + "."
                         + "Couldn't obtain lock in timeout period.",
                         mediaDeviceIdentifier.
                             getCurrentLockOwner());

        }

        Trace.trace (TRACE_MASKT, "<- MediaServices.requestLock():"
                                  + " returns " + mediaDevice);

        return(mediaDevice);

    }

} // public class MediaServices
