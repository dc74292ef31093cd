// Stand-in for the web component library's IExtendedTableModel: table data with a row selection.
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import javax.swing.table.TableModel;

/** Rows are model rows; selection listeners get the model as the event source. */
public interface IExtendedTableModel extends TableModel {
    void setSelectionInterval(int index0, int index1, AContext context);

    void addSelectionInterval(int index0, int index1, AContext context);

    void removeSelectionInterval(int index0, int index1, AContext context);

    void clearSelection(AContext context);

    boolean isSelectedIndex(int row);

    int[] getSelectedModelRows();

    int getSelectedModelRowCount();

    int getSelectionMode();

    void setSelectionMode(int mode);

    void addListSelectionListener(IExtendedListSelectionListener listener);

    void removeListSelectionListener(IExtendedListSelectionListener listener);
}
