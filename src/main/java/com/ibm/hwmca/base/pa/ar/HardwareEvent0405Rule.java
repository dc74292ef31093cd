package com.ibm.hwmca.base.pa.ar;

import java.util.ArrayList;

/**
 * A rule of the class 04/05 (hardware failure) rule base: the message numbers it applies to.
 */
public class HardwareEvent0405Rule extends HardwareEventRule {

    private ArrayList messageNumber = new ArrayList();

    public void setMessageNumber(ArrayList messageNumber) {
        this.messageNumber = messageNumber;
    }
}
