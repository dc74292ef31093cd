// Stand-in for the web component library's IEditListener: hears text typed into an editable combo box.
package com.ibm.psw.wcl.core.form;

import java.util.EventListener;

public interface IEditListener extends EventListener {
    void itemAdded(EditEvent event);
}
