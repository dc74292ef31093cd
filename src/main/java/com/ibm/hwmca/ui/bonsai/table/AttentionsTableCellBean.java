package com.ibm.hwmca.ui.bonsai.table;

import java.io.Serializable;

/**
 * AttentionsTableCellBean provides the contents of a 
 * cell that may contain warnings and if so, those
 * warnings have uids.
 */
public class AttentionsTableCellBean  implements Serializable {

    private String  shortId;
    private boolean hasAttentions;
    private String  url;
    
    public AttentionsTableCellBean(String shortId, boolean hasAttentions, String url) {
        this.shortId = shortId;
        this.hasAttentions = hasAttentions;
        this.url = url;
    }
    
    public String getId() {
        return shortId;
    }
    
    public boolean hasAttentions() {
        return hasAttentions;
    }

    public String getUrl() {
        return url;
    }
    
    /**
     * Text marker for the cell: "!!" when attentions exist, empty otherwise.
     */
    public String toString() {
        return hasAttentions ? "!!" : "";
    }  
}
