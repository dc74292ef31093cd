// Stand-in for the web component library's IRenderer: turns a component into output.
package com.ibm.psw.wcl.core.renderer;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

public interface IRenderer {
    IOutput render(RenderingContext rc, Object renderObject) throws RendererException;
}
