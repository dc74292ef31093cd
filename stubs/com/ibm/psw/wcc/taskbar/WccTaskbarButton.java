// Stand-in for the web console components' WccTaskbarButton: a taskbar entry; clicking it selects it.
package com.ibm.psw.wcc.taskbar;

import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

import java.beans.PropertyChangeEvent;

public class WccTaskbarButton extends WComponent {
    private final IWccContext context;
    private String text;
    private boolean selected;

    public WccTaskbarButton(IWccContext context) {
        this.context = context;
    }

    public IWccContext getContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        setDirty(true);
    }


    /** Buttons are shown as text. */
    public void setIconShown(boolean iconShown) {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        setDirty(true);
    }

    /** A click selects the button and tells the taskbar's listeners, with the button as source. */
    public void handleTrigger(TriggerContext tc, String action) {
        boolean old = selected;
        selected = true;
        WComponent bar = this;
        while (bar != null && !(bar instanceof WccTaskbar)) {
            bar = bar.getParent();
        }
        if (bar != null) {
            bar.firePropertyChange(new PropertyChangeEvent(this, WccTaskbar.ITEM_SELECTED, Boolean.valueOf(old),
                Boolean.TRUE));
        }
    }
}
