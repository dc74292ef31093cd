// Stand-in for the web component library's IExtendedListSelectionListener: list or table selection changes.
package com.ibm.psw.wcl.core;

import java.util.EventListener;

public interface IExtendedListSelectionListener extends EventListener {
    void valueChanged(ExtendedListSelectionEvent event);
}
