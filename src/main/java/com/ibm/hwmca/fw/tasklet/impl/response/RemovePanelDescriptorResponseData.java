package com.ibm.hwmca.fw.tasklet.impl.response;

/**
 * Removes the panel constructs of the given name prefixes.
 */
public class RemovePanelDescriptorResponseData extends ResponseData
{
    private final String[] constructNamePrefixes;

    public RemovePanelDescriptorResponseData(String[] constructNamePrefixes)
    {
        this.constructNamePrefixes = constructNamePrefixes;
    }

    public String[] getConstructNamePrefixes()
    {
        return constructNamePrefixes;
    }
}
