package com.ibm.hwmca.fw.tasklet.impl.response;

/**
 * New values for fields of the current panel; the field names may be null when the value
 * names its own target.
 */
public class UpdateResponseData extends ResponseData
{
    private final String[] fieldNames;
    private final Object[] fieldValues;

    public UpdateResponseData(String[] fieldNames, Object[] fieldValues)
    {
        this.fieldNames = fieldNames;
        this.fieldValues = fieldValues;
    }

    public String[] getFieldNames()
    {
        return fieldNames;
    }

    public Object[] getFieldValues()
    {
        return fieldValues;
    }
}
