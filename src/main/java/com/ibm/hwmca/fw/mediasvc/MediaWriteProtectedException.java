package com.ibm.hwmca.fw.mediasvc;

/**
 * Thrown when the medium in the drive is write protected.
 */
public class MediaWriteProtectedException extends MediaDeviceException
{
    public MediaWriteProtectedException(String errorMessage)
    {
        super(errorMessage);
    }
}
