package com.ibm.hwmca.fw.persist;

/**
 * The persisted class has no constructor that takes its PersistentData.
 */
public class PersistencePersistentDataConstructorNotFoundException extends PersistenceException
{
   public PersistencePersistentDataConstructorNotFoundException (String text)
   {
      super(text);
   }
}
