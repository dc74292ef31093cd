/*
 * Restores network settings during migration from two kinds of input: text streams named
 * setup.cmd, actzrout.cmd or resolv2 through restoreUpgradeData, and keyed OS/2 byte records
 * through restoreOS2Data; saving writes nothing. Each restore first loads the current NetworkInfo
 * and the visible interface list from the NetworkSettings singleton into fields, edits them from
 * the parsed input, and then writes them back, so the get calls must run before any edit and the
 * put calls after. Interface addresses and masks go to the first or second visible interface
 * depending on which one reports the token-ring adapter type. Exceptions that escape parsing are
 * rethrown as critical UpgradeDataExceptions, while an IOException from reading a line is only
 * printed.
 */
package com.ibm.hwmca.base.saverestore;

import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.upgrddat.MigrateOS2Data;
import com.ibm.hwmca.fw.upgrddat.UpgradeData;
import com.ibm.hwmca.fw.upgrddat.UpgradeDataException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class restores network settings data during migration processing.
 */
public class UpgradeNetworkSettings implements UpgradeData, MigrateOS2Data {

   /**
    * Trace masks passed to Trace.trace; TRACE_MASKT marks entry, exit and branch points, and
    * TRACE_MASKF marks the detailed per-line and per-value traces.
    */
   private static final String TRACE_MASKT = "XSETUNST";
   private static final String TRACE_MASKF = "XSETUNSF";
   private static final String TRACE_MASKD = "XSETUNSD";

   /**
    * Working copies shared by both restore paths; each restore replaces them through
    * getNSNetworkInfo and getNSNetworkInterfaceInformation, so values left from an earlier call
    * are not relied on.
    */
   private NetworkInfo networkInfo = new NetworkInfo();
   private List ifs = new ArrayList();
   private List visibleIfs = new ArrayList();
   /**
    * After getNSNetworkInterfaceInformation these refer to elements 0 and 1 of visibleIfs; netif1
    * keeps its old object when fewer than two interfaces are visible, and
    * putNSNetworkInterfaceInformation then leaves index 1 alone.
    */
   private NetworkInterfaceInformation netif0 = new NetworkInterfaceInformation();
   private NetworkInterfaceInformation netif1 = new NetworkInterfaceInformation();


   /**
    * This method returns the version of data this upgrade value handler supports.
    *
    * @return the version String that this class supports.
    */
   public String getUpgradeDataVersion() throws UpgradeDataException {
      return "1.0";
   }


   /**
    * This method saves the upgrade data supported by this class. Nothing is saved
    * by this class.
    *
    * @param StreamNameOut stream of data to which to save the data to.
    * @exception UpgradeDataException thrown if problems occur when saving the data.
    */
   public void saveUpgradeData(OutputStream StreamNameOut) throws UpgradeDataException {

   }


