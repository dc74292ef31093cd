/*
 * Keeps one manager per destination machine in a static map, and each manager owns a single
 * connection to the chatlet service on that machine, which all chatlet clients registered with it
 * share. registerChatlet stores the client and its portal, opens the connection and a receiver
 * thread if none exists, and then sends the initial request. sendRequest stamps a transaction id,
 * parks the request in pendingRequests and writes it to the socket. The receiver thread reads
 * packets and hands each response to its waiting request by transaction id, or passes each message
 * to its client by chatlet id. Per-manager state is guarded by lock, and terminate clears all of
 * it, including when the last chatlet deregisters. A static listener rekeys the map when a machine
 * id changes.
 */
package com.ibm.hwmca.fw.fcs.chatlet;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsEvent;
import com.ibm.hwmca.fw.fcs.FcsEventListener;
import com.ibm.hwmca.fw.fcs.FcsException;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final public class ChatletClientManager implements ChatletProtocol
 {

   /**
    * Runs once at class load, so the listener is registered before any manager exists.
    */
   static
    {
        FcsServer.getFcsServer().addFcsEventListener(
            new FcsEventListener()
            {
                public void fcsStateChanged(FcsEvent fcsEvent)
                {
                    Object oldid = fcsEvent.getOldMachineId();

                    // Only machine-change events matter here; every other event type is ignored.
                    if ((fcsEvent.getEventType() == FcsEvent.TYPE_MACHINE_EVENT)
                        && (fcsEvent.getEventDetails() == FcsEvent.MACHINE_CHANGED))
                     {
                        // a new MachineId has arrived for a former MachineId-- ensure our mappings are
                        // still valid

                        synchronized (
                            (chatletClientManagerClass==null ?
                             (chatletClientManagerClass=classForName("com.ibm.hwmca.fw.fcs.chatlet.ChatletClientManager")) :
                              chatletClientManagerClass))
                         {
                            // The monitor taken above is the class object, the same one the static
                            // synchronized methods use, so this rekeying cannot interleave with
                            // getChatletClientManager. Only the map key changes; the manager
                            // instance is reused as it is.
                            if (clients.containsKey(oldid))
                             {
                                clients.put(fcsEvent.getMachineId(), clients.remove(oldid));
                             }
                         }
                     }
                }
            }
            );
    }

    /**
     * A single counter is shared by every manager, so transaction ids are unique across managers;
     * for example, the first call returns 0 and the next returns 1.
     */
    private synchronized static int getTransactionId()
     {
        return transactionId++;
     }

    /**
     * Creates a manager lazily, once per MachineId key (by equals/hashCode), so repeated calls
     * with an equal id return the same instance. No connection is opened here; that waits for the
     * first registerChatlet.
     */
    public synchronized static ChatletClientManager getChatletClientManager(MachineId destMachineId)
     {
        if (clients.containsKey(destMachineId) == false)
            clients.put(
                destMachineId,
                new ChatletClientManager(destMachineId, new FcsServiceId("FcsChatletService", 1.0d)));

        return (ChatletClientManager)clients.get(destMachineId);
     }

    /**
     * Enforces that a client is registered with at most one manager. It throws
     * IllegalArgumentException if any manager already holds the client as a key. It holds this
     * instance's monitor and then the class monitor while it walks every manager.
     */
    synchronized void checkAllManagersForClient(ChatletClient chatletClient) throws IllegalArgumentException
     {
        synchronized (ChatletClientManager.class)
         {
            Iterator iter = clients.values().iterator();
            ChatletClientManager nextManager;

            while (iter.hasNext())
             {
                nextManager = (ChatletClientManager)iter.next();

                nextManager.checkForClient(chatletClient);
             }
         }
     }

    /**
     * Private, so managers come only from getChatletClientManager; it only records where to
     * connect.
     */
    private ChatletClientManager(MachineId destMachineId, FcsServiceId destServiceId)
     {
        Trace.trace(TRACE_MASKF, "-> ChatletClientManager <ctor>");

        machineId = destMachineId;
        serviceId = destServiceId;

        Trace.trace(TRACE_MASKF, "<- ChatletClientManager <ctor>");
     }

    /**
     * A non-null receiver serves as the "connected" flag, so repeated calls under lock do nothing
     * once a connection exists.
     */
    private void connect() throws IOException, FcsException
     {
        Trace.trace(TRACE_MASKF, "-> connect()");

        FcsConnection newConnection = null;

        synchronized (lock)
         {
            if (receiver == null)
             {
                Trace.trace(TRACE_MASKF, "connecting...");
                
                newConnection = FcsConnection.connect(machineId, serviceId);

                Trace.trace(TRACE_MASKF, "... back, getting socket and forming streams");
    
                sock = newConnection.getSocket();
                sock.setSoTimeout(0); // no read timeout-- we must run even if nobody's
                                      // using the chatlet for awhile

                out = new ObjectOutputStream(new BufferedOutputStream(sock.getOutputStream()));
                // The flush pushes the ObjectOutputStream header out at once; the peer's
                // ObjectInputStream constructor blocks until it reads that header, so without it
                // both ends could wait on each other.
                out.flush();

                in = ChatletObjectFactory.openStream(new BufferedInputStream(sock.getInputStream()));

                Trace.trace(TRACE_MASKF, "starting receiver thread");

                // The thread starts last, after in is set, because its loop reads manager.in
                // straight away.
                receiver = new ReceiverThread(this);

                receiver.setName("Chatlet Client receiver (" + machineId + ")");
                receiver.start();
             }
            else
             {
                Trace.trace(TRACE_MASKF, "already connected");
             }
         }

        Trace.trace(TRACE_MASKF, "<- connect()");
     }

    /**
     * A timeout removes only its own request and leaves the connection up. Any other
     * ChatletException or IOException terminates the whole manager, which affects every chatlet
     * registered with it.
     */
    ChatletResponse sendRequest(ChatletRequest theRequest, int timeToWait) throws ChatletException
     {
        // The id is set first so that the trace below and the pendingRequests key match it.
        theRequest.setTransactionId(getTransactionId());

        Trace.trace(TRACE_MASKF, "-> sendRequest(" + theRequest + ")");

        // A null receiver means the manager never connected or has already terminated.
        if (receiver == null)
         {
            Trace.trace(TRACE_MASKF, "manager is shutdown, ignoring send request.");

            throw new ChatletException("Manager is shutdown, send rejected");
         }

        Integer newKey = new Integer(theRequest.getTransactionId());

        try
         {
            synchronized (lock)
             {
                // Checked again under lock because terminate may have cleared the streams after
                // the receiver check above.
                if (out == null)
                 {
                    throw new ChatletException("Manager is shutdown, send rejected");
                 }

                // The request is registered before it is written so that a fast response finds it.
                // Put after the write, the receiver thread could see the response first and drop
                // it as unknown.
                pendingRequests.put(newKey, theRequest);

                // reset clears the stream's table of objects already written, so each request is
                // sent whole and the table does not grow for the life of the connection.
                out.reset();
                theRequest.writeToStream(out);
                out.flush();
             }

             Trace.trace(TRACE_MASKF, "blocking waiting for response...");

             // The wait happens outside lock so that the receiver thread can take lock and post
             // the response.
             ChatletResponse response = theRequest.blockForResponse(timeToWait);

             Trace.trace(TRACE_MASKF, "<- sendRequest()");

             return response;
         }
        catch (ChatletRequestTimeoutException cre)
         {
            Trace.trace(TRACE_MASKF, "Caught ChatletRequestTimeoutExcption, removing request (creating orphan)");

            synchronized (lock)
             {
                // we don't terminate, but we clean up the request so that our receiver thread doesn't
                // get stuck trying to drive results
                pendingRequests.remove(newKey);
             }

            // The caller sees the timeout, but the connection and other pending requests stay in
            // place. A late response for this id is logged and dropped by the receiver.
            throw cre;
         }
        catch (ChatletException chex)
         {
            Trace.trace(TRACE_MASKF, "Caught ChatletExcption, probably IOException while blocked, cleaning up.");

            // Tears everything down: pending requests are destroyed and every portal on this
            // manager is terminated.
            terminate();

            throw chex;
         }
        catch (IOException ioex)
         {
            Trace.trace(TRACE_MASKF, "Caught IOExcption, cleaning up.");

            terminate();

            throw new ChatletException(ioex);
         }
     }

    /**
     * The duplicate check runs first, so a second registration fails before any state changes. The
     * initial request is sent after lock is released because it blocks for a response that the
     * receiver thread posts under lock. The portal reaches the client only after the remote side
     * accepts that request.
     */
    public void registerChatlet(ChatletClient client) throws ChatletException
     {
        Trace.trace(TRACE_MASKF, "-> registerChatlet()");

        checkAllManagersForClient(client);

        ChatletException ex = null;

        ChatletClientPortal ccp;

        synchronized (lock)
         {
            ccp = new ChatletClientPortal(this, client);
            ChatletStruct newStruct = new ChatletStruct(client, ccp);

            // Each struct goes under two keys: the client object, used by deregister and the
            // duplicate check, and the Integer chatlet id, used by the receiver to route messages.
            chatlets.put(client, newStruct);
            chatlets.put(new Integer(ccp.getChatletId()), newStruct);

            try
             {
                connect();
             }
            catch (IOException ioe)
             {
                Trace.trace(TRACE_MASKF, "IOException while connecting, rethrowing as ChatletException");

                ex = new ChatletException(ioe);
             } catch (FcsException e)
             {
                Trace.trace(TRACE_MASKF, "FcsException while connecting, rethrowing as ChatletException");

                ex = new ChatletException(e);
             }

         }

        // On a connect failure, terminate clears every chatlet on this manager, not only the one
        // being added.
        if (ex != null)
         {
            terminate();

            throw ex;
         }

        ccp.flowInitialRequest();

        client.setChatletClientPortal(ccp);

        Trace.trace(TRACE_MASKF, "<- registerChatlet()");
     }

    /**
     * Only this manager's map is checked, so ChatletClient equals/hashCode decide what counts as a
     * duplicate.
     */
    void checkForClient(ChatletClient client) throws IllegalArgumentException
     {
        if (chatlets.containsKey(client))
         {
            throw new IllegalArgumentException("Passed chatlet client already appears registered with a manager");
         }
     }

    /**
     * Removes both keys under lock, then terminates the portal outside it. That portal's errors
     * are swallowed, and the client's portal is always cleared.
     */
    public void deregisterChatlet(ChatletClient chatletClient) throws ChatletException
     {
        Trace.trace(TRACE_MASKF, "-> deregisterChatlet()");

        try
         {
            ChatletStruct struct = null;

            synchronized (lock)
             {
                if (chatlets.containsKey(chatletClient))
                 {
                    struct = (ChatletStruct) chatlets.remove(chatletClient);

                    // The second key, the Integer chatlet id, is removed too, so no message can be
                    // routed to this client any more.
                    chatlets.remove(new Integer(struct.chatletClientPortal.getChatletId()));
                 }
                else
                 {
                    throw new IllegalArgumentException("No such chatlet client registered");
                 }
             }

            try
             {
                // The portal sends a terminate request through this manager, so this must run
                // while the connection is still up, before the emptiness check below may shut it
                // down.
                struct.chatletClientPortal.terminate();
             }
            catch (Exception e)
             {
                // ignore this
             }
            finally
             {
                struct.chatletClient.setChatletClientPortal(null);
             }
         }
        finally
         {
            // Runs even when the client was unknown, so deregistering an unknown client on an idle
            // manager still terminates it.
            if (chatlets.isEmpty())
             {
                Trace.trace(TRACE_MASKF, "no chatlets now exist, doing terminate on this manager.");

                terminate();
             }
         }

        Trace.trace(TRACE_MASKF, "<- deregisterChatlet()");
     }

    /**
     * Snapshots and clears the maps, stops the receiver and drops the socket and streams under
     * lock, then destroys requests and terminates portals outside it. A later call finds empty
     * maps and a null receiver. The manager stays in clients and reconnects on the next
     * registerChatlet.
     */
    private void terminate()
     {
        Trace.trace(TRACE_MASKF, "-> terminate()");

        // lock stuff and copy to local variables for toss w/o lock
        Map localPendingRequests = Collections.EMPTY_MAP;
        Map localChatlets = Collections.EMPTY_MAP;

        synchronized (lock)
         {
            if (pendingRequests.isEmpty() == false)
             {
                // The shallow copy lets the map be cleared now while its entries are handled after
                // lock is released.
                localPendingRequests = (Map)((HashMap)pendingRequests).clone();
                pendingRequests.clear();
             }

            if (chatlets.isEmpty() == false)
             {
                // The copy holds each struct twice, once per key; the loop below nulls the shared
                // portal field on the first visit, so the second visit skips it.
                localChatlets = (Map)((HashMap)chatlets).clone();
                chatlets.clear();
             }

            if (receiver != null)
             {
                // This only sets the thread's flag. Closing the socket just below makes its
                // blocked read throw, and its loop then sees the flag and ends.
                receiver.terminate();

                receiver = null;
             }

            try
             {
                // sock is null if the manager never connected; the resulting exception is
                // swallowed by the catch below.
                sock.close();
             }
            catch (Exception e)
             {
               // ignore
             }
            finally
             {
                sock = null;
                in = null;
                out = null;
             }
         }

        // clean up local object references...

        Iterator iter = localPendingRequests.values().iterator();

        while (iter.hasNext())
         {
            ((ChatletRequest)iter.next()).destroy();
         }

        ChatletStruct chatlet;

        iter = localChatlets.values().iterator();

        while (iter.hasNext())
         {
            chatlet = (ChatletStruct)iter.next();

            if (chatlet.chatletClientPortal != null)
             {
                try
                 {
                    // The portal notifies its client and then sends a terminate request. Because
                    // receiver is now null, manager.sendRequest throws "Manager is shutdown",
                    // which is swallowed here.
                    chatlet.chatletClientPortal.terminate();
                 }
                catch (Exception e)
                 {
                    // just ignore
                 }
                finally
                 {
                    chatlet.chatletClientPortal = null;
                 }
             }
         }

        Trace.trace(TRACE_MASKF, "<- terminate()");
     }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the static listener
     * needs no checked catch.
     */
    static Class classForName(String classname)
     {
        try
         {
            return Class.forName(classname);
         }
        catch (ClassNotFoundException e)
         {
            throw new NoClassDefFoundError(e.getMessage());
         }
     }

    /**
     * Starts at 0, incremented only inside getTransactionId on the class monitor.
     */
    private static int transactionId = 0;

    /**
     * One instance is shared by both map keys of a client; terminate sets its portal to null so
     * the portal is terminated once.
     */
    static class ChatletStruct
     {
        ChatletClient chatletClient;
        ChatletClientPortal chatletClientPortal;

        ChatletStruct(ChatletClient client, ChatletClientPortal ccp)
         {
            chatletClient = client;
            chatletClientPortal = ccp;
        }

    }

    /**
     * This thread waits for and processes responses and messages from the remote chatlet entity. There is
     * one running per connected manager; inbound messages are each driven on their own thread.
     */
    static class ReceiverThread extends Thread
     {
        ChatletClientManager manager = null;
        /**
         * Checked at the top of the loop and again after taking manager.lock, so a packet read
         * during termination is dropped.
         */
        boolean terminate = false;

        ReceiverThread(ChatletClientManager mgr)
         {
            super();
            manager = mgr;
         }

        /**
         * Called by manager.terminate while it holds manager.lock.
         */
        void terminate()
         {
            terminate = true;
            manager = null;
         }

        public void run()
         {
            Trace.trace(TRACE_MASKF,"Receiver thread starts");

            ChatletRequest request;

            while (!terminate)
             {
                try
                 {
                    Trace.trace(TRACE_MASKF, "Chatlet client receiver puts up read...");

                    // Blocks until a packet arrives; once the socket is closed this throws, which
                    // lands in the catch below.
                    final ChatletPacket packet = ChatletObjectFactory.readResponse(manager.in);

                    Trace.trace(TRACE_MASKF, "Chatlet client receiver receives: " + packet);

                    if (packet instanceof ChatletMessage)
                     {
                        Trace.trace(TRACE_MASKF, "deemed ChatletMessage");

                        // The lookup is done under lock so that it cannot interleave with
                        // terminate clearing chatlets.
                        synchronized (manager.lock)
                         {
                            if (terminate)
                             {
                                break;
                             }

                            final ChatletStruct sStruct = (ChatletStruct) manager.chatlets.get(new Integer(packet.chatletId));

                            if (sStruct != null)
                             {
                                // Each message runs on its own thread so that reading continues,
                                // and a handler that calls sendRequest can still receive its
                                // response.
                                new Thread("Chatlet Async Message driver")
                                {
                                    public void run()
                                     {
                                        Trace.trace(TRACE_MASKF, "deemed ChatletMessage");

                                        sStruct.chatletClient.asynchronousMessage((ChatletMessage) packet);
                                     }
                                }
                                .start();
                             }
                            else
                             {
                                Trace.trace(TRACE_MASKF, "Warning! inbound object for unknown chatlet entity, ignored");
                             }
                         }
                     }
                    else if (packet instanceof ChatletResponse)
                     {
                        Trace.trace(TRACE_MASKF, "deemed ChatletResponse");

                        request = null;

                        synchronized (manager.lock)
                         {
                            if (terminate)
                             {
                                break;
                             }

                            // remove rather than get, so each response is delivered at most once;
                            // postResponse runs after lock is released.
                            request = (ChatletRequest) manager.pendingRequests.remove(new Integer(packet.transactionId));
                         }

                        // A null here usually means the request timed out and sendRequest already
                        // removed it.
                        if (request == null)
                         {
                            Trace.trace(TRACE_MASKF, "Warning! response for unknown request, ignored (possible orphan from request timeout)");
                         }
                        else
                         {
                            Trace.trace(TRACE_MASKF, "driving request with response");
                            
                            request.postResponse((ChatletResponse) packet);
                         }
                     }
                    else
                     {
                        Trace.trace(TRACE_MASKF, "Warning! inbound object wasn't a message or response, ignored");
                     }
                 }
                catch (Exception e)
                 {
                   // An error not caused by termination calls manager.terminate, which sets this
                   // thread's flag through receiver.terminate, so the loop ends in every case.
                   // During termination manager is already null, and the flag alone ends the loop.
                   Trace.trace(TRACE_MASKF, "Chatlet client receiver catches exception (perhaps during termination processing), cleaning up.");

                   Trace.trace(TRACE_MASKF, e);

                   if (manager != null)
                      manager.terminate();
                 }                
             }

            Trace.trace(TRACE_MASKF, "Client receiver thread ends");
         }

     }

    /**
     * Maps each Integer transaction id to its waiting ChatletRequest; guarded by lock.
     */
    private Map pendingRequests = new HashMap();
    /**
     * Holds two entries per client: one keyed by the client object and one by its Integer chatlet
     * id.
     */
    private Map chatlets = new HashMap();
    private ReceiverThread receiver = null;

    /**
     * Guards all per-manager fields. It is separate from the instance monitor that
     * checkAllManagersForClient takes.
     */
    private Object lock = new Object();

    /**
     * Guarded by the class monitor.
     */
    private static final Map clients = new HashMap(); // Map of MachineId <--> ChatletClientManager

    private MachineId machineId;
    private FcsServiceId serviceId;

    /**
     * sock and the two streams are set by connect and set to null by terminate.
     */
    private Socket sock;

    private ObjectOutputStream out = null;
    private ObjectInputStream in = null;

    private static final String TRACE_MASKF = "XFCS-CMF";

    /**
     * Filled lazily by the static listener; it holds the same Class object as
     * ChatletClientManager.class.
     */
    static Class chatletClientManagerClass;
 }
