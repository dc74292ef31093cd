// Stand-in for the web component library's WclMessageResources: texts of the message box.
package com.ibm.psw.wcl.nls;

import java.util.ListResourceBundle;

public class WclMessageResources extends ListResourceBundle {
    protected Object[][] getContents() {
        return new Object[][] { { "ERROR_ALT_TEXT", "Error" }, { "WARNING_ALT_TEXT", "Warning" },
            { "INFO_ALT_TEXT", "Information" }, { "UNKNOWN_ALT_TEXT", "Message" }, { "CLOSE_TEXT", "Close" } };
    }
}
