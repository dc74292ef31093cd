package com.ibm.hwmca.fw.remres;

import java.util.EventListener;

/**
 * Told when a reservation is obtained, released or forced away.
 */
public interface ReservationManagerListener extends EventListener
{
    void obtained(ReservationManagerEvent event);

    void released(ReservationManagerEvent event);

    void forced(ReservationManagerEvent event);
}
