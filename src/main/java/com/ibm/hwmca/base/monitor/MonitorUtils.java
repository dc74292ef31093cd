package com.ibm.hwmca.base.monitor;

import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * What the monitor conditions and actions share: their argument read as key=value pairs, commands
 * run with their output, and the words of a line of output.
 */
public class MonitorUtils {

    private static final String TRACE_MASKF = "XMONUTLF";

    /**
     * The key=value pairs of an argument, separated by ';', e.g. "threshold=500;program=java".
     */
    public static Properties createProperties(String arg) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(arg.replace(';', '\n')));
        } catch (IOException e) {
            Trace.trace(TRACE_MASKF, e);
        }
        return properties;
    }

    /**
     * Runs the command and waits for it; its output and error output (when wrappers are given) are
     * kept as strings, null when there is none.
     * 
     * @return the exit code of the command, or -1 when it could not be run
     */
    public static int execute(String[] command, ObjectWrapper stdOut, ObjectWrapper stdErr) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            process.getOutputStream().close();
            Reader err = new Reader(process.getErrorStream());
            Reader out = new Reader(process.getInputStream());
            err.start();
            out.start();
            int rc = process.waitFor();
            err.join();
            out.join();
            if (stdOut != null)
                stdOut.setObject(out.text());
            if (stdErr != null)
                stdErr.setObject(err.text());
            return rc;
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, e);
            return -1;
        }
    }

    /** Reads an output of a command to its end. */
    private static class Reader extends Thread {
        private final InputStream in;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Reader(InputStream in) {
            super("MonitorUtils output");
            this.in = in;
        }

        public void run() {
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0;)
                    bytes.write(buffer, 0, n);
            } catch (IOException e) {
                Trace.trace(TRACE_MASKF, e);
            }
        }

        String text() {
            return bytes.size() == 0 ? null : bytes.toString();
        }
    }

    /**
     * The word of the text at the position (the first word is 1), or null when it has fewer words.
     */
    public static String getWordX(String text, int x) {
        StringTokenizer words = new StringTokenizer(text);
        for (int i = 1; words.hasMoreTokens(); i++) {
            String word = words.nextToken();
            if (i == x)
                return word;
        }
        return null;
    }
}
