package com.ibm.hwmca.fw.persist;

/**
 * A key that is not a valid persistence name.
 */
public class PersistenceInvalidNameException extends PersistenceException
{
   public PersistenceInvalidNameException (String text)
   {
      super(text);
   }
}
