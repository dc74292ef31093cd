/*
 * Renders a PanelModel to HTML by acting as a small JSP container. processMarkup gets a page
 * context from the JspFactory, and the model's serialize call then drives a fresh Handler through
 * directives, element starts and ends, text and EL expressions. Handler keeps a stack of Frames,
 * one per open element, so endElement finds the tag handler that the matching startElement began,
 * and parentTag can link nested tags. Tag library descriptors are parsed once per uri and cached
 * in a static map that all emulators share. Idle emulators wait in a pool kept as a servlet
 * context attribute. A prefix only runs tags once a taglib directive for it has been seen.
 */
package com.ibm.hwmca.fw.servlet.jspemul;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.TerminateSerializationException;
import com.ibm.hwmca.fw.util.Trace;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * Renders a panel model as a JSP page would render its markup, without compiling a page: the
 * model is serialized into a handler that runs, for each element of a tag library declared by a
 * <code>&lt;%@ taglib %&gt;</code> directive, the tag handler its descriptor names (setting its
 * attributes, evaluating <code>${...}</code> in them, calling it as a JSP container would), writes
 * every other element as HTML, and evaluates the <code>${...}</code> expressions of the text. The
 * page context is the servlet container's own.
 * <p>
 * A descriptor is found by its uri: as a resource of the web application, else on the class
 * path, else (for an absolute uri such as the JSTL ones) as
 * <code>META-INF/&lt;last part of the uri&gt;.tld</code> on the class path.
 */
public class JSPEmulator {

    /**
     * TRACE_MASKT traces tag failures, unknown prefixes and ignored attributes; TRACE_MASKF traces
     * each processMarkup call.
     */
    private static final String TRACE_MASKT = "XJSPEMUT";
    private static final String TRACE_MASKF = "XJSPEMUF";

    /**
     * Servlet context attribute holding the LinkedList of idle emulators; returnEmulatorInstance
     * creates it on first use.
     */
    private static final String POOL_ATTRIBUTE = "com.ibm.hwmca.fw.servlet.jspemul.JSPEmulator.pool";

    /** Descriptors read so far, by uri. */
    private static final Map tagLibraries = new HashMap();

    /**
     * Elements written self-closed ("<br/>") when empty, with no separate closing tag; isVoid
     * matches them ignoring case.
     */
    private static final String[] VOID_ELEMENTS = { "br", "img", "input", "hr", "meta", "link", "area", "base", "col", "param" };

    /** An emulator of the pool kept in the servlet context; one renders one page at a time. */
    public static JSPEmulator getEmulatorInstance(ServletContext context) {
        // Locks on the class rather than on the pool, because the pool attribute may not exist
        // yet; returnEmulatorInstance takes the same lock.
        synchronized (JSPEmulator.class) {
            LinkedList pool = (LinkedList) context.getAttribute(POOL_ATTRIBUTE);
            if (pool != null && !pool.isEmpty())
                return (JSPEmulator) pool.removeFirst();
        }
        // When the pool is absent or empty, the caller gets a new emulator.
        return new JSPEmulator();
    }

    /**
     * Puts an emulator back for later getEmulatorInstance calls; the pool has no upper size.
     */
    public static void returnEmulatorInstance(JSPEmulator emulator, ServletContext context) {
        synchronized (JSPEmulator.class) {
            LinkedList pool = (LinkedList) context.getAttribute(POOL_ATTRIBUTE);
            if (pool == null) {
                pool = new LinkedList();
                context.setAttribute(POOL_ATTRIBUTE, pool);
            }
            // Added at the front, and getEmulatorInstance takes from the front, so the most
            // recently returned emulator is reused first.
            pool.addFirst(emulator);
        }
    }

