/*
 * Holds the header shared by every chatlet packet and writes it as four ints followed by the
 * property map. ChatletObjectFactory reads the same order back, builds the subclass from the type
 * and subtype, replaces the map through setProperties, and then calls load for any data the
 * subclass adds. The two string helpers serve only toString.
 */
package com.ibm.hwmca.fw.fcs.chatlet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A unit of the chatlet protocol: its type, the transaction it belongs to, the chatlet it is
 * for, and named properties.
 */
public abstract class ChatletPacket implements ChatletProtocol {

    int requestType;
    int requestSubType;
    int transactionId;
    int chatletId;
    private Map properties = new HashMap();

    static String typeToString(int type) {
        switch (type) {
        case TYPE_REQUEST:
            return "request";
        case TYPE_RESPONSE:
            return "response";
        case TYPE_MESSAGE:
            return "message";
        }
        return "unknown";
    }

    /**
     * A subtype outside the protocol constants can still arrive inside an ordinary request, so it
     * shows as unknown here rather than failing.
     */
    static String subtypeToString(int subtype) {
        switch (subtype) {
        case SUBTYPE_NORMAL:
            return "normal";
        case SUBTYPE_INITIAL:
            return "initial";
        case SUBTYPE_ERROR:
            return "error";
        case SUBTYPE_TERMINATE:
            return "terminate";
        }
        return "unknown";
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * The order must match ChatletObjectFactory.read: type, subtype, transaction id, chatlet id,
     * then the map.
     */
    protected void writeToStream(ObjectOutputStream objectStream) throws IOException {
        objectStream.writeInt(requestType);
        objectStream.writeInt(requestSubType);
        objectStream.writeInt(transactionId);
        objectStream.writeInt(chatletId);
        objectStream.writeObject(properties);
    }

    /** Reads what a subclass writes after the common part. */
    void load(ObjectInputStream objectStream) throws IOException {
    }

    /**
     * This replaces the map rather than copying it, so the packet keeps the map that was read from
     * the stream.
     */
    void setProperties(Map properties) {
        this.properties = properties;
    }

    public String toString() {
        return "ChatletPacket[" + transactionId + "," + chatletId + "," + typeToString(requestType) + ","
                + subtypeToString(requestSubType) + "," + Integer.toHexString(this.hashCode()) + "]";
    }
}
