package com.ibm.hwmca.fw.fcs.chatlet;

/**
 * The remote end of a chatlet, created by the ChatletService for a client's initial request.
 */
public interface Chatlet {

    public ChatletResponse request(ChatletRequest request);

    public void setChatletServerPortal(ChatletServerPortal portal);

    public ChatletServerPortal getChatletServerPortal();

    public void destroy();
}
