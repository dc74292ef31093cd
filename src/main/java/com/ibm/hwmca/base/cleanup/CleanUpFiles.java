package com.ibm.hwmca.base.cleanup;

/**
 * <P><b>Description: Interface to remove objects.</b>
 * <P>
 * 
 */

public interface CleanUpFiles {
    
    /**
     * Must run before getRemovableItems so the items are loaded.
     */
    public void prepare();

    public RemovableFiles[] getRemovableItems();

    public void removeItem(String removalKey);

}
