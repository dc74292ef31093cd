package com.ibm.hwmca.fw.rcs.conndata;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A data file of the service provider that the console keeps a copy of and refreshes now and then
 * (phone numbers, servers, accounts). A refresh downloads the file under its provider's name into
 * the staged file; the next read makes the staged file the working one. The file holds fixed
 * length records, one a line.
 */
public class RetainUpdatableFile {

    private static final String TRACE_MASKF = "XRCSRUFF";

    private File workingFile;
    private File stagedFile;
    private String retainFileName;
    private int recordLength;

    public RetainUpdatableFile(File workingFile, File stagedFile, String retainFileName, int recordLength) {
        this.workingFile = workingFile;
        this.stagedFile = stagedFile;
        this.retainFileName = retainFileName;
        this.recordLength = recordLength;
    }

    /** The name of the file at the service provider. */
    public String getRetainFileName() {
        return retainFileName;
    }

    /** The file a refresh downloads to. */
    public File getStagedFile() {
        return stagedFile;
    }

    /**
     * Returns the records of the file, each padded with blanks to the record length; an empty list
     * when there is no file.
     */
    public synchronized List getData() throws IOException {
        if (stagedFile.exists() && stagedFile.length() > 0) {
            Trace.trace(TRACE_MASKF, "Taking up " + stagedFile);
            workingFile.delete();
            if (!stagedFile.renameTo(workingFile)) {
                throw new IOException("Unable to rename " + stagedFile + " to " + workingFile);
            }
        }
        List records = new ArrayList();
        if (!workingFile.exists()) {
            return records;
        }
        BufferedReader in = new BufferedReader(new FileReader(workingFile));
        try {
            StringBuffer blanks = new StringBuffer();
            for (int i = 0; i < recordLength; i++) {
                blanks.append(' ');
            }
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().length() == 0) {
                    continue;
                }
                records.add(line.length() < recordLength ? line + blanks.substring(line.length()) : line);
            }
        } finally {
            in.close();
        }
        return records;
    }
}