    /**
     * Writes the panel model to the response as HTML.
     */
    public void processMarkup(Servlet servlet, ServletContext context, PanelModel panelModel, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        Trace.trace(TRACE_MASKF, "processMarkup(" + panelModel + ")");
        // Set before any output is written, so the response writes UTF-8.
        response.setContentType("text/html; charset=UTF-8");
        JspFactory factory = getFactory();
        // Arguments: no error page, a session is needed, an 8192-character buffer, and autoflush
        // on.
        PageContext pageContext = factory.getPageContext(servlet, request, response, null, true, 8192, true);
        try {
            // Each page gets a new Handler, so taglib prefixes and open frames never carry over
            // from one page to the next.
            panelModel.serialize(new Handler(pageContext, context));
            pageContext.getOut().flush();
        } finally {
            // Released in finally, so the factory gets its page context back even when
            // serialization throws.
            factory.releasePageContext(pageContext);
        }
    }

    /**
     * Synchronized, so concurrent first calls install only one default factory; if no container
     * has set one, the Apache Jasper factory is loaded by name.
     */
    private static synchronized JspFactory getFactory() throws Exception {
        if (JspFactory.getDefaultFactory() == null)
            JspFactory.setDefaultFactory((JspFactory) Class.forName("org.apache.jasper.runtime.JspFactoryImpl").newInstance());
        return JspFactory.getDefaultFactory();
    }

