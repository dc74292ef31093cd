package com.ibm.hwmca.fw.fcs.chatlet;

/**
 * The local end of a chatlet: names the chatlet class to create on the other machine and gets
 * the portal to talk to it.
 */
public interface ChatletClient {

    public String getRemoteChatletClass();

    public void setChatletClientPortal(ChatletClientPortal portal);

    public void asynchronousMessage(ChatletMessage message);

    public void destroy();
}
