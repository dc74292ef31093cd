package com.ibm.hwmca.base.rsf.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the remote support handlers.
 */
public class RsfFileUtil
{
  /**
   * Writes a zip file holding the file as its one entry, under the entry name given.
   */
  public static void zipFile(String fileName, String zipFileName, String entryName) throws IOException
  {
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
    try
    {
      out.putNextEntry(new ZipEntry(entryName));
      InputStream in = new FileInputStream(fileName);
      try
      {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
          out.write(buffer, 0, n);
      }
      finally
      {
        in.close();
      }
      out.closeEntry();
    }
    finally
    {
      out.close();
    }
  }
}
