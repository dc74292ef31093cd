package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's IllegalUserDataException (com.ibm.ui.framework): a bean
 * refuses the data or the action of a panel; the panel stays as it is. Unchecked.
 */
public class IllegalUserDataException extends RuntimeException
{
    private String failingElement;

    public IllegalUserDataException()
    {
        super();
    }

    public IllegalUserDataException(String message)
    {
        super(message);
    }

    /** The panel element whose value was refused, or null. */
    public String getFailingElement()
    {
        return failingElement;
    }

    public void setFailingElement(String failingElement)
    {
        this.failingElement = failingElement;
    }
}
