package com.ibm.hwmca.fw.pa.config;

import com.ibm.hwmca.fw.service.config.SubclassToImplConfigData;

/**
 * The &lt;problem-manager&gt; entry: the persistence class that keeps the problems of a subclass.
 */
public class ProblemManagerData extends SubclassToImplConfigData {
}
