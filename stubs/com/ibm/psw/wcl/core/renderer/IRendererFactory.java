// Stand-in for the web component library's IRendererFactory: finds the renderer for a component class.
package com.ibm.psw.wcl.core.renderer;

public interface IRendererFactory {
    IRenderer getRenderer(RendererInfo info, Class componentClass) throws RendererException;
}
