package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.Update;
import com.ibm.hwmca.xfw.updates.UpdateCollection;
import com.ibm.hwmca.xfw.updates.UpdateableComponent;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * ECStream contains information about MCLs that are associated with an EC
 * stream. One instance of this class is created for each EC stream file.
 * 
 * 
 */
public class ECStream extends UpdateableComponent implements MCLErrorIds
{

    /**
     * Creates an instance of this class by reading the EC stream file and
     * builds a list of this EC stream's uncommitted MCLs. This list holds
     * MCL objects.
     * 
     * @param owner
     *            The object owning this object. In some cases, this may refer
     *            to a Base object(e.g., Base's Updates). In other cases it may
     *            refer to a GSC machine object, for instance.
     * @param fileName
     *            Name of this ec file.
     * @exception ibm.hwmca.fw.HException
     *                Thrown if a failure occurs while reading data about the EC
     *                from the file .
     */
    @SuppressWarnings(
    { "resource", "unchecked" })
    public ECStream(UpdatesOwner owner, String fileName) throws HException
    {
        super(owner);
        DataInputStream in = null;
        Trace.trace(TRACE_MASKT, "-> ECStream()");
        try
        {
            //
            // Determine the staging area path.
            //
            stagingAreaPath = BaseFileControl
                    .getFilePath("iqzmcf.mcf");
            Trace.trace(TRACE_MASKF, "   ECStream() - fileName is "
                    + fileName);
            try
            {
                //
                // Save fileName as instance data, to be used by the setXXXX()
                // methods, which persist the EC stream.
                //
                fileWithPath = fileName;
                in = new DataInputStream(new BufferedInputStream(
                        new FileInputStream(fileWithPath)));
                // File layout: name 7 bytes, pad 1, part number 8, pad 4, EC number 6, pad 4. That
                // is 30 bytes in total, the count persistECStream skips. Seven 11-byte slots
                // follow, each a 3-byte level plus an 8-byte date, in the same order
                // persistECStream writes them.
                name = readString(in, 0x7);
                skipBytes(in, 0x1);
                partNumber = readString(in, 0x8);
                skipBytes(in, 0x4);
                id = readString(in, 0x6);
                skipBytes(in, 0x4);
                // Slot 1, at offset 30, holds the staged level and date.
                stagedLevel = readLevel(in);
                stagedDate = readECDate(in);
                // Slot 2, at offset 41, is skipped on read, though persistECStream writes the
                // applied level and date into it as well as into slot 3.
                skipBytes(in, 0xB);
                appliedLevel = readLevel(in);
                appliedDate = readECDate(in);
                // Slot 4, at offset 63, is committed. Slot 5, at offset 74, is skipped both here
                // and in persistECStream.
                committedLevel = readLevel(in);
                committedDate = readECDate(in);
                skipBytes(in, 11);
                // Slots 6 and 7 (offsets 85 and 96) are read for their level only; their dates are
                // skipped here, while persistECStream writes the applied date into them.
                nonDisruptiveApplyLevel = readLevel(in);
                skipBytes(in, 8);
                nonDisruptiveRejectLevel = readLevel(in);
                skipBytes(in, 8);
                // The description is a 65-byte field at offset 107, with trailing zero bytes
                // removed.
                description = new LocalizableText(readString(in, 65));
                //
                // set the (MCL) update collections, from the first non
                // committed level through the staged level.
                //
                updateCollections = new ArrayList();
                // Only uncommitted MCLs are kept: with committed level 3 and staged level 6 this
                // builds MCLs 4, 5 and 6. A committed level of -1 gives 0, which is raised to 1. A
                // staged level below firstLevel, such as -1, builds an empty list.
                int firstLevel = committedLevel + 1;
                if (firstLevel == 0)
                {
                    firstLevel = 1;
                }
                for (int nextLevel = firstLevel; nextLevel <= stagedLevel; nextLevel++)
                {
                    updateCollections.add(new MCL(this, nextLevel));
                }
            } catch (IOException e)
            {
                // This throws an HException. The finally block closes the stream, then the outer
                // catch logs it again.
                logError("IO error =" + e,
                        (short) -4031);
            } finally
            {
                if (null != in)
                {
                    try
                    {
                        in.close();
                    } catch (IOException e)
                    {
                        logError(
                                "Error on close of EC file ="
                                        + e,
                                (short) -4030);
                    }
                }
            }
        } catch (HException hexc)
        {
            // The three-argument logError does not throw, so the exception is rethrown after
            // logging. A staging-area lookup failure, an IOException, or an MCL that cannot be
            // built therefore fails construction.
            logError("Unable to access staging area",
                    (short) -4032, hexc);
            throw hexc;
        }
        Trace.trace(TRACE_MASKT, "<- ECStream()");
    }

