/*
 * Event type for an initialization timeout, built as a CommonServiceAREvent subclass that only
 * passes its source to the superclass and traces its construction.
 */
package com.ibm.hwmca.base.pa.event;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

/********************************************************************************
 *
 * The class is used to generate an InitializationTimeoutEvent
 * 
 * 
 */
public class InitializationTimeoutEvent extends CommonServiceAREvent
{
	private static final String TRACE_MASKT = "XPAIWTET";
	private static final String TRACE_MASKF = "XPAIWTEF";
	private static final String TRACE_MASKD = "XPAIWTED";
   
   /********************************************************
    * Constructor
    * @access public
    * @param Object
    */
   public InitializationTimeoutEvent(Object source)
   {
      super(source);

      Trace.trace(TRACE_MASKD, "<-> ctor");
   }
}
