package com.ibm.hwmca.fw.report;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * A step of an operation on an object that is still going on.
 */
public class StepReport extends Report
{
    public StepReport(ObjectId objectId, LocalizableText text)
    {
        super(objectId, text);
    }
}
