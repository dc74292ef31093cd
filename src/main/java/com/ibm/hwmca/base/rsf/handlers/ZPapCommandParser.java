package com.ibm.hwmca.base.rsf.handlers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a command of the RETAIN PAP: the command id (CID element), its attribute list (AN name
 * and AV value elements, in upper or lower case) and the fix files it lists (FP elements).
 */
public class ZPapCommandParser
{
    private String command;
    private HashMap attributes = new HashMap();
    private ArrayList fixFiles = new ArrayList();

    public ZPapCommandParser(String data)
    {
        command = element(data, "CID", 0);
        int at = 0;
        for (String name = element(data, "AN", at); name != null; name = element(data, "AN", at))
        {
            at = indexOf(data, "</AN>", at) + 5;
            String value = element(data, "AV", at);
            int next = indexOf(data, "<AN>", at);
            if (value != null && (next < 0 || indexOf(data, "<AV>", at) < next))
                attributes.put(name, value);
        }
        at = 0;
        for (String fix = element(data, "FP", at); fix != null; fix = element(data, "FP", at))
        {
            fixFiles.add(fix);
            at = indexOf(data, "</FP>", at) + 5;
        }
    }

    /** The text of the first element of the tag from the index on, or null. */
    private static String element(String data, String tag, int from)
    {
        int start = indexOf(data, "<" + tag + ">", from);
        if (start < 0)
            return null;
        start += tag.length() + 2;
        int end = indexOf(data, "</" + tag + ">", start);
        if (end < 0)
            return null;
        return data.substring(start, end);
    }

    private static int indexOf(String data, String tag, int from)
    {
        int upper = data.indexOf(tag, from);
        int lower = data.indexOf(tag.toLowerCase(), from);
        if (upper < 0)
            return lower;
        return lower < 0 ? upper : Math.min(upper, lower);
    }

    public String getCommand()
    {
        return command;
    }

    public HashMap getAttributes()
    {
        return attributes;
    }

    public ArrayList getFixFiles()
    {
        return fixFiles;
    }
}
