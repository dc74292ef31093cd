package com.ibm.hwmca.fw.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the file names that match a mask with * (any characters) and ? (one character), the
 * whole name or a part of it.
 */
public class GlobFilenameFilter implements FilenameFilter
{
    private final Pattern pattern;
    private final boolean wholeMatch;

    public GlobFilenameFilter(String mask, boolean wholeMatch)
    {
        this.pattern = Pattern.compile(PatternMatch.toRegex(mask));
        this.wholeMatch = wholeMatch;
    }

    public boolean accept(File dir, String name)
    {
        return wholeMatch ? pattern.matcher(name).matches() : pattern.matcher(name).find();
    }
}
