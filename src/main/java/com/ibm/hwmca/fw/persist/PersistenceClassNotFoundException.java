package com.ibm.hwmca.fw.persist;

/**
 * The class of the persisted object or of its data is not found.
 */
public class PersistenceClassNotFoundException extends PersistenceException
{
   public PersistenceClassNotFoundException (String text)
   {
      super(text);
   }
}
