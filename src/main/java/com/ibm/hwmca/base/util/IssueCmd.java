package com.ibm.hwmca.base.util;

import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * Runs a command of the system (e.g. "rm -r dir", "unzip ...") with its arguments separated by
 * blanks, and keeps what it wrote to its error output.
 */
public class IssueCmd
{
    private static final String TRACE_MASKF = "XISSCMDF";

    private String errorOutput = "";

    /**
     * Runs the command and returns its exit value; -1 if it could not be run.
     */
    public int execute(String command)
    {
        StringTokenizer tokens = new StringTokenizer(command);
        String[] cmd = new String[tokens.countTokens()];
        for (int i = 0; i < cmd.length; i++)
            cmd[i] = tokens.nextToken();
        try
        {
            Process process = Runtime.getRuntime().exec(cmd);
            process.getOutputStream().close();
            final ByteArrayOutputStream err = new ByteArrayOutputStream();
            Thread reader = copy(process.getErrorStream(), err);
            copy(process.getInputStream(), new ByteArrayOutputStream());
            int rc = process.waitFor();
            reader.join();
            errorOutput = err.toString();
            return rc;
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
            errorOutput = exc.toString();
            return -1;
        }
    }

    private static Thread copy(final InputStream in, final ByteArrayOutputStream out)
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    in.transferTo(out);
                }
                catch (IOException exc)
                {
                    Trace.trace(TRACE_MASKF, exc);
                }
            }
        });
        thread.start();
        return thread;
    }

    /**
     * What the last command wrote to its error output.
     */
    public String getErrorOutput()
    {
        return errorOutput;
    }
}
