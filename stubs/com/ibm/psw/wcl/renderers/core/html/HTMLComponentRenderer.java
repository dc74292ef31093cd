// Stand-in for the web component library's HTMLComponentRenderer: renders simple components and offers shared helpers.
package com.ibm.psw.wcl.renderers.core.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.markup.WMarkup;
import com.ibm.psw.wcl.core.markup.WTextComponent;
import com.ibm.psw.wcl.core.renderer.IRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.ISkin;
import com.ibm.psw.wcl.core.skin.Skin;

import java.awt.ComponentOrientation;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLScriptElement;

/**
 * Style classes come from the skin's style sheet; a component's own style info adds its
 * properties for the class on the element itself.
 */
public class HTMLComponentRenderer implements IRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (renderObject instanceof WMarkup) {
            doc.appendToContentFragment(doc.createMarkupTextNode(((WMarkup) renderObject).getMarkup()));
        } else if (renderObject instanceof WTextComponent) {
            WTextComponent t = (WTextComponent) renderObject;
            if (t.isVisible()) {
                HTMLElement span = doc.createSPANElement();
                span.appendChild(doc.createTextNode(t.getText()));
                renderAttributes(t, span);
                renderCssStyles(rc, t, span, "txt");
                doc.appendToContentFragment(span);
            }
        } else if (renderObject instanceof WImage) {
            WImage i = (WImage) renderObject;
            if (i.isVisible()) {
                doc.appendToContentFragment(createImage(rc, doc, i));
            }
        } else if (renderObject instanceof WHyperlink) {
            WHyperlink l = (WHyperlink) renderObject;
            if (l.isVisible()) {
                doc.appendToContentFragment(createLink(rc, doc, l));
            }
        } else if (!(renderObject instanceof WComponent)) {
            throw new RendererException("Render object is not a component.");
        }
        return doc.createOutput(rc);
    }

    protected HTMLImageElement createImage(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WImage i) {
        HTMLImageElement img = doc.createIMGElement();
        String url = i.getURL(rc);
        img.setSrc(url == null ? "" : url);
        if (i.getWidth() != null) {
            img.setWidth(i.getWidth());
        }
        if (i.getHeight() != null) {
            img.setHeight(i.getHeight());
        }
        if (i.getAlign() != null) {
            img.setAlign(i.getAlign());
        }
        if (i.getBorder() != null) {
            img.setBorder(i.getBorder());
        }
        img.setAlt(i.getAltText() == null ? "" : i.getAltText());
        if (i.getID() != null) {
            img.setId(i.getID());
        }
        renderAttributes(i, img);
        return img;
    }

    protected HTMLElement createLink(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WHyperlink l) {
        HTMLElement a;
        if (l.isEnabled()) {
            HTMLAnchorElement anchor = doc.createAElement();
            if (l.getURL() != null) {
                anchor.setHref(l.getURL());
            } else {
                WComponent target = l.getTriggerTarget();
                Properties parms = l.getTriggerParameters() == null ? new Properties() : l.getTriggerParameters();
                anchor.setHref(rc.getTriggerFactory().createTriggerURL(target, parms));
                WForm form = WComponent.findWForm(target);
                if (form != null && l.getOnClick() == null) {
                    String action = parms.getProperty("treeFunc", parms.getProperty("wa"));
                    anchor.setAttribute("onclick", submitScript(rc, form, target, action));
                }
            }
            if (l.getTarget() != null) {
                anchor.setTarget(l.getTarget());
            }
            if (l.getOnClick() != null) {
                anchor.setAttribute("onclick", l.getOnClick());
            }
            a = anchor;
        } else {
            a = doc.createSPANElement();
        }
        if (l.getName() != null) {
            a.setAttribute("name", l.getName());
        }
        a.setId(l.getID());
        if (l.getText() != null) {
            a.appendChild(doc.createTextNode(l.getText()));
        }
        renderAttributes(l, a);
        renderCssStyles(rc, l, a, "lnk1");
        return a;
    }

    /** Script that posts the form with the component's name in "wh" and its action. */
    public static String submitScript(RenderingContext rc, IValidationTarget form, WComponent component, String action) {
        return "return wclAct('" + js(rc.encodeName(form.getName())) + "','" + js(component.getName()) + "',"
            + (action == null ? "null" : "'" + js(action) + "'") + ");";
    }

    public static String js(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'");
    }

    /** Writes the attributes set on the component with setAttribute. */
    protected void renderAttributes(WComponent component, Element element) {
        Map attributes = component.getAttributes();
        for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            element.setAttribute((String) e.getKey(), (String) e.getValue());
        }
    }

    /** The component's own style info, else the one the skin keeps for its class, or null. */
    protected AStyleInfo getStyleInfo(RenderingContext rc, WComponent component) {
        if (component.getStyleInfo() != null) {
            return component.getStyleInfo();
        }
        ISkin skin = rc.getSkin();
        return skin instanceof Skin ? ((Skin) skin).findStyleInfo(component.getClass()) : null;
    }

    public void renderCssStyles(RenderingContext rc, WComponent component, HTMLElement element, String styleClass) {
        if (element == null || styleClass == null) {
            return;
        }
        element.setClassName(styleClass);
        StringBuffer css = new StringBuffer();
        ISkin skin = rc.getSkin();
        if (skin instanceof Skin && component != null) {
            AStyleInfo skinInfo = ((Skin) skin).findStyleInfo(component.getClass());
            if (skinInfo != null) {
                css.append(skinInfo.getOwnCss(styleClass));
            }
        }
        if (component != null && component.getStyleInfo() != null) {
            css.append(component.getStyleInfo().getOwnCss(styleClass));
        }
        if (css.length() > 0) {
            String old = element.getAttribute("style");
            element.setAttribute("style", (old == null ? "" : old) + css);
        }
    }

    public ComponentOrientation getComponentOrientation(RenderingContext rc, WComponent component) {
        return ComponentOrientation.getOrientation(rc.getLocale());
    }

    public void renderDirection(RenderingContext rc, WComponent component, HTMLElement element) {
        if (!getComponentOrientation(rc, component).isLeftToRight()) {
            element.setAttribute("dir", "rtl");
        }
    }

    private String imagePart(RenderingContext rc, WComponent component, String key, int part) {
        AStyleInfo si = component == null ? null : getStyleInfo(rc, component);
        if (si != null) {
            return part == 0 ? si.getImageValue(rc, key) : part == 1 ? si.getImageWidth(rc, key)
                : si.getImageHeight(rc, key);
        }
        ISkin skin = rc.getSkin();
        if (skin == null) {
            return null;
        }
        return part == 0 ? skin.getImageURL(rc, key) : part == 1 ? skin.getImageWidth(key) : skin.getImageHeight(key);
    }

    public String getImageValue(RenderingContext rc, WComponent component, String key) {
        return imagePart(rc, component, key, 0);
    }

    public String getImageWidth(RenderingContext rc, WComponent component, String key) {
        return imagePart(rc, component, key, 1);
    }

    public String getImageHeight(RenderingContext rc, WComponent component, String key) {
        return imagePart(rc, component, key, 2);
    }

    /** Alternative text of a skin image: the key without its IMG_ prefix, in words. */
    public String getImageAltText(RenderingContext rc, String key) {
        if (key == null) {
            return null;
        }
        String k = key.startsWith("IMG_") ? key.substring(4) : key;
        return k.replace('_', ' ').toLowerCase();
    }

    /** Shows the component's field-level help while it has the focus. */
    public String getFDAOnFocus(RenderingContext rc, WComponent component, String fdaId) {
        return "wclFdaShow('" + js(fdaId != null ? fdaId : component.getID()) + "Div');";
    }

    public String getFDAOnBlur(RenderingContext rc, WComponent component) {
        return "wclFdaShow(null);";
    }

    public boolean isNetscapeFour(RenderingContext rc) {
        String agent = rc.getRequest() == null ? null : rc.getRequest().getHeader("User-Agent");
        return agent != null && agent.startsWith("Mozilla/4") && agent.indexOf("MSIE") < 0;
    }

    /** The library's client script, once per document. */
    protected void renderClientScript(HTMLDocumentFragmentWrapper doc) {
        HTMLScriptElement script = doc.createSCRIPTElement();
        script.setType("text/javascript");
        script.appendChild(doc.createTextNode(WclScripts.SCRIPT));
        doc.appendToHeadFragment(script);
        doc.makeElementReusable(script, WclScripts.KEY);
    }
}
