package com.ibm.hwmca.fw.shutdown;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The window that tells the user the console is shutting down, run as a process of its own with
 * the text as argument so that it outlives the console. The next start of the console closes a
 * dialog left over from the last shutdown.
 */
public class ShutdownDialog
{
    private static final File PID_FILE = new File(System.getProperty("java.io.tmpdir"), "hmcShutdownDialog.pid");

    public static void main(String[] args) throws IOException
    {
        String text = args.length > 0 ? args[0] : "";
        FileWriter out = new FileWriter(PID_FILE);
        out.write(Long.toString(ProcessHandle.current().pid()));
        out.close();
        if (GraphicsEnvironment.isHeadless())
        {
            System.out.println(text);
            return;
        }
        Frame frame = new Frame();
        frame.setUndecorated(true);
        frame.add(new Label(text, Label.CENTER));
        frame.setSize(500, 100);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Ends the dialog process of an earlier shutdown, if one is left.
     */
    public static void destroy() throws IOException
    {
        if (PID_FILE.exists())
        {
            String pid = new String(Files.readAllBytes(PID_FILE.toPath()), "UTF-8").trim();
            ProcessHandle.of(Long.parseLong(pid))
                .filter(process -> process.info().commandLine().orElse("").contains("ShutdownDialog"))
                .ifPresent(process -> process.destroy());
            PID_FILE.delete();
        }
    }
}
