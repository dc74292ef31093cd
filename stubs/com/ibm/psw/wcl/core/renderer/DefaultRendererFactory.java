// Stand-in for the web component library's DefaultRendererFactory: component class to renderer, with custom lines.
package com.ibm.psw.wcl.core.renderer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Each custom definition line is "componentClass=rendererClass"; blank lines and lines starting
 * with "#" are skipped. A renderer is looked up for the component's class, then its superclasses.
 */
public class DefaultRendererFactory implements IRendererFactory, Serializable {
    private static final String R = "com.ibm.psw.wcl.renderers.";
    private static final String[] DEFAULTS = {
        "com.ibm.psw.wcl.core.WComponent=" + R + "core.html.HTMLComponentRenderer",
        "com.ibm.psw.wcl.core.WContainer=" + R + "core.html.HTMLContainerRenderer",
        "com.ibm.psw.wcl.core.WPage=" + R + "core.html.HTMLPageRenderer",
        "com.ibm.psw.wcl.core.frame.WFrame=" + R + "core.html.HTMLPageRenderer",
        "com.ibm.psw.wcl.core.layout.WFramesetLayout=" + R + "core.html.HTMLPageRenderer",
        "com.ibm.psw.wcl.core.form.WForm=" + R + "form.html.HTMLFormRenderer",
        "com.ibm.psw.wcl.core.form.AWInputComponent=" + R + "form.html.HTMLFormRenderer",
        "com.ibm.psw.wcl.core.form.WTextEntry=" + R + "form.html.HTMLTextEntryRenderer",
        "com.ibm.psw.wcl.components.table.WTable=" + R + "table.html.HTMLTableRenderer",
        "com.ibm.psw.wcl.components.table.WTableComponent=" + R + "table.html.HTMLTableRenderer",
        "com.ibm.psw.wcl.components.tree.WTree=" + R + "tree.html.HTMLTreeRenderer",
        "com.ibm.psw.wcl.components.notebook.WNotebook=" + R + "notebook.html.HTMLNotebookRenderer",
        "com.ibm.psw.wcl.components.notebook.WNotebookComponent=" + R + "notebook.html.HTMLNotebookRenderer",
        "com.ibm.psw.wcl.components.message.WMessageBox=" + R + "message.html.HTMLMessageBoxRenderer",
        "com.ibm.psw.wcl.components.menu.WMenuButton=" + R + "menu.html.HTMLMenuRenderer",
        "com.ibm.psw.wcl.components.menu.WPopupMenu=" + R + "menu.html.HTMLMenuRenderer",
        "com.ibm.psw.wcl.components.toolbar.WToolbar=" + R + "menu.html.HTMLMenuRenderer",
        "com.ibm.psw.wcl.components.toolbar.WToolbarLayout=" + R + "menu.html.HTMLMenuRenderer",
        "com.ibm.psw.wcc.taskbar.WccTaskbar=com.ibm.psw.wcc.taskbar.HTMLTaskbarRenderer",
        "com.ibm.psw.wcc.taskbar.WccTaskbarButton=com.ibm.psw.wcc.taskbar.HTMLTaskbarRenderer",
        "com.ibm.psw.wcc.common.WccTitlebar=com.ibm.psw.wcc.taskbar.HTMLTaskbarRenderer",
    };

    private final Map renderers = new HashMap();

    public DefaultRendererFactory() throws RendererException {
        this(null);
    }

    public DefaultRendererFactory(String[] customDefinitions) throws RendererException {
        define(DEFAULTS);
        if (customDefinitions != null) {
            define(customDefinitions);
        }
    }

    private void define(String[] lines) throws RendererException {
        RendererException.EMultipleErrors errors = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i] == null ? "" : lines[i].trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            int eq = line.indexOf('=');
            try {
                if (eq < 0) {
                    throw new IllegalArgumentException("missing '='");
                }
                Class component = Class.forName(line.substring(0, eq).trim());
                Object renderer = Class.forName(line.substring(eq + 1).trim()).newInstance();
                if (!(renderer instanceof IRenderer)) {
                    throw new IllegalArgumentException("not a renderer");
                }
                renderers.put(component, renderer);
            } catch (Exception e) {
                if (errors == null) {
                    errors = new RendererException.EMultipleErrors("Bad renderer definitions");
                }
                errors.addMessage("Line " + (i + 1) + " \"" + line + "\": " + e);
            }
        }
        if (errors != null) {
            throw errors;
        }
    }

    public IRenderer getRenderer(RendererInfo info, Class componentClass) throws RendererException {
        for (Class c = componentClass; c != null; c = c.getSuperclass()) {
            IRenderer r = (IRenderer) renderers.get(c);
            if (r != null) {
                return r;
            }
        }
        throw new RendererException("No renderer for " + componentClass.getName());
    }
}
