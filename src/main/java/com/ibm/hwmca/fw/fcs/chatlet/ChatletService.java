/*
 * Serves one incoming FCS connection. It reads request packets in a loop until the stream fails,
 * keeps the chatlets created on the connection by chatlet id, and writes each answer back with the
 * request's transaction and chatlet ids. Initial and terminate requests are answered on the
 * reading thread, while each ordinary request runs on a new thread, so answers can go out in any
 * order and respond serializes the writes. When the connection ends, every remaining chatlet is
 * destroyed and the socket is closed.
 */
package com.ibm.hwmca.fw.fcs.chatlet;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The "FcsChatletService" of FCS: serves the connection of one ChatletClientManager of another
 * machine. An initial request creates the chatlet class it names, a request is driven through
 * its chatlet on a thread of its own, a terminate request destroys the chatlet.
 */
public class ChatletService implements FcsService, ChatletProtocol {

    private static final String TRACE_MASKF = "XFCS-CSF";

    private Map chatlets = new HashMap();
    private ObjectOutputStream out;

    public void processConnection(FcsConnection connection) {
        Socket sock = connection.getSocket();
        try {
            // A zero timeout lets reads block for any length of time between requests; the loop
            // ends only on an exception.
            sock.setSoTimeout(0);
            out = new ObjectOutputStream(new BufferedOutputStream(sock.getOutputStream()));
            // Flushing sends the object stream header at once, so the client's ObjectInputStream
            // constructor can finish before any response is written.
            out.flush();
            ObjectInputStream in = ChatletObjectFactory.openStream(new BufferedInputStream(sock.getInputStream()));
            while (true) {
                ChatletPacket packet = ChatletObjectFactory.readRequest(in);
                Trace.trace(TRACE_MASKF, "ChatletService received " + packet);
                if (packet instanceof ChatletInitialRequest) {
                    respond(packet, create(connection, (ChatletInitialRequest) packet));
                } else if (packet instanceof ChatletTerminateRequest) {
                    Chatlet chatlet;
                    synchronized (chatlets) {
                        chatlet = (Chatlet) chatlets.remove(new Integer(packet.chatletId));
                    }
                    if (chatlet != null) {
                        chatlet.destroy();
                    }
                    // Error code 8 tells the client that no chatlet had that id.
                    respond(packet, chatlet == null ? new ChatletErrorResponse((short) 8) : new ChatletResponse());
                } else if (packet instanceof ChatletRequest) {
                    drive((ChatletRequest) packet);
                } else {
                    // Error code 6 answers a packet that is not a request, such as a response or
                    // message read from this stream.
                    respond(packet, new ChatletErrorResponse((short) 6));
                }
            }
        } catch (IOException e) {
            Trace.trace(TRACE_MASKF, "ChatletService connection ends: " + e);
        } finally {
            // This runs on every end of the loop, including a RuntimeException while reading, so
            // no chatlet outlives its connection.
            synchronized (chatlets) {
                for (Iterator i = chatlets.values().iterator(); i.hasNext();) {
                    ((Chatlet) i.next()).destroy();
                }
                chatlets.clear();
            }
            try {
                sock.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private ChatletResponse create(FcsConnection connection, ChatletInitialRequest request) {
        short error;
        try {
            // The class is loaded without being initialized, so a class that is not a Chatlet
            // never runs its static code. Error codes 1 to 4 tell which step failed.
            Class c = Class.forName(request.getChatletClassName(), false, ChatletService.class.getClassLoader());
            if (Chatlet.class.isAssignableFrom(c)) {
                Chatlet chatlet = (Chatlet) c.newInstance();
                chatlet.setChatletServerPortal(new ChatletServerPortal(connection.getMachineId(), request.chatletId));
                synchronized (chatlets) {
                    chatlets.put(new Integer(request.chatletId), chatlet);
                }
                return new ChatletResponse();
            }
            error = 4;
        } catch (ClassNotFoundException e) {
            error = 1;
        } catch (InstantiationException e) {
            error = 2;
        } catch (IllegalAccessException e) {
            error = 3;
        }
        return new ChatletErrorResponse(error);
    }

    private void drive(final ChatletRequest request) {
        final Chatlet chatlet;
        synchronized (chatlets) {
            chatlet = (Chatlet) chatlets.get(new Integer(request.chatletId));
        }
        if (chatlet == null) {
            respond(request, new ChatletErrorResponse((short) 5));
            return;
        }
        // A separate thread for each request keeps a slow chatlet from stopping the reading of
        // further requests.
        new Thread("Chatlet request driver " + request.chatletId) {
            public void run() {
                ChatletResponse response;
                try {
                    response = chatlet.request(request);
                    // A null answer still gets an empty response, so the client's waiting request
                    // is released.
                    if (response == null) {
                        response = new ChatletResponse();
                    }
                } catch (RuntimeException e) {
                    Trace.trace(TRACE_MASKF, "Chatlet request failed", e);
                    ChatletErrorResponse error = new ChatletErrorResponse((short) 7);
                    error.errorMessage = String.valueOf(e);
                    response = error;
                }
                respond(request, response);
            }
        }.start();
    }

    private void respond(ChatletPacket request, ChatletResponse response) {
        response.transactionId = request.transactionId;
        response.chatletId = request.chatletId;
        try {
            synchronized (out) {
                // Reset stops the stream from writing back-references to objects sent earlier.
                // Each response's properties are written again in full, and the stream's table of
                // written objects does not keep growing.
                out.reset();
                response.writeToStream(out);
                out.flush();
            }
        } catch (IOException e) {
            Trace.trace(TRACE_MASKF, "ChatletService could not send " + response + ": " + e);
        }
    }
}
