// Stand-in for the web component library's CommandEvent: a command fired by a component during a trigger.
package com.ibm.psw.wcl.core;

import java.util.EventObject;

public class CommandEvent extends EventObject {
    private final transient TriggerContext triggerContext;
    private final String commandName;

    public CommandEvent(Object source, TriggerContext triggerContext, String commandName) {
        super(source);
        this.triggerContext = triggerContext;
        this.commandName = commandName;
    }

    public TriggerContext getTriggerContext() {
        return triggerContext;
    }

    public String getCommandName() {
        return commandName;
    }
}
