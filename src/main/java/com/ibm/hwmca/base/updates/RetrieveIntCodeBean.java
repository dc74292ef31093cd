package com.ibm.hwmca.base.updates;

/**
 * The panel that chooses where Change Console Internal Code retrieves internal code changes from
 * (diskette, DVD, the support system) or which medium it copies them to.
 */
public class RetrieveIntCodeBean extends IntCodeChoiceBean
{
    public RetrieveIntCodeBean()
    {
        super("RetrieveIntCodePanel", new String[] {"RetrieveFromIBMChoice", "RetrieveFromDVDChoice",
            "RetrieveFromDiskChoice", "RetrieveToDVDChoice", "RetrieveToDiskChoice"});
    }
}
