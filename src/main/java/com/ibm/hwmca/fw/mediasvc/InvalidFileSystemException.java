package com.ibm.hwmca.fw.mediasvc;

/**
 * Thrown when the medium in the drive has no file system that the device supports.
 */
public class InvalidFileSystemException extends MediaDeviceException
{
    public InvalidFileSystemException(String errorMessage)
    {
        super(errorMessage);
    }
}
