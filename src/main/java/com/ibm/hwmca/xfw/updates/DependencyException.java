package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.HException;

/**
 * The dependencies among update collections cannot be resolved.
 */
public class DependencyException extends HException
{
    public DependencyException(String message)
    {
        super(message);
    }
}
