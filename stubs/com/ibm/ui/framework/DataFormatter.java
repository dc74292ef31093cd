package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's DataFormatter (com.ibm.ui.framework): turns a bean value into
 * the text of a field and back; parse refuses bad text with IllegalUserDataException.
 */
public abstract class DataFormatter
{
    public abstract String format(Object value);

    public abstract Object parse(String text);
}
