package com.ibm.hwmca.base.pa;

import java.io.Serializable;

/**
 * An entry of the list of a service history report.
 */
public class ServiceHistorySummaryDataElement implements Serializable {
}