   /**
    * This method restores network settings from a setup.cmd, actzrout.cmd or
    * resolv2 stream.
    *
    * @param  inStream stream of data from which to restore the data from.
    * @param  name name of the stream being restored.
    * @exception UpgradeDataException thrown if problems occur when restoring the data.
    */
   public void restoreUpgradeData(InputStream inStream, String name) throws UpgradeDataException {

      Trace.trace(TRACE_MASKT, "-> UpgradeNetworkSettings.restoreUpgradeData(" + name + ")");

      try {

         // The whole stream is read in one call into a buffer sized from available(), and all
         // later parsing works on that buffer rather than on the stream.
         int streamSize = inStream.available();
         byte[] buffer = new byte[streamSize];
         int bytesRead = inStream.read(buffer);

         Trace.trace(TRACE_MASKF, "Bytes read = " + bytesRead);
         // A short read is treated as critical, so no partial file is parsed.
         if (bytesRead != streamSize) {
            Trace.trace(TRACE_MASKF, "Exception, Bytes read mismatch");
            UpgradeDataException exc =
               new UpgradeDataException("Bytes read exception, mismatch from inputstream.");
            exc.setCriticalDataError();
            throw exc;
         }

         // get networkinfo object

         networkInfo =  getNSNetworkInfo();

         // get visibleIfs list

         getNSNetworkInterfaceInformation();

         // Initialize vector that contains routing info
         Vector TTypeVector = networkInfo.getTypeVector();
         // These vectors come from the fetched NetworkInfo and are appended to in place, so new
         // routes are added after the routes it already holds.
         Vector TDestinationVector = networkInfo.getDestinationVector();
         Vector TGatewayVector = networkInfo.getGatewayVector();
         Vector TSubnetMaskVector = networkInfo.getSubnetMaskVector();

         // The bytes are decoded with the platform default charset and then split into lines by
         // BufferedReader.
         String streamRead = new String(buffer);
         StringReader sr = new StringReader(streamRead);
         BufferedReader in = new BufferedReader(sr);
         String line;
         // Starts empty and is replaced for each matching line; its cursor is shared by the
         // nextToken calls within that line.
         StringTokenizer tokens = new StringTokenizer("");
         boolean inIf = false;
         String lanAddr1 = "";
         String netMask1 = "";
         String type = "";
         String destination = "";
         String gateway = "";
         String subnetMask = "";
         String domain = "";
         String nameserver = "";

         // Dispatch is by the stream name's suffix and at most one branch runs; a name matching
         // none of them still reaches putNSNetworkInfo with the fetched info unchanged.
         if (name.endsWith(setupCmd)) {

            // -----------------------------------------------------------------------
            // Process setup.cmd stream
            // -----------------------------------------------------------------------

            Trace.trace(TRACE_MASKT, "-> Process setupCmd");
            try {

               do {
                  line = in.readLine();
                  if (line != null) {

                     Trace.trace(TRACE_MASKF, "line read = " + line);
                     // This match is case-sensitive and may sit anywhere in the line, so the first
                     // token is checked next to skip commented-out lines.
                     int pos = line.indexOf("ifconfig lan1");
                     if (pos != -1) { // "ifconfig lan1" found

                        tokens = new StringTokenizer(line);
                        String parm = tokens.nextToken().toUpperCase();  // command (ifconfig? rem?)
                        if (parm.toUpperCase().equals("REM")) {
                           Trace.trace(TRACE_MASKF, "Skip lan1; it's only a comment");
                        } else {                  // save any data found

                           // A lan1 setting is applied only when at least two interfaces are
                           // visible; with one interface the line is ignored.
                           if (visibleIfs.size() > 0) {    // 1st ifs exists. It's at least a lan1

                              int newType0 = netif0.getAdapterType();

                              if (visibleIfs.size() > 1) { // 2nd visibleIfs exists; it's a lan2

                                 int newType1 = netif1.getAdapterType();
                                 Trace.trace(TRACE_MASKF, "Two cards found; type0 = " + newType0 + " ;type1 = " + newType1);

                                 boolean netMaskFound = false;
                                 while (tokens.hasMoreTokens() && !netMaskFound) {    // save tokens found

                                     parm = tokens.nextToken().toUpperCase();
                                     if (parm.equals("LAN1")) {

                                        // NoSuchElementException is thrown here if LAN1 is the
                                        // last token, and the outer handler turns it into a
                                        // critical error.
                                        lanAddr1 = tokens.nextToken();
                                        Trace.trace(TRACE_MASKF, "lanAddr1 = " + lanAddr1);
                                        // lan1 goes to whichever card is not token-ring: netif1
                                        // when netif0 is token-ring, netif0 when netif1 is, and
                                        // netif1 when neither is. getByName fails on an
                                        // unresolvable text and the whole restore aborts.
                                        if (newType0 == NetworkSettings.TYPE_TOKENRING) { // TR is the first lan card

                                           netif1.setIpAddress(InetAddress.getByName(lanAddr1));
                                           Trace.trace(TRACE_MASKF, "Netif0 is 1st T/R ; ");
                                           Trace.trace(TRACE_MASKF, "Set netif1 to " + lanAddr1);

                                        } else {

                                           if (newType1 == NetworkSettings.TYPE_TOKENRING) { // TR is the second lan card

                                              netif0.setIpAddress(InetAddress.getByName(lanAddr1));
                                              Trace.trace(TRACE_MASKF, "Netif1 is 1st T/R ; ");
                                              Trace.trace(TRACE_MASKF, "Set netif0 to " + lanAddr1);

                                           } else {   // no TR; lan1 goes to the second card

                                              netif1.setIpAddress(InetAddress.getByName(lanAddr1));
                                              Trace.trace(TRACE_MASKF, "No T/R found; ");
                                              Trace.trace(TRACE_MASKF, "Netif1 set to " + lanAddr1);

                                           }
                                        }

                                     } else if (parm.equals("NETMASK")) {

                                        netMask1 = tokens.nextToken();
                                        Trace.trace(TRACE_MASKF, "netMask1 = " + netMask1);

                                        // The mask follows the same card choice as the address so
                                        // both settings land on one interface.
                                        if (newType0 == NetworkSettings.TYPE_TOKENRING) { // TR is the first lan card

                                           netif1.setNetworkMask(InetAddress.getByName(netMask1));

                                        } else {

                                           if (newType1 == NetworkSettings.TYPE_TOKENRING) { // TR is the second lan card

                                              netif0.setNetworkMask(InetAddress.getByName(netMask1));

                                           } else {   // no TR; lan1 goes to the second card

                                              netif1.setNetworkMask(InetAddress.getByName(netMask1));

                                           }
                                        }

                                        netMaskFound = true;
                                     }
                                  } // end of while

                                  // The interface list is written back as soon as a lan1 line is
                                  // handled, before the rest of the file is read, so it stays
                                  // applied even if a later line throws.
                                  putNSNetworkInterfaceInformation(visibleIfs);

                              } else {

                                 Trace.trace(TRACE_MASKF, "lan1 parm provided, but no 2nd lan card; ignore.");

                              }

                           }

                        }

                     } else {

                        // Matching on the trimmed line lets indented route commands count, while a
                        // line starting with REM fails this test and is skipped.
                        if (line.trim().startsWith("route")) {

                           Trace.trace(TRACE_MASKF, "line startsWith route; line =[" + line + "]");
                           tokens = new StringTokenizer(line);
                           String parm = tokens.nextToken().toUpperCase();  // command (route)

                           type = "";
                           destination = "";
                           gateway = "";
                           subnetMask = "";
                           boolean processingDefaultGateway = false;
                           boolean addFound = false;
                           // Every ADD on the line adds one entry; other tokens, such as the
                           // leading command, are passed over.
                           while (tokens.hasMoreTokens()) {    //--- save tokens found

                              parm = tokens.nextToken().toUpperCase();
                              if (parm.equals("ADD")) {

                                 addFound = true;
                                 type = tokens.nextToken();

                                 // Strip any prefix up to the first "-" (e.g. IP- or IF-)

                                 pos = type.indexOf("-");
                                 if (pos != -1)
                                    type = type.substring(pos + 1);
                                 // Only the first letter is upper-cased, so "-net" becomes "Net";
                                 // a type that is empty after stripping makes substring throw and
                                 // aborts the restore.
                                 type = type.substring(0,1).toUpperCase() + type.substring(1);

                                 Trace.trace(TRACE_MASKF, "type = " + type);
                                 // A default route updates only the default gateway and clears the
                                 // gateway device; it is not added to the route vectors.
                                 if (type.toUpperCase().equals("DEFAULT")) {

                                    gateway = tokens.nextToken();
                                    Trace.trace(TRACE_MASKF, "gateway = " + gateway);
                                    networkInfo.setDefaultGateway(gateway);
                                    networkInfo.setGatewayDev("");
                                    processingDefaultGateway = true;

                                 } else {

                                    // Destination and gateway are positional, so the two tokens
                                    // after the type are always taken in that order.
                                    destination = tokens.nextToken();
                                    Trace.trace(TRACE_MASKF, "destination = " + destination);
                                    gateway = tokens.nextToken();
                                    Trace.trace(TRACE_MASKF, "gateway = " + gateway);

                                    // Search for subnet mask.  If the keyword isn't there, it stays empty

                                    parm = tokens.hasMoreTokens() ? tokens.nextToken().toUpperCase() : "";
                                    if (parm.indexOf("NETMASK") != -1) {
                                       subnetMask = tokens.nextToken();
                                       Trace.trace(TRACE_MASKF, "subnetMask = " + subnetMask);
                                    }
                                 }

                                 // The flag stays set for the rest of the line once a default
                                 // route is seen, so later ADDs on that line are not stored
                                 // either.
                                 if (!processingDefaultGateway) {

                                    // The four vectors are appended together so that index i of
                                    // each describes the same route; they must stay the same
                                    // length.
                                    TTypeVector.add(type);
                                    TDestinationVector.add(destination);
                                    TGatewayVector.add(gateway);
                                    TSubnetMaskVector.add(subnetMask);

                                 }


                              }
                           }

                           // The edited vectors are stored back only if the line held an ADD.
                           if (addFound) {

                              networkInfo.setTypeVector(TTypeVector);
                              networkInfo.setDestinationVector(TDestinationVector);
                              networkInfo.setGatewayVector(TGatewayVector);
                              networkInfo.setSubnetMaskVector(TSubnetMaskVector);

                           }

                        }
                     }
                  }

               } while (line != null);

            } catch (IOException e) {

               // A read error ends the line loop but is only printed, so the lines parsed so far
               // are still written back by putNSNetworkInfo.
               System.out.println("caught IOException: " + e);
               e.printStackTrace();

            }


         } else {
            // Route lines in this file are parsed exactly as route lines in setup.cmd, so the two
            // copies must change together for both files to yield the same vectors.
            if (name.endsWith(actzroutCmd)) {

               // -----------------------------------------------------------------------
               // Process actzrout.cmd stream
               // -----------------------------------------------------------------------

               Trace.trace(TRACE_MASKT, "-> Process actzroutCmd");

            try {

               do {
                  line = in.readLine();

                  if (line != null) {

                     Trace.trace(TRACE_MASKF, "line read = " + line);

                     if (line.trim().startsWith("route")) {

                        tokens = new StringTokenizer(line);
                        String parm = tokens.nextToken().toUpperCase();  // command (route)

                        if (parm.toUpperCase().equals("REM")) {
                           Trace.trace(TRACE_MASKF, "Route was commented out; ignore");
                        } else {

                           type = "";
                           destination = "";
                           gateway = "";
                           subnetMask = "";
                           boolean processingDefaultGateway = false;
                           boolean addFound = false;
                           while (tokens.hasMoreTokens()) {    //--- save tokens found

                              parm = tokens.nextToken().toUpperCase();
                              if (parm.equals("ADD")) {

                                 addFound = true;
                                 type = tokens.nextToken();

                                 // Strip any prefix up to the first "-" (e.g. IP- or IF-)

                                 int pos = type.indexOf("-");
                                 if (pos != -1)
                                    type = type.substring(pos + 1);
                                 type = type.substring(0,1).toUpperCase() + type.substring(1);

                                 Trace.trace(TRACE_MASKF, "type = " + type);
                                 // As in setup.cmd, a default route sets the gateway only and adds
                                 // no vector entry.
                                 if (type.toUpperCase().equals("DEFAULT")) {

                                    gateway = tokens.nextToken();
                                    Trace.trace(TRACE_MASKF, "gateway = " + gateway);
                                    networkInfo.setDefaultGateway(gateway);
                                    networkInfo.setGatewayDev("");
                                    processingDefaultGateway = true;

                                 } else {

                                    destination = tokens.nextToken();
                                    Trace.trace(TRACE_MASKF, "destination = " + destination);
                                    gateway = tokens.nextToken();
                                    Trace.trace(TRACE_MASKF, "gateway = " + gateway);

                                    // Search for subnet mask.  If the keyword isn't there, it stays empty

                                    parm = tokens.hasMoreTokens() ? tokens.nextToken().toUpperCase() : "";
                                    // Without a netmask keyword the route is stored with an empty
                                    // mask, and the token that was read is lost.
                                    if (parm.indexOf("NETMASK") != -1) {
                                       subnetMask = tokens.nextToken();
                                       Trace.trace(TRACE_MASKF, "subnetMask = " + subnetMask);
                                    }
                                 }

                                 if (!processingDefaultGateway) {

                                    // Routes are appended to what the NetworkInfo already held and
                                    // to routes added from other lines or files; duplicates are
                                    // not checked.
                                    TTypeVector.add(type);
                                    TDestinationVector.add(destination);
                                    TGatewayVector.add(gateway);
                                    TSubnetMaskVector.add(subnetMask);

                                 }


                              }
                           }

                           if (addFound) {

                              networkInfo.setTypeVector(TTypeVector);
                              networkInfo.setDestinationVector(TDestinationVector);
                              networkInfo.setGatewayVector(TGatewayVector);
                              networkInfo.setSubnetMaskVector(TSubnetMaskVector);

                           }
                        }
                     }
                  }

               } while (line != null);

               } catch (IOException e) {

                  // As in the other branches, a read error is printed and the routes parsed so far
                  // are kept.
                  System.out.println("caught IOException: " + e);
                  e.printStackTrace();

               }

            } else {
               // This checks the same text as the resolv2 constant, written here as a literal.
               if (name.endsWith("resolv2")) {

                  // -----------------------------------------------------------------------
                  // Process resolv2 stream
                  // -----------------------------------------------------------------------

                  Trace.trace(TRACE_MASKT, "-> Process resolv2");

                  try {

                     do {

                        line = in.readLine();
                        if (line != null) {

                           Trace.trace(TRACE_MASKF, "line read = " + line);

                           // The substring test is case-sensitive; a line holding "domain" is
                           // never checked for "nameserver".
                           int pos = line.indexOf("domain");
                           if (pos != -1) { // + "domain" found

                              tokens = new StringTokenizer(line);
                              String parm = tokens.nextToken().toUpperCase();  // command (domain? ;)
                              if (parm.toUpperCase().equals("REM")) {
                                 Trace.trace(TRACE_MASKF, "domain was commented out; ignore");
                              } else {           // save any data found

                                 // The first token is kept as parm. If it is DOMAIN, each later
                                 // token becomes the domain and the last one wins; otherwise
                                 // tokens are skipped until a DOMAIN token appears. Example:
                                 // "domain example.com" sets "example.com".
                                 while (tokens.hasMoreTokens()) {  //--- save tokens found

                                    // setDomainName is called once per value token, so only the
                                    // last call counts.
                                    if (parm.equals("DOMAIN")) {

                                       domain = tokens.nextToken();
                                       Trace.trace(TRACE_MASKF, "domain = " + domain);
                                       networkInfo.setDomainName(domain);

                                    } else {

                                       parm = tokens.nextToken().toUpperCase();

                                    }
                                 }
                              }
                           } else { // nameserver

                              pos = line.indexOf("nameserver");
                              if (pos != -1) { // + "nameserver" found

                                 tokens = new StringTokenizer(line);
                                 String parm = tokens.nextToken().toUpperCase();  // command (nameserver? ;)
                                 if (parm.toUpperCase().equals("REM")) {
                                    Trace.trace(TRACE_MASKF, "nameserver was commented out; ignore");
                                 } else {           // save any data found

                                    // Same token walk as the domain line: every token after
                                    // NAMESERVER overwrites the value, and the last one wins. It
                                    // is added after the DNS servers the network info holds.
                                    nameserver = "";
                                    while (tokens.hasMoreTokens()) {  //--- save tokens found

                                       if (parm.equals("NAMESERVER")) {

                                          nameserver = tokens.nextToken();
                                          Trace.trace(TRACE_MASKF, "nameserver = " + nameserver);

                                       } else {

                                          parm = tokens.nextToken().toUpperCase();

                                       }
                                    }

                                    // A nameserver line with no value after the keyword adds
                                    // nothing.
                                    if (nameserver.length() > 0) {

                                       // The array is copied into an ArrayList because the list
                                       // from Arrays.asList is fixed-size and add would throw
                                       // UnsupportedOperationException.
                                       List dnsServers = new ArrayList(Arrays.asList(networkInfo.getDNSServers()));
                                       dnsServers.add(nameserver);
                                       networkInfo.setDNSServers((String[]) dnsServers.toArray(new String[dnsServers.size()]));

                                    }
                                 }
                              }
                           }
                        }

                     } while (line != null);

                  } catch (IOException e) {

                     // A read error keeps the domain and servers found so far.
                     System.out.println("caught IOException: " + e);
                     e.printStackTrace();

                  }
               }
            }
         }

         // write networkinfo object back

         putNSNetworkInfo(networkInfo);

      } catch (Exception exc) {
         // Every other exception, such as a missing token, an unresolvable address or the
         // short-read error, is wrapped and marked critical; changes already written by
         // putNSNetworkInterfaceInformation stay applied.
         Trace.trace(TRACE_MASKF, "Exception, UpgradeNetworkSettings.restoreUpgradeData() = " + exc);
         UpgradeDataException udexc = new UpgradeDataException(exc);
         udexc.setCriticalDataError();
         throw udexc;
      }

      // Reached only when no exception was thrown.
      Trace.trace(TRACE_MASKT, "<- UpgradeNetworkSettings.restoreUpgradeData");

   }


