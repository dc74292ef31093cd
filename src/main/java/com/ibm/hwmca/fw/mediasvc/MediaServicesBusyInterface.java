package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Implemented by a tasklet that wants the media services to show a busy dialog while they work
 * with a device.
 */
public interface MediaServicesBusyInterface
{
    boolean isBusyDesired();

    /** The tasklet that shows the busy dialog. */
    PanelTasklet getPanelTasklet();

    /** The busy message, or null for the media services' own. */
    LocalizableText getBusyMessage();
}
