/*
 * Runs the element-level check on each selected element. The first VerifyException stops the loop,
 * is classified by VerifyUtils.evaluateException, and the result is stored in the overall-status
 * variable. Unlike ApplicationLevelVerify, it runs no problem-monitor check and shows no panels.
 * Other exceptions are rethrown as an EffectorException, and one already of that type is rethrown
 * as it is.
 */
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.SD;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FruLevelVerify
  implements Effector
{
  private static final String TRACE_MASKT = "XRVXSLVT";
  private static final String TRACE_MASKF = "XRVXSLVF";
  private static final String TRACE_MASKD = "XRVXSLVD";

  public static int DEFAULT_WAIT_TIME = 180;

  public void fire(Context context)
    throws EffectorException
  {
    Trace.trace("XRVXSLVT", "-> FruLevelVerify.fire");

    try
    {
      Map userData = context.getUserData();

      List fruList = (List)userData.get("SELECTED_FRUS");
      Iterator it = fruList.iterator();

      try
      {
        while (it.hasNext()) {
          ServiceableElement se = (ServiceableElement)it.next();

          se.elementLevelVerify(userData);
        }
      } catch (VerifyException e) {
        // After a VerifyException, elements later in the list are left unchecked.
        String verifyStateReturned = VerifyUtils.evaluateException(userData, e);

        context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(verifyStateReturned);
      }
    }
    catch (Exception e) {
      Trace.trace("XRVXSLVT", "<-! FruLevelVerify.fire exception caught: " + e);
      Trace.trace("XRVXSLVT", e);

      if (!(e instanceof EffectorException))
      {
        throw new EffectorException(e);
      }

      throw ((EffectorException)e);
    }

    Trace.trace("XRVXSLVT", "<- FruLevelVerify.fire");
  }
}
