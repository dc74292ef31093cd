// Stand-in for the web component library's IResult: what handling a trigger left to do.
package com.ibm.psw.wcl.core.trigger;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

public interface IResult {
    /** The page holding the triggered component. */
    WComponent getComponent();

    /** The page rendered again. */
    IOutput getOutput(RenderingContext rc) throws RendererException;

    /** True when the response was already sent, as by a redirect. */
    boolean isResponseHandled();
}
