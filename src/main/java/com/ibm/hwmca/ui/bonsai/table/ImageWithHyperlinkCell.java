/*
 * A hyperlink cell whose first child is an image, sized to 16 by 16 when the image is not null.
 */
package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WImage;

/**
 * ImageWithHyperlinkCell extends DefaultHyperlinkCell
 */
public class ImageWithHyperlinkCell extends DefaultHyperlinkCell {
    
    public ImageWithHyperlinkCell() {
        this(new WImage());
    }
    
    public ImageWithHyperlinkCell(WImage imageComponent) {
        super();
        add(imageComponent, 0);
        // A null image is still added at index 0; only the sizing is skipped.
        if (imageComponent != null){
            imageComponent.setWidth("16");
            imageComponent.setHeight("16");
        }
    }
     
    public ImageWithHyperlinkCell(WImage imageComponent,  WHyperlink linkComponent){
        super(linkComponent);
        add(imageComponent, 0);
        if (imageComponent != null){
            imageComponent.setWidth("16");
            imageComponent.setHeight("16");
        }
    }

    /**
     * Throws ClassCastException when child 0 is not a WImage, for example after setImage placed
     * something else there.
     */
    public WImage getImage() throws ClassCastException {
        return (WImage) getChildComponent(0);
    }
    
    public void setImage(WImage imageComponent) {
        replace(0, imageComponent);
    }
}
