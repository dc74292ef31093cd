// Stand-in for the web component library's FDATogglerAdapter: shows or hides the help area of its layout.
package com.ibm.psw.wcl.core.layout;

import java.io.Serializable;

public class FDATogglerAdapter implements Serializable {
    private WFDALayout layout;

    public void setFDALayout(WFDALayout layout) {
        this.layout = layout;
    }


    public boolean isFDAHidden() {
        return layout == null || layout.isFDAHidden();
    }

    public void setFDAHidden(boolean hidden) {
        if (layout != null) {
            layout.setFDAHidden(hidden);
        }
    }
}
