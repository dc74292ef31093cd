// Stand-in for the web component library's WMessageBox: shows messages, each closable by its close link.
package com.ibm.psw.wcl.components.message;

import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The close link posts "wclMessageClosed" with the unique ids of the messages it closes, joined
 * by "*". Message ids and button names can be given components (links, buttons) to show.
 */
public class WMessageBox extends WContainer implements IMessageConsumer {
    public static final String CLOSED_PARAMETER = "wclMessageClosed";

    private final List messages = new ArrayList();
    private final Map components = new HashMap();
    private boolean closeLinkVisible = true;

    public WMessageBox() {
        WHyperlink close = new WHyperlink();
        close.addCommandListener(new Closer());
        setMessageBoxComponent("closeLink", close);
    }

    public void setMessageBoxComponent(String key, WComponent component) {
        WComponent old = (WComponent) components.put(key, component);
        if (old != null) {
            remove(old);
        }
        add(component);
    }

    public WComponent getMessageBoxComponent(String key) {
        return key == null ? null : (WComponent) components.get(key);
    }

    public synchronized void addMessage(MessageInfo message) {
        messages.add(message);
        setDirty(true);
    }

    public synchronized void removeMessage(String msgId) {
        for (Iterator i = messages.iterator(); i.hasNext();) {
            MessageInfo m = (MessageInfo) i.next();
            if (msgId == null ? m.getMsgID() == null : msgId.equals(m.getMsgID())) {
                i.remove();
            }
        }
        setDirty(true);
    }


    public synchronized Iterator getMessages() {
        return new ArrayList(messages).iterator();
    }

    public synchronized boolean hasMessages() {
        return !messages.isEmpty();
    }

    public boolean isCloseLinkVisible() {
        return closeLinkVisible;
    }


    /** Closes the messages whose unique ids the trigger carries. */
    public synchronized void closeMessages(TriggerContext tc) {
        String ids = tc.getParameter(CLOSED_PARAMETER);
        if (ids == null) {
            return;
        }
        String[] closed = ids.split("\\*");
        for (Iterator i = messages.iterator(); i.hasNext();) {
            MessageInfo m = (MessageInfo) i.next();
            for (int j = 0; j < closed.length; j++) {
                if (closed[j].equals(m.getUniqueID())) {
                    i.remove();
                    break;
                }
            }
        }
        setDirty(true);
    }

    public void handleTrigger(TriggerContext tc, String action) {
        closeMessages(tc);
    }

    private class Closer implements ICommandListener, Serializable {
        public void commandPerformed(CommandEvent event) {
            closeMessages(event.getTriggerContext());
        }
    }
}
