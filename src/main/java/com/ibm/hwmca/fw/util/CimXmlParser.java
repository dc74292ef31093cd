/*
 * Declares only a path string and three trace mask constants, with no behaviour of its own.
 */
package com.ibm.hwmca.fw.util;

public class CimXmlParser {

  private static final String PLUGINS_PATH = "plugins";

  private static final String TRACE_MASKT = "XFRMCXPT";
  private static final String TRACE_MASKF = "XFRMCXPF";
  private static final String TRACE_MASKD = "XFRMCXPD";

}
