package com.ibm.hwmca.fw.fcs.impl.stream;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsException;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.fcs.impl.FcsInternalConstants;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class StreamSender implements Runnable, FcsInternalConstants
{
	private MachineId machineId;
	private String streamTitle;
	private InputStream in;
	private int otherId;
	private FcsServiceId serviceId;

	/**
	 * Create a StreamSender to send the data of the given stream.
	 */
	public StreamSender(MachineId machineId, String streamTitle, InputStream in, int otherId)
	{
		this.machineId = machineId;
		this.streamTitle = streamTitle;
		this.in = in;
		this.otherId = otherId;
		serviceId = new FcsServiceId(StreamConstants.STREAM_RECEIVER_TOKEN, StreamConstants.STREAM_RECEIVER_VERSION);
	}
	
	/**
	 * Connects to the stream receiver, sends the connection id and title,
	 * then copies the stream's bytes.
	 */
	public void run()
	{
		Socket s = null;
		try
		{
			FcsConnection connection = FcsConnection.connect(machineId, serviceId);
			s = connection.getSocket();
			s.setSoTimeout(120000);
			BufferedOutputStream bos = new BufferedOutputStream(s.getOutputStream());
			ObjectOutputStream oos = new ObjectOutputStream(bos);
	
			oos.writeObject(new Integer(otherId));
			oos.writeObject(streamTitle);
			oos.flush();
			int i;
			// The receiver reads the bytes after the title from the socket itself, so they go
			// below the object stream, without its block headers.
			while ((i = in.read()) != (-1))
				bos.write(i);
			oos.flush();
			oos.close();
		}
		catch (IOException ioe)
		{
			log(new FcsException(ioe));
		}
		catch (FcsException fcse)
		{
			log(fcse);
		}
		finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
	
	private void log(FcsException fcse)
	{
		fcse.printStackTrace();
	}
}
