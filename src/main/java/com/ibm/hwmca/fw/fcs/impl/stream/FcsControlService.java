/*
 * Answers control requests from other machines and keeps the local FcsServer's view of the LAN
 * current. A request map arrives either on a socket (processConnection) or as serialized bytes in
 * a chatlet request (request), and both paths go through buildResponse. buildResponse first merges
 * any third-party machine data into the FcsServer singleton and FcsConnectionManager's handshake
 * times. It then dispatches on the command key to build a reply map, which goes back the same way
 * the request came.
 */
package com.ibm.hwmca.fw.fcs.impl.stream;

import com.ibm.hwmca.fw.connmgr.ConnectionHandlerThread;
import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.fcs.chatlet.Chatlet;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletRequest;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletResponse;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletServerPortal;
import com.ibm.hwmca.fw.fcs.impl.FcsConnectionManager;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The FcsControlService is used to exchange basic services, bootTimes,
 * and machineIds with an FcsServer. thus keeping the FcsServer's
 * connection model with the LAN up to date.
 */
public class FcsControlService implements FcsService, StreamConstants, Chatlet
{
   private static final String TRACE_MASKD = "XFCSFCSD";
   /**
    * Used for flow and error messages; method entry and exit traces use TRACE_MASKT.
    */
   private static final String TRACE_MASKF = "XFCSFCSF";
   private static final String TRACE_MASKT = "XFCSFCST";

   /**
    * The classes of the maps that FcsControlService and FcsControlClient write to each other:
    * commands, MachineIds with their addresses, Sets of FcsServiceIds, boot and handshake times.
    */
   private static final Set MAP_CLASSES = new HashSet(Arrays.asList(new String[] {
      "java.util.HashMap", "java.util.HashSet", "java.util.Date", "java.lang.Long", "java.lang.Number",
      "com.ibm.hwmca.fw.fcs.MachineId", "com.ibm.hwmca.fw.fcs.FcsServiceId",
      "[Ljava.net.InetAddress;", "java.net.InetAddress", "java.net.Inet6Address",
      "[B", "[Z", "[Ljava.lang.String;" }));

   /**
    * Opens a stream that reads a map of the other end, refusing any class not in MAP_CLASSES.
    */
   static ObjectInputStream mapInputStream(InputStream in) throws IOException
   {
      // Both the socket path and bytesToMap read through here, so the same class list applies to
      // either transport.
      return ConnectionHandlerThread.filteredInputStream(in, MAP_CLASSES);
   }

