package com.ibm.hwmca.base.rsf.util;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.fcs.FcsServiceId;

import java.io.IOException;
import java.net.Socket;

/**
 * The request service of the remote support facility: it advertises to the other consoles that
 * this console takes remote support requests. Connections to it carry nothing and are closed.
 */
public class RqService implements FcsService
{
  public static final FcsServiceId FCS_SERVICE_ID = new FcsServiceId("com.ibm.hwmca.base.rsf.rq", 1.0);

  private static RqService rqService;

  private RqService()
  {
    FcsServer.getFcsServer().addLocalService(FCS_SERVICE_ID, this);
  }

  public static synchronized RqService getRqService()
  {
    if (rqService == null)
      rqService = new RqService();
    return rqService;
  }

  public void processConnection(FcsConnection connection)
  {
    try
    {
      Socket socket = connection.getSocket();
      if (socket != null)
        socket.close();
    }
    catch (IOException e)
    {
    }
  }
}
