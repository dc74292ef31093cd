package com.ibm.hwmca.fw.persist;

/**
 * The data of a key could not be written.
 */
public class PersistenceWriteException extends PersistenceException
{
   public PersistenceWriteException (String text)
   {
      super(text);
   }
}
