package com.ibm.hwmca.fw.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date and time formats of a locale, as the console's logs show them.
 */
public class DateTimePattern
{
    public static DateFormat getDatePattern(Locale locale)
    {
        return DateFormat.getDateInstance(DateFormat.SHORT, locale);
    }

    /**
     * The locale's medium time format with the milliseconds after the seconds.
     */
    public static DateFormat getTimeWithMillisecondsPattern(Locale locale)
    {
        DateFormat format = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        if (format instanceof SimpleDateFormat)
        {
            String pattern = ((SimpleDateFormat)format).toPattern();
            int seconds = pattern.lastIndexOf("ss");
            if (seconds != -1)
                return new SimpleDateFormat(pattern.substring(0, seconds + 2) + ".SSS" + pattern.substring(seconds + 2), locale);
        }
        return format;
    }
}
