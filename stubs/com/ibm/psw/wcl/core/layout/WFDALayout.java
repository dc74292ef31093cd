// Stand-in for the web component library's WFDALayout: content beside a field-level help area.
package com.ibm.psw.wcl.core.layout;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The help callbacks are those of the input components and links inside the layout, in document
 * order.
 */
public class WFDALayout extends WContainer {
    public static final int FEATURE_IMAGE = 1;

    private boolean fdaHidden;
    private String altText;
    private String defaultDescription;
    private transient ResourceBundle resourceBundle;

    public WFDALayout() {
    }

    public WFDALayout(int features) {
        super(features);
    }


    private List allCallbacks() {
        List all = new ArrayList();
        collect(this, all);
        return all;
    }

    private static void collect(WContainer container, List all) {
        for (Iterator i = container.getChildComponents(); i.hasNext();) {
            WComponent c = (WComponent) i.next();
            if (c instanceof AWInputComponent) {
                IFDAContentCallback cb = ((AWInputComponent) c).getFDAContentCallback();
                if (cb != null) {
                    all.add(cb);
                }
            } else if (c instanceof WHyperlink) {
                all.add(((WHyperlink) c).getFDAContentCallback());
            }
            if (c instanceof WContainer) {
                collect((WContainer) c, all);
            }
        }
    }

    public int getContentCallbackCount() {
        return allCallbacks().size();
    }

    public IFDAContentCallback getContentCallback(int index) {
        List all = allCallbacks();
        return index >= 0 && index < all.size() ? (IFDAContentCallback) all.get(index) : null;
    }

    public boolean isFDAHidden() {
        return fdaHidden;
    }

    public void setFDAHidden(boolean fdaHidden) {
        this.fdaHidden = fdaHidden;
        setDirty(true);
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }

    public void setDefaultDescription(String defaultDescription) {
        this.defaultDescription = defaultDescription;
    }

    /** No image of its own is given to a layout here; the renderers draw the skin's. */
    public WImage getFDAImage() {
        return null;
    }


    public boolean isDefaultFDAImage() {
        return true;
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }
}
