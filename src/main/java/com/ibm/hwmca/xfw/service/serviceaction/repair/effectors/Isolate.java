/*
 * Starts each selected element that is a Procedure and skips all others without notice. An
 * exception from any start stops the remaining elements and is rethrown as an EffectorException.
 */
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.procedure.Procedure;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Isolate
  implements Effector
{
  private static final String TRACE_MASKT = "XRVXISOT";
  private static final String TRACE_MASKF = "XRVXISOF";
  private static final String TRACE_MASKD = "XRVXISOD";

  public void fire(Context context)
    throws EffectorException
  {
    Trace.trace("XRVXISOT", "-> Isolate.fire");

    try {
      Map userData = context.getUserData();

      List fruList = (List)userData.get("SELECTED_FRUS");

      Iterator it = fruList.iterator();
      while (it.hasNext()) {
        ServiceableElement se = (ServiceableElement)it.next();

        // Only Procedure instances have start, so the other elements are left alone.
        if ((se instanceof Procedure))
          ((Procedure)se).start(userData);
      }
    }
    catch (Exception e) {
      Trace.trace("XRVXISOT", "<-! Isolate.fire, exception caught: " + e);
      Trace.trace("XRVXISOT", e);
      throw new EffectorException(e);
    }

    Trace.trace("XRVXISOT", "<- Isolate.fire");
  }
}
