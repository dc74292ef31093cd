/*
 * One rules state is applied to every selected serviceable element in turn. The state string from
 * the user data chooses a single call per element: either a ServiceableElement method that takes
 * the shared user data, or DefaultFru's panel sequence run for one step code. Elements before a
 * failing one have already been handled when the exception leaves.
 */
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Does, for each selected element (user data SELECTED_FRUS) in list order, the step of the
 * service action named by the state the rules entered (user data CURRENT_STATE_VARIABLE): the
 * service lock (SET_LOCK, RESET_LOCK), identify (SET_IDENTIFY, RESET_IDENTIFY), the service effect
 * (DISPLAY_SERVICE_EFFECT), the deactivations and activations at FRU, system and application
 * level, or the panels of one step of the exchange (SET_SERVICE_POSITION, REMOVE_FRUS,
 * INSTALL_FRUS, RESET_SERVICE_POSITION). The first failure stops the loop.
 */
public class ServiceableElementAction
  implements Effector
{
  private static final String TRACE_MASKT = "XRVXSEAT";

  public void fire(Context context)
    throws EffectorException
  {
    Map userData = context.getUserData();
    // A missing SELECTED_FRUS list fails at iterator(), and a null state fails at the first
    // equals; both reach the generic catch and leave as an EffectorException.
    String state = (String)userData.get(SD.CURRENT_STATE_VARIABLE);
    Trace.trace(TRACE_MASKT, "-> ServiceableElementAction.fire " + state);
    try
    {
      List fruList = (List)userData.get("SELECTED_FRUS");
      // An empty list runs no iteration, so the state is never checked and an unknown state passes
      // without error.
      for (Iterator it = fruList.iterator(); it.hasNext();)
      {
        ServiceableElement se = (ServiceableElement)it.next();
        if (state.equals(SD.SET_LOCK)) {
          se.setServiceLock(userData);
        } else if (state.equals(SD.RESET_LOCK)) {
          se.resetServiceLock(userData);
        } else if (state.equals(SD.SET_IDENTIFY)) {
          se.identify(userData);
        } else if (state.equals(SD.RESET_IDENTIFY)) {
          se.resetIdentify(userData);
        } else if (state.equals(SD.DISPLAY_SERVICE_EFFECT)) {
          se.displayServiceEffect(userData);
        } else if (state.equals(SD.FRU_LEVEL_DEACTIVATE)) {
          se.elementLevelDeactivate(userData);
        } else if (state.equals(SD.SYSTEM_LEVEL_DEACTIVATE)) {
          se.systemLevelDeactivate(userData);
        } else if (state.equals(SD.APPLICATION_LEVEL_DEACTIVATE)) {
          se.applicationLevelDeactivate(userData);
        } else if (state.equals(SD.FRU_LEVEL_ACTIVATE)) {
          se.elementLevelActivate(userData);
        } else if (state.equals(SD.SYSTEM_LEVEL_ACTIVATE)) {
          se.systemLevelActivate(userData);
        } else if (state.equals(SD.APPLICATION_LEVEL_ACTIVATE)) {
          se.applicationLevelActivate(userData);
        } else if (state.equals(SD.SET_SERVICE_POSITION)) {
          // Each exchange step passes a one-element array, so this element's panel sequence covers
          // that step alone; for example, REMOVE_FRUS shows only the REMOVE panels.
          DefaultFru.buildAndDisplayCommonPanelSequence(se, new int[] {DefaultFru.SET_SERVICE_POSITION}, userData);
        } else if (state.equals(SD.REMOVE_FRUS)) {
          DefaultFru.buildAndDisplayCommonPanelSequence(se, new int[] {DefaultFru.REMOVE}, userData);
        } else if (state.equals(SD.INSTALL_FRUS)) {
          DefaultFru.buildAndDisplayCommonPanelSequence(se, new int[] {DefaultFru.INSTALL}, userData);
        } else if (state.equals(SD.RESET_SERVICE_POSITION)) {
          DefaultFru.buildAndDisplayCommonPanelSequence(se, new int[] {DefaultFru.RESET_SERVICE_POSITION}, userData);
        } else {
          // An unknown state is caught at the first element, before any element is acted on.
          throw new EffectorException("no step of a serviceable element for the state " + state);
        }
      }
    }
    catch (EffectorException e)
    {
      // Passed on unchanged so that the generic catch below does not wrap it a second time.
      throw e;
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKT, "<-! ServiceableElementAction.fire, exception caught: " + e);
      Trace.trace(TRACE_MASKT, e);
      // Any other failure, including one from an element call, is traced and wrapped, and the
      // elements after it in the list are left untouched.
      throw new EffectorException(e);
    }
    Trace.trace(TRACE_MASKT, "<- ServiceableElementAction.fire " + state);
  }
}
