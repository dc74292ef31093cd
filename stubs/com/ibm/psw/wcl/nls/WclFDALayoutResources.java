// Stand-in for the web component library's WclFDALayoutResources: texts of the field-level help area.
package com.ibm.psw.wcl.nls;

import java.util.ListResourceBundle;

public class WclFDALayoutResources extends ListResourceBundle {
    protected Object[][] getContents() {
        return new Object[][] { { "ALT_TAG_FDA_IMG_DEFAULT", "Field help" } };
    }
}
