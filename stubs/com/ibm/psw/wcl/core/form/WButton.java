// Stand-in for the web component library's WButton: a push button firing its command.
package com.ibm.psw.wcl.core.form;

public class WButton extends AWInputComponent {
    private String text;
    private String command;

    public WButton() {
    }

    public WButton(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        setDirty(true);
    }

    /** The command the button fires: the one set, else its text, else its name. */
    public String getCommandName() {
        return command != null ? command : text != null ? text : getName();
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
