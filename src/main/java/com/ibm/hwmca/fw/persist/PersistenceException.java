package com.ibm.hwmca.fw.persist;

import com.ibm.hwmca.fw.HException;

/**
 * A failure of the persistence manager.
 */
public class PersistenceException extends HException
{
   public PersistenceException (String text)
   {
      super(text);
   }
}
