package com.ibm.hwmca.fw.persist;

import java.io.Serializable;

/**
 * The state of a {@link Persistable} as it is written by the {@link PersistenceManager}. The
 * Persistable is rebuilt from it through its constructor (PersistentData, String key) or
 * (PersistentData).
 */
public interface PersistentData extends Serializable
{
}
