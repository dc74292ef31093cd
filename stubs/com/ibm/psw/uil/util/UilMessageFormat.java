// Stand-in for the user interface library's UilMessageFormat: fills {n} inserts into a message.
package com.ibm.psw.uil.util;

import java.text.MessageFormat;

public class UilMessageFormat {
    public static String format(String pattern, Object[] inserts) {
        if (pattern == null) {
            return "";
        }
        try {
            return MessageFormat.format(pattern, inserts == null ? new Object[0] : inserts);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }
}
