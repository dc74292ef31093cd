package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.util.Trace;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass {
  /**
   * Writes one "key<==> v1 ; v2 ; <=;=>" line of dates, or nothing when values is null or every
   * entry is zero. Once any entry is nonzero, zero entries are still written, as the epoch in the
   * local time zone.
   */
  private static void writeMultiValueTimestamp(BufferedWriter w, String key, long[] values) throws IOException {
    if( values == null )
      return;

    boolean found = false;

    for( int i=0; i < values.length; i++ ) {
      if (values[i] != 0) {
        found = true;
        break;
      }
    }

    if( !found )
      return;

    // A new formatter on each call, because SimpleDateFormat instances are not thread-safe.
    SimpleDateFormat timestampFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    w.write(key + "<==>");

    for( int i=0; i < values.length; i++ ) {
      long value = values[i];
      w.write(" " + timestampFormatter.format(new Date(value)) + " " + ";");
    }

    w.write(" <=;=>");
    w.newLine();
  }

  /**
   * Unlike the timestamp form, this writes all-zero values too. For example, {5, 7} gives "key<==>
   * 5 ; 7 ; <=;=>" and an empty array gives "key<==> <=;=>".
   */
  private static void writeMultiValueNumeric(BufferedWriter w, String key, long[] values) throws IOException {
    if( values == null )
      return;

    w.write(key + "<==>");

    for( int i=0; i < values.length; i++ ) {
      long value = values[i];
      w.write(" " + value + " " + ";");
    }

    w.write(" <=;=>");
    w.newLine();
  }

  // Waits for the process to end, retrying the wait whenever it is interrupted.
  private static int getExitStatus(Process proc) {
    Trace.trace("ESA    T", "->getExitStatus()");
    boolean done = false;
    // This initial value is never returned, because the loop only exits after waitFor returns.
    int exitStatus = -1;

    while( !done ) {
      try {
        exitStatus = proc.waitFor();
        done = true;
      } catch( InterruptedException e ) {
      }
    }

    Trace.trace("ESA    T", "<-getExitStatus() returning " + exitStatus);
    return exitStatus;
  }

  /**
   * Converts a byte array consisting of eight bytes beginning at offset into
   * a long integer value.
   *
   * @param  theArray      byte array containing data
   * @param  offset        start of the 8-byte field within theArray
   * @param  swapBytes     true if the field is stored least significant byte first
   *
   * @return long integer value
   */
  public static long extractU64(byte[] theArray, int offset, boolean swapBytes) {
    long theValue;

    // Bytes offset through offset+7 must lie inside theArray. For example, bytes 01 00 00 00 00 00
    // 00 00 give 1 when swapped and 1L<<56 otherwise.
    if( swapBytes ) {
      // Masking with 0xff stops negative bytes from sign-extending. A top byte of 0x80 or more
      // still yields a negative long.
      theValue  = ((long)(theArray[offset + 7]) & 0xff) << 56;
      theValue += ((long)(theArray[offset + 6]) & 0xff) << 48;
      theValue += ((long)(theArray[offset + 5]) & 0xff) << 40;
      theValue += ((long)(theArray[offset + 4]) & 0xff) << 32;
      theValue += ((long)(theArray[offset + 3]) & 0xff) << 24;
      theValue += ((long)(theArray[offset + 2]) & 0xff) << 16;
      theValue += ((long)(theArray[offset + 1]) & 0xff) << 8;
      theValue += (long) (theArray[offset])     & 0xff;
    }
    else {
      theValue  = ((long)(theArray[offset])     & 0xff) << 56;
      theValue += ((long)(theArray[offset + 1]) & 0xff) << 48;
      theValue += ((long)(theArray[offset + 2]) & 0xff) << 40;
      theValue += ((long)(theArray[offset + 3]) & 0xff) << 32;
      theValue += ((long)(theArray[offset + 4]) & 0xff) << 24;
      theValue += ((long)(theArray[offset + 5]) & 0xff) << 16;
      theValue += ((long)(theArray[offset + 6]) & 0xff) << 8;
      theValue += (long)(theArray[offset + 7]) & 0xff;
    }
  return theValue;
}

    public static void main(String[] args) {
        Map aMap = new HashMap();
        aMap.put("-PrimaryID", "primary.user@mail.example");
        ESASendAuthorizeRequest(1, aMap);
    }
}
