package com.ibm.hwmca.p.rsf;

/**
 * Marks a reporter of problems of managed systems that sends I_P_ProblemReportRequestBody (its
 * attributes by name: "Problem Number", "Severity", "Symptom String", "Component Id", "Notelog").
 */
public interface I_P_ProblemReportAttributes
{
}
