package com.ibm.hwmca.base.rsf.util;

/**
 * One address a TcpConnection may connect to: host, port and read timeout, how often it was tried
 * and whether it may still be tried.
 */
public class TcpConnectionParms
{
  private String address;
  private int port;
  private int timeout;
  private int tries = 0;
  private boolean valid = true;

  /**
   * @throws IllegalArgumentException for an empty address or a port out of range
   */
  public TcpConnectionParms(String address, int port, int timeout) throws IllegalArgumentException
  {
    if (address == null || address.trim().length() == 0)
      throw new IllegalArgumentException("No address");
    if (port <= 0 || port > 65535)
      throw new IllegalArgumentException("Invalid port " + port);
    this.address = address.trim();
    this.port = port;
    this.timeout = timeout;
  }

  public String getAddress()
  {
    return address;
  }

  public int getPort()
  {
    return port;
  }

  public int getTimeout()
  {
    return timeout;
  }

  public int getTries()
  {
    return tries;
  }

  public void setTries(int tries)
  {
    this.tries = tries;
  }

  public boolean isValid()
  {
    return valid;
  }

  public void setStatus(boolean valid)
  {
    this.valid = valid;
  }

  public String toString()
  {
    return address + ":" + port;
  }
}
