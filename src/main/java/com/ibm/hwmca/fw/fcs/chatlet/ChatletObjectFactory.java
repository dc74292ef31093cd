package com.ibm.hwmca.fw.fcs.chatlet;

import com.ibm.hwmca.fw.connmgr.ConnectionHandlerThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the packets of the chatlet protocol from a stream, making the packet class that its
 * type and subtype name.
 */
final class ChatletObjectFactory implements ChatletProtocol {

    /** the classes of the properties that packets carry: the HashMap of them, with Integer and byte[] values */
    private static final Set PROPERTY_CLASSES = new HashSet(Arrays.asList(new String[] {
            "java.util.HashMap", "java.lang.Integer", "java.lang.Number", "[B" }));

    private ChatletObjectFactory() {
    }

    /**
     * Opens a stream of packets that refuses any class but those of PROPERTY_CLASSES.
     */
    static ObjectInputStream openStream(InputStream in) throws IOException {
        return ConnectionHandlerThread.filteredInputStream(in, PROPERTY_CLASSES);
    }

    /** Reads a packet that a ChatletService sent: a response, an error response or a message. */
    static ChatletPacket readResponse(ObjectInputStream in) throws IOException {
        return read(in);
    }

    /** Reads a packet that a ChatletClientManager sent: a request of some subtype. */
    static ChatletPacket readRequest(ObjectInputStream in) throws IOException {
        return read(in);
    }

    private static ChatletPacket read(ObjectInputStream in) throws IOException {
        int type = in.readInt();
        int subtype = in.readInt();
        ChatletPacket packet;
        if (type == TYPE_REQUEST && subtype == SUBTYPE_INITIAL) {
            packet = new ChatletInitialRequest();
        } else if (type == TYPE_REQUEST && subtype == SUBTYPE_TERMINATE) {
            packet = new ChatletTerminateRequest();
        } else if (type == TYPE_REQUEST) {
            packet = new ChatletRequest();
        } else if (type == TYPE_RESPONSE && subtype == SUBTYPE_ERROR) {
            packet = new ChatletErrorResponse();
        } else if (type == TYPE_RESPONSE) {
            packet = new ChatletResponse();
        } else if (type == TYPE_MESSAGE) {
            packet = new ChatletMessage();
        } else {
            throw new IOException("Unknown chatlet packet type " + type + "/" + subtype);
        }
        packet.requestType = type;
        packet.requestSubType = subtype;
        packet.transactionId = in.readInt();
        packet.chatletId = in.readInt();
        try {
            packet.setProperties((Map) in.readObject());
        } catch (ClassNotFoundException e) {
            throw new IOException("Unknown class in the properties of a chatlet packet", e);
        }
        packet.load(in);
        return packet;
    }
}
