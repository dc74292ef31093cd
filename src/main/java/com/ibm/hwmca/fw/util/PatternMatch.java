package com.ibm.hwmca.fw.util;

import java.util.regex.Pattern;

/**
 * Matches strings against masks with * (any characters) and ? (one character).
 */
public class PatternMatch
{
    /**
     * Whether the whole string matches the mask; a null string matches nothing.
     */
    public static boolean match(String mask, String string)
    {
        return string != null && Pattern.matches(toRegex(mask), string);
    }

    /**
     * The regular expression of a mask.
     */
    static String toRegex(String mask)
    {
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < mask.length(); i++)
        {
            char c = mask.charAt(i);
            if (c == '*')
                regex.append(".*");
            else if (c == '?')
                regex.append('.');
            else
                regex.append(Pattern.quote(String.valueOf(c)));
        }
        return regex.toString();
    }
}
