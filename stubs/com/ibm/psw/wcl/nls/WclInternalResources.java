// Stand-in for the web component library's WclInternalResources: texts of tables and other components.
package com.ibm.psw.wcl.nls;

import java.util.ListResourceBundle;

public class WclInternalResources extends ListResourceBundle {
    protected Object[][] getContents() {
        return new Object[][] { { "ALT_TAG_IMAGE_SORT_ASCENDING", "Sorted ascending" },
            { "ALT_TAG_IMAGE_SORT_DESCENDING", "Sorted descending" }, { "ALT_TAG_IMAGE_NOT_SORTED", "Not sorted" },
            { "ALT_TAG_IMAGE_RADIO_ON", "Selected" }, { "ALT_TAG_IMAGE_RADIO_OFF", "Not selected" },
            { "ALT_TAG_IMAGE_SELECT_ON", "Selected" }, { "ALT_TAG_IMAGE_SELECT_OFF", "Not selected" },
            { "ALT_TAG_IMAGE_TABLE_RADIO_ON", "Selected" }, { "ALT_TAG_IMAGE_TABLE_RADIO_OFF", "Not selected" },
            { "ALT_TAG_IMAGE_TABLE_SELECT_ON", "Selected" }, { "ALT_TAG_IMAGE_TABLE_SELECT_OFF", "Not selected" },
            { "PAGE", "Page" }, { "TOTAL", "Total:" }, { "SELECTED", "Selected:" } };
    }
}
