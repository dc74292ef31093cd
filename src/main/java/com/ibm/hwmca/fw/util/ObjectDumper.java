package com.ibm.hwmca.fw.util;

import java.util.Arrays;

/**
 * Turns an object into the text that a trace or a log block holds.
 */
public class ObjectDumper
{
   /**
    * The text of the object: the elements of an array, the text of anything else.
    */
   public String dumpObject (Object object, ObjectDumperAttributes attributes)
   {
      if (object instanceof Object[])
         return Arrays.deepToString((Object[])object);
      if (object != null && object.getClass().isArray())
      {
         String text = Arrays.deepToString(new Object[] {object});
         return text.substring(1, text.length() - 1);
      }
      return String.valueOf(object);
   }
}
