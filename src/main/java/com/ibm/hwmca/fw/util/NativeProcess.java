package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.HException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A program of the console running in a process of its own. Programs are looked up in the
 * console data folder "runAsRoot"; the output of the process is copied to the trace.
 */
public class NativeProcess
{
    private static final String TRACE_MASKF = "XNATPRCF";

    private final Process process;

    private NativeProcess(Process process)
    {
        this.process = process;
    }

    /**
     * Starts the program of the parameters.
     */
    public static NativeProcess exec(NativeProcessParameters parms) throws IOException
    {
        Process process = start(parms.getCommand());
        drain(process.getInputStream(), parms.getCommand()[0]);
        drain(process.getErrorStream(), parms.getCommand()[0]);
        return new NativeProcess(process);
    }

    /**
     * Starts the program, found in the programs folder, with its output going to the trace.
     *
     * @throws IOException if the program is not in the programs folder or cannot be started
     */
    static Process start(String[] command) throws IOException
    {
        String[] cmd = command.clone();
        cmd[0] = programPath(cmd[0]);
        Trace.trace(TRACE_MASKF, "starting " + String.join(" ", cmd));
        return Runtime.getRuntime().exec(cmd);
    }

    /**
     * The path of the program in the programs folder of the console data.
     */
    static String programPath(String program) throws IOException
    {
        String dir;
        try
        {
            dir = com.ibm.hwmca.base.util.BaseFileControl.getFilePath("runAsRoot");
        }
        catch (HException exc)
        {
            throw new IOException("No programs folder: " + exc.getMessage());
        }
        File file = new File(dir, new File(program).getName());
        if (!file.isFile())
            throw new IOException("Program not found: " + file);
        return file.getPath();
    }

    /**
     * Copies what the stream gives to the trace until it ends, on a thread of its own.
     */
    static void drain(final InputStream in, final String name)
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(in));
                    for (String line; (line = reader.readLine()) != null;)
                        Trace.trace(TRACE_MASKF, name + ": " + line);
                }
                catch (IOException exc)
                {
                    Trace.trace(TRACE_MASKF, exc);
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    public int waitFor() throws InterruptedException
    {
        return process.waitFor();
    }

    public int exitValue()
    {
        return process.exitValue();
    }

    /**
     * Ends the process and the processes it started: forcibly for signal 9 (KILL), else
     * normally.
     */
    public void signalProcessGroup(int signal)
    {
        ProcessHandle handle = process.toHandle();
        handle.descendants().forEach(child -> {
            if (signal == 9)
                child.destroyForcibly();
            else
                child.destroy();
        });
        if (signal == 9)
            handle.destroyForcibly();
        else
            handle.destroy();
    }
}
