/*
 * Empty interface that declares no methods or constants.
 */
package com.ibm.hwmca.p.service.bpa.fru;

public interface PIDca {
}
