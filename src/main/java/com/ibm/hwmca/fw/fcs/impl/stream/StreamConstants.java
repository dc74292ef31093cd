/*
 * Keys, command values and service identities shared by the stream and control services. The
 * command and data-key strings travel inside the serialized maps, so both ends must use the same
 * values.
 */
package com.ibm.hwmca.fw.fcs.impl.stream;

public interface StreamConstants
{	
	/**
	 * StreamSender builds its FcsServiceId from this token and STREAM_RECEIVER_VERSION to reach a
	 * StreamReceiver.
	 */
	public static final String STREAM_RECEIVER_TOKEN = "com.ibm.hwmca.fw.fcs.impl.stream.StreamToken";
	
	public static final String STREAM_RECEIVER_CLASSNAME = "com.ibm.hwmca.fw.fcs.impl.stream.StreamReceiver";
	public static final double STREAM_RECEIVER_VERSION = 1.0;
	
	public static final int NUM_INITIAL_CONNECTIONS = 1;
	public static final int OFFSET_CONTROL_CONNECTION = 0;


	/* Control Connection Service: */
	public static final String FCS_CONTROL_SERVICE_TOKEN = "com.ibm.hwmca.fw.fcs.impl.stream.FcsControlServiceToken";
	/**
	 * Property name under which FcsControlService.request reads the serialized request map and
	 * stores the reply.
	 */
	public static final String FCS_CONTROL_CHATLET_SERVICE_TOKEN = "com.ibm.hwmca.fw.fcs.impl.stream.FcsControlChatletServiceToken";
	public static final String FCS_CONTROL_SERVICE_SERVER_CLASSNAME = "com.ibm.hwmca.fw.fcs.impl.stream.FcsControlService";
	public static final double FCS_CONTROL_SERVICE_VERSION = 1.0;
   
	/* Commands */
	/**
	 * key used to grab the command of the received map.
	 */
	public static final String FCS_CONTROL_COMMAND = "FcsControlCommand";
   
	/**
	 * send a PING
	 */
	public static final String FCS_CONTROL_COMMAND_PING = "FcsControlCommandPing";
	/**
	 * The command value of the reply to a PING.
	 */
	public static final String FCS_CONTROL_COMMAND_PONG = "FcsControlCommandPong";
	
	public static final String FCS_CONTROL_COMMAND_DATA_EXCHANGE = "FcsControlCommandDataExchange";
	/**
	 * Also used as the map key for the set of machines in horizon requests and replies.
	 */
	public static final String FCS_CONTROL_COMMAND_HORIZON = "FcsControlCommandHorizon";

   /* data keys */
   public static final String FCS_CONTROL_MACHINE_ID = "FcsControlMachineId";
   public static final String FCS_CONTROL_BOOT_TIME = "FcsControlBootTime";
   public static final String FCS_CONTROL_SERVICES = "FcsControlServices";

	/**
	 * The maps under these three keys share the same MachineId keys: addRemoteData writes them and
	 * examineRemoteData reads them.
	 */
	public static final String FCS_CONTROL_OTHER_MACHINE_SERVICES = "otherMachineServices";
	public static final String FCS_CONTROL_OTHER_MACHINE_BOOT_TIMES = "otherMachineBootTimes";
	public static final String FCS_CONTROL_OTHER_MACHINE_HANDSHAKE_TIMES = "otherMachineHandshakeTimes";
}
