package com.ibm.hwmca.fw.persist;

/**
 * The key names a parent of other keys, which holds no data of its own.
 */
public class PersistenceIsParentException extends PersistenceException
{
   public PersistenceIsParentException (String text)
   {
      super(text);
   }
}
