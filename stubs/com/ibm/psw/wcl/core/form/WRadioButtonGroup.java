// Stand-in for the web component library's WRadioButtonGroup: radio buttons over a list model.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.event.ChangeListener;

/**
 * Groups sharing a name share one set of buttons in the browser; each button posts its group's
 * unique id and index, so a group whose buttons are all unchecked sees its selection cleared.
 * A posted change of the checked button is told to the change listeners, the event's source being
 * the group's single selection model.
 */
public class WRadioButtonGroup extends AWListComponent {
    private final DefaultSingleSelectionModel checked = new DefaultSingleSelectionModel();

    public void addChangeListener(ChangeListener listener) {
        checked.addChangeListener(listener);
    }

    /** The buttons are placed one under the other. */
    public boolean isHorizontal() {
        return false;
    }


    /** The value posted by the button of an entry. */
    public String getButtonValue(int index) {
        return getUniqueId() + ":" + index;
    }

    protected Object readRequest(TriggerContext tc) {
        String value = tc.getParameter(getName());
        if (value == null) {
            return NO_VALUE;
        }
        String prefix = getUniqueId() + ":";
        if (value.startsWith(prefix)) {
            try {
                return new int[] { Integer.parseInt(value.substring(prefix.length())) };
            } catch (NumberFormatException e) {
                return NO_VALUE;
            }
        }
        return new int[0];
    }

    protected void commitValue(Object value, TriggerContext tc) {
        int[] indices = (int[]) value;
        if (indices.length == 0 && getModel() != null && getModel().isSelectionEmpty()) {
            return;
        }
        super.commitValue(value, tc);
        checked.setSelectedIndex(indices.length == 0 ? -1 : indices[0]);
    }
}