    /**
     * Returns the EC number associated with this instance of ECStream
     * 
     * @return The EC number.
     **/
    public String getECNumber()
    {
        return id;
    }

    /**
     * Returns the machine part number assoicated with this ecstream.
     * 
     * @return The PN associated with the ecstream.
     */
    public String getPartNumber()
    {
        return partNumber;
    }

    /**
     * Returns a short text description of the EC.
     * 
     * @return The description.
     */
    public LocalizableText getDescription()
    {
        return description;
    }

    /**
     * Returns the text describing the last error logged by this object, if
     * any.
     * 
     * @return The displayable error text.
     */
    public LocalizableText getDisplayableError()
    {
        return displayableError;
    }

    /**
     * Returns a copy of the applied date of this EC stream, or null if there
     * is none.
     * 
     * @return The date the stream was applied.
     */
    public Date getAppliedDate()
    {
        Date out = appliedDate;
        if (out != null)
        {
            // Dates are cloned on the way out so callers cannot change this stream's state through
            // the returned object.
            out = (Date) appliedDate.clone();
        }
        return out;
    }

    /**
     * If this EC stream is currently applied, return the applied level of this
     * stream.
     * 
     * @return The applied level.
     */
    public int getAppliedLevel()
    {
        Trace.trace(TRACE_MASKD,
                "<> getAppliedLevel returns " + appliedLevel);
        return appliedLevel;
    }

    /**
     * Returns a copy of the committed date of this EC stream, or null if there
     * is none.
     * 
     * @return The committed date.
     * 
     */
    public Date getCommittedDate()
    {
        Date out = committedDate;
        if (out != null)
        {
            out = (Date) committedDate.clone();
        }
        return out;
    }

    /**
     * For an EC stream that is currently committed, return the committed level
     * of the stream.
     * 
     * @return The committed level.
     */
    public int getCommittedLevel()
    {
        Trace.trace(TRACE_MASKD,
                "<> getCommittedLevel returns " + committedLevel);
        return committedLevel;
    }

    /**
     * Returns the name read from the EC stream file.
     * 
     * @return The EC name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the highest level to which non-disruptive MCLs have been applied.
     * 
     * @return The non-disruptive apply level.
     */
    public int getNonDisruptiveApplyLevel()
    {
        return nonDisruptiveApplyLevel;
    }

    /**
     * Returns the lowest level to which non-disruptive MCLs have been
     * rejected.
     * 
     * @return The non-disruptive reject level.
     */
    public int getNonDisruptiveRejectLevel()
    {
        return nonDisruptiveRejectLevel;
    }

    /**
     * Returns the fully qualified path of the staging area for this EC stream.
     * 
     * @return the string path to the staging area
     */
    public String getStagingAreaPath()
    {
        return stagingAreaPath;
    }

    /**
     * Return a copy of the date the EC stream was last staged, or null if
     * there is none.
     * 
     * @return The staged date.
     */
    public Date getStagedDate()
    {
        Date out = stagedDate;
        if (out != null)
        {
            out = (Date) stagedDate.clone();
        }
        return out;
    }

    /**
     * Return the staged level of the EC stream. This level is based on the
     * level of the last downloaded MCL of the EC stream.
     * 
     * @return The staged level.
     */
    public int getStagedLevel()
    {
        Trace.trace(TRACE_MASKD,
                "<> getStagedLevel returns " + stagedLevel);
        return stagedLevel;
    }

