package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.util.UUID;

/**
 * This class contains all of the connections that will transport a request or reply.
 */
public class ConnectionGroup {

    /** The filler position of the array.*/
    private int _pos = 0;
    /** The connections which belong to this group.*/
    private Connection[] _connections;
    /** The unique id of the filled group. Used for the Connection to find the group.*/
    private UUID _id;
    /** groups can not be closed more than once */
    public boolean _isClosed = false;

	private ContextId _clientId = null;


    /**
     * The client of this class can know when they are using the first connection
     * of a group without searching through all of the connections. The first connection
     * will create the group, all other members will be added after the group is created.
     *
	 * @param id the unique identifier of this group
     * @param size The number of connections that this group will be composed of.
     */
    public ConnectionGroup(UUID id, int size)
	{
		_id = id;
        _connections = new Connection[size];
    }

    public ConnectionGroup(UUID id, int size, ContextId clientId)
	{
		_id = id;
		_clientId = clientId;
        _connections = new Connection[size];
    }

    /**
     * Create a group from connections that already exist.
     *
     * @param id The unique identifier for this group.
     * @param c The connections that are in this group.
     * @param clientId the id of the client context
     */
    public ConnectionGroup(UUID id, Connection[] c, ContextId clientId)
	{
		_id = id;
		_clientId = clientId;
        _connections = c;
        _pos = c.length;
    }

    /**
     * Add a connection to the set of connections.
     *
     * @param c The connection to add to this group.
     */
    public void add(Connection c)
	{
        _connections[_pos] = c;
        _pos++;
    }

    /**
     * Close all of the connections in the group
     */
    public void closeConnections()
	{
		for(int i=0; i<_pos; i++)
		{
			_connections[i].close();
        }
    }

    /**
     * Get the collection of connections which has composed the group.
     *
     * @return connections The connections of this group.
     */
    public Connection[] getConnections() {
        return _connections;
    }

    /**
     *
     * @return id This is the unique identifier which defines this group.
     */
    public UUID getID()
	{
        return _id;
    }

	/** returns the id of the context which defines the origin of the client as well as his user context */
	public ContextId getClientID()
	{
		return _clientId;
	}

	public Heartbeat getHeartbeat() {
		return HeartbeatMonitor.getHeartbeatMonitor().getHeartbeatForClient(getClientID());
	}

	public boolean isAuthenticated()
	{
		return getConnections()[0].isAuthenticated();
	}

	public boolean isUser()
	{
		return getConnections()[0].isUser();
	}

	public boolean isHMC()
	{
		return getConnections()[0].isHMC();
	}

	public String toString() {
		return "ConnectionGroup( id="+getID()+", connection count="+getConnections().length+" )";
	}
}
