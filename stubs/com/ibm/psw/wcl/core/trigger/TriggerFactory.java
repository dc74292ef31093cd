// Stand-in for the web component library's trigger factory: builds the URL of a trigger aimed at a component.
package com.ibm.psw.wcl.core.trigger;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Properties;

public class TriggerFactory {
    private final RenderingContext rc;

    public TriggerFactory(RenderingContext rc) {
        this.rc = rc;
    }

    public String createTriggerURL(WComponent component, Properties parameters) {
        return rc.getFacade().createTriggerURL(rc, component, parameters);
    }

    public String createTriggerURL(WComponent component, String action) {
        Properties p = new Properties();
        if (action != null) {
            p.setProperty("wa", action);
        }
        return createTriggerURL(component, p);
    }
}
