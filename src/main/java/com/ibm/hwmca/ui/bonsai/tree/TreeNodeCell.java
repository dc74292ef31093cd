/*
 * A hyperlink cell that keeps a WImage at child index 0, sized 16 by 16. getImage and setImage
 * both address index 0, so they rely on each constructor having put the image there.
 */
package com.ibm.hwmca.ui.bonsai.tree;

import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WImage;

/**
 * Subclass of the hyperlink tree cell that holds an image as its first
 * child component, with convenience methods to get and replace it.
 */
public class TreeNodeCell extends DefaultHyperlinkCell {

	public static final String COPYRIGHT = "IBM Licensed Internal Code (See Note)\n"
		+ "(C) Copyright IBM Corporation 1990-2004\n"
		+ "Property of IBM. All rights reserved.\n"
		+ "US Government Users Restricted Rights -\n"
		+ "Use, duplication or disclosure restricted by\n"
		+ "General Services Administration Automatic Data\n"
		+ "Processing Schedule Contract with IBM Corporation.\n"
		+ "Note: The designation 'Internal Code' is used on\n"
		+ "panels to refer to 'Licensed Internal Code'.";

    public TreeNodeCell()
    {
        // Starts with an empty image so index 0 always holds a WImage.
        this(new WImage());
    }

    public TreeNodeCell(WImage imageComponent)
    {
        add(imageComponent, 0);
        if(imageComponent!=null) {
            imageComponent.setWidth("16");
            imageComponent.setHeight("16");
        }
    }

    public TreeNodeCell(WImage imageComponent, WHyperlink linkComponent)
    {
        // The link is passed to the superclass, then the image is inserted at index 0 so it comes
        // before the link.
        super(linkComponent);
        add(imageComponent, 0);
        if(imageComponent!=null) {
            imageComponent.setWidth("16");
            imageComponent.setHeight("16");
        }
    }

    public WImage getImage() throws ClassCastException
    {
        // Throws ClassCastException if index 0 holds something other than a WImage.
        return (WImage)getChildComponent(0);
    }

    public void setImage(WImage imageComponent)
    {
        // Replaces in place, so the image stays at index 0; the new image is not resized here.
        replace(0, imageComponent);
    }
}
