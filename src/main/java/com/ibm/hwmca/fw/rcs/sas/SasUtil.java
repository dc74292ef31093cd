package com.ibm.hwmca.fw.rcs.sas;

/**
 * Helpers of the system authentication records.
 */
public class SasUtil {

    private SasUtil() {
    }

    /**
     * The text as an XML attribute value: markup characters and quotes escaped, null as empty.
     */
    public static String convert4Xml(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': buffer.append("&amp;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '"': buffer.append("&quot;"); break;
                case '\'': buffer.append("&apos;"); break;
                default: buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
