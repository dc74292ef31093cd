package com.ibm.hwmca.fw.fcs;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.fcs.impl.FcsConnectionManager;
import com.ibm.hwmca.fw.fcs.impl.FcsInternalConstants;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * A socket to a service on another machine. The client opens it with connect, through the
 * FCS connection handler of that machine's HMC connection server; the server side gets it from
 * associate with the parameters the client sent.
 */
public class FcsConnection implements FcsInternalConstants {

    private static final String TRACE_MASKF = "XFCSCONF";

    private static int nextConnectionId = 1;

    private int connectionId;
    private MachineId machineId;
    private Socket socket;

    private FcsConnection(int connectionId, MachineId machineId, Socket socket) {
        this.connectionId = connectionId;
        this.machineId = machineId;
        this.socket = socket;
    }

    private static synchronized int newConnectionId() {
        return nextConnectionId++;
    }

    /**
     * Connects to a service of a machine, trying its addresses in their order.
     */
    public static FcsConnection connect(MachineId machine, FcsServiceId serviceId) throws FcsException {
        int[] order = new int[machine.getNicAddresses().length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        return connect(machine, serviceId, order);
    }

    /**
     * Connects to a service of a machine, trying the addresses at the given indexes in turn.
     */
    public static FcsConnection connect(MachineId machine, FcsServiceId serviceId, int[] order) throws FcsException {
        FcsServer server = FcsServer.getFcsServer();
        if (server == null || server.isBlackListed(machine)) {
            throw new FcsException("FCS does not connect to " + machine);
        }
        int id = newConnectionId();
        Map parms = new HashMap();
        parms.put(SERVICE_ID, serviceId);
        parms.put(MACHINE_ID, server.getLocalMachineId());
        parms.put(CONNECTION_ID, new Integer(id));
        InetAddress[] addresses = machine.getNicAddresses();
        for (int i = 0; i < order.length; i++) {
            InetAddress address = addresses[order[i]];
            if (address != null) {
                Connection c = FcsConnectionManager.connect(address, (Serializable) parms);
                if (c != null) {
                    FcsConnection connection = new FcsConnection(id, machine, c.getSocket());
                    FcsConnectionManager.addConnection(connection);
                    return connection;
                }
                Trace.trace(TRACE_MASKF, "FcsConnection.connect:  no connection to " + address);
            }
        }
        throw new FcsException("Unable to connect to " + machine + " for " + serviceId);
    }

    /**
     * Makes the server side of a connection from the parameters that the client sent.
     */
    public static FcsConnection associate(Map parms, Connection connection) {
        Integer id = (Integer) parms.get(CONNECTION_ID);
        FcsConnection c = new FcsConnection(id == null ? newConnectionId() : id.intValue(),
                (MachineId) parms.get(MACHINE_ID), connection.getSocket());
        FcsConnectionManager.addConnection(c);
        return c;
    }

    public int getConnectionId() {
        return connectionId;
    }

    /** @return the machine at the other end */
    public MachineId getMachineId() {
        return machineId;
    }

    public Socket getSocket() {
        return socket;
    }

    public void fireIncomingStreamEvent(IncomingStreamEvent event) {
        Trace.trace(TRACE_MASKF, "FcsConnection " + connectionId + " received " + event);
    }

    public String toString() {
        return "FcsConnection[" + connectionId + ", " + machineId + ", " + socket + "]";
    }
}
