/*
 * Runs the application-level check on each selected element in the shared user-data map, then the
 * common problem-monitor check, and on success shows the verify-successful panel and removes the
 * busy dialog. A VerifyException from either check is not passed on. Instead it is classified by
 * VerifyUtils.evaluateException, and the result is written to the context's overall-status
 * variable. Any other exception is traced and rethrown as an EffectorException.
 */
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.panel.PBCommonVerifySuccessful;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplicationLevelVerify
  implements Effector
{
  private static final String TRACE_MASKT = "XRVXALVT";
  private static final String TRACE_MASKF = "XRVXALVF";
  private static final String TRACE_MASKD = "XRVXALVD";

  protected LocalizableText verifyDoneHeading = new LocalizableText("Verification progress");
  protected LocalizableText verifyDoneBody = new LocalizableText("Verification completed with no errors detected.");

  public void fire(Context context)
    throws EffectorException
  {
    Trace.trace("XRVXALVT", "-> ApplicationLevelVerify.fire");

    try
    {
      Map userData = context.getUserData();

      // SELECTED_FRUS must be present; a null list fails with a NullPointerException, which the
      // outer catch wraps in an EffectorException.
      List fruList = (List)userData.get("SELECTED_FRUS");
      Iterator it = fruList.iterator();

      try
      {
        // The first VerifyException ends the loop, so the remaining elements are not checked, and
        // the success panel and busy-dialog cleanup are skipped.
        while (it.hasNext()) {
          ServiceableElement se = (ServiceableElement)it.next();

          se.applicationLevelVerify(userData);
        }

        // Runs only after every element has passed. It returns normally when the event, monitor or
        // filter is missing, or when only unrelated problems were found.
        VerifyUtils.defaultVerify(userData);

        GenericGui displayHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        CommonDataBean bean = new PBCommonVerifySuccessful();

        try
        {
          displayHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
        }
        catch (Exception toss)
        {
          // a failure to show the success panel is ignored
        }
        finally
        {
          try
          {
            // Runs whether or not the panel replace succeeded, and its own failure is also
            // swallowed.
            displayHandle.destroyBusyDialog(userData);
          } catch (Exception toss) {
          }
        }
      } catch (VerifyException e) {
        String result = VerifyUtils.evaluateException(userData, e);

        context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(result);
      }
    }
    catch (Exception e) {
      Trace.trace("XRVXALVT", "<-! ApplicationLevelVerify.fire exception caught: " + e);
      Trace.trace("XRVXALVT", e);

      // An EffectorException raised inside the try is rethrown unchanged, so it is not wrapped
      // twice.
      if (!(e instanceof EffectorException))
      {
        throw new EffectorException(e);
      }

      throw ((EffectorException)e);
    }

    Trace.trace("XRVXALVT", "<- ApplicationLevelVerify.fire");
  }
}