   /**
    * This method restores the OS/2 data used by this class.
    *
    * @param  obj the OS/2 data, as a byte array, associated with the key.
    * @param  name the key used to get the data.
    * @exception UpgradeDataException thrown if problems occur when restoring the data.
    */
   public void restoreOS2Data(Object obj, String name) throws UpgradeDataException {

      // Unlike restoreUpgradeData, the data here is already in memory and the key is matched
      // exactly, not by suffix.
      Trace.trace(TRACE_MASKT, "-> UpgradeNetworkSettings.restoreOS2Data, SIMField = [" + name + "]");

      try {

         // The object must be a byte array; anything else throws ClassCastException, which the
         // outer handler makes critical.
         byte[] buffer = (byte[]) obj;

         // get networkinfo object

         networkInfo =  getNSNetworkInfo();
         Trace.trace(TRACE_MASKF, "Got networkInfo object");

         // get visibleifs list

         getNSNetworkInterfaceInformation();
         Trace.trace(TRACE_MASKF, "ifs.size() = " + ifs.size() );

         // One key is handled per call; a key matching none of the three still writes the
         // interfaces and network info back unchanged.
         if (name.equals(os2PuName)) {   // ---------- base pu name----------

            Trace.trace(TRACE_MASKF, "-> Process XMRC_BASE_PU_NAME");
            // The bytes are decoded with the platform default charset and trimmed before use as
            // the computer name.
            String basePUName = new String(buffer).trim();

            Trace.trace(TRACE_MASKF, "basePUName = [" + basePUName +"]");

            networkInfo.setComputerName(basePUName);

            Trace.trace(TRACE_MASKF, "<- End Process XMRC_BASE_PU_NAME");

         } else {
            if (name.equals(os2IpNames)) {  // --------Restore the network iface addresses

               Trace.trace(TRACE_MASKF, "-> Process XMRC_INTERNET_ADDR");
               // Bytes 0 to 3 form the first address; a buffer shorter than four bytes throws and
               // aborts the restore.
               String lanAddr0 = IPtoString(buffer, 0);
               String lanAddr1 = "";
               int oldType0 = 1;
               int oldType1 = 0;
               int numOldAddrs = 1;

               Trace.trace(TRACE_MASKF, "lanAddr0 = " + lanAddr0 + "; oldType0 = " + oldType0);

               int bytesRead = buffer.length;
               // Any buffer longer than four bytes is read as a second address from bytes 4 to 7,
               // so a length from five to seven throws.
               if (bytesRead > 4) {
                  lanAddr1 = IPtoString(buffer, 4);
                  oldType1 = 2;
                  numOldAddrs = 2;
               }

               Trace.trace(TRACE_MASKF, "lanAddr1 = " + lanAddr1 + "; oldType1 = " + oldType1);

               int numNewCards = visibleIfs.size();
               int newType0 = 0, newType1 = 0;

               // With one visible card only the first old address is used and any second one is
               // dropped.
               if (numNewCards == 1) {

                  netif0.setIpAddress(InetAddress.getByName(lanAddr0));
                  newType0 = netif0.getAdapterType();
                  Trace.trace(TRACE_MASKF, "One card found; type = " + newType0 + ";  IpAddress = " + lanAddr0);

               } else {

                  if (numNewCards < 1) {

                     Trace.trace(TRACE_MASKF, "No lan cards found; ignore old addresses");

                  } else {

                     newType0 = netif0.getAdapterType();
                     newType1 = netif1.getAdapterType();
                     Trace.trace(TRACE_MASKF, "Two cards found; type0 = " + newType0 + " ;type1 = " + newType1);

                     if (newType0 == NetworkSettings.TYPE_TOKENRING) {   // TR is the 1st lan

                        netif0.setIpAddress(InetAddress.getByName(lanAddr0));
                        // The second card changes only when the record held two addresses;
                        // otherwise it keeps its current address.
                        if (numOldAddrs > 1) netif1.setIpAddress(InetAddress.getByName(lanAddr1));
                        Trace.trace(TRACE_MASKF, "Netif0 is 1st T/R ; " + lanAddr0);
                        Trace.trace(TRACE_MASKF, "Netif1 set to " + lanAddr1);

                     } else {

                        if (newType1 == NetworkSettings.TYPE_TOKENRING) { // TR is the second lan

                           netif1.setIpAddress(InetAddress.getByName(lanAddr0));
                           if (numOldAddrs > 1) netif0.setIpAddress(InetAddress.getByName(lanAddr1));
                           Trace.trace(TRACE_MASKF, "Netif1 is 1st T/R ; " + lanAddr0);
                           Trace.trace(TRACE_MASKF, "Netif0 set to " + lanAddr1);

                        } else {   // default to first card if there's no TR

                           // With no token-ring card, the addresses go in record order.
                           netif0.setIpAddress(InetAddress.getByName(lanAddr0));
                           if (numOldAddrs > 1) netif1.setIpAddress(InetAddress.getByName(lanAddr1));
                           Trace.trace(TRACE_MASKF, "No T/R found; Netif0 set to " + lanAddr0);
                           Trace.trace(TRACE_MASKF, "Netif1 set to " + lanAddr1);

                        }
                     }
                  }
               }

               Trace.trace(TRACE_MASKT, "<- End Process XMRC_INTERNET_ADDR");

            } else {
               if (name.equals(os2NetmaskNames)) {  // --------Restore the network masks if any

               Trace.trace(TRACE_MASKT, "-> Process XMRC_NETWORK_MASK");
               // Masks use the same byte layout and the same card choice as the addresses, so a
               // mask lands on the card that got the matching address.
               String netMask0 = IPtoString(buffer, 0);
               String netMask1 = "";
               int oldType0 = 1;
               int oldType1 = 0;
               int numOldAddrs = 1;

               // As for addresses, a length from five to seven makes IPtoString throw.
               int bytesRead = buffer.length;
               if (bytesRead > 4) {
                  netMask1 = IPtoString(buffer, 4);
                  oldType1 = 2;
                  numOldAddrs = 2;
               }

               int numNewCards = visibleIfs.size();
               int newType0 = 0, newType1 = 0;

               // With one visible card only the first mask is used.
               if (numNewCards == 1) {

                  netif0.setNetworkMask(InetAddress.getByName(netMask0));
                  newType0 = netif0.getAdapterType();
                  Trace.trace(TRACE_MASKF, "One card found; type = " + newType0 + ";  NetworkMask = " + netMask0);

               } else {

                  if (numNewCards < 1) {

                     Trace.trace(TRACE_MASKF, "No lan cards found; ignore old netmasks");

                  } else {

                     newType0 = netif0.getAdapterType();
                     newType1 = netif1.getAdapterType();
                     Trace.trace(TRACE_MASKF, "Two cards found; type0 = " + newType0 + " ;type1 = " + newType1);

                     // The token-ring card gets the first mask, matching where the first address
                     // went.
                     if (newType0 == NetworkSettings.TYPE_TOKENRING) { // TR is the first lan

                        netif0.setNetworkMask(InetAddress.getByName(netMask0));
                        if (numOldAddrs > 1) netif1.setNetworkMask(InetAddress.getByName(netMask1));
                        Trace.trace(TRACE_MASKF, "Netif0 is 1st T/R ; " + netMask0);
                        Trace.trace(TRACE_MASKF, "Netif1 set to " + netMask1);

                     } else {

                        if (newType1 == NetworkSettings.TYPE_TOKENRING) { // TR is the second lan

                           netif1.setNetworkMask(InetAddress.getByName(netMask0));
                           if (numOldAddrs > 1) netif0.setNetworkMask(InetAddress.getByName(netMask1));
                           Trace.trace(TRACE_MASKF, "Netif1 is 1st T/R ; " + netMask0);
                           Trace.trace(TRACE_MASKF, "Netif0 set to " + netMask1);

                        } else {   // default to first card if there's no TR

                           // With no token-ring card, masks go in record order.
                           netif0.setNetworkMask(InetAddress.getByName(netMask0));
                           if (numOldAddrs > 1) netif1.setNetworkMask(InetAddress.getByName(netMask1));
                           Trace.trace(TRACE_MASKF, "No T/R found; Netif0 set to " + netMask0);
                           Trace.trace(TRACE_MASKF, "Netif1 set to " + netMask1);

                        }
                     }
                  }
               }

               Trace.trace(TRACE_MASKT, "<- End Process XMRC_NETWORK_MASK");

            }
         }
      }


         // write visibleifs list

         putNSNetworkInterfaceInformation(visibleIfs);

         // write object back
         putNSNetworkInfo(networkInfo);

      } catch (Exception exc) {
         // Any exception, including a bad cast, short buffer or unresolvable address, is wrapped
         // as critical; nothing is written back in that case.
         Trace.trace(TRACE_MASKF, "Exception, UpgradeNetworkSettings.restoreOS2Data() = " + exc);
         UpgradeDataException udexc = new UpgradeDataException(exc);
         udexc.setCriticalDataError();
         throw udexc;
      }

      Trace.trace(TRACE_MASKT, "<- UpgradeNetworkSettings.restoreOS2Data");

   }

