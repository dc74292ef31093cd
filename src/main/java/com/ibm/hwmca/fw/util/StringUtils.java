package com.ibm.hwmca.fw.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtils
{
    private static final ThreadLocal BUFFER = new ThreadLocal()
    {
        protected Object initialValue()
        {
            return new StringBuffer();
        }
    };

    /**
     * The empty buffer of the current thread, for building a string without a new buffer.
     */
    public static StringBuffer getThreadLocalStringBuffer()
    {
        StringBuffer buffer = (StringBuffer)BUFFER.get();
        buffer.setLength(0);
        return buffer;
    }

    /**
     * The strings that contain the part, in their order.
     */
    public static String[] getMatches(String part, String[] strings)
    {
        List result = new ArrayList();
        for (int i = 0; i < strings.length; i++)
        {
            if (strings[i].indexOf(part) != -1)
                result.add(strings[i]);
        }
        return (String[])result.toArray(new String[result.size()]);
    }

    /**
     * Whether every character of the string is one of the valid ones.
     */
    public static boolean isValid(String string, String validChars)
    {
        for (int i = 0; i < string.length(); i++)
        {
            if (validChars.indexOf(string.charAt(i)) == -1)
                return false;
        }
        return true;
    }

    /**
     * The string with every occurrence of the old part replaced by the new one.
     */
    public static String replace(String string, String oldPart, String newPart)
    {
        if (string == null || oldPart == null || oldPart.length() == 0)
            return string;
        return string.replace(oldPart, newPart == null ? "" : newPart);
    }
}
