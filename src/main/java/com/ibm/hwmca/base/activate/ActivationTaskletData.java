package com.ibm.hwmca.base.activate;

import java.io.Serializable;

/**
 * The targets of the confirmation panels and the command the user chose on them (1 yes, 2 no,
 * 3 details, 4 activate), with the target whose profile is to be shown.
 */
public class ActivationTaskletData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final ActivationTaskletTargetData[] targetData;
    private int command;
    private ActivationTaskletTargetData showDetailsFor;

    public ActivationTaskletData(ActivationTaskletTargetData[] targetData, int command)
    {
        this.targetData = targetData;
        this.command = command;
    }

    public ActivationTaskletTargetData[] getActivationTaskletTargetData()
    {
        return targetData;
    }

    public int getCommand()
    {
        return command;
    }

    public void setCommand(int command)
    {
        this.command = command;
    }

    public ActivationTaskletTargetData getShowDetailsFor()
    {
        return showDetailsFor;
    }

    public void setShowDetailsFor(ActivationTaskletTargetData showDetailsFor)
    {
        this.showDetailsFor = showDetailsFor;
    }
}