   /**
    * Process an incoming FcsConnection.  Steps are:
    * <ul>
    *   <li>read Map of data</li>
    *   <li>update FcsControl data for connected machine</li>
    *   <li>send Map of data</li>
    * </ul>
    * @param connection The connection to process
    */
   public void processConnection(FcsConnection connection)
   {
      try
      {
         // A read that waits more than 120 seconds throws SocketTimeoutException, which the catch
         // below traces, so a silent peer cannot hold this thread.
         connection.getSocket().setSoTimeout(120000);

         ObjectInputStream ois = mapInputStream(new BufferedInputStream(connection.getSocket().getInputStream()));
         // A stream whose top object is not a Map fails the cast with ClassCastException, which is
         // caught below like any other failure.
         Map inMap = (Map)ois.readObject();

         Map outMap = buildResponse(inMap);

         ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(connection.getSocket().getOutputStream()));
         // The ObjectOutputStream writes its header into the buffer when constructed; this flush
         // sends the header before the body.
         oos.flush();
         oos.writeObject(outMap);
         // Needed because the buffer would otherwise still hold the reply when the finally block
         // closes the socket.
         oos.flush();
      }
      catch (Throwable t)
      {
         // ThreadDeath is rethrown so a stopped thread still ends; every other Throwable,
         // including Errors, is only traced.
         if (t instanceof ThreadDeath)
            throw (ThreadDeath)t;
         handleError(t);
      }
      finally
      {
         try
         {
            // Each connection carries exactly one request and one reply, so the socket is closed
            // whether or not the exchange succeeded.
            if (connection != null && connection.getSocket() != null)
               connection.getSocket().close();
         }
         catch (Exception e)
         {
            Trace.trace(TRACE_MASKF, "caught expected exception closing socket: "+e.getMessage());
         }
      }
   }

   /**
    * examineRemoteData runs before dispatch, so third-party data is merged even for a PING or an
    * unknown command; an empty map yields an empty reply.
    */
   private Map buildResponse(Map inMap)
   {
      /* update any info that was */
      examineRemoteData(inMap);

      /* and interpret the command. */
      String command = (String)inMap.get(FCS_CONTROL_COMMAND);
      // A missing command is treated as empty, so the equals calls below cannot throw and the
      // request falls to the unknown-command branch.
      if (command == null)
         command = "";
      if (command.equals(FCS_CONTROL_COMMAND_PING))
      {
         return handlePing(inMap);
      }
      else if (command.equals(FCS_CONTROL_COMMAND_DATA_EXCHANGE))
      {
         return handleDataExchange(inMap);
      }
      else if (command.equals(FCS_CONTROL_COMMAND_HORIZON))
      {
         return handleHorizonSearch(inMap);
      }
      else
      {
         Trace.trace(TRACE_MASKF, "I didn't understand command: "+command);
         // The reply carries no command key at all.
         return new HashMap();
      }
   }

   /**
    * Adopts a peer's data for a machine only when this server already has services for it and the
    * peer's handshake is more recent. For example, if the peer's handshake is 5000 ms old and ours
    * is 30000 ms old, the peer's list and boot time are stored. Unknown machines are never added
    * from third-hand data.
    */
   private void examineRemoteData(Map inMap)
   {
      if (inMap.containsKey(FCS_CONTROL_OTHER_MACHINE_SERVICES))
      {
         Trace.trace(TRACE_MASKF, "We received info about other machines");
         Map servicesMap = (Map)inMap.get(FCS_CONTROL_OTHER_MACHINE_SERVICES);
         Map bootTimesMap = (Map)inMap.get(FCS_CONTROL_OTHER_MACHINE_BOOT_TIMES);
         Map handshakeTimesMap = (Map)inMap.get(FCS_CONTROL_OTHER_MACHINE_HANDSHAKE_TIMES);

         FcsServer fcsServer = FcsServer.getFcsServer();

         for (Iterator iterator = servicesMap.keySet().iterator(); iterator.hasNext(); )
         {
            MachineId tmpId = (MachineId)iterator.next();
            Set serviceList = (Set) servicesMap.get(tmpId);
            Date bootTime = (Date) bootTimesMap.get(tmpId);
            // The three maps are read with the keys of the services map; a machine missing from
            // the handshake map throws NullPointerException here.
            long handshakeTime = ((Long) handshakeTimesMap.get(tmpId)).longValue();
            if (!fcsServer.getRemoteServiceList(tmpId).isEmpty())
            {
               // Both values are ages, so the smaller one is the more recent handshake.
               long ourHandshakeTime = FcsConnectionManager.timeSinceLastHandshake(tmpId);
               if (handshakeTime < ourHandshakeTime)
               {
                  /* they've got fresh info */
                  Trace.trace(TRACE_MASKF, "their info is newer");
                  fcsServer.addRemoteServiceList(tmpId, serviceList, bootTime);
                  // The handshake is recorded at now minus the peer's age, not at now, so with a
                  // 5000 ms age our age for that machine also becomes about 5000 ms.
                  FcsConnectionManager.didHandshake(tmpId, System.currentTimeMillis() - handshakeTime);
               }
               else
               {
                  Trace.trace(TRACE_MASKF, "Our info is newer");
               }
            }
            else
            {
               Trace.trace(TRACE_MASKF, "Don't know anything about: "+tmpId);
               Trace.trace(TRACE_MASKF, "not updating");
            }
         }
      }
      else
      {
         Trace.trace(TRACE_MASKF, "We did not receive info about other machines");
      }
   }

   /**
    * Builds three maps with the same MachineId keys, one entry each for every machine that has a
    * non-empty service list and a boot time. This is the layout that examineRemoteData reads on
    * the other end.
    */
   private void addRemoteData(Map map)
   {
      Map servicesMap = new HashMap();
      Map bootTimesMap = new HashMap();
      Map handshakeTimesMap = new HashMap();

      FcsServer fcsServer = FcsServer.getFcsServer();
      Set machineList = fcsServer.getMachineList();
      for (Iterator iterator = machineList.iterator(); iterator.hasNext(); )
      {
         MachineId tmpId = (MachineId)iterator.next();

         Set tmpServiceList = fcsServer.getRemoteServiceList(tmpId);
         Date tmpBootTime = fcsServer.getBootTime(tmpId);
         if (tmpServiceList != null && !tmpServiceList.isEmpty() && tmpBootTime != null)
         {
            servicesMap.put(tmpId, tmpServiceList);
            bootTimesMap.put(tmpId, tmpBootTime);
            handshakeTimesMap.put(tmpId, new Long(FcsConnectionManager.timeSinceLastHandshake(tmpId)));
         }
      }
      // All three maps are put even when empty, so the receiver's containsKey check succeeds and
      // it iterates over nothing.
      map.put(FCS_CONTROL_OTHER_MACHINE_SERVICES, servicesMap);
      map.put(FCS_CONTROL_OTHER_MACHINE_BOOT_TIMES, bootTimesMap);
      map.put(FCS_CONTROL_OTHER_MACHINE_HANDSHAKE_TIMES, handshakeTimesMap);
   }

/**
 * FcsControlService
 * handlePing
 * 
 * Creates a PING response.
 */
   private Map handlePing(Map inMap)
   {
      Trace.trace(TRACE_MASKT, "FcsControlService.handlePing()");
      Map map = new HashMap();
      // The reply holds only PONG; any third-party data in the ping was already merged by
      // buildResponse.
      map.put(FCS_CONTROL_COMMAND, FCS_CONTROL_COMMAND_PONG);
      return map;
   }

