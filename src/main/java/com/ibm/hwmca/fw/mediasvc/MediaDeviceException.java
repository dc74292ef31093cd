package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.HException;

/**
 * Thrown when a media device or the media services cannot do what was asked of them.
 */
public class MediaDeviceException extends HException
{
    public MediaDeviceException(String errorMessage)
    {
        super(errorMessage);
    }

    public MediaDeviceException(Throwable inner)
    {
        super(inner);
    }
}
