package com.ibm.hwmca.p.service.fru;

import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultCecFru;

/**
 * A FRU of an I/O enclosure exchanged through the repair and verify panels.
 */
public abstract class RVBaseFru extends DefaultCecFru
{
}
