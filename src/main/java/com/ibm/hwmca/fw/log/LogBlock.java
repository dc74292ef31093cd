package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.ObjectDumperAttributes;

import java.io.Serializable;

/**
 * One data block of a log entry: its block id, its data (a String, a byte array, or an object
 * that is dumped to text before it is written) and how that object is dumped.
 */
public class LogBlock implements Serializable
{
   private final byte blockId;
   private Object data;
   private final ObjectDumperAttributes dumpAttributes;

   public LogBlock (byte blockId, Object data, ObjectDumperAttributes dumpAttributes)
   {
      this.blockId = blockId;
      this.data = data;
      this.dumpAttributes = dumpAttributes;
   }

   public byte getBlockId ()
   {
      return blockId;
   }

   public Object getData ()
   {
      return data;
   }

   void setData (Object data)
   {
      this.data = data;
   }

   public ObjectDumperAttributes getDumpAttributes ()
   {
      return dumpAttributes;
   }

   public String toString ()
   {
      return "LogBlock[0x" + HexString.toHex(blockId, true) + "," + data + "]";
   }
}
