package com.ibm.hwmca.fw.persist;

/**
 * An object whose state the {@link PersistenceManager} keeps across restarts of the console.
 */
public interface Persistable
{
   /**
    * The state to write.
    */
   PersistentData getPersistentData ();

   /**
    * Whether the data of this object is carried over when the console is upgraded.
    */
   boolean isUpgradeData ();
}
