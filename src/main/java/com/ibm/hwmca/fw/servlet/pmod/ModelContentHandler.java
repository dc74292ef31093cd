package com.ibm.hwmca.fw.servlet.pmod;

import java.util.Properties;

/**
 * Receives a panel model as it is serialized: the elements of its markup with their attributes,
 * text, JSP EL expressions and JSP directives, in document order.
 * <p>
 * <code>startElement</code> answers {@link #CONTINUE} when the element's content is to be
 * written, or {@link #SKIP_BODY} when the handler does not want it; <code>endElement</code>
 * answers {@link #CONTINUE}, or {@link #EVAL_BODY_AGAIN} when the content it let be written is to
 * be written once more, after which <code>endElement</code> is called again.
 */
public abstract class ModelContentHandler {

    public static final int CONTINUE = 0;
    public static final int SKIP_BODY = 1;
    public static final int EVAL_BODY_AGAIN = 2;

    public void startDocument() throws PanelModelException {
    }

    public void endDocument() throws PanelModelException {
    }

    /**
     * @param prefix the namespace prefix of the element, "" for plain markup
     * @param name the local name of the element
     * @param attributes the attributes written on the element, by name
     * @param empty true when the element has no content
     */
    public abstract int startElement(String prefix, String name, Properties attributes, boolean empty)
        throws PanelModelException;

    public abstract int endElement(String prefix, String name) throws PanelModelException;

    public abstract void characters(char[] ch, int start, int length) throws PanelModelException;

    /** A <code>${...}</code> expression; the characters between the braces. */
    public abstract void jspELExpression(char[] expression, int start, int length) throws PanelModelException;

    /**
     * The value of a text that may hold <code>${...}</code> expressions, as the page being written
     * sees it. This one gives the text as it is.
     */
    public String evaluate(String text) throws PanelModelException {
        return text;
    }

    /** A <code>&lt;%@ name attributes %&gt;</code> directive. */
    public void jspDirective(String name, Properties attributes) throws PanelModelException {
    }
}