/**
 * FcsControlService
 * handleDataExchange
 */
   private Map handleDataExchange(Map inMap)
   {
      Trace.trace(TRACE_MASKT, "<> FcsControlService.handleDataExchange()");
      /* the other machine is sending us data. */
      MachineId machineId = (MachineId)inMap.get(FCS_CONTROL_MACHINE_ID);
      Set services = (Set)inMap.get(FCS_CONTROL_SERVICES);
      Date bootTime = (Date)inMap.get(FCS_CONTROL_BOOT_TIME);
      // All three values are required; if any is missing, nothing is recorded, but the reply below
      // is still sent.
      if (machineId != null && services != null && bootTime != null)
      {
         FcsServer.getFcsServer().addRemoteServiceList(machineId, services, bootTime);
         FcsConnectionManager.didHandshake(machineId); //  if I didn't do this, then
         /* in the reply I send, there would be no extra data for the other system
          * even though we all know of each other.
          */
      }
      
      Map map = new HashMap();

      /* send info about my services, so the other guy knows of all of them. */
      map.put(FCS_CONTROL_COMMAND, FCS_CONTROL_COMMAND_DATA_EXCHANGE);
      // The reply uses the same keys this method reads from a request.
      map.put(FCS_CONTROL_MACHINE_ID, FcsServer.getFcsServer().getLocalMachineId());
      map.put(FCS_CONTROL_SERVICES, FcsServer.getFcsServer().getLocalServices());
      map.put(FCS_CONTROL_BOOT_TIME, FcsServer.getFcsServer().getLocalBootTime());

      /* send info about remote machines to help remote know about all machines. */
      addRemoteData(map);

      return map;
   }

/**
 * FcsControlService
 * handleHorizonSearch
 * 
 * the purpose of this is to get a list of all of the machines
 * that are accessible via network routing.
 */
   private Map handleHorizonSearch(Map inMap)
   {
      Trace.trace(TRACE_MASKT, "<> FcsControlService.handleHorizonSearch() [deprecated]");
      Set otherMachines = (Set)inMap.get(FCS_CONTROL_COMMAND_HORIZON);
      Set currentList = new HashSet();

      // The reply set holds only the local machine id, whatever set the request carried.
      currentList.add(FcsServer.getFcsServer().getLocalMachineId());

      Map map = new HashMap();
      map.put(FCS_CONTROL_COMMAND, FCS_CONTROL_COMMAND_HORIZON);
      map.put(FCS_CONTROL_COMMAND_HORIZON, currentList);
      return map;
   }

   private void handleError(Throwable t)
   {
      Trace.trace(TRACE_MASKF, "Exception in processConnection(): "+t);
   }
   
   /**
    * On failure, returns an empty array, which bytesToMap would turn back into an empty map
    * because reading it throws.
    */
   private byte[] mapToBytes(Map map)
   {
      try
      {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         ObjectOutputStream oos = new ObjectOutputStream(baos);

         oos.writeObject(map);
         oos.flush();         
         return baos.toByteArray();
      }
      catch (Exception e)
      {
         Trace.trace(TRACE_MASKF, "Exception in mapToBytes()");
         return new byte[0];
      }
   }
   
   /**
    * Any failure, including null bytes from a request without the property, yields an empty map,
    * for which buildResponse returns an empty reply.
    */
   private Map bytesToMap(byte[] bytes)
   {
      try
      {
         ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
         ObjectInputStream ois = mapInputStream(bais);
         Object o = ois.readObject();
         return (Map)o;
      }
      catch (Exception e)
      {
         Trace.trace(TRACE_MASKF, "Exception in bytesToMap()");
         return new HashMap();
      }
   }
   
   /**
    * This is the chatlet path: the request map travels serialized under
    * FCS_CONTROL_CHATLET_SERVICE_TOKEN, and the reply goes back under the same property.
    * Exceptions from buildResponse are not caught here.
    */
   public ChatletResponse request(ChatletRequest request)
   {
      Trace.trace(TRACE_MASKT, "-> request()");
      ChatletResponse response = new ChatletResponse();
      
      Map inMap = bytesToMap((byte[])request.getProperty(FCS_CONTROL_CHATLET_SERVICE_TOKEN));

      Map outMap = buildResponse(inMap);
      
      response.setProperty(FCS_CONTROL_CHATLET_SERVICE_TOKEN, mapToBytes(outMap));

      Trace.trace(TRACE_MASKT, "<- request()");
      return response;
   }

   /* ****** implementation of Chatlet *********** */
   private ChatletServerPortal portal;
   
   public void setChatletServerPortal(ChatletServerPortal portal)
   {
      Trace.trace(TRACE_MASKT, "<> setChatletServerPortal()");
      // The portal is only stored and returned by the getter; no shown code of this class calls
      // it.
      this.portal = portal;
   }

   public ChatletServerPortal getChatletServerPortal()
   {
      Trace.trace(TRACE_MASKT, "<> getChatletServerPortal()");
      return portal;
   }

   public void destroy()
   {
      Trace.trace(TRACE_MASKT, "-> destroy()");
      Trace.trace(TRACE_MASKT, "<- destroy()");
   }
}
