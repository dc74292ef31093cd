package com.ibm.hwmca.p.rsf;

import com.ibm.hwmca.base.rsf.handlers.ZPapHandler;

/**
 * The exchange with RETAIN's program access point for the problem reports of managed systems
 * (request types ipap and sipap, I_P_ProblemReportRequestBody): the conversation of ZPapHandler,
 * whose problem reports these bodies are; RETAIN answers with the problem's status and PMH.
 */
public class IPapHandler extends ZPapHandler
{
}
