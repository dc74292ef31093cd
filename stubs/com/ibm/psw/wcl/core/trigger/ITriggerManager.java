// Stand-in for the web component library's ITriggerManager: finds a trigger's component and runs its action.
package com.ibm.psw.wcl.core.trigger;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

public interface ITriggerManager {
    WComponent getTargetComponent(TriggerContext tc);

    IResult handleRequest(TriggerContext tc, RenderingContext rc)
        throws TriggerException, RequestNotHandledException;
}
