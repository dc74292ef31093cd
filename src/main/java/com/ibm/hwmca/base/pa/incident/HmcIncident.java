package com.ibm.hwmca.base.pa.incident;

import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;

/**
 * An incident of the console's own analysis.
 */
public class HmcIncident extends CommonServiceIncident {
}
