package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Sends requests to the remote support servers (call home), directly or through the call-home
 * servers among the consoles.
 */
public interface RemoteSupportFacility {

    public RsfRequest newRequestInstance(RsfRequestBody body, String resultProcClassName, LocalizableText shortDesc)
            throws IllegalArgumentException, UnsupportedOperationException;

    /** @return true if this console may call home */
    public boolean isCallHomeEnabled();

    /** @return true if some console (this one or another) can call home for this one */
    public boolean isCallHomeServerAvailable();

    /** @return true if this console calls home for the other consoles */
    public boolean isCallHomeServerEnabled();

    public void setCallHomeServerEnabled(boolean enabled);
}
