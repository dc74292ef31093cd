package com.ibm.hwmca.fw.persist;

/**
 * The data was written in a format version that this manager does not read.
 */
public class PersistenceUnsupportedVersionException extends PersistenceException
{
   public PersistenceUnsupportedVersionException (String text)
   {
      super(text);
   }
}
