/*
 * Runs as a thread that brings one slave console up to date. It connects through
 * DataRepRegister.connect, reads and discards the first object, then sends "New Levels", the local
 * machine id and a table of [key, level] rows. After that it answers each "Get Object" request
 * with the item's data and level. The talk ends when another command arrives or when a read times
 * out after QUIET_MILLIS; then "Exit" is sent and the socket closed. customData is shared with
 * other threads: the level table is copied while its lock is held.
 */
package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.rbf.impl.RbfChatlet;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Sends the current levels of this console's data to one registered slave and serves the items
 * it asks for. The slave asks for nothing more once it is up to date; after a quiet spell the
 * talk ends with "Exit".
 */
public class DataRepNotify extends Thread {

    private static final String TRACE_MASKT = "XSRDDRNT";
    /**
     * Read timeout in milliseconds; this much silence from the slave ends the request loop as the
     * normal outcome.
     */
    private static final int QUIET_MILLIS = 10000;

    private String hmcName;
    private String[] ipAddr;
    private FcsServiceId id;
    /**
     * Data key to Object[], with [0] the level and [3] the data object; the thread that creates
     * this object may also use it.
     */
    private TreeMap customData;

    public DataRepNotify(String hmcName, String[] ipAddr, FcsServiceId id, TreeMap customData) {
        this.hmcName = hmcName;
        this.ipAddr = ipAddr;
        this.id = id;
        this.customData = customData;
    }

    public void run() {
        Trace.trace(TRACE_MASKT, "-> DataRepNotify.run(" + hmcName + ")");
        FcsConnection connection = DataRepRegister.connect(hmcName, ipAddr, id);
        // No address answered, so nothing is sent.
        if (connection == null) {
            return;
        }
        try {
            // The timeout is set before any read so that the request loop can end on silence.
            connection.getSocket().setSoTimeout(QUIET_MILLIS);
            ObjectInputStream in = RbfChatlet.newObjectInputStream(
                new BufferedInputStream(connection.getSocket().getInputStream()));
            ObjectOutputStream out = new ObjectOutputStream(
                new BufferedOutputStream(connection.getSocket().getOutputStream()));
            // The first object from the peer is read and discarded before anything is written.
            in.readObject();
            Object[][] levels;
            // The snapshot is taken under the map's lock so that size and entries agree; i counts
            // the rows.
            synchronized (customData) {
                levels = new Object[customData.size()][2];
                int i = 0;
                for (Iterator it = customData.keySet().iterator(); it.hasNext(); i++) {
                    String dataKey = (String) it.next();
                    levels[i][0] = dataKey;
                    levels[i][1] = ((Object[]) customData.get(dataKey))[0];
                }
            }
            out.writeObject("New Levels");
            out.writeObject(FcsServer.getFcsServer().getLocalMachineId());
            out.writeObject(levels);
            out.flush();
            try {
                // Loops while the command is "Get Object"; each request is followed by the key,
                // and any other command ends the loop.
                for (String command = (String) in.readObject(); command.equals("Get Object");
                     command = (String) in.readObject()) {
                    Object[] obj = (Object[]) customData.get(in.readObject());
                    if (obj != null) {
                        out.writeObject("Obj Found");
                        // Data is written before level, the order DataRepRegister reads them in.
                        out.writeObject(obj[3]);
                        out.writeObject(obj[0]);
                    } else {
                        out.writeObject("Obj Not Found");
                    }
                    out.flush();
                }
            } catch (SocketTimeoutException quiet) {
                // A timeout here is the normal end; Exit still follows.
                Trace.trace(TRACE_MASKT, "DataRepNotify: " + hmcName + " is up to date");
            }
            out.writeObject("Exit");
            out.flush();
            // Closed here and again in finally; the second close's exception is ignored.
            connection.getSocket().close();
        } catch (Exception e) {
            // Any other failure is only traced and no "Exit" is sent.
            Trace.trace(TRACE_MASKT, "DataRepNotify exception " + e);
        } finally {
            try {
                connection.getSocket().close();
            } catch (Exception ignored) {
            }
        }
        Trace.trace(TRACE_MASKT, "<- DataRepNotify.run()");
    }
}
