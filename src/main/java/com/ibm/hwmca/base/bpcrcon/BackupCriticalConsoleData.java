/*
 * Gets the DVD ready through media services, then runs tar from the console folder, naming each of
 * its top-level entries except those in NOT_BACKED_UP. A failed tar removes the partial archive.
 * The medium is released whether the backup succeeds or fails.
 */
package com.ibm.hwmca.base.bpcrcon;

import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtil;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.base.util.BaseFileControl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Backs up the critical console data to the backup DVD (labelled ACTBKP): the archive
 * hmcbkp.tar.bz2 in the root of the medium holds the console data folder (CONSOLE_PATH), with
 * paths relative to it (such as data/actbrst.trm), leaving out the programs, temporary files,
 * logs, dumps, trace and the system files (bin, tmp, logs, dumps, trace, sysroot). The restore of
 * critical console data (base.rescrcon) reads it back.
 */
public class BackupCriticalConsoleData
{
    private static final String TRACE_MASKT = "XBKPCRIT";
    private static final String TRACE_MASKF = "XBKPCRIF";

    private static final int DVD_MEDIA = 6;
    private static final String MEDIA_LABEL = "ACTBKP";
    private static final String ARCHIVE = "hmcbkp.tar.bz2";
    /**
     * These names are compared only with the console folder's top-level entries; folders of the
     * same name deeper down are still archived.
     */
    private static final List NOT_BACKED_UP = Arrays.asList(new String[] {"bin", "tmp", "logs", "dumps", "trace", "sysroot"});

    public void performBackup() throws BackupException
    {
        Trace.trace(TRACE_MASKT, "-> BackupCriticalConsoleData.performBackup()");
        MediaServicesUtil msu = new MediaServicesUtil(null);
        MediaDevice device;
        try {
            // If the medium cannot be prepared, the method leaves here, before the try whose
            // finally releases the medium.
            device = msu.prepareMedia(DVD_MEDIA, new LocalizableText("Backup Critical Console Data"), true, MEDIA_LABEL);
        } catch (MediaServicesUtilException e) {
            Trace.trace(TRACE_MASKF, "   performBackup() - " + e);
            throw new BackupException("The backup medium " + MEDIA_LABEL + " cannot be used: " + e.getMessage());
        }
        try {
            File archive = new File(device.getMountPoint(), ARCHIVE);
            String consolePath = BaseFileControl.getFilePath("data");
            // The folder holding the "data" file is the console folder; with -C set to it, the
            // archive paths are relative to it.
            File console = new File(consolePath).getParentFile();
            List command = new ArrayList(Arrays.asList(new String[] {"tar", "-cjf", archive.getPath(), "-C", console.getPath()}));
            // If the console folder is not a directory, list() returns null, and the sort throws.
            // The generic catch turns that into a BackupException.
            String[] entries = console.list();
            // Sorting fixes the order of the archive members, which would otherwise follow the
            // file system's listing order.
            Arrays.sort(entries);
            for (int i = 0; i < entries.length; i++) {
                if (!NOT_BACKED_UP.contains(entries[i])) {
                    command.add(entries[i]);
                }
            }
            Trace.trace(TRACE_MASKF, "   performBackup() - " + command);
            // Merging stderr into stdout lets one read drain all of tar's output, so tar cannot
            // block on a full pipe, and its messages end up in the failure text.
            Process tar = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Reads until tar closes its output, which happens before the waitFor below.
            String output = new String(tar.getInputStream().readAllBytes());
            int rc = tar.waitFor();
            if (rc != 0) {
                // Removes the partial archive so that a failed run leaves no incomplete
                // hmcbkp.tar.bz2 on the medium.
                archive.delete();
                throw new BackupException("The critical console data could not be written to " + MEDIA_LABEL + ": " + output.trim());
            }
        } catch (BackupException e) {
            // Rethrown as it is so that the generic catch below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "   performBackup() - " + e);
            throw new BackupException("The critical console data could not be backed up: " + e);
        } finally {
            try {
                // A failure to release is only traced, so it cannot replace the backup's own
                // result or exception.
                msu.releaseMedia();
            } catch (MediaServicesUtilException e) {
                Trace.trace(TRACE_MASKF, "   performBackup() - release: " + e);
            }
        }
        Trace.trace(TRACE_MASKT, "<- BackupCriticalConsoleData.performBackup()");
    }
}
