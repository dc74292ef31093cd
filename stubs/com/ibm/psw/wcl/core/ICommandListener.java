// Stand-in for the web component library's ICommandListener: receives a component's command events.
package com.ibm.psw.wcl.core;

import java.util.EventListener;

public interface ICommandListener extends EventListener {
    void commandPerformed(CommandEvent event);
}
