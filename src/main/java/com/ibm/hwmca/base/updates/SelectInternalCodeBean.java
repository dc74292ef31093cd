package com.ibm.hwmca.base.updates;

/**
 * The panel that chooses whether an operation of Change Console Internal Code works on all the
 * internal code changes it applies to or on the ones the user specifies.
 */
public class SelectInternalCodeBean extends IntCodeChoiceBean
{
    public SelectInternalCodeBean()
    {
        super("SelectIntCodeChgsPanel", new String[] {"AllIntCodeChgsChoice", "SpecificIntCodeChgsChoice"});
    }
}
