package com.ibm.hwmca.fw.updates;

/**
 * A component whose internal code can be updated, as an updates owner lists it.
 */
public interface AbstractUpdateableComponent
{
}
