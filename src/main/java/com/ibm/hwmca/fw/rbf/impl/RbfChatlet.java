package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.chatlet.Chatlet;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletRequest;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletResponse;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletServerPortal;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The remote end of an RbfChatletClient: processes each RBF message it is sent and answers
 * with the reply and the common protocol version.
 */
public class RbfChatlet implements Chatlet, RbfInternalConstants {

    private static final String TRACE_MASKF = "XRBFCHLF";

    private ChatletServerPortal portal;

    public ChatletResponse request(ChatletRequest request) {
        ChatletResponse response = new ChatletResponse();
        Integer protocol = (Integer) request.getProperty(PROTOCOL_PROPERTY);
        int common = CommManager.getCommManager().getCommonRbfVersion(protocol == null ? -1 : protocol.intValue());
        response.setProperty(PROTOCOL_PROPERTY, new Integer(common));
        if (common == -1) {
            return response;
        }
        try {
            Object msg = new ObjectInputStream(new ByteArrayInputStream((byte[]) request.getProperty(MESSAGE_PROPERTY)))
                    .readObject();
            RbfReply reply = ((RbfMsg) msg).process(portal.getClientMachineId(), common);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(reply);
            out.close();
            response.setProperty(REPLY_PROPERTY, bytes.toByteArray());
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Unable to process an RBF message", e);
        }
        return response;
    }

    public void setChatletServerPortal(ChatletServerPortal portal) {
        this.portal = portal;
    }

    public ChatletServerPortal getChatletServerPortal() {
        return portal;
    }

    public void destroy() {
    }
}
