package com.ibm.hwmca.fw.util;

import java.io.IOException;

/**
 * Runs the console's system programs (which on a console run with root authority). The programs
 * are looked up in the console data folder "runAsRoot"; their output goes to the trace.
 */
public class RootProcess
{
    /**
     * Runs the program with its arguments, separated by blanks, and returns its exit value.
     */
    public static int executeProgram(String command) throws IOException
    {
        return executeProgram(NativeProcessParameters.split(command));
    }

    /**
     * Runs the program with its arguments and returns its exit value.
     */
    public static int executeProgram(String[] command) throws IOException
    {
        Process process = NativeProcess.start(command);
        NativeProcess.drain(process.getInputStream(), command[0]);
        NativeProcess.drain(process.getErrorStream(), command[0]);
        try
        {
            return process.waitFor();
        }
        catch (InterruptedException exc)
        {
            throw new IOException("Interrupted waiting for " + command[0]);
        }
    }

    /**
     * Starts the program with its arguments, separated by blanks; the caller reads its output.
     */
    public static Process startProgram(String command) throws IOException
    {
        return startProgram(NativeProcessParameters.split(command));
    }

    /**
     * Starts the program with its arguments; the caller reads its output.
     */
    public static Process startProgram(String[] command) throws IOException
    {
        return NativeProcess.start(command);
    }
}
