package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.chatlet.Chatlet;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletRequest;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletResponse;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletServerPortal;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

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
            Object msg = newObjectInputStream(new ByteArrayInputStream((byte[]) request.getProperty(MESSAGE_PROPERTY)))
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

    /**
     * Opens an object stream on what another console or program sends: RBF messages, replies and
     * responses, data replication and cloning, tasklet requests. Any class but those of java.* and
     * of this code, the time zone that a java.util.TimeZone is, and arrays of them or of
     * primitives, is refused.
     */
    public static ObjectInputStream newObjectInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isAllowedClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Class not allowed from another console");
                }
                return super.resolveClass(desc);
            }
        };
    }

    private static boolean isAllowedClass(String name) {
        String element = name;
        boolean array = false;
        while (element.startsWith("[")) {
            element = element.substring(1);
            array = true;
        }
        if (array) {
            if (element.length() == 1) {
                return true;
            }
            if (element.startsWith("L") && element.endsWith(";")) {
                element = element.substring(1, element.length() - 1);
            }
        }
        return element.startsWith("java.") || element.startsWith("com.ibm.hwmca.")
            || element.equals("sun.util.calendar.ZoneInfo");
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