   /**
    * Method to get the network info object
    *
    */
   private NetworkInfo getNSNetworkInfo () {
      // Sets the field as well as returning it, so the caller's assignment stores the same object
      // again.
      networkInfo =  NetworkSettings.getNetworkSettings().getNetworkInfo();
      Trace.trace(TRACE_MASKT, "Got networkInfo object");
      return networkInfo;
   }

   /**
    * Method to put the network info object
    *
    */
   private void putNSNetworkInfo (NetworkInfo _networkInfo) {
      Trace.trace(TRACE_MASKT, "-> putNSNetworkInfo");
      // Hands the edited NetworkInfo to NetworkSettings; both restore paths call this last, after
      // all parsing.
      NetworkSettings.getNetworkSettings().applyNetworkSettings(_networkInfo);
      Trace.trace(TRACE_MASKT, "<- putNSNetworkInfo");
   }

   /**
    * Method to get the visible Network Interfaces
    *
    */
   private void getNSNetworkInterfaceInformation () {
      // Only the size of ifs is used, in the trace below; card choices rely on visibleIfs alone.
      ifs = NetworkSettings.getNetworkSettings().getNetworkInterfaceInfo();
      visibleIfs = NetworkSettings.getNetworkSettings().getVisibleIfs();

      Trace.trace(TRACE_MASKF, "ifs.size() = " + ifs.size() + "; visibleIfs.size() = " + visibleIfs.size());

      // netif0 and netif1 are rebound only when the list is long enough, so with one visible
      // interface netif1 keeps the object it held before.
      if (visibleIfs.size() > 0) {

         netif0 = (NetworkInterfaceInformation)visibleIfs.get(0);
         if (visibleIfs.size() > 1) {
            netif1 = (NetworkInterfaceInformation)visibleIfs.get(1);
         }

      }

   }


