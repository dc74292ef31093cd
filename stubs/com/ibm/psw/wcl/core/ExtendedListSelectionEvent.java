// Stand-in for the web component library's ExtendedListSelectionEvent: a selection change with its context.
package com.ibm.psw.wcl.core;

import java.util.EventObject;

public class ExtendedListSelectionEvent extends EventObject {
    private final int firstIndex;
    private final int lastIndex;
    private final transient AContext context;

    public ExtendedListSelectionEvent(Object source, int firstIndex, int lastIndex, AContext context) {
        super(source);
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.context = context;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public AContext getContext() {
        return context;
    }
}
