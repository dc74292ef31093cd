// Stand-in for the web component library's IMessageConsumer: shows messages that producers hand it.
package com.ibm.psw.wcl.components.message;

public interface IMessageConsumer {
    void addMessage(MessageInfo message);

    /** Removes the messages with the message id. */
    void removeMessage(String msgId);
}
