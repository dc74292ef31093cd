/*
 * Asks the user, through a GUI panel, whether the FRUs chosen earlier in a repair flow are on
 * hand, and records the answer in state-transition variables. fire reads the display handle and
 * the selected FRU list from the context's user data, builds a location and description row per
 * FRU, and picks a single-FRU or group panel by row count. It shows that panel through the handle
 * and maps the chosen radio button to a status variable. A missing list skips the panel and
 * records that none were selected.
 */
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.selectfrus;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.ThreeButtonGroupContainer;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.panel.PBCommonQueryFRUAvailable;
import com.ibm.hwmca.xfw.service.panel.PBCommonQueryFRUGroupAvailable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CheckSelectedFrusAvailable implements Effector {

    // Trace stuff ============================================================
    private static final String TRACE_MASKT = "XRVXFAVT";
    private static final String TRACE_MASKF = "XRVXFAVF";
    private static final String TRACE_MASKD = "XRVXFAVD";

    /**
     * Set on each fire call from the DISPLAY_HANDLE entry, so it holds the handle of the most
     * recent call.
     */
    private GenericGui guiHandle;

    // ========================================================================
    public CheckSelectedFrusAvailable() {
    }

    // ========================================================================
    public void fire(Context context) throws EffectorException {
        Trace.trace(TRACE_MASKT, "-> CheckSelectedFrusAvailable.fire");

        try {
            Map userData = context.getUserData();

            guiHandle = (GenericGui) userData.get(
                    "DISPLAY_HANDLE");

            List selectedFrus = (List) userData.get("SELECTED_FRUS");
            Map guiMap = new HashMap();
            // A null list skips the panel entirely; an empty but non-null list still reaches the
            // group panel with no rows, since only exactly one row selects the single-FRU panel.
            if (selectedFrus != null) {
                // ------------------------------------------------------------
                // Build one row (location, description) per selected FRU and
                // ask the user whether the FRUs are available.
                // ------------------------------------------------------------
                Iterator it = selectedFrus.iterator();
                Vector allRows = new Vector();
                while (it.hasNext()) {
                    Fru fru = (Fru) it.next();

                    Map fruProps = fru.getProperties();

                    Vector singleRow = new Vector();
                    String location = (String) fruProps.get("LOCATION");
                    // A missing property becomes an empty string, so every row has two string
                    // cells.
                    location = (location == null) ? "" : location;
                    // guiMap is overwritten on each pass, so it ends with the last FRU's values;
                    // it is only used when there is exactly one row, where that FRU is the only
                    // one.
                    guiMap.put("location", location);
                    singleRow.add(location);

                    String desc = (String) fruProps.get("DESC");
                    desc = (desc == null) ? "" : desc;
                    guiMap.put("description", desc);
                    singleRow.add(desc);

                    allRows.add(singleRow);
                }

                CommonDataBean fruPanel = null;
                if (allRows.size() == 1) {
                    fruPanel = new PBCommonQueryFRUAvailable();
                    fruPanel.setDataMap(guiMap);
                } else {
                    fruPanel = new PBCommonQueryFRUGroupAvailable(allRows);
                }

                // Display the panel
                fruPanel = (CommonDataBean) guiHandle.replace(
                        "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                        fruPanel.getTemplateName(), fruPanel, userData);

                // The panel returned by replace is the one the user acted on; it is read as a
                // three-button group, and element 0 of its selection names the chosen radio
                // button.
                ThreeButtonGroupContainer base = (ThreeButtonGroupContainer) fruPanel;
                String buttonSelected = base.getButtongroupSelection()[0];

                if (buttonSelected.equals("RadioButton1")) {
                    // Available
                    context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE).setValue(
                            SD.AVAILABLE);
                } else if (buttonSelected.equals("RadioButton2")) {
                    // Not Available
                    context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE).setValue(
                            SD.NOT_AVAILABLE);
                } else {
                    // Any other selection leaves the FRU selection status unset and marks the
                    // whole action delayed instead.
                    context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(
                            SD.DELAY);
                }
            } else {
                Trace.trace(
                        TRACE_MASKT,
                        "CheckSelectedFrusAvailable.fire No FRUs were selected?");
                context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE).setValue(
                        SD.NONE_SELECTED);
            }
        }

        catch (Exception e) {
            Trace.trace(TRACE_MASKT,
                    "<-! CheckSelectedFrusAvailable.fire Exception caught: "
                            + e);
            Trace.trace(TRACE_MASKT, e);

            // Any failure, such as a missing display handle or a list element that is not a Fru,
            // is logged and rethrown wrapped in an EffectorException.
            throw new EffectorException(e);
        }

        Trace.trace(TRACE_MASKT, "<- CheckSelectedFrusAvailable.fire");
    }

}
