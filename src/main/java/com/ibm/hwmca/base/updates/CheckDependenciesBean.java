package com.ibm.hwmca.base.updates;

/**
 * The panel that chooses the operation whose dependencies Change Console Internal Code checks.
 */
public class CheckDependenciesBean extends IntCodeChoiceBean
{
    public CheckDependenciesBean()
    {
        super("CheckDependenciesPanel", new String[] {"InstallActivateAllChoice", "RemoveActivateAllChoice",
            "InstallActivateSpecificChoice", "RemoveActivateSpecificChoice", "AcceptSpecificChoice"});
    }
}
