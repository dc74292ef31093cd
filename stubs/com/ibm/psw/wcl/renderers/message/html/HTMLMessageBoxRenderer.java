// Stand-in for the web component library's message box renderer: the messages with their close link.
package com.ibm.psw.wcl.renderers.message.html;

import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.renderers.core.html.HTMLContainerRenderer;

import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.html.HTMLElement;

public class HTMLMessageBoxRenderer extends HTMLContainerRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        WMessageBox box = (WMessageBox) renderObject;
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (!box.isVisible() || !box.hasMessages()) {
            return doc.createOutput(rc);
        }
        renderClientScript(doc);
        HTMLElement div = doc.createDIVElement();
        renderCssStyles(rc, box, div, "mb2");
        StringBuffer ids = new StringBuffer();
        for (Iterator i = box.getMessages(); i.hasNext();) {
            MessageInfo m = (MessageInfo) i.next();
            HTMLElement p = doc.createPElement();
            HTMLElement id = doc.createSPANElement();
            renderCssStyles(rc, box, id, "mb5");
            id.appendChild(doc.createTextNode(m.getMsgID() == null ? "" : m.getMsgID() + " "));
            p.appendChild(id);
            HTMLElement text = doc.createSPANElement();
            renderCssStyles(rc, box, text, "mb1");
            text.appendChild(doc.createMarkupTextNode(m.getMsgText()));
            p.appendChild(text);
            div.appendChild(p);
            ids.append(ids.length() == 0 ? "" : "*").append(m.getUniqueID());
        }
        WHyperlink close = (WHyperlink) box.getMessageBoxComponent("closeLink");
        if (box.isCloseLinkVisible() && close != null) {
            if (close.getText() == null) {
                close.setText("Close");
            }
            WForm form = WForm.findWForm(box);
            if (form != null) {
                close.setOnClick("return msgAct('" + js(close.getName()) + "','" + ids + "','"
                    + js(rc.encodeName(form.getName())) + "','wh','" + WMessageBox.CLOSED_PARAMETER + "');");
            } else {
                Properties p = new Properties();
                p.setProperty(WMessageBox.CLOSED_PARAMETER, ids.toString());
                close.setTriggerParameters(p);
            }
            appendOutput(close.getOutput(rc), div, doc);
        }
        doc.appendToContentFragment(div);
        return doc.createOutput(rc);
    }
}