    /** The descriptor of the tag library with the uri. */
    static TagLibraryInfo getTagLibrary(String uri, ServletContext context) throws PanelModelException {
        // The whole lookup holds the cache lock, so each uri's descriptor is parsed at most once,
        // even when first requests arrive together.
        synchronized (tagLibraries) {
            TagLibraryInfo library = (TagLibraryInfo) tagLibraries.get(uri);
            if (library != null)
                return library;
            // The web application resource is tried first; on the class path a leading slash is
            // dropped, because class loader resource names are relative.
            InputStream in = context == null ? null : context.getResourceAsStream(uri);
            ClassLoader loader = JSPEmulator.class.getClassLoader();
            if (in == null)
                in = loader.getResourceAsStream(uri.startsWith("/") ? uri.substring(1) : uri);
            if (in == null && uri.indexOf("://") != -1)
                in = loader.getResourceAsStream("META-INF/" + uri.substring(uri.lastIndexOf('/') + 1) + ".tld");
            // Failures are not cached, so a later call searches again.
            if (in == null)
                throw new PanelModelException("Unable to find the tag library descriptor for uri '" + uri + "'");
            try {
                library = TLDParser.parseTLD(in);
            } catch (Exception e) {
                throw new PanelModelException(e);
            } finally {
                // An error while closing is ignored; the parsed descriptor, or the parse failure,
                // decides the outcome.
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            tagLibraries.put(uri, library);
            return library;
        }
    }

    /** One open element of the page being written. */
    private static class Frame {
        String prefix;
        String name;
        /**
         * True for an element without content; startElement also sets it when the tag skips its
         * body, which stops endElement from calling doAfterBody.
         */
        boolean empty;
        /**
         * The tag handler of a library element; null for HTML elements and for elements whose
         * prefix was never declared.
         */
        Tag tag;
        /**
         * Whether startElement pushed a BodyContent, which endElement must pop before doEndTag.
         */
        boolean bodyPushed;
    }

    /**
     * Runs the markup of one page.
     */
    private static class Handler extends ModelContentHandler {

        private final PageContext pageContext;
        private final ServletContext servletContext;
        /**
         * Taglib prefix to descriptor, filled by jspDirective; a later directive for the same
         * prefix replaces the earlier one.
         */
        private final Map libraries = new HashMap();
        /**
         * Stack of open elements, innermost last; startElement pushes and endElement pops.
         */
        private final List frames = new ArrayList();

        Handler(PageContext pageContext, ServletContext servletContext) {
            this.pageContext = pageContext;
            this.servletContext = servletContext;
        }

        /**
         * Looked up on every write rather than kept, because pushBody and popBody change the page
         * context's current writer, so a buffered tag's content lands in its BodyContent.
         */
        private JspWriter out() {
            return pageContext.getOut();
        }

        /**
         * Skips HTML elements, so a tag inside a div inside another tag still gets the outer tag
         * as its parent; the element being started is already on the stack but has no tag yet, so
         * it is passed over too.
         */
        private Tag parentTag() {
            for (int i = frames.size() - 1; i >= 0; i--) {
                Tag tag = ((Frame) frames.get(i)).tag;
                if (tag != null)
                    return tag;
            }
            return null;
        }

        /**
         * Only taglib directives are acted on; any other directive is ignored.
         */
        public void jspDirective(String name, Properties attributes) throws PanelModelException {
            if ("taglib".equals(name)) {
                String prefix = attributes.getProperty("prefix");
                String uri = attributes.getProperty("uri");
                if (prefix == null || uri == null)
                    throw new PanelModelException("A taglib directive needs a prefix and a uri: " + attributes);
                libraries.put(prefix, getTagLibrary(uri, servletContext));
            }
        }

        public String evaluate(String text) throws PanelModelException {
            return (String) evaluate(text, String.class);
        }

        private Object evaluate(String text, Class type) throws PanelModelException {
            // Null, and text without "${", come back unchanged, so plain attributes and text never
            // reach the evaluator.
            if (text == null || text.indexOf("${") == -1)
                return text;
            try {
                // Evaluated with the page's variable resolver and no function mapper.
                return pageContext.getExpressionEvaluator().evaluate(text, type, pageContext.getVariableResolver(), null);
            } catch (Exception e) {
                throw new PanelModelException(e);
            }
        }

        public int startElement(String prefix, String name, Properties attributes, boolean empty) throws PanelModelException {
            Frame frame = new Frame();
            frame.prefix = prefix;
            frame.name = name;
            frame.empty = empty;
            // Pushed first, so that every start, even one with an undeclared prefix, leaves a
            // frame for the matching endElement to pop.
            frames.add(frame);
            try {
                if (prefix.length() == 0) {
                    StringBuffer sb = new StringBuffer("<").append(name);
                    for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();) {
                        String key = (String) e.nextElement();
                        // Each attribute is EL-evaluated, then escaped; the order follows the
                        // Properties enumeration, which need not match the source order.
                        sb.append(' ').append(key).append("=\"").append(escape(evaluate(attributes.getProperty(key)))).append('"');
                    }
                    // Only void elements are self-closed; an empty div gets "<div>" here and
                    // "</div>" from endElement.
                    out().write(sb.append(empty && isVoid(name) ? "/>" : ">").toString());
                    return CONTINUE;
                }
                TagLibraryInfo library = (TagLibraryInfo) libraries.get(prefix);
                if (library == null) {
                    // An undeclared prefix is not an error: the element itself is dropped but its
                    // content is still rendered, and endElement sees a null tag.
                    Trace.trace(TRACE_MASKT, "<" + prefix + ":" + name + "> belongs to no declared tag library, only its content is written");
                    return CONTINUE;
                }
                TagInfo info = library.getTag(name);
                if (info == null)
                    throw new PanelModelException("The tag library of prefix '" + prefix + "' has no tag '" + name + "'");
                // A new handler for every use of the tag; endElement releases it.
                Tag tag = (Tag) Class.forName(info.getTagClassName()).newInstance();
                tag.setPageContext(pageContext);
                // The same order a JSP container uses: page context, then parent, then attributes,
                // then doStartTag.
                tag.setParent(parentTag());
                setAttributes(tag, attributes);
                frame.tag = tag;
                int start = tag.doStartTag();
                // Marking the frame empty makes endElement skip doAfterBody, since no body was
                // evaluated.
                if (start == Tag.SKIP_BODY) {
                    frame.empty = true;
                    return SKIP_BODY;
                }
                // Only a BodyTag asking for EVAL_BODY_BUFFERED gets a pushed BodyContent; with
                // EVAL_BODY_INCLUDE the body goes straight to the current writer.
                if (start == BodyTag.EVAL_BODY_BUFFERED && tag instanceof BodyTag) {
                    BodyContent body = pageContext.pushBody();
                    frame.bodyPushed = true;
                    ((BodyTag) tag).setBodyContent(body);
                    ((BodyTag) tag).doInitBody();
                }
                return CONTINUE;
            } catch (PanelModelException e) {
                throw e;
            } catch (Exception e) {
                throw failure(frame, e);
            }
        }

        public int endElement(String prefix, String name) throws PanelModelException {
            // Pops the frame that the matching startElement pushed.
            Frame frame = (Frame) frames.remove(frames.size() - 1);
            try {
                if (prefix.length() == 0) {
                    // Mirrors startElement: a void element written self-closed gets no closing
                    // tag.
                    if (!(frame.empty && isVoid(name)))
                        out().write("</" + name + ">");
                    return CONTINUE;
                }
                Tag tag = frame.tag;
                if (tag == null)
                    return CONTINUE;
                boolean again = false;
                try {
                    // doAfterBody is called only when a body was evaluated. An iterating tag that
                    // returns EVAL_BODY_AGAIN twice and then SKIP_BODY gives three passes over its
                    // body.
                    if (tag instanceof IterationTag && !frame.empty)
                        again = ((IterationTag) tag).doAfterBody() == IterationTag.EVAL_BODY_AGAIN;
                    if (again) {
                        // The frame was popped above, so it goes back on the stack for the next
                        // endElement of this element.
                        frames.add(frame);
                        return EVAL_BODY_AGAIN;
                    }
                    // The pushed body is popped before doEndTag, so the tag writes to the
                    // enclosing writer and pushes and pops stay paired.
                    if (frame.bodyPushed)
                        pageContext.popBody();
                    int end = tag.doEndTag();
                    // SKIP_PAGE becomes a TerminateSerializationException, which the catch below
                    // rethrows without offering it to doCatch.
                    if (end == Tag.SKIP_PAGE)
                        throw new TerminateSerializationException("<" + prefix + ":" + name + "> ends the page");
                } catch (Throwable t) {
                    // Only a TryCatchFinally handler gets doCatch; if doCatch returns normally,
                    // the element ends as usual.
                    if (!(tag instanceof TryCatchFinally) || t instanceof TerminateSerializationException)
                        throw t;
                    ((TryCatchFinally) tag).doCatch(t);
                } finally {
                    // doFinally and release run only when the tag is finished; on an
                    // EVAL_BODY_AGAIN pass the handler stays live for the next round.
                    if (!again && tag instanceof TryCatchFinally)
                        ((TryCatchFinally) tag).doFinally();
                    if (!again)
                        tag.release();
                }
                return CONTINUE;
            } catch (PanelModelException e) {
                throw e;
            } catch (Throwable e) {
                throw failure(frame, e);
            }
        }

        private PanelModelException failure(Frame frame, Throwable e) {
            Trace.trace(TRACE_MASKT, "Exception running <" + frame.prefix + ":" + frame.name + ">");
            Trace.trace(TRACE_MASKT, e);
            // The cause stays chained, so callers see the original stack as well as the element
            // name.
            PanelModelException pme = new PanelModelException("Exception running <" + frame.prefix + ":" + frame.name + ">: " + e);
            pme.initCause(e);
            return pme;
        }

        /**
         * Text is written unescaped to the current writer, which is the BodyContent inside a
         * buffered tag.
         */
        public void characters(char[] ch, int start, int length) throws PanelModelException {
            try {
                out().write(ch, start, length);
            } catch (IOException e) {
                throw new PanelModelException(e);
            }
        }

        /**
         * The expression comes without its ${ } delimiters, so they are added back before
         * evaluation; a null result is written as nothing.
         */
        public void jspELExpression(char[] expression, int start, int length) throws PanelModelException {
            Object value = evaluate("${" + new String(expression, start, length) + "}", String.class);
            try {
                out().write(value == null ? "" : value.toString());
            } catch (IOException e) {
                throw new PanelModelException(e);
            }
        }

        /**
         * Sets each attribute through the tag's bean property of that name, converted to the
         * property's type; an attribute that is one <code>${...}</code> expression is evaluated
         * to that type.
         */
        private void setAttributes(Tag tag, Properties attributes) throws Exception {
            PropertyDescriptor[] descriptors = Introspector.getBeanInfo(tag.getClass()).getPropertyDescriptors();
            for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                Method setter = null;
                // Property names match ignoring case, so an attribute "VAR" finds setVar; an
                // attribute without a writable property is traced and skipped.
                for (int i = 0; i < descriptors.length && setter == null; i++) {
                    if (descriptors[i].getName().equalsIgnoreCase(key))
                        setter = descriptors[i].getWriteMethod();
                }
                if (setter == null) {
                    Trace.trace(TRACE_MASKT, tag.getClass().getName() + " has no attribute '" + key + "', ignored");
                    continue;
                }
                Class type = setter.getParameterTypes()[0];
                String raw = attributes.getProperty(key);
                Object value;
                // A whole-value expression such as "${items}" is evaluated straight to the
                // property type, so an object reaches the setter as is; "${a}${b}" has a second
                // "${" at 4 and, like "row-${i}", is evaluated to a string and then converted.
                // Primitive types are asked for as wrappers, which invoke unwraps.
                if (raw.startsWith("${") && raw.endsWith("}") && raw.indexOf("${", 2) == -1)
                    value = evaluate(raw, type.isPrimitive() ? wrapper(type) : type);
                else
                    value = convert(evaluate(raw), type);
                setter.invoke(tag, new Object[] { value });
            }
        }

