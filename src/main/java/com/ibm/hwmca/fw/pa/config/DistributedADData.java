package com.ibm.hwmca.fw.pa.config;

/**
 * The configuration of the distributed analysis domains (&lt;distributed-analysis-domain&gt;).
 */
public class DistributedADData extends AnalysisDomainData {
}
