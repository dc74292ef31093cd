package com.ibm.hwmca.fw.mediasvc;

/**
 * Thrown when there is no medium in the drive.
 */
public class NoMediaPresentException extends MediaDeviceException
{
    public NoMediaPresentException(String errorMessage)
    {
        super(errorMessage);
    }
}
