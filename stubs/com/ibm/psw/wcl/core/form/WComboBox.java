// Stand-in for the web component library's WComboBox: a drop-down list, optionally with typed text.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An editable combo box also posts the text typed into its entry field (parameter name + "_text")
 * and the index one past the last entry when that text is chosen; choosing it tells the edit
 * listeners of the text.
 */
public class WComboBox extends AWListComponent {
    private boolean editable;
    private String textEntryLabel;
    private Object currentTextEntryValue;
    private int textEntrySize;
    private int textEntryMaxLength;
    private final List editListeners = new ArrayList();

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getTextEntryLabel() {
        return textEntryLabel;
    }

    public void setTextEntryLabel(String textEntryLabel) {
        this.textEntryLabel = textEntryLabel;
    }

    public Object getCurrentTextEntryValue() {
        return currentTextEntryValue;
    }

    public void setCurrentTextEntryValue(Object value) {
        currentTextEntryValue = value;
    }

    public int getTextEntrySize() {
        return textEntrySize;
    }

    public void setTextEntrySize(int textEntrySize) {
        this.textEntrySize = textEntrySize;
    }

    public int getTextEntryMaxLength() {
        return textEntryMaxLength;
    }

    public void setTextEntryMaxLength(int textEntryMaxLength) {
        this.textEntryMaxLength = textEntryMaxLength;
    }

    public void addEditListener(IEditListener listener) {
        if (!editListeners.contains(listener)) {
            editListeners.add(listener);
        }
    }

    /** Selects the entry equal to the object. */
    public void setSelectedObject(Object value) {
        IExtendedListModel model = getModel();
        for (int i = 0; model != null && i < model.getSize(); i++) {
            Object e = model.getElementAt(i);
            if (e == null ? value == null : e.equals(value)) {
                setSelectedIndex(i);
                return;
            }
        }
        setSelectedIndex(-1);
    }


    protected Object readRequest(TriggerContext tc) {
        if (editable) {
            String text = tc.getParameter(getName() + "_text");
            if (text != null) {
                currentTextEntryValue = text;
            }
        }
        return super.readRequest(tc);
    }

    protected void commitValue(Object value, TriggerContext tc) {
        super.commitValue(value, tc);
        int[] indices = (int[]) value;
        if (editable && indices.length == 1 && getModel() != null && indices[0] == getModel().getSize()) {
            EditEvent event = new EditEvent(this, currentTextEntryValue);
            for (Iterator i = new ArrayList(editListeners).iterator(); i.hasNext();) {
                ((IEditListener) i.next()).itemAdded(event);
            }
        }
    }
}
