package com.ibm.hwmca.base.rsf.util;

import com.ibm.hwmca.fw.util.HexString;

/**
 * Bytes as hexadecimal text, for the traces and logs of the remote support handlers.
 */
public class RsfHexadecimal
{
  public static String buildHexadecimalString(byte[] data)
  {
    return buildHexadecimalString(data, 0, data.length);
  }

  public static String buildHexadecimalString(byte[] data, int offset, int length)
  {
    StringBuffer buffer = new StringBuffer(length * 2);
    for (int i = offset; i < offset + length && i < data.length; i++)
      buffer.append(HexString.toHex(data[i], true));
    return buffer.toString().toUpperCase();
  }
}
