// Stand-in for the web component library's WMenuButton: a button opening a menu; command entries fire its command.
package com.ibm.psw.wcl.components.menu;

import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;

/** A trigger with an entry's command fires that command; one without fires the button's text. */
public class WMenuButton extends AWInputComponent {
    private String text;
    private DefaultMenuModel model;

    public WMenuButton() {
    }

    public WMenuButton(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public DefaultMenuModel getModel() {
        return model;
    }

    public void setModel(DefaultMenuModel model) {
        this.model = model;
        setDirty(true);
    }

    public String getCommandName() {
        return text != null ? text : getName();
    }

    public void handleTrigger(TriggerContext tc, String action) {
        fireCommand(tc, action != null && action.length() > 0 ? action : getCommandName());
    }
}
