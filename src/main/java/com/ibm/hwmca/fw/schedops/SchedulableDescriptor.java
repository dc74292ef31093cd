package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Describes a kind of schedulable operation: its description, how to create it for a target and
 * whether the user interface shows and offers it.
 */
public interface SchedulableDescriptor
{
    LocalizableText getDescription();

    Schedulable createSchedulable(OperationTarget target);

    boolean isDisplayableOnUI(OperationTarget target);

    boolean isSelectableOnUI(OperationTarget target);

    /** The tasklet that asks for the operation's parameters, or null for none. */
    String getOperationParametersTasklet();
}
