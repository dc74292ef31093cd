package com.ibm.hwmca.xfw.updates;

import java.util.List;

/**
 * Update collections depend on levels that were neither named nor implied; it lists them.
 */
public class MissingDependencyException extends DependencyException
{
    private List missingDependencies;

    public MissingDependencyException(String message, List missingDependencies)
    {
        super(message);
        this.missingDependencies = missingDependencies;
    }

    /** The UpdateLevels that are missing. */
    public List getMissingDependencies()
    {
        return missingDependencies;
    }
}