        /**
         * Numbers and booleans are parsed after trimming, so " 5 " gives 5 and "yes" gives false;
         * unparsable numbers throw NumberFormatException, which startElement wraps. A char takes
         * the first character, or a blank for empty text.
         */
        private static Object convert(String value, Class type) {
            if (type == String.class || type == Object.class)
                return value;
            if (type == Integer.TYPE || type == Integer.class)
                return Integer.valueOf(value.trim());
            if (type == Boolean.TYPE || type == Boolean.class)
                return Boolean.valueOf(value.trim());
            if (type == Long.TYPE || type == Long.class)
                return Long.valueOf(value.trim());
            if (type == Double.TYPE || type == Double.class)
                return Double.valueOf(value.trim());
            if (type == Float.TYPE || type == Float.class)
                return Float.valueOf(value.trim());
            if (type == Character.TYPE || type == Character.class)
                return new Character(value.length() == 0 ? ' ' : value.charAt(0));
            return value;
        }

        /**
         * Maps the primitive types convert parses to their wrappers; the last return serves char.
         */
        private static Class wrapper(Class primitive) {
            if (primitive == Integer.TYPE) return Integer.class;
            if (primitive == Boolean.TYPE) return Boolean.class;
            if (primitive == Long.TYPE) return Long.class;
            if (primitive == Double.TYPE) return Double.class;
            if (primitive == Float.TYPE) return Float.class;
            return Character.class;
        }

        private static boolean isVoid(String name) {
            for (int i = 0; i < VOID_ELEMENTS.length; i++) {
                if (VOID_ELEMENTS[i].equalsIgnoreCase(name))
                    return true;
            }
            return false;
        }

        /** An attribute value for HTML: quotes and angle brackets are escaped. */
        private static String escape(String value) {
            StringBuffer sb = new StringBuffer();
            // A null value, such as an attribute whose expression evaluated to null, gives an
            // empty string, because the loop test checks for null first.
            for (int i = 0; value != null && i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '"')
                    sb.append("&quot;");
                else if (c == '<')
                    sb.append("&lt;");
                else if (c == '>')
                    sb.append("&gt;");
                else
                    sb.append(c);
            }
            return sb.toString();
        }
    }
}
