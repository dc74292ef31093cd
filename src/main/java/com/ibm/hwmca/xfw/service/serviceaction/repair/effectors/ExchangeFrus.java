/*
 * Walks the selected elements in list order and, for each one, prepares it, shows the common panel
 * sequence built from EXCHANGE_SEQUENCE, records it as exchanged and finishes it. Elements that
 * are Fru instances are added to an EXCHANGED_FRUS list kept in the shared user-data map, so the
 * list keeps growing across calls. Any exception stops the loop and is rethrown as an
 * EffectorException, and elements already handled keep their marks.
 */
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEvent;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExchangeFrus
  implements Effector
{
  private static final String TRACE_MASKT = "XRVXEXFT";
  private static final String TRACE_MASKF = "XRVXEXFF";
  private static final String TRACE_MASKD = "XRVXEXFD";

  /**
   * The four step indices passed to buildAndDisplayCommonPanelSequence for each element.
   */
  private static int[] EXCHANGE_SEQUENCE = { 0, 1, 2, 3 };

  public void fire(Context context)
    throws EffectorException
  {
    Trace.trace("XRVXEXFT", "-> ExchangeFrus.fire");

    try {
      Map userData = context.getUserData();

      List fruList = (List)userData.get("SELECTED_FRUS");

      Iterator it = fruList.iterator();

      ServiceableEvent problem = (ServiceableEvent)userData.get("SERVICEABLE_EVENT");

      while (it.hasNext()) {
        ServiceableElement fru = (ServiceableElement)it.next();

        // prepare must come before the panels and finish after the marks; this is the order the
        // loop keeps for every element.
        fru.prepare(userData);

        DefaultFru.buildAndDisplayCommonPanelSequence(fru, EXCHANGE_SEQUENCE, userData);

        if ((fru instanceof Fru)) {
          List exchangedFrus = (List)userData.get("EXCHANGED_FRUS");
          // The list is created the first time it is needed. Later elements and later fires append
          // to it without checking, so the same element can appear twice.
          if (exchangedFrus == null) {
            exchangedFrus = new ArrayList();
            userData.put("EXCHANGED_FRUS", exchangedFrus);
          }
          exchangedFrus.add(fru);
        }

        // This flag is set on every element, Fru or not, while only Fru instances go into
        // EXCHANGED_FRUS.
        fru.getProperties().put("EXCHANGED", Boolean.TRUE);

        fru.finish(userData);
        Trace.trace("XRVXEXFF", "ExchangeFrus.fire exchanged FRU: " + fru);
        Trace.trace("XRVXEXFF", "ExchangeFrus.fire exchanged FRU properties: " + fru.getProperties());
      }
    }
    catch (Exception e) {
      Trace.trace("XRVXEXFT", "<-! ExchangeFrus.fire, exception caught: " + e);
      Trace.trace("XRVXEXFT", e);
      throw new EffectorException(e);
    }

    Trace.trace("XRVXEXFT", "<- ExchangeFrus.fire");
  }
}
