// Stand-in for the web component library's IExtendedListModel: list entries and their selection.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import javax.swing.ListModel;

/** Selection changes carry the context of the trigger that made them; listeners get the model as source. */
public interface IExtendedListModel extends ListModel {
    void setSelectionInterval(int index0, int index1, AContext context);

    void addSelectionInterval(int index0, int index1, AContext context);

    void removeSelectionInterval(int index0, int index1, AContext context);

    int getMinSelectionIndex();

    int getMaxSelectionIndex();

    boolean isSelectedIndex(int index);

    int getAnchorSelectionIndex();

    void setAnchorSelectionIndex(int index, AContext context);

    int getLeadSelectionIndex();

    void setLeadSelectionIndex(int index, AContext context);

    void clearSelection(AContext context);

    boolean isSelectionEmpty();

    void insertIndexInterval(int index, int length, AContext context, boolean before);

    void removeIndexInterval(int index0, int index1, AContext context);

    void setValueIsAdjusting(boolean valueIsAdjusting, AContext context);

    boolean getValueIsAdjusting();

    void setSelectionMode(int selectionMode);

    int getSelectionMode();

    void addListSelectionListener(IExtendedListSelectionListener listener);

    void removeListSelectionListener(IExtendedListSelectionListener listener);
}
