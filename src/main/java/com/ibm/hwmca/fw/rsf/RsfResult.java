package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * How a remote support request ended, given to its result processor.
 */
public interface RsfResult {

    public int getStatusCode();

    public LocalizableText getStatusMessage();

    public int getReasonCode();

    public LocalizableText getReasonMessage();

    public RsfResultDetails getDetails();
}
