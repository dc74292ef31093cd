package com.ibm.hwmca.fw.log;

import java.io.Serializable;

/**
 * How a log entry is written: as an error or as information, with a standard block, with a
 * block that can be modified later, and whether it is shown as an error.
 */
public class LogAttributes implements Serializable
{
   private static final short ERROR_ATTR          = (short)0x0001;
   private static final short STANDARD_BLOCK_ATTR = (short)0x0002;
   private static final short MODIFY_BLOCK_ATTR   = (short)0x0004;
   private static final short DISPLAY_ERROR_ATTR  = (short)0x0008;

   public static final LogAttributes ERROR_LOG = new LogAttributes (true, true, false, true);
   public static final LogAttributes INFO_LOG = new LogAttributes (false, true, false, false);
   public static final LogAttributes DEFAULT = ERROR_LOG;

   /** The attribute bits; subclasses add their own above 0x00FF. */
   protected short attribs_ = 0;

   public LogAttributes (boolean error, boolean standardBlock, boolean modifyBlock,
                         boolean displayAsError)
   {
      if (error)
         attribs_ |= ERROR_ATTR;
      if (standardBlock)
         attribs_ |= STANDARD_BLOCK_ATTR;
      if (modifyBlock)
         attribs_ |= MODIFY_BLOCK_ATTR;
      if (displayAsError)
         attribs_ |= DISPLAY_ERROR_ATTR;
   }

   public boolean isError ()
   {
      return (attribs_ & ERROR_ATTR) != 0;
   }

   public boolean isStandardBlock ()
   {
      return (attribs_ & STANDARD_BLOCK_ATTR) != 0;
   }

   public boolean isModifyBlock ()
   {
      return (attribs_ & MODIFY_BLOCK_ATTR) != 0;
   }

   public boolean isDisplayAsError ()
   {
      return (attribs_ & DISPLAY_ERROR_ATTR) != 0;
   }

   public String toString ()
   {
      return getClass().getName() + "@" + hashCode() + (isError() ? "[Error," : "[Info,")
         + (isStandardBlock() ? "Std," : "~Std,") + (isModifyBlock() ? "Mod," : "~Mod,")
         + (isDisplayAsError() ? "Err]" : "~Err]");
   }
}
