package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

import java.util.Map;

/**
 * <p>
 * This panel displays graphic and text describing how to disconnect the power line cord from the Bulk Power Assembly.
 * </p>
 */
public class PBBPADisconnectLineCord10 extends TextAndGraphicDataBean {
    /*
     * This method shows the front line cord graphic, or the rear one
     * when the location in the data map ends with "-P2".
     */
    public void load()  {
        super.load();

        // The front graphic is the default. It stays when the map is null, when the location is
        // absent, or when it lacks the "-P2" suffix.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPADisconnectFrontLineCord10.gif");
        Map map = getDataMap();
        // A "location" value that is not a String throws ClassCastException at the cast, and the
        // suffix test is case-sensitive.
        if(map!=null)
        {
            // get user data item parameters from map
            String location = (String) map.get("location");
            // if we are a rear location, show different graphic
            if((location!=null)&&(location.endsWith("-P2")))
            {
                 setGraphic("com/ibm/hwmca/xfw/service/images/BPADisconnectRearLineCord10.gif");
            }
        }
        setText(getString("_bpa.BPADisconnectLineCord10.text"));

        hideHelpButton();
        hideCancelButton();
     }
}
