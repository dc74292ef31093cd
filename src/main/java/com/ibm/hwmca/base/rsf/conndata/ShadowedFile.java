package com.ibm.hwmca.base.rsf.conndata;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.rcs.conndata.RetainUpdatableFile;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A data file of the service provider kept in the console's connection data (rcsconndata): the
 * working copy, and the staged copy that a refresh downloads under the provider's file name and
 * that the next read takes up (RetainUpdatableFile); the connection data manager is then told.
 */
class ShadowedFile
{
    private static final String TRACE_MASKF = "XCDISHFF";

    private final String dataName;
    private final String stagingName;
    private final String retainName;
    private final int lrecl;

    ShadowedFile(String dataName, String stagingName, String retainName, int lrecl)
    {
        this.dataName = dataName;
        this.stagingName = stagingName;
        this.retainName = retainName;
        this.lrecl = lrecl;
    }

    String getRetainFileName()
    {
        return retainName;
    }

    /** The records of the file, each padded to the record length; none when there is no file. */
    String[] getData() throws HException
    {
        String folder = BaseFileControl.getFilePath("rcsconndata");
        RetainUpdatableFile file = new RetainUpdatableFile(new File(folder, dataName), new File(folder, stagingName), retainName, lrecl);
        boolean staged = file.getStagedFile().length() > 0;
        List records;
        try
        {
            records = file.getData();
        }
        catch (IOException e)
        {
            Trace.trace(TRACE_MASKF, "ShadowedFile.getData " + dataName + ": " + e);
            throw new HException("Unable to read " + dataName + ": " + e.getMessage());
        }
        if (staged)
        {
            RetainConnectionDataManager.fileChanged(this);
        }
        return (String[]) records.toArray(new String[0]);
    }
}
