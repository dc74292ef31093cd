/*
 * Holds the display values of one named table row, and identifies the row by its node id.
 */
package com.ibm.hwmca.ui.bonsai.table;

import java.io.Serializable;

/**
 * NameTableCellBean provides the implementation
 * for a contents of a cell in a table.
 */
public class NameTableCellBean implements Serializable {

    private String      text;
    private String      url;
    private String      target;
    private String      imageUrl;
    private String      sImageName;
    private boolean     locked;
    private boolean     busy;
    private String      nodeId;
    
    /**
     * Shorthand for a bean that is neither locked nor busy.
     */
    public NameTableCellBean(String text, String url, String imageUrl, String imageName, String nodeId) {
        this(text, url, imageUrl, imageName, false, false, nodeId);
    }
    
    public NameTableCellBean(String text, String url, String imageUrl, String imageName, boolean locked, boolean busy, String nodeId) {
        // Only the display text is checked for null; the url, image and node id may all be null.
        if (text == null) {
            throw new IllegalArgumentException("Display text can not be null!");
        }
        
        this.text = text;
        this.url = url;
        this.sImageName = imageName;
        this.imageUrl = imageUrl;
        this.locked = locked;
        this.busy = busy;
        this.nodeId = nodeId;
    }
    
    public String getText() {
        return text;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getUrlTarget() {
        return target;
    }

    public void setUrlTarget(String target) {
        this.target = target;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageName() {
        return sImageName;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isBusy() {
        return busy;
    }
    
    public String getId() {
        return nodeId;
    }

    // -----------------------------------------------------------------------------
    // Overrides
    // -----------------------------------------------------------------------------

    public boolean equals(Object obj) {
        // Any argument that is not a NameTableCellBean makes the cast throw, and the catch turns
        // that into false.
        try {
            if (obj == null) {
                return false;
            }
            // Equality goes by node id alone, so two beans with different text but the same id are
            // equal. This matches hashCode below.
            return nodeId.equals(((NameTableCellBean)obj).getId());
        } catch (ClassCastException ccEx) {
            return false;
        }
    }
    
    public int hashCode() {
        return nodeId.hashCode();
    }
    
}