    /**
     * Create a list of *uncollected* MCFs by searching the staging area for MCF
     * files that are associated with this ECStream but not with any MCL that is
     * associated with this ECStream.
     * 
     * @return The list of uncollected MCFs.
     */
    public List getUncollectedUpdates()
    {

        Trace.trace(TRACE_MASKT, "-> getUncollectedUpdates()");
        // Each call replaces the previous list, so a list from an earlier call is not updated.
        uncollectedUpdates = new ArrayList();
        //
        // get a list of staged mcf files for this EC stream (ECStream object)
        //
        File stagingArea = new File(stagingAreaPath);
        // File.list returns null when the staging area cannot be listed; the result is then an
        // empty list.
        String[] files = stagingArea.list(new AllMCFControlFileFilter(this));
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                boolean found = false;
                Trace.trace(TRACE_MASKF, "The MCF " + files[i]
                        + " is in the EC.");
                //
                // get the file entension, which can be an "id", when the file
                // name is nnnnnn.nn, where n is numeric. on the other hand, the
                // the extension can be an "xml" when the filename is
                // EC-nnnnnn-xxx.xml
                //
                int dotPosition = files[i].indexOf(".");
                // For "nnnnnn.nn" the id is the extension; for "EC-nnnnnn-xxx.xml" it is the three
                // characters before the dot. A name without a dot gives dotPosition -1, so the
                // whole name becomes the extension.
                String fileExtension = files[i].substring(dotPosition + 1);
                String thisMCFid;
                if (fileExtension.equals("xml"))
                {
                    thisMCFid = files[i].substring(dotPosition - 3,
                            dotPosition);
                } else
                {
                    thisMCFid = fileExtension;
                }
                Trace.trace(TRACE_MASKD, "thisMCFid=[" + thisMCFid
                        + "].");
                //
                // search the MCLs of this EC for this matching MCF id
                //
                ListIterator counterOfMCLs = updateCollections.listIterator();
                // Linear search over every MCF of every MCL, stopping at the first MCF whose id
                // matches.
                while ((false == found) && (counterOfMCLs.hasNext()))
                {
                    UpdateCollection nextMCL = (UpdateCollection) (counterOfMCLs
                            .next());
                    List mcfs = nextMCL.getUpdates();
                    ListIterator counterOfMCFs = mcfs.listIterator();
                    while ((false == found) && (counterOfMCFs.hasNext()))
                    {
                        //
                        // compare each MCF with that of the mcf under test
                        //
                        Update nextMCF = (Update) (counterOfMCFs.next());
                        String id = nextMCF.getId();
                        Trace.trace(TRACE_MASKD, "Compare to id=["
                                + id + "].");
                        if (thisMCFid.equals(id))
                        {
                            found = true;
                        }
                    }
                }
                if (false == found)
                {
                    //
                    // Create a new MCF from the staged file, since no MCL of
                    // this EC contains it.
                    //
                    try
                    {
                        // A file that cannot be built into an MCF is only traced and left out, so
                        // one bad file does not abort the scan.
                        uncollectedUpdates.add(new MCF(this, (files[i])));
                    } catch (HException hexc)
                    {
                        Trace.trace(TRACE_MASKF, "The MCF"
                                + files[i] + "could not be constructed.");
                    }
                }

            }
        }
        Trace.trace(TRACE_MASKT, "<- getUncollectedUpdates()");
        return uncollectedUpdates;
    }

    /**
     * A List of MCF objects, created by reading the accept history file of
     * this EC. These objects provide information such as the accept date.
     * 
     * @return A list of MCFs.
     */
    public List getCommittedUpdates()
    {

        Trace.trace(TRACE_MASKT, "-> getCommittedUpdates()");
        List committedUpdates = new ArrayList();
        BufferedReader instream = null;
        String acceptHistoryLine;
        String acceptHistoryPath;
        // The history file name is the EC number followed by "ac.dat", appended directly to the
        // path returned below.
        String acceptHistoryFile = id + "ac.dat";
        try
        {
            acceptHistoryPath = BaseFileControl
                    .getFilePath("ac.dat");
            acceptHistoryFile = acceptHistoryPath + acceptHistoryFile;
            instream = new BufferedReader(new FileReader(acceptHistoryFile));
            acceptHistoryLine = instream.readLine();
            while (null != acceptHistoryLine)
            {
                // Each line needs four "~"-separated fields: MCL id, MCF id, description and
                // accept date. A line with fewer throws NoSuchElementException, which ends
                // reading; MCFs from earlier lines are still returned.
                StringTokenizer tokens = new StringTokenizer(acceptHistoryLine,
                        "~");
                String updateCollectionID = tokens.nextToken();
                String updateId = tokens.nextToken();
                String updateDescription = tokens.nextToken();
                UserContext userContext = UserContext
                        .getCurrentUserContext();
                // The date text must match the MEDIUM/MEDIUM format of the current user's locale
                // and time zone, or the JVM defaults when there is no user context. A
                // ParseException also ends reading.
                DateFormat formatter = null;
                if (userContext != null)
                {
                    formatter = DateFormat.getDateTimeInstance(
                            DateFormat.MEDIUM, DateFormat.MEDIUM,
                            userContext.getLocale());
                    formatter
                            .setTimeZone(userContext.getTimeZone());
                } else
                {
                    formatter = DateFormat.getDateTimeInstance();
                }
                Date acceptedDate = formatter.parse(tokens.nextToken());
                committedUpdates.add(new MCF(this, updateCollectionID,
                        updateId, updateDescription, acceptedDate));
                acceptHistoryLine = instream.readLine();
            }

        } catch (Exception e)
        {
            // The three-argument logError does not throw, so a missing file or a bad line yields a
            // partial or empty list rather than an exception.
            logError("IO error =" + e, (short) -4029, e);
        } finally
        {
            if (null != instream)
            {
                try
                {
                    instream.close();
                } catch (IOException e)
                {
                    logError("Error on close of EC file =" + e,
                            (short) -4028, e);
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- getCommittedUpdates()");
        return committedUpdates;
    }

    /**
     * Return a list of MCL objects (a list of object of class MCL) for the
     * updates associated with this EC stream.
     * 
     * @return The list of MCLs.
     */
    public List getUpdateCollections()
    {
        Trace.trace(TRACE_MASKT, "<> getUpdateCollections returns "
                + updateCollections.size() + " collections.");
        // Returns the internal list, not a copy; changes made by callers change this stream.
        return updateCollections;
    }

    /**
     * Returns whether the console's remote support facility has a call home
     * server available.
     * 
     * @return True if a call home server is available.
     */
    public boolean isRemoteSupportSystemAvailable()
    {
        Trace.trace(TRACE_MASKT,
                "-> isRemoteSupportSystemAvailable");

        boolean isAvailable = false;

        RemoteSupportFacility rsf = RsfManager.getRsfManager()
                .getConsoleRsf();

        // With no console RSF there is no call home server, so the result stays false.
        if (rsf != null)
        {
            isAvailable = rsf.isCallHomeServerAvailable();
        }

        Trace.trace(TRACE_MASKT,
                "<- isRemoteSupportSystemAvailable: " + isAvailable);

        return isAvailable;
    }

    /**
     * Add an MCL (collection of updates) to the EC.
     * 
     * @param mclToAdd
     *            The MCL object to add to the EC.
     * @throws HException
     *             - Thrown if the addition cannot be accomplished, i.e. the
     *             addition would cause a gap in the set of staged levels.
     */
    public void addMCL(MCL mclToAdd) throws HException
    {
        Trace.trace(TRACE_MASKT, "-> addMCL");
        int id = mclToAdd.getId();
        //
        // Verify that the mcl being added is +1 the current staged level.
        //
        if ((stagedLevel != (id - 1)) && (-1 != stagedLevel))
        {
            //
            // Throw exception - staged levels must be in sequence.
            //
            logError("MCL being added " + id + "is out of sequence.",
                    (short) -3896);
        } else
        {
            //
            // add the MCL to the list and update the staged level.
            //
            Date changeDate = mclToAdd.getLastStatusChangeDate();
            // setStagedLevel both raises the level and persists it with the MCL's last status
            // change date.
            updateCollections.add(mclToAdd);
            setStagedLevel(id, changeDate);
        }
        Trace.trace(TRACE_MASKT, "<- addMCL");
    }

    /**
     * Remove an MCL (collection of updates) from the EC.
     * 
     * @param mclToRemove
     *            The MCL object to remove from the EC.
     * @throws HException
     *             - Thrown if the removal cannot be accomplished; for example,
     *             could be thrown if the mcl to remove is in the middle of the
     *             list of staged mcfs.
     */
    public void removeMCL(MCL mclToRemove) throws HException
    {
        Trace.trace(TRACE_MASKT, "-> removeMCL");
        int id = mclToRemove.getId();
        boolean foundIt;
        Date changeDate;
        // First branch: removing the highest staged MCL that is not applied. For example, with
        // staged 7 and applied 5, removing MCL 7 drops the staged level to 6.
        if ((stagedLevel == id) && (appliedLevel < id))
        {
            //
            // We are removing the last staged, unapplied MCL from the stream,
            // such as what happens when an MCL is deleted from the staging
            // area.
            //
            // Object equality testing is being used for the remove, so that
            // we don't get into trouble with the same MCL arriving from more
            // than one ECStream.
            //
            foundIt = updateCollections.remove(mclToRemove);
            if (false == foundIt)
            {
                // logError throws here, so an MCL missing from the list leaves the staged level
                // unchanged.
                logError("MCL " + id
                        + " being deleted, but not in list of update collections for EC "
                        + getECNumber(), (short) -3894);
            }
            //
            // set the staged level.
            //
            changeDate = new Date();
            setStagedLevel(id - 1, changeDate);
        } else if (((id != (committedLevel + 1)) && ((id != 1) || (committedLevel != -1)))
                || (id > appliedLevel))
        {
            //
            // Throw exception - committed levels must be in sequence, and the
            // level being committed must be <= the appliedLevel.
            //
            logError("MCL being removed " + id
                    + " is out of sequence.", (short) -3895);
        } else
        {
            //
            // The MCL is being committed. Object equality testing is being
            // used for the remove, so that we don't get into trouble with the
            // same MCL arriving from more than one ECStream.
            //
            foundIt = updateCollections.remove(mclToRemove);
            // Commit branch: the id is committed level + 1, or 1 when nothing is committed (since
            // -1 + 1 is 0), and no higher than the applied level. With committed 3 and applied 5,
            // only MCL 4 reaches this point; anything else was rejected above with an HException.
            if (false == foundIt)
            {
                // logError throws here, so the committed level is not advanced when the MCL is not
                // in the list.
                logError("MCL " + id
                        + " being accepted, but not in list of update collections for EC "
                        + getECNumber(), (short) -3893);
            }
            //
            // set the committed level.
            //
            changeDate = new Date();
            setCommittedLevel(id, changeDate);
        }
        Trace.trace(TRACE_MASKT, "<- removeMCL");
    }

    /**
     * Return a flag indicating whether updating is "currently" enabled:
     * updating must not be disabled by the base tower, and no temporary or
     * permanent fixes may be activated.
     * 
     * @return A boolean result. False if updating is disabled, true otherwise.
     */
    public boolean isUpdatingEnabled()
    {
        Trace.trace(TRACE_MASKT, "-> isUpdatingEnabled");
        boolean isEnabled = false;
        //
        // Get the state (boolean flags and count of temp and permanent
        // activations) from the tower
        //
        BaseTower baseTower = BaseTower.getBaseTower();
        // Updating is enabled only when the tower does not disable it and both the temporary and
        // permanent fix activation counts are zero.
        if (!baseTower.isUpdatingDisabled())
        {
            short count = baseTower.getTemporaryFixesActivated();
            if (count == 0)
            {
                count = baseTower.getPermanentFixesActivated();
                if (count == 0)
                {
                    isEnabled = true;
                }
            }
        }

        Trace.trace(TRACE_MASKT, "<- isUpdatingEnabled returns "
                + (isEnabled ? "true" : "false"));
        return isEnabled;
    }

    /**
     * Called to set the applied date and level for this EC stream. Applied is
     * synonymous with installed. The non-disruptive levels are recomputed and
     * the EC stream fields are persisted to the EC stream file.
     * 
     * @param appliedLevel
     *            The level to be set.
     * @param appliedDate
     *            The date assoiciated with the level set.
     */
    public void setAppliedLevel(int appliedLevel, Date appliedDate)
    {
        this.appliedLevel = appliedLevel;
        // appliedDate must not be null. It is cloned so later changes to the caller's Date do not
        // affect this stream.
        this.appliedDate = (Date) appliedDate.clone();
        //
        // update the non-disruptive apply/reject levels.
        //
        setNonDisruptiveLevels();
        persistECStream(false, true, false);
    }

    /**
     * Set the EC stream committed level and date, and cause the information to
     * be persisted.
     * 
     * @param committedLevel
     *            The last committed level of the stream.
     * @param committedDate
     *            The date associated with the command
     */
    private void setCommittedLevel(int committedLevel, Date committedDate)
    {
        this.committedLevel = committedLevel;
        // committedDate must not be null. Only the committed slot is rewritten; the other slots
        // keep their persisted values.
        this.committedDate = (Date) committedDate.clone();
        //
        // use the existing levels for stagedLevel and appliedLevel
        //
        persistECStream(false, false, true);
    }

    /**
     * This method finds the non-disruptive apply/reject levels based on
     * examination of the current applied, committed, and staged level, and on
     * the disruptive updates contained in the ECStream.
     * 
     */
    private void setNonDisruptiveLevels()
    {
        //
        // Start with both at threshold values
        //
        int ndApplyLevel = stagedLevel;
        // ndApply starts at the staged level and can only be lowered; ndReject starts at the
        // committed level and can only be raised.
        int ndRejectLevel = committedLevel;
        //
        // Treat committed level of -1 as zero to protect future comparisons.
        //
        if (committedLevel < 0)
        {
            ndRejectLevel = 0;
        }
        //
        // loop through all the updateCollections of this ecStream - which by
        // convention are only those collections having id > committedLevel
        // through id <= stagedLevel. Look only at the disruptive ones.
        //
        for (int i = 0; i < updateCollections.size(); i++)
        {
            MCL theMcl = (MCL) updateCollections.get(i);
            if (theMcl.isDisruptive())
            {
                int mclId = theMcl.getId();
                // A disruptive MCL above the applied level caps the apply level just below it:
                // applied 3, staged 8 and disruptive MCL 6 give 5. One at or below applied lifts
                // the reject level just above it: committed 1 and disruptive MCL 3 give 4.
                if (mclId > appliedLevel)
                {
                    if (mclId <= ndApplyLevel)
                    {
                        ndApplyLevel = mclId - 1;
                    }
                } else
                {
                    if (mclId >= ndRejectLevel)
                    {
                        ndRejectLevel = mclId + 1;
                    }
                }
            }
        }
        nonDisruptiveApplyLevel = ndApplyLevel;
        nonDisruptiveRejectLevel = ndRejectLevel;
    }

    /**
     * Set the EC stream staged level and date, and cause the information to be
     * persisted.
     * 
     * @param stagedLevel
     *            The staged level to set.
     * @param stagedDate
     *            The date to set.
     */
    public void setStagedLevel(int stagedLevel, Date stagedDate)
    {
        this.stagedLevel = stagedLevel;
        // stagedDate must not be null. Only slot 1 is rewritten.
        this.stagedDate = (Date) stagedDate.clone();
        persistECStream(true, false, false);
    }

    /**
     * Reads a string of a given length from the EC stream file. Trailing zero
     * bytes are dropped.
     * 
     * @param byteCount
     *            length of the string to be read
     */
    protected String readString(DataInputStream in, int byteCount)
            throws IOException
    {

        byte[] buffer = new byte[byteCount];
        in.readFully(buffer, 0, byteCount);
        // Scans back over trailing zero bytes. A field of only zero bytes gives "", which
        // readLevel turns into -1.
        int i = byteCount - 1;
        while (i >= 0 && buffer[i] == 0x0)
        {
            i--;
        }
        return (i == -1 ? "" : new String(buffer, 0, i + 1, "UTF8"));
    }

    /**
     * Skips over a given number of bytes in the EC stream file.
     * 
     * @param byteCount
     *            to skip over
     */
    protected void skipBytes(DataInputStream in, int byteCount)
            throws IOException
    {
        // DataInputStream.skipBytes can skip fewer bytes at end of file. Treating a short skip as
        // EOF stops later fields from being read at the wrong offset.
        int skipped = in.skipBytes(byteCount);
        if (skipped != byteCount)
        {
            throw new EOFException("Unexpected EOF while skipping bytes");
        }
    }

    /**
     * Reads a date/time from the EC stream file. The format of this date/time
     * is year (short, low byte first), month (byte), day (byte), hour (byte),
     * minute (byte), second (byte), hundredth second (byte).
     * 
     * @return Date that was read, or null if the year is zero.
     */
    protected Date readECDate(DataInputStream in) throws IOException
    {
        Trace.trace(TRACE_MASKF, "-> readECDate()");
        byte[] buffer = new byte[8];
        in.readFully(buffer, 0, 8);

        // Only the two year bytes decide whether a date is present; a zero year means no date.
        if (buffer[0] == 0x0 && buffer[1] == 0x0)
        {
            return null;
        }
        //
        // Get the user context by static method.
        //
        UserContext userContext = UserContext.getCurrentUserContext();
        Calendar calendar = null;
        if (userContext != null)
        {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"),
                    userContext.getLocale());
        } else
        {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        }
        // The year is little-endian: bytes 0xE8, 0x07 give 0x07E8 = 2024. Month is 1-based in the
        // file but 0-based in Calendar. The last byte is hundredths, so 25 becomes 250 ms. Fields
        // are taken as UTC.
        calendar.set(Calendar.YEAR, ((buffer[1] & 0xFF) << 8)
                | (buffer[0] & 0xFF));
        calendar.set(Calendar.MONTH, (buffer[2] & 0xFF) - 1);
        calendar.set(Calendar.DATE, buffer[3] & 0xFF);
        calendar.set(Calendar.HOUR_OF_DAY, buffer[4] & 0xFF);
        calendar.set(Calendar.MINUTE, buffer[5] & 0xFF);
        calendar.set(Calendar.SECOND, buffer[6] & 0xFF);
        calendar.set(Calendar.MILLISECOND, (buffer[7] & 0xFF) * 10);

        Trace.trace(TRACE_MASKF, "<- readECDate()");
        return calendar.getTime();
    }

    /**
     * Reads an EC level from the EC stream file. The level string will start
     * with zeros if the level is less than 100.
     * 
     * @return The level, or -1 if no level is present.
     * @throws IOException
     *             if the numeric level string can't be properly parsed.
     */
    protected int readLevel(DataInputStream in) throws IOException
    {

        // A level is three digits, so "007" gives 7. All zero bytes mean no level and return -1.
        String levelStr = readString(in, 3);
        if (levelStr.length() == 0)
        {
            return -1;
        } else
        {
            try
            {
                return Integer.parseInt(levelStr);
            } catch (NumberFormatException e)
            {
                throw new IOException("Invalid numeric level string \""
                        + levelStr + "\" found in file.");
            }
        }
    }

    /**
     * Write an EC level and date (used to persist EC data that has been updated
     * by by this object) to the file represented by outstream. The format of
     * this date/time is year (short), month (byte), day (byte), hour (byte),
     * minute (byte), second (byte), hundredth second (byte = 0).
     * 
     * @throws IOException
     *             if writing to the file fails.
     */
    protected void writeLevelAndDate(RandomAccessFile outstream, int level,
            Date date) throws IOException
    {
        // write the level
        byte[] levelBuffer = new byte[3];
        // Zero-pads to three digits: level 7 gives "0007", cut to "007". Only the last three
        // characters are kept, so only levels 0 to 999 round-trip through readLevel.
        String levelStr = "000" + String.valueOf(level);
        String formattedLevel = levelStr
                .substring(levelStr.length() - 3);
        levelBuffer = formattedLevel.getBytes("UTF8");
        outstream.write(levelBuffer);

        // write the date
        byte[] buffer = new byte[8];
        UserContext userContext = UserContext.getCurrentUserContext();
        Calendar calendar = null;
        if (userContext != null)
        {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"),
                    userContext.getLocale());
        } else
        {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        }
        // Converted in UTC, matching readECDate.
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // The year is stored low byte first and the month 1-based, mirroring readECDate.
        // buffer[7], the hundredths byte, stays 0, so sub-second time is not kept.
        buffer[0] = (byte) (year);
        buffer[1] = (byte) (year >> 8);
        buffer[2] = (byte) (1 + calendar.get(Calendar.MONTH));
        buffer[3] = (byte) calendar.get(Calendar.DATE);
        buffer[4] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        buffer[5] = (byte) calendar.get(Calendar.MINUTE);
        buffer[6] = (byte) calendar.get(Calendar.SECOND);
        // use 0 for the millisecond/100 byte
        outstream.write(buffer);
    }

    /**
     * Persist this ECStream to the EC stream file it was read from. In other
     * words, this method <b>updates</b> that file based on whether the MCLs
     * contained in this ECStream have been staged, applied, or accepted.
     * 
     * @param stagedLevelUpdated
     *            - flag indicating if staged level or date was updated
     * @param appliedLevelUpdated
     *            - flag indicating if applied level was updated
     * @param committedLevelUpdated
     *            - flag indicating if committed level or date was updated
     */
    protected void persistECStream(boolean stagedLevelUpdated,
            boolean appliedLevelUpdated, boolean committedLevelUpdated)
    {
        Trace.trace(TRACE_MASKT, "-> persistECStream()");

        RandomAccessFile outstream = null;

        try
        {
            Trace.trace(TRACE_MASKF,
                    "File " + fileWithPath
                            + " is being written with status updates.");
            // The file is opened without truncation, so only the slots written below change;
            // skipped slots and the description keep their bytes.
            outstream = new RandomAccessFile(fileWithPath, "rw");
            //
            // Skip over the EC name, part number and EC number fields
            // (30 bytes).
            //
            long bytesSkipped = outstream.skipBytes(30);

            // Write the staged level and date (or skip them)
            if (stagedLevelUpdated)
            {
                // Slot offsets match the constructor: staged at 30, applied at both 41 and 52,
                // committed at 63, 74 untouched, non-disruptive apply at 85 and reject at 96.
                writeLevelAndDate(outstream, stagedLevel, stagedDate);
            } else
            {
                bytesSkipped = outstream.skipBytes(11);
            }
            //
            // Write the applied level and date
            //
            if (appliedLevelUpdated)
            {
                writeLevelAndDate(outstream, appliedLevel, appliedDate);
            } else
            {
                bytesSkipped = outstream.skipBytes(11);
            }
            //
            // Write the applied level and date a second time.
            //
            if (appliedLevelUpdated)
            {
                writeLevelAndDate(outstream, appliedLevel, appliedDate);
            } else
            {
                bytesSkipped = outstream.skipBytes(11);
            }
            //
            // Write the committed level and date
            //
            if (committedLevelUpdated)
            {
                writeLevelAndDate(outstream, committedLevel, committedDate);
            } else
            {
                bytesSkipped = outstream.skipBytes(11);
            }
            //
            // skip over the next level and date field.
            //
            bytesSkipped = outstream.skipBytes(11);
            //
            // write out non disruptive apply/reject levels
            //
            if (appliedLevelUpdated)
            {
                // The non-disruptive slots get the applied date; the constructor reads only their
                // levels.
                writeLevelAndDate(outstream, nonDisruptiveApplyLevel,
                        appliedDate);
            } else
            {
                bytesSkipped = outstream.skipBytes(11);
            }
            if (appliedLevelUpdated)
            {
                writeLevelAndDate(outstream, nonDisruptiveRejectLevel,
                        appliedDate);
            } else
            {
                bytesSkipped = outstream.skipBytes(11);
            }

        } catch (IOException e)
        {
            // Failures here are logged only. In-memory levels set by the caller stay changed even
            // if the file was not updated.
            logError("IO error =" + e, (short) -3956, e);
        } finally
        {
            if (null != outstream)
            {
                try
                {
                    outstream.close();
                } catch (IOException e)
                {
                    logError(
                            "Error on close of EC file =" + e,
                            (short) -3955, e);
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- persistECStream()");

    }

    /**
     * Post a logError, and throw it as well.
     * 
     * @param errorString
     *            The string describing the error.
     * @param errorId
     *            The Id for the message to post in the log.
     * @throws HException
     *             Always, after the error has been posted.
     */
    protected void logError(String errorString, short errorId) throws HException
    {
        Trace.trace(TRACE_MASKD, "-> logError()");
        Trace.trace(TRACE_MASKF, errorString);
        // Always throws after logging and recording the displayable error. Callers in this class
        // rely on that to stop before changing any level.
        HException hexc = new HException(errorString);
        new FrameworkLog(logInfo, errorId, hexc).log();
        displayableError = new LocalizableText(errorString);
        throw hexc;
    }

    /**
     * Post a logError from an exception.
     * 
     * @param errorString
     *            The string describing the error.
     * @param errorId
     *            The Id for the message to post in the log.
     * @param hexc
     *            The exception being logged
     */
    protected void logError(String errorString, short errorId, Exception hexc)
    {
        Trace.trace(TRACE_MASKD, "-> logError()");
        Trace.trace(TRACE_MASKF, errorString);
        // Unlike the two-argument form, this never throws.
        new FrameworkLog(logInfo, errorId, hexc).log();
        displayableError = new LocalizableText(errorString);
    }

    /**
     * hmc trace mask for this class
     */
    private static final String TRACE_MASKT = "XMCLECST";

    /**
     * hmc trace mask for this class (file / directory related logic)
     */
    private static final String TRACE_MASKF = "XMCLECSF";

    /**
     * hmc trace mask for this class (debug logic)
     */
    private static final String TRACE_MASKD = "XMCLECSD";

    /**
     * logInfo is the FrameworkClassLogInfo for this class. The moduleId is
     * "XMCL"
     */
    private static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo(
            (byte) 2, "XMCL");

    /**
     * The id for all MCLs in the stream. Data taken from the EC stream file.
     */
    private String id;

    /**
     * The PN/MTM for this MCL (i.e., 8231E23). Data taken from the EC stream
     * file.
     */
    private String partNumber;

    /**
     * The date this EC was applied (if at all). Data taken from the EC stream
     * file.
     */
    private Date appliedDate;

    /**
     * The level this EC was applied to. Based on MCL level in EC stream. Data
     * taken from the EC stream file.
     */
    private int appliedLevel;

    /**
     * The date this EC was committed. Data taken from the EC stream file.
     */
    private Date committedDate;

    /**
     * The level this EC was committed to. Data taken from the EC stream file.
     */
    private int committedLevel;

    /**
     * Short description of this EC. Data taken from the EC stream file.
     */
    private LocalizableText description;

    /**
     * The name for this EC. Data taken from the EC stream file.
     */
    private String name;

    /**
     * Represents the highest level (which is less than or equal to applied
     * level) to which a non disruptive MCL has been applied.
     */
    private int nonDisruptiveApplyLevel;

    /**
     * Represents the lowest level (which is greater than or equal to the
     * committed and less than or equal to the applied level) to which a
     * non-disruptive MCL has been rejected.
     */
    private int nonDisruptiveRejectLevel;

    /**
     * The date this EC was staged. Data taken from the EC stream file.
     * 
     */
    private Date stagedDate;

    /**
     * The staged level of this file. Based on MCL level. Data taken from the
     * EC stream file.
     */
    private int stagedLevel;

    /**
     * MCFs in the staging area that belong to this EC but to none of its
     * MCLs.
     */
    private List uncollectedUpdates;

    /**
     * The MCL objects that provide the updates for this EC stream.
     */
    private List updateCollections = new ArrayList();

    /**
     * Text describing the last error logged by this object.
     * 
     */
    private LocalizableText displayableError;

    /**
     * Path of the staging area.
     */
    private String stagingAreaPath;

    /**
     * Path of the EC stream file.
     * 
     */
    private String fileWithPath;

}
