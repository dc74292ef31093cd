package com.ibm.hwmca.xfw.rsf;

import com.ibm.hwmca.xfw.updates.UpdateRange;

import java.io.Serializable;

/**
 * A range of code levels of one component (EC number), as a microcode request asks RETAIN for it.
 */
public class RsfUpdateRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ecNumber;
    private int firstLevel;
    private int lastLevel;

    public RsfUpdateRange(UpdateRange range) {
        ecNumber = range.getUpdateableComponentECNumber();
        firstLevel = range.getFirstLevel();
        lastLevel = range.getLastLevel();
    }

    public String toXmlTransferFormat() {
        return "<MCLR><EC>" + ecNumber + "</EC><FL>" + firstLevel + "</FL><LL>" + lastLevel + "</LL></MCLR>";
    }
}
