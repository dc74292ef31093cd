// Stand-in for the web component library's HTMLDocumentFragmentWrapper: builds the content and head parts of a rendering.
package com.ibm.psw.wcl.core.renderer.output.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.output.DocumentFactory;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLAreaElement;
import org.w3c.dom.html.HTMLBRElement;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLMapElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLParagraphElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLStyleElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;
import org.w3c.dom.html.HTMLTableSectionElement;
import org.w3c.dom.html.HTMLTextAreaElement;

public class HTMLDocumentFragmentWrapper {
    private final DocumentFactory factory;
    private final HTMLDocument doc;
    private final DocumentFragment content;
    private final DocumentFragment head;

    public HTMLDocumentFragmentWrapper(DocumentFactory factory) {
        this.factory = factory;
        this.doc = factory.getDocument();
        this.content = doc.createDocumentFragment();
        this.head = doc.createDocumentFragment();
    }

    public HTMLDocument getDocument() {
        return doc;
    }

    public DocumentFragment getContentFragment() {
        return content;
    }

    public DocumentFragment getHeadFragment() {
        return head;
    }

    public void appendToContentFragment(Node node) {
        if (node != null) {
            content.appendChild(node);
        }
    }

    public void appendToHeadFragment(Node node) {
        if (node != null) {
            head.appendChild(node);
        }
    }

    /** Keeps only the first element with a given key in one rendering pass. */
    public void makeElementReusable(Element element, String key) {
        if (!factory.claimReusableKey(key) && element.getParentNode() != null) {
            element.getParentNode().removeChild(element);
        }
    }

    public IOutput createOutput(RenderingContext rc) {
        return new HTMLFragmentOutput(content, head);
    }

    public Text createTextNode(String text) {
        return doc.createTextNode(text == null ? "" : text);
    }

    /** A node whose text is written as markup, unescaped. */
    public Node createMarkupTextNode(String markup) {
        return doc.createProcessingInstruction(HTMLWriter.RAW, markup == null ? "" : markup);
    }

    public HTMLElement createElement(String tag) {
        return (HTMLElement) doc.createElement(tag);
    }

    public HTMLAnchorElement createAElement() {
        return (HTMLAnchorElement) createElement("A");
    }

    public HTMLAreaElement createAREAElement() {
        return (HTMLAreaElement) createElement("AREA");
    }

    public HTMLBRElement createBRElement() {
        return (HTMLBRElement) createElement("BR");
    }

    public HTMLDivElement createDIVElement() {
        return (HTMLDivElement) createElement("DIV");
    }

    public HTMLFormElement createFORMElement() {
        return (HTMLFormElement) createElement("FORM");
    }

    public HTMLImageElement createIMGElement() {
        return (HTMLImageElement) createElement("IMG");
    }

    public HTMLInputElement createINPUTElement() {
        return (HTMLInputElement) createElement("INPUT");
    }

    public HTMLInputElement createINPUTElement(String type) {
        HTMLInputElement input = createINPUTElement();
        input.setAttribute("type", type.toLowerCase());
        return input;
    }

    public HTMLLabelElement createLABELElement() {
        return (HTMLLabelElement) createElement("LABEL");
    }

    public HTMLMapElement createMAPElement() {
        return (HTMLMapElement) createElement("MAP");
    }

    public HTMLParagraphElement createPElement() {
        return (HTMLParagraphElement) createElement("P");
    }

    public HTMLScriptElement createSCRIPTElement() {
        return (HTMLScriptElement) createElement("SCRIPT");
    }

    public HTMLElement createSPANElement() {
        return createElement("SPAN");
    }

    public HTMLStyleElement createSTYLEElement() {
        return (HTMLStyleElement) createElement("STYLE");
    }

    public HTMLTableElement createTABLEElement() {
        return (HTMLTableElement) createElement("TABLE");
    }

    public HTMLTableSectionElement createTBODYElement() {
        return (HTMLTableSectionElement) createElement("TBODY");
    }

    public HTMLTableCellElement createTDElement() {
        return (HTMLTableCellElement) createElement("TD");
    }

    public HTMLTableCellElement createTHElement() {
        return (HTMLTableCellElement) createElement("TH");
    }

    public HTMLTableRowElement createTRElement() {
        return (HTMLTableRowElement) createElement("TR");
    }

    public HTMLSelectElement createSELECTElement() {
        return (HTMLSelectElement) createElement("SELECT");
    }

    public HTMLOptionElement createOPTIONElement() {
        return (HTMLOptionElement) createElement("OPTION");
    }

    public HTMLTextAreaElement createTEXTAREAElement() {
        return (HTMLTextAreaElement) createElement("TEXTAREA");
    }
}
