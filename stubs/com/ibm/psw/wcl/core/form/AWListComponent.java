// Stand-in for the web component library's list field base: entries and selection kept in a list model.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selection listeners are kept by the model and get the model as the event source. A posted
 * selection is set into the model with the trigger's context. Each entry is posted as its index.
 */
public abstract class AWListComponent extends AWInputComponent {
    private IExtendedListModel model;
    private final List pendingListeners = new ArrayList();
    private int[] shownSelection;

    public IExtendedListModel getModel() {
        return model;
    }

    public void setModel(IExtendedListModel model) {
        this.model = model;
        if (model != null) {
            for (Iterator i = pendingListeners.iterator(); i.hasNext();) {
                model.addListSelectionListener((IExtendedListSelectionListener) i.next());
            }
            pendingListeners.clear();
        }
        setDirty(true);
    }

    public void addListSelectionListener(IExtendedListSelectionListener listener) {
        if (model != null) {
            model.addListSelectionListener(listener);
        } else {
            pendingListeners.add(listener);
        }
    }

    public void removeListSelectionListener(IExtendedListSelectionListener listener) {
        if (model != null) {
            model.removeListSelectionListener(listener);
        }
        pendingListeners.remove(listener);
    }

    /** The selection shown, set by the program, or else the model's. */
    public boolean isShownSelected(int index) {
        if (shownSelection != null) {
            for (int i = 0; i < shownSelection.length; i++) {
                if (shownSelection[i] == index) {
                    return true;
                }
            }
            return false;
        }
        return model != null && model.isSelectedIndex(index);
    }

    public void setSelectedIndex(int index) {
        shownSelection = index < 0 ? new int[0] : new int[] { index };
        setDirty(true);
    }

    public void setSelectedIndices(int[] indices) {
        shownSelection = indices == null ? new int[0] : indices.clone();
        setDirty(true);
    }

    public int getSelectedIndex() {
        if (shownSelection != null) {
            return shownSelection.length == 0 ? -1 : shownSelection[0];
        }
        return model == null ? -1 : model.getMinSelectionIndex();
    }

    public void clearSelection() {
        setSelectedIndices(new int[0]);
    }

    public Object getCurrentValue() {
        int i = getSelectedIndex();
        return i < 0 || model == null || i >= model.getSize() ? null : model.getElementAt(i);
    }

    protected Object readRequest(TriggerContext tc) {
        String[] values = tc.getParameterValues(getName());
        if (values == null) {
            return NO_VALUE;
        }
        List picked = new ArrayList();
        for (int i = 0; i < values.length; i++) {
            try {
                picked.add(Integer.valueOf(values[i]));
            } catch (NumberFormatException e) {
                // not an entry index (such as the empty marker): skipped
            }
        }
        int[] indices = new int[picked.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = ((Integer) picked.get(i)).intValue();
        }
        return indices;
    }

    protected void commitValue(Object value, TriggerContext tc) {
        int[] indices = (int[]) value;
        shownSelection = null;
        if (model == null) {
            return;
        }
        if (indices.length == 0) {
            model.clearSelection(tc);
        } else if (indices.length == 1) {
            model.setSelectionInterval(indices[0], indices[0], tc);
        } else {
            model.clearSelection(tc);
            for (int i = 0; i < indices.length; i++) {
                model.addSelectionInterval(indices[i], indices[i], tc);
            }
        }
    }
}
