package com.ibm.hwmca.fw.util.auimlcvt.auiml;

/**
 * Prepares the texts of AUIML resource bundles for the panel markup.
 */
public class AuimlJSPTools {

    private AuimlJSPTools() {}

    /**
     * @param fixQuotes turn the doubled apostrophes of message patterns into single ones
     * @param fixBRTags turn <code>&lt;br&gt;</code> tags into line breaks
     * @param stripHTML drop the remaining HTML tags
     * @param stripSwing drop the <code>&lt;html&gt;</code> wrapper Swing labels use
     */
    public static String cleanupResource(String value, boolean fixQuotes, boolean fixBRTags, boolean stripHTML,
        boolean stripSwing) {
        if (value == null)
            return "";
        if (stripSwing)
            value = value.replaceAll("(?i)</?html>", "");
        if (fixBRTags)
            value = value.replaceAll("(?i)<br\\s*/?>", "\n");
        if (stripHTML)
            value = value.replaceAll("<[^>]*>", "");
        if (fixQuotes)
            value = value.replaceAll("''", "'");
        return value;
    }
}
