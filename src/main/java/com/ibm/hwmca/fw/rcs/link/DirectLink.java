/*
 * Provides a link that needs no connection setup: activate only sets a flag and always returns
 * true, deactivate clears it, and isActive reports it. A single instance is created lazily by
 * getInstance.
 */
package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.util.Trace;

public class DirectLink
  extends RcsLink
{

  private static final String TRACE_MASKT = "XRCSLDLT";
  private static final String TRACE_MASKF = "XRCSLDLF";
  private static final String TRACE_MASKD = "XRCSLDLD";
    
  //Single-instanced class (DirectLink)
  private static DirectLink instance;

  //Singleton: Need to define it locally...
  protected DirectLink()
  {
    // Passes 5 and true to the RcsLink constructor.
    super(5, true);
    
    Trace.trace(TRACE_MASKT, "<-> DirectLink()");
  }

  public static RcsLink getInstance()
  {
    // The instance is created on the first call and reused after that.
    if (instance == null)
    {
      instance = new DirectLink();
    }
    Trace.trace(TRACE_MASKT, "<-> getInstance() [" + instance + "]");
    return instance;
  }
  
  // Determines whether or not the link is currently active
  private boolean active = false;
  
  public boolean activate() throws LinkFailedException, LinkNotConfiguredException
  {
    Trace.trace(TRACE_MASKT, "--> activate()");
    try
    {
      // No configuration check is made, so activation always succeeds.
      active = true;
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKF, "Exception: " + e);
    }
    Trace.trace(TRACE_MASKT, "<-- activate()");
    return true;
  }

  public void deactivate()
  {
    Trace.trace(TRACE_MASKT, "--> deactivate()");
    active = false;
    Trace.trace(TRACE_MASKT, "<-- deactivate()");
  }

  public boolean isActive()
  {
    return active;
  }
}
