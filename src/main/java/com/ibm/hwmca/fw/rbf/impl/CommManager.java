/*
 * Carries RBF messages between machines and keeps a table of known RBF peers. A single instance
 * registers itself with the FCS server as the local RBF service and as an FCS event listener. send
 * picks a path by target: local processing, a one-shot socket exchange for version 1 peers, or a
 * chatlet client for version 2 peers. processConnection is the receiving side of the socket
 * exchange. The peers map, guarded by peerLock, records each peer's negotiated version, last use
 * time and chatlet client, and FCS events rekey or drop its entries. A Shepherd timer task
 * periodically detaches chatlet clients that have been idle for the timeout and deregisters them
 * outside the peer lock.
 */
package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsEvent;
import com.ibm.hwmca.fw.fcs.FcsEventListener;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletClientManager;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rbf.RbfException;
import com.ibm.hwmca.fw.util.HMCTimer;
import com.ibm.hwmca.fw.util.HMCTimerTask;
import com.ibm.hwmca.fw.util.TimerParms;
import com.ibm.hwmca.fw.util.TimerTaskControl;
import com.ibm.hwmca.fw.util.TimerTaskExecutionControl;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public final class CommManager 
    implements RbfInternalConstants, 
               FcsService, 
               FcsEventListener
{
  /**
   * TRACE_MASKT tags entry and exit traces; TRACE_MASKF tags detail traces of messages, negotiated
   * versions and peer changes.
   */
  private static final String TRACE_MASKT = "XRBFCMGT";
  private static final String TRACE_MASKF = "XRBFCMGF";
  private static final String TRACE_MASKD = "XRBFCMGD";
  
  /**
   * Identifies this class in the FrameworkLog entries written for unexpected objects on the wire
   * and for Shepherd failures.
   */
  private static final FrameworkClassLogInfo classLogInfo =
      new FrameworkClassLogInfo((byte) 85, 
                                "RBF-CommMgr"); 

  /**
   * singleton instance
   */
  private static CommManager commManager;

  static {
    commManager = null;
  }

  /**
   * RBF FCS service id
   */
  private static final FcsServiceId serviceId;

  static {
    // Matched by name in containsRbfService and advertised with version 2.0, the highest protocol
    // this class negotiates.
    serviceId = 
        new FcsServiceId("com.ibm.hwmca.fw.rbf", 2.0);
  }

  /**
   * map of peer information: key=MachineId value=PeerInfo
   */
  private Map peers;
  
  /**
   * peer object synchronization lock
   */
  private Object peerLock;
  
  /**
   * peer cleanup manager object
   */
  private Shepherd shepherd;
  
  /**
   * peer timeout - 20 minutes
   */
  private static final long PEER_TIMEOUT = 20 * 60 * 1000;

  /**
   * message reply timeout in milliseconds used when sending an offer
   */
  static final int OFFER_MSG_TIMEOUT = 6 * 60 * 1000;

  
  /**
   * message reply timeout in milliseconds used when sending most messages
   */
  static final int DEFAULT_MSG_TIMEOUT = 3 * 60 * 1000;
  
  /**
   * RbfReply class object - initialized on first use
   */
  static Class rbfReplyClass;
  
  /**
   * RbfMsg class object - initialized on first use
   */
  static Class rbfMsgClass;
  
  /**
   * constructor
   */
  private CommManager()
  {
    // peerLock guards the peers map and every PeerInfo field reached through it; Shepherd's own
    // lock is taken only after it, never before.
    peers = new HashMap();
    peerLock = new Object();
    shepherd = new Shepherd();
    
    // Registers this object as the local RBF service and as an event listener; because the
    // constructor runs only from getCommManager, this happens once per process.
    FcsServer fcsServer = FcsServer.getFcsServer();
    fcsServer.addLocalService(serviceId, this);
    fcsServer.addFcsEventListener(this);
    
    Trace.trace(TRACE_MASKT, "<> CommManager()");
  }

  /**
   * get comm manager object
   * @return reference to comm manager object
   */
  public static synchronized CommManager getCommManager()
  {
    // Lazy creation under the class lock ensures that only one instance ever registers with FCS.
    if (commManager == null) 
      commManager = new CommManager();
    
    return commManager;
  }
  
  /**
   * send message to target using default reply timeout
   * @param msg
   * @param target
   * @return the reply message
   * @throws RbfException
   */
  RbfReply send(RbfMsg msg, MachineId target) throws RbfException
  {
    // Zero makes sendRemote leave the socket timeout untouched; the chatlet path receives zero
    // unchanged.
    return send(msg, target, 0);
  }

  /**
   * send message to target with reply timeout
   * @param msg
   * @param target
   * @param soTimeout socket timeout in milliseconds
   * @return reply message
   * @throws RbfException
   */
  RbfReply send(RbfMsg msg, MachineId target, int soTimeout) throws RbfException
  {
    Trace.trace(TRACE_MASKT, "-> " + "send(" + RbfUtils.getMachineInfo(target) + ")");

    RbfReply reply = null;
    
    FcsServer fcsServer = FcsServer.getFcsServer();
  
    MachineId localMachine = fcsServer.getLocalMachineId();

    // A local target skips version lookup and networking entirely.
    if (target.equals(localMachine)) {
      reply = sendLocal(msg, target);
    } else {
      int commonProtocol = getCommonRbfVersion(target);
      
      // Example: a target advertising RBF 1.0 yields 1 and takes the socket path; 2.0 or higher
      // yields 2 and takes the chatlet path; anything below 1, such as 0 from an advertised 0.5,
      // is refused with an RbfException.
      if (commonProtocol == 1)
        reply = sendRemote(msg, target, soTimeout, commonProtocol);
      else if (commonProtocol < 2) {
        String desc = "Version 2 unsupported by target";
        Trace.trace(TRACE_MASKF, desc);
        throw new RbfException(desc);
      }
      else
        reply = sendChatlet(msg, target, soTimeout, commonProtocol);
    }

    Trace.trace(TRACE_MASKT, "<- send()");
    
    return reply;
  }

  /**
   * process a local message
   */
  private RbfReply sendLocal(RbfMsg msg, MachineId localMachine) throws RbfException
  {
    Trace.trace(TRACE_MASKT, "-> sendLocal()");

    String localMachineInfo = RbfUtils.getMachineInfo(localMachine);
    // Local delivery always uses protocol 2, and both msg.process and reply.process run on the
    // caller's thread, the same pair of steps the remote paths run on each side.
    int protocol = 2;
    String desc = "target=" + localMachineInfo + ", protocol=" + protocol + 
        "\nOutgoing " + msg;
    Trace.trace(TRACE_MASKF, desc);
    RbfReply reply = msg.process(localMachine, protocol);
    desc = "Incoming " + reply + "\n" + 
        "sender=" + localMachineInfo + ", protocol=" + protocol;
    Trace.trace(TRACE_MASKF, desc);
    
    reply.process(localMachine, protocol);

    Trace.trace(TRACE_MASKT, "<- sendLocal()");
    
    return reply;
  }

  /**
   * process a remote Version 1 message
   */
  private RbfReply sendRemote(RbfMsg msg, 
                              MachineId target, 
                              int soTimeout, 
                              int protocol)
    throws RbfException
  {
    Trace.trace(TRACE_MASKT, 
                "-> sendRemote(" + 
                soTimeout + ", " +
                protocol + ")");

    Socket socket = null;
    ObjectOutputStream oos = null;
    ObjectInputStream ois = null;
    String targetInfo = RbfUtils.getMachineInfo(target);
    Object reply;
    try {
      FcsConnection connection = null;
      // Only protocol 2 reuses the shared service id; any other version connects with an id built
      // for that version.
      if (protocol == 2) {
        connection = FcsConnection.connect(target, serviceId);
      }
      else {
        FcsServiceId tempServiceId = 
            new FcsServiceId("com.ibm.hwmca.fw.rbf", protocol);
        connection = FcsConnection.connect(target, tempServiceId);
      }
      
      // negotiate RBF version
      
      socket = connection.getSocket();
      
      // Zero or a negative value leaves the socket's existing timeout in place.
      if(soTimeout > 0){
    	  socket.setSoTimeout(soTimeout);
      }
      
      // The version is written and flushed before the input stream is opened and read.
      // processConnection reads first and writes second, and this complementary order is what
      // keeps the two ends from waiting on each other.
      oos = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      oos.writeInt(protocol);
      oos.flush();
      
      ois = RbfChatlet.newObjectInputStream(new BufferedInputStream(socket.getInputStream()));
      int targetProtocol = ois.readInt();
      
      // The receiver answers with the common version it computed, so 1 stays 1, while -1 means the
      // receiver refused and this side fails.
      int commonProtocol = getCommonRbfVersion(targetProtocol);
      
      Trace.trace(TRACE_MASKF, "target=" + targetInfo + ", " + 
                               "protocol=" + commonProtocol);

      if (commonProtocol == -1) {
        String desc = "Version 2 unsupported by target";
        Trace.trace(TRACE_MASKF, desc);
        throw new RbfException(desc);
      }

      // Records the negotiated version and refreshes lastUse so that Shepherd treats the peer as
      // active; a new entry also starts the Shepherd timer through addPeer.
      synchronized (peerLock) {
        PeerInfo peerInfo = (PeerInfo)peers.get(target);
        if (peerInfo == null) {
          peerInfo = new PeerInfo(target, commonProtocol);
          addPeer(peerInfo);
        } else {
          peerInfo.protocol = commonProtocol;
          peerInfo.lastUse = System.currentTimeMillis();
        }
      }
      
      Trace.trace(TRACE_MASKF,
                  "Outgoing " + msg);
      
      // Exactly one message and one reply travel over each connection; the finally block then
      // closes the socket.
      oos.writeObject(msg);
      oos.flush();

      reply = ois.readObject();

      String desc = "Incoming " + reply + "\n" +
                    "sender=" + targetInfo + ", protocol=" + commonProtocol;
      Trace.trace(TRACE_MASKF, desc);
      
      // Anything other than an RbfReply is logged and rejected. The RbfReply class object is
      // loaded only to name it in this message.
      if (!(reply instanceof RbfReply)) {
        String desc1 = "Unexpected reply " + 
                       reply.getClass().getName() + 
                       " from " + 
                       targetInfo + 
                       ", expected " + 
                       ((rbfReplyClass == null ? 
                         (rbfReplyClass = loadClass("com.ibm.hwmca.fw.rbf.impl.RbfReply")) :
                         rbfReplyClass)).getName();
        Trace.trace(TRACE_MASKF, desc1);
        RbfException rbfe = new RbfException(desc1); 
        FrameworkLog fl = 
            new FrameworkLog(classLogInfo, (short) 1060, rbfe);
        fl.add(RbfUtils.getLoggingInfo());
        fl.log();
        throw rbfe;
      }

      ((RbfReply)reply).process(target, commonProtocol);
    }
    catch (Exception e) {
      // Every failure, including the RbfExceptions thrown above, leaves as a new RbfException that
      // carries only the original message.
      Trace.trace(TRACE_MASKF,
                  e.getClass().getName() + " sending " + 
                  msg.getClass().getName() + " to " + targetInfo + ":\n " + 
                  RbfUtils.getStackTrace(e));
      throw new RbfException(e.getMessage());
    }
    finally {
      try {
        // The socket is closed on every path. A failure to close is ignored because the result has
        // already been decided.
        if (socket != null)
          socket.close();
      } catch (IOException ioe) {
        ;
      }
      
      Trace.trace(TRACE_MASKT, "<- sendRemote()");
    }

    return (RbfReply)reply;
  }

  /**
   * process a remote chatlet message
   */
  private RbfReply sendChatlet(RbfMsg msg, 
                               MachineId target, 
                               int soTimeout, 
                               int protocol)
    throws RbfException
  {
    Trace.trace(TRACE_MASKT, 
                "-> sendChatlet(" + 
                soTimeout + ", " +
                protocol + ")");
    
    String targetInfo = RbfUtils.getMachineInfo(target);
    RbfReply reply = null;
    
    try {
      RbfChatletClient chatletClient;
      
      // Under peerLock the peer entry is found or created, and it is given a chatlet client if it
      // has none, for example after Shepherd detached an idle one. The send itself runs after the
      // lock is released, so a slow reply does not hold up other users of the peer map.
      synchronized (peerLock) {
        PeerInfo peerInfo = (PeerInfo)peers.get(target);
        if (peerInfo == null) {
          peerInfo = new PeerInfo(target, protocol);
          peerInfo.chatletClient = new RbfChatletClient(target);
          addPeer(peerInfo);
        } else {
          peerInfo.protocol = protocol;
          peerInfo.lastUse = System.currentTimeMillis();
          if (peerInfo.chatletClient == null)
            peerInfo.chatletClient = new RbfChatletClient(target);
        }
        
        chatletClient = peerInfo.chatletClient;
      }
      
      reply = chatletClient.sendMsg(msg, soTimeout, protocol); 
    }
    catch (Exception e) {
      // An RbfException from the chatlet client passes through unchanged; any other exception is
      // traced and wrapped with its cause.
      if (e instanceof RbfException)
        throw (RbfException)e;
      
      Trace.trace(TRACE_MASKF,
                  e.getClass().getName() + " sending " + 
                  msg.getClass().getName() + " to " + targetInfo + ":\n " + 
                  RbfUtils.getStackTrace(e));
      throw new RbfException(e);
    }
    
    Trace.trace(TRACE_MASKT, "<- sendChatlet()");

    return reply;
  }

  /**
   * process an incoming connection
   * @param connection the fcs connection
   */
  public void processConnection(FcsConnection connection)
  {
    Trace.trace(TRACE_MASKT, "-> processConnection()");

    ObjectInputStream ois = null;
    ObjectOutputStream oos = null;
    Socket socket = connection.getSocket();
    MachineId sender = connection.getMachineId();
    String senderInfo = RbfUtils.getMachineInfo(sender);
    try {
      // negotiate RBF version
      
      ois = RbfChatlet.newObjectInputStream(new BufferedInputStream(socket.getInputStream()));
      // Reads the sender's version before writing anything, the mirror image of sendRemote's
      // order.
      int senderProtocol = ois.readInt();
      int commonProtocol = getCommonRbfVersion(senderProtocol);

      oos = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      // Example: a sender offering 1 gets 1 back and a sender offering 3 gets 2. An offer of -1 is
      // echoed back, after which no message is read and the socket simply closes.
      oos.writeInt(commonProtocol);
      oos.flush();
      
      Trace.trace(TRACE_MASKF, "sender=" + senderInfo + ", protocol=" + commonProtocol);

      if (commonProtocol != -1) {
        Object msg = ois.readObject();
        Trace.trace(TRACE_MASKF, "Incoming " + msg);
        
        // A non-RbfMsg object is logged and rejected; no reply is written, so the sender's read of
        // the reply fails.
        if (!(msg instanceof RbfMsg)) {
          String desc = "Unexpected message " + 
                         msg.getClass().getName() + 
                         " from " + 
                         senderInfo + 
                         ", expected " + 
                         ((rbfMsgClass == null ? 
                           (rbfMsgClass = loadClass("com.ibm.hwmca.fw.rbf.impl.RbfMsg")) :
                           rbfMsgClass)).getName();
          Trace.trace(TRACE_MASKF, desc);
          RbfException rbfe = new RbfException(desc);
          FrameworkLog fl = 
              new FrameworkLog(classLogInfo, (short) 1060, rbfe);
          fl.add(RbfUtils.getLoggingInfo());
          fl.log();
          throw rbfe;
        }

        // process receives the sender and the agreed version and builds the reply that is written
        // back on the same socket.
        RbfReply reply = ((RbfMsg)msg).process(sender, commonProtocol);
        String desc = "Outgoing " + reply + "\n" +
                      "target=" + senderInfo + ", protocol=" + commonProtocol;
        Trace.trace(TRACE_MASKF, desc);

        oos.writeObject(reply);
        oos.flush();
      }
    }
    catch (Exception e) {
      // Errors are only traced here; the sender sees the socket close without a reply.
      Trace.trace(TRACE_MASKF,
                  e.getClass().getName() + " processing " +
                  "connection from " + senderInfo + ":\n " + 
                  RbfUtils.getStackTrace(e));
    }
    finally {
      try {
        if (socket != null)
          socket.close();
      }
      catch (IOException ioe) {
        ;
      }
      
      Trace.trace(TRACE_MASKT, "<- processConnection()");
    }
  }

  /**
   * get common rbf version between remote one and this one.
   * @param version remote rbf version
   * @return common rbf version between remote one and this one.
   */
  int getCommonRbfVersion(int version)
  {
    // -1 marks a refusal and is passed through so that callers can test for it.
    if (version == -1)
      return version;
    
    // Example: 1 gives 1 and 0 gives 0, both below the local maximum; 2 or 5 both give 2.
    if (version < 2)
      return version;
    
    return 2;
  }
  
  /**
   * return the common rbf version with a machine.
   * @param machine the machine
   * @return the common rbf version with a machine.
   */
  int getCommonRbfVersion(MachineId machine)
  {
    FcsServer fcsServer = FcsServer.getFcsServer();
    // A version advertised through FCS takes precedence over the cached one. It is truncated to an
    // int and capped at 2, so 2.5 gives 2 and 1.0 gives 1.
    FcsServiceId rbfService = fcsServer.getServiceId(machine, "com.ibm.hwmca.fw.rbf");
    if (rbfService != null) {
      int version = (int)rbfService.getVersion();
      if (version < 2)
        return version;
      
      return 2;
    }
    
    // Without an FCS entry, the version cached by an earlier exchange is used; a machine known to
    // neither falls back to 1 and therefore takes the socket path.
    synchronized (peerLock) {
      PeerInfo peerInfo = (PeerInfo)peers.get(machine);
      if (peerInfo != null)
        return peerInfo.protocol;
    }
    
    return 1;
  }
  
  /**
   * return a list of rbf peers.
   * @return a list of rbf peers
   */
  Set getPeers()
  {
    FcsServer fcsServer = FcsServer.getFcsServer();

    // Built from the machines FCS reports for the RBF service, with the local machine removed
    // before the set is returned.
    Set peers = 
        fcsServer.getSupportingMachines(serviceId, FcsServer.FCS_FILTER_ALL);
    
    // remove self from the list
    peers.remove(fcsServer.getLocalMachineId());
    
    return peers;
  }
  
  /**
   * return true if the set of services contains the RBF service.
   * @param services the set of services
   * @return true if the set of services contains the RBF service; false otherwise
   */
  boolean containsRbfService(Set services)
  {
    // Matches on service name only, so any advertised RBF version counts as the RBF service.
    String rbfServiceName = CommManager.serviceId.getServiceName();
    
    for (Iterator iterator = services.iterator(); iterator.hasNext();) {
      FcsServiceId serviceId = (FcsServiceId)iterator.next();
      if (serviceId.getServiceName().equals(rbfServiceName))
        return true;
    }
    
    return false;
  }

  /**
   * implementation of FcsEventListener interface
   */
  public void fcsStateChanged(FcsEvent event)
  {
    Trace.trace(TRACE_MASKT, "-> fcsStateChanged()");
    
    MachineId machine = event.getMachineId();
    Set services = event.getServices();
    
    // Events that do not involve the RBF service are ignored entirely, including the forwarding
    // below.
    if (containsRbfService(services)) {
      int type = event.getEventType();
      int details = event.getEventDetails();
      
      String machineInfo = RbfUtils.getMachineInfo(machine);
      // Added and recycled machines are only traced; a removed machine drops its peer entry, and a
      // changed machine moves its entry to the new id.
      if (type == FcsEvent.TYPE_MACHINE_EVENT) {
        if (details == FcsEvent.MACHINE_ADDED) {
          Trace.trace(TRACE_MASKF, "Machine added: " + machineInfo);
        }
        else if (details == FcsEvent.MACHINE_RECYCLED) {
          Trace.trace(TRACE_MASKF, "Machine recycled: " + machineInfo);
        }
        else if (details == FcsEvent.MACHINE_REMOVED) {
          Trace.trace(TRACE_MASKF, "Machine removed: " + machineInfo);
          removePeer(machine);
        }
        else if (details == FcsEvent.MACHINE_CHANGED) {
          Trace.trace(TRACE_MASKF, "Machine changed: " + machineInfo);
          updatePeer(machine, event.getOldMachineId());
        }
      } 
      else if (type == FcsEvent.TYPE_SERVICE_EVENT) {
        if (details == FcsEvent.SERVICE_ADDED) {
          Trace.trace(TRACE_MASKF, "Service added: " + machineInfo);
        }
        else if (details == FcsEvent.SERVICE_REMOVED) {
          Trace.trace(TRACE_MASKF, "Service removed: " + machineInfo);
          removePeer(machine);
        }
      }

      try {
        // Forwarded in this order. A PersistenceNotInitializedException skips the remaining
        // managers for this event and is otherwise ignored.
        HandlerManager.getHandlerManager().fcsStateChanged(event);
        RequestManager.getRequestManager().fcsStateChanged(event);
        RequestHandlingManager.getRequestHandlingManager().fcsStateChanged(event);
      }
      catch (PersistenceNotInitializedException pnie) {
        ;
      }
    }

    Trace.trace(TRACE_MASKT, "<- fcsStateChanged()");
  }

  /**
   * add peer information to local repository
   * @param peerInfo peer information object
   */
  private void addPeer(PeerInfo peerInfo)
  {
    Trace.trace(TRACE_MASKT, 
                "-> addPeer(" + RbfUtils.getMachineInfo(peerInfo.peer) + ")");
    
    // An existing entry is kept rather than replaced. schedule is called every time but starts a
    // timer only when none is running; it takes shepherdLock while peerLock is held, the same lock
    // order that Shepherd.run uses.
    synchronized (peerLock) {
      PeerInfo info = (PeerInfo)peers.get(peerInfo.peer);
      if (info == null) {
        peers.put(peerInfo.peer, peerInfo);
        Trace.trace(TRACE_MASKF, "Added " + peerInfo);
      }
      else
        Trace.trace(TRACE_MASKF, "Peer information already exists");
        
      shepherd.schedule();
    }
    
    Trace.trace(TRACE_MASKT, "<- addPeer()");
  }

  /**
   * update peer information in local repository
   * @param machine
   * @param oldMachine
   */
  private void updatePeer(MachineId machine, MachineId oldMachine)
  {
    Trace.trace(TRACE_MASKT, 
                "-> updatePeer(" + RbfUtils.getMachineInfo(oldMachine) + ")");

    synchronized (peerLock) {
      // The entry moves from the old key to the new one, and its chatlet client is retargeted so
      // that isChatletClientUsed and removeChatletClient, which look peers up by the client's
      // target, still find it.
      PeerInfo peerInfo = (PeerInfo)peers.get(oldMachine);
      if (peerInfo != null) {
        peerInfo.peer = machine;
        if (peerInfo.chatletClient != null)
          peerInfo.chatletClient.setTarget(machine);
        peers.remove(oldMachine);
        peers.put(machine, peerInfo);

        Trace.trace(TRACE_MASKF, "Updated " + RbfUtils.getMachineInfo(machine));
      }
    }

    Trace.trace(TRACE_MASKT, "<- updatePeer()");
  }

  /**
   * remove peer information from local repository
   * @param machine
   */
  private void removePeer(MachineId machine)
  {
    Trace.trace(TRACE_MASKT, 
                "-> removePeer(" + RbfUtils.getMachineInfo(machine) + ")");

    synchronized (peerLock) {
      PeerInfo peerInfo = (PeerInfo)peers.get(machine);
      if (peerInfo != null) {
        // The client is queued with Shepherd and deregistered on a later run rather than torn down
        // here.
        if (peerInfo.chatletClient != null) {
          shepherd.deregisterChatletClient(peerInfo.chatletClient);
          peerInfo.chatletClient = null;
        }
        peers.remove(machine);
        Trace.trace(TRACE_MASKF, "Removed " + peerInfo);
      }
      else
        Trace.trace(TRACE_MASKF, "No peer information found");
    }

    Trace.trace(TRACE_MASKT, "<- removePeer()");
  }

  /**
   * return formatted string of local peer information repository
   */
  private String getPeerDump()
  {
    StringBuffer sb = new StringBuffer();
    
    synchronized (peerLock) {
      sb.append("Peer information:");
      
      // On an empty map the result is "Peer information:None", with no separator.
      if (peers.isEmpty())
        sb.append("None");
      
      for (Iterator iterator = peers.keySet().iterator(); iterator.hasNext();) {
        MachineId peer = (MachineId)iterator.next();
        sb.append("\n" + ((PeerInfo)peers.get(peer)).toString());
      }
    }

    return sb.toString();
  }
  
  /**
   * determine if the local peer information repository contains the specified 
   * chatlet client object
   * @param chatletClient the chatlet client
   * @return True if the local peer information repository contains the 
   *         specified chatlet client object; false otherwise
   */
  boolean isChatletClientUsed(RbfChatletClient chatletClient)
  {
    Trace.trace(TRACE_MASKT, 
                "-> isChatletClientUsed(@" + chatletClient.hashCode() + ") " +
                RbfUtils.getMachineInfo(chatletClient.getTarget()));

    boolean used = false;
    
    synchronized (peerLock) {
      // The comparison is by identity. A different client for the same target, such as one created
      // after Shepherd detached the old one, makes this false.
      PeerInfo peerInfo = (PeerInfo)peers.get(chatletClient.getTarget());
      
      if ((peerInfo != null) && 
          (peerInfo.chatletClient != null) &&
          (peerInfo.chatletClient == chatletClient))
        used = true;
    }

    Trace.trace(TRACE_MASKT, "<- isChatletClientUsed() " + used);
    
    return used;
  }

  /**
   * remove peer information containing the specified chatlet client object
   */
  void removeChatletClient(RbfChatletClient chatletClient, boolean deregister)
  {
    Trace.trace(TRACE_MASKT, 
                "-> removeChatletClient(@" + chatletClient.hashCode() + 
                ", " + deregister + ") " +
                RbfUtils.getMachineInfo(chatletClient.getTarget()));
    
    synchronized (peerLock) {
      PeerInfo peerInfo = (PeerInfo)peers.get(chatletClient.getTarget());
      
      // The link is cleared only when the peer still holds this exact client, so a newer client
      // stays attached; deregister queues the given client regardless.
      if ((peerInfo != null) && 
          (peerInfo.chatletClient != null) &&
          (peerInfo.chatletClient == chatletClient)) {
        peerInfo.chatletClient = null;
      }
      
      if (deregister)
        shepherd.deregisterChatletClient(chatletClient);
    }
    
    Trace.trace(TRACE_MASKT, "<- removeChatletClient()");
  }

  /**
   * peer cleanup manager class
   */
  private class Shepherd 
      implements HMCTimerTask
  {
    /**
     * timerTaskControl is non-null exactly while a timer is scheduled; unusedChatletClients holds
     * clients waiting for deregistration; shepherdLock guards both fields.
     */
    private TimerTaskControl timerTaskControl;
    private LinkedList unusedChatletClients;
    private Object shepherdLock;
    
    public Shepherd()
    {
      unusedChatletClients = new LinkedList();
      shepherdLock = new Object();
    }

    /**
     * deregister chatlet client
     */
    public void deregisterChatletClient(RbfChatletClient chatletClient)
    {
      Trace.trace(TRACE_MASKT,
                  "-> deregisterChatletClient(@" + chatletClient.hashCode() + ") " + 
                  RbfUtils.getMachineInfo(chatletClient.getTarget()));

      synchronized (shepherdLock) {
        // A duplicate request is dropped, so each client is queued at most once until run removes
        // it.
        if (!unusedChatletClients.contains(chatletClient)) {
          unusedChatletClients.add(chatletClient);
          schedule();
        }
      }
      
      Trace.trace(TRACE_MASKT, "<- deregisterChatletClient()");
    }
    
    /**
     * schedule cleanup manager task
     */
    public void schedule()
    {
      synchronized (shepherdLock) {
        // A single timer is reused until cancel clears timerTaskControl, after which the next call
        // schedules a new one.
        if (timerTaskControl == null) {
          HMCTimer timer = HMCTimer.getHMCTimer();
          TimerParms parms =
              new TimerParms(PEER_TIMEOUT, PEER_TIMEOUT, true);
          timerTaskControl = timer.schedule(this, parms);
          Trace.trace(TRACE_MASKF, "Shepherd scheduled");
        }
        else
          Trace.trace(TRACE_MASKF, "Shepherd already scheduled");
      }
    }

    /**
     * run cleanup manager task
     */
    public void run(TimerTaskExecutionControl timerTaskExecutionControl,
                Object runParms)
    {
      try {
        Trace.trace(TRACE_MASKT, "-> Shepherd running");

        Trace.trace(TRACE_MASKF, getPeerDump());

        // Example: on a run at time T, any peer last used before T minus 1,200,000 ms loses its
        // chatlet client. The peer entry itself stays in the map with its version.
        long lastUsedCutoff = System.currentTimeMillis() - PEER_TIMEOUT;
        
        Trace.trace(TRACE_MASKF, 
                    "Searching for chatlet clients not used since " + 
                    new Date(lastUsedCutoff));
        
        boolean finished;
        
        synchronized (peerLock) {
        	for (Iterator peerIds = peers.keySet().iterator(); peerIds.hasNext();) {
                PeerInfo peerInfo = (PeerInfo)peers.get(peerIds.next());
          
                if ((peerInfo.lastUse < lastUsedCutoff) && (peerInfo.chatletClient != null)) {
                	// deregisterChatletClient takes shepherdLock while peerLock is held, in the
                	// same lock order as addPeer.
                	deregisterChatletClient(peerInfo.chatletClient);
                	peerInfo.chatletClient = null;
                }
              }
        	synchronized (shepherdLock) {
        	    // The timer stops only when the map is empty and nothing is queued; since idle
        	    // peers stay in the map, it keeps running while any peer is known. A later addPeer
        	    // or deregisterChatletClient starts it again.
        	    if ((peers.size() <= 0) && (unusedChatletClients.size() <= 0)) {
        	    	cancel();
        	    }
        	 }
          finished = false;
        }
        
        // The queue is drained outside peerLock, one client at a time, with shepherdLock held only
        // while each client is removed.
        while (!finished) {
          RbfChatletClient chatletClient = null;

          synchronized (shepherdLock) {
            if (unusedChatletClients.size() > 0)
              chatletClient = (RbfChatletClient)unusedChatletClients.removeFirst();
          }
          
          if (chatletClient != null)  {
            // Clients that are already destroyed are skipped, and failures to deregister are
            // ignored so that the rest of the queue is still processed.
            if (!chatletClient.isDestroyed()) {
              MachineId target = chatletClient.getTarget();
              
              Trace.trace(TRACE_MASKF,
                          "Deregistering unused chatlet client " +
                          "(@" + chatletClient.hashCode() + ") for " +
                          RbfUtils.getMachineInfo(target));
              
              try {
                ChatletClientManager ccm =
                    ChatletClientManager.getChatletClientManager(target);
                ccm.deregisterChatlet(chatletClient);
              }
              catch (Exception e) {
                ;
              }
            }
          }
          else
            finished = true;
        }

        Trace.trace(TRACE_MASKT, "<- Shepherd ending");
      }
      catch (Exception e) {
        // Any failure is logged and run returns normally, leaving the timer in whatever state it
        // had reached.
        FrameworkLog fl = 
          new FrameworkLog(classLogInfo, 
                           (short) 1059, 
                           e);
        fl.log();
      }
    }
    
    private void cancel() {
    	 // Called from run while shepherdLock is already held; Java monitors are reentrant, so
    	 // taking the lock again here does not block.
    	 synchronized (shepherdLock) {
    	        if (timerTaskControl != null) {
    	        	timerTaskControl.cancel();
    	        	timerTaskControl = null;
    	        	Trace.trace(TRACE_MASKF, "Shepherd canceled");
    	        }else{
    	        	Trace.trace(TRACE_MASKF, "Shepherd not scheduled");
    	        }
    	 }
    }
  }

  /**
   * peer information class
   */
  private class PeerInfo
  {
    /**
     * peer mirrors the map key and changes with it in updatePeer. protocol is the negotiated
     * version. chatletClient stays null for peers used only through the socket path and after
     * Shepherd detaches it. lastUse is a millisecond timestamp refreshed on each send.
     */
    MachineId peer;
    int protocol;
    RbfChatletClient chatletClient;
    long lastUse;
    
    /**
     * constructor
     * @param peer
     * @param protocol
     */
    public PeerInfo(MachineId peer, int protocol)
    {
      this.protocol = 1;
      chatletClient = null;
      lastUse = 0;
      
      this.peer = peer;
      this.protocol = protocol;
      // lastUse starts at creation time, so a new peer is not treated as idle on the next Shepherd
      // run.
      lastUse = System.currentTimeMillis();
    }
    
    /**
     * return formatted peer information string
     */
    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append("[PeerInfo peer=" + RbfUtils.getMachineInfo(peer));
      sb.append(", protocol=" + protocol);
      if (chatletClient != null)
        sb.append(", chatletClient=@" + chatletClient.hashCode());
      else
        sb.append(", chatletClient=no");
      // lastUse is printed as a Date so that traces can be compared against Shepherd's cutoff
      // time.
      sb.append(", lastUse=" + new Date(lastUse) + "]");
      return sb.toString();
    }    
  }

  /**
   * load a class by name, turning ClassNotFoundException into NoClassDefFoundError
   */
  static Class loadClass(String className)
  {
    try {
      // Used lazily to name the expected class in error messages; a missing class surfaces as an
      // Error rather than a checked exception.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
