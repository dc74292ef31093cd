package com.ibm.hwmca.base.cleanup;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * <P><b>Description: Interface to remove objects.</b>
 * <P>
 * 
 */

public interface RemovableFiles {
    
    public LocalizableText getTitle();

    public void removeFiles();

    /**
     * Must be unique among items; equal keys replace each other.
     */
    public String getRemovalKey();

}
