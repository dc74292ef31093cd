package com.ibm.hwmca.fw.util;

import java.util.StringTokenizer;

/**
 * How a {@link NativeProcess} is started: the program and its arguments, whether it gets a
 * process group of its own, and whether it is left running when the console ends.
 */
public class NativeProcessParameters
{
    private final String[] command;
    private boolean newProcessGroup = false;
    private boolean orphan = false;

    /**
     * The program and its arguments, separated by blanks.
     */
    public NativeProcessParameters(String command)
    {
        this(split(command));
    }

    public NativeProcessParameters(String[] command)
    {
        this.command = command;
    }

    static String[] split(String command)
    {
        StringTokenizer tokens = new StringTokenizer(command);
        String[] result = new String[tokens.countTokens()];
        for (int i = 0; i < result.length; i++)
            result[i] = tokens.nextToken();
        return result;
    }

    public String[] getCommand()
    {
        return command;
    }

    public void putInNewProcessGroup()
    {
        newProcessGroup = true;
    }

    public boolean isNewProcessGroup()
    {
        return newProcessGroup;
    }

    public void setOrphan(boolean orphan)
    {
        this.orphan = orphan;
    }

    public boolean isOrphan()
    {
        return orphan;
    }
}
