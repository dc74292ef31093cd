package com.ibm.hwmca.base.pa.event;

import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

/**
 * The microcode analysis of a pool of incidents: its B0000002 reference code is checked against
 * the A0 codes of the same pool.
 */
public class MicroCodeLevel20a0b extends CommonServiceAREvent {

    public MicroCodeLevel20a0b(Object source) {
        super(source);
    }
}
