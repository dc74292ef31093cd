package com.ibm.hwmca.ui.bonsai.table;

import java.io.Serializable;

/**
 * ExceptionTableCellBean provides the contents of a 
 * cell that may contain an exception and if so, the exception
 * has a uid.
 */
public class ExceptionTableCellBean  implements Serializable {

    private String      shortId;
    private boolean     isAcceptable;
    private String      url;
    
    public ExceptionTableCellBean(String shortId, boolean isAcceptable, String url) {
        this.shortId = shortId;
        this.isAcceptable = isAcceptable;
        this.url = url;
    }
    
    public String getId() {
        return shortId;
    }
    
    public boolean isAcceptable() {
        return isAcceptable;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The reverse sense of AttentionsTableCellBean: "!!" when the exception is not acceptable,
     * empty when it is.
     */
    public String toString() {
        return isAcceptable ? "" : "!!";
    }    
}
