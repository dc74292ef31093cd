package com.ibm.hwmca.fw.pa.config;

/**
 * The configuration of the console's analysis domain (&lt;console-analysis-domain&gt;).
 */
public class ConsoleADData extends AnalysisDomainData {
}
