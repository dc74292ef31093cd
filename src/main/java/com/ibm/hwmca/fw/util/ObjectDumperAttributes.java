package com.ibm.hwmca.fw.util;

import java.io.Serializable;

/**
 * How {@link ObjectDumper} writes an object. The console's code passes none, so every object is
 * dumped the same way.
 */
public class ObjectDumperAttributes implements Serializable
{
}