   /**
    * Method to put the Network Interfaces
    *
    */
   private void putNSNetworkInterfaceInformation (List visible_ifs) {

      Trace.trace(TRACE_MASKT, "-> putNSNetworkInterfaceInformation " + visible_ifs.size());

      // netif0 and netif1 were taken from this list, so these set calls store the same elements
      // back after they were edited; index 1 is left alone with fewer than two entries.
      if (visible_ifs.size() > 0) {

         Trace.trace(TRACE_MASKF, "Replace the 1st");
         visible_ifs.set(0,netif0);

      }

      if (visible_ifs.size() > 1) {

         Trace.trace(TRACE_MASKF, "Must have had 2 lan cards. Copy the 2nd");
         visible_ifs.set(1,netif1);

      } else {

         Trace.trace(TRACE_MASKF, "Don't update the 2nd element - doesn't exist");

      }

      // The list is handed back to NetworkSettings even when it is empty.
      NetworkSettings.getNetworkSettings().setVisibleIfs(visible_ifs);
      Trace.trace(TRACE_MASKF, "<- putNSNetworkInterfaceInformation");
   }


   /**
    * Method to convert IP address byte array and get the string equivalent
    *
    */
   public final static String IPtoString(byte[] address, int offset) {

      StringBuffer stringBuffer = new StringBuffer(16);
      // Masking with 0xFF turns each signed byte into 0 to 255, so byte -64 prints as 192 rather
      // than -64.
      stringBuffer.append(address[offset + 0] & 0x000000FF);
      stringBuffer.append('.');
      stringBuffer.append(address[offset + 1] & 0x000000FF);
      stringBuffer.append('.');
      stringBuffer.append(address[offset + 2] & 0x000000FF);
      stringBuffer.append('.');
      stringBuffer.append(address[offset + 3] & 0x000000FF);
      return stringBuffer.toString();

   }


   /**
    * The first three are exact keys for restoreOS2Data; the last three are the stream-name
    * suffixes checked by restoreUpgradeData.
    */
   public static final String os2PuName = "XMRC_BASE_PU_NAME";
   public static final String os2IpNames = "XMRC_INTERNET_ADDR";
   public static final String os2NetmaskNames = "XMRC_NETWORK_MASK";
   public static final String setupCmd = "setup.cmd";
   public static final String actzroutCmd = "actzrout.cmd";
   public static final String resolv2 = "resolv2";

}
