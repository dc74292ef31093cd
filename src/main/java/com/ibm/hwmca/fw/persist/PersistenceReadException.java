package com.ibm.hwmca.fw.persist;

/**
 * The data of a key could not be read.
 */
public class PersistenceReadException extends PersistenceException
{
   public PersistenceReadException (String text)
   {
      super(text);
   }
}
