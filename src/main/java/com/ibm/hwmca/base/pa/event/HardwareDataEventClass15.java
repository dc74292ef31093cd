package com.ibm.hwmca.base.pa.event;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;

/**
 * A class 15 (hardware data) event of the console's log: the log entry is its source, and its
 * reference code is the text of the entry's block 3.
 */
public class HardwareDataEventClass15 extends CommonDataEvent {

    public HardwareDataEventClass15(Object source) {
        super(source);
    }

    /** @return the reference code of the log entry, or "" when it names none */
    public String getPahRfCod() {
        LogBlock block = getSource() instanceof Log ? ((Log) getSource()).getLogBlock((byte) 3) : null;
        if (block == null || block.getData() == null) {
            return "";
        }
        Object data = block.getData();
        return (data instanceof byte[] ? new String((byte[]) data) : data.toString()).trim();
    }
}
