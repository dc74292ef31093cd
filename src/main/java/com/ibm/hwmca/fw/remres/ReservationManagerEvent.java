package com.ibm.hwmca.fw.remres;

import java.util.EventObject;

/**
 * A change of the reservation with the given key.
 */
public class ReservationManagerEvent extends EventObject
{
    private String reservationKey;

    public ReservationManagerEvent(ReservationManager source, String reservationKey)
    {
        super(source);
        this.reservationKey = reservationKey;
    }

    public String getReservationKey()
    {
        return reservationKey;
    }
}
