/*
 * Drives a handler from a stream of characters in one pass. parse reads a character at a time. A
 * '<' starts a construct that markup sorts out by the characters after it, and "${" starts an
 * expression. Everything else gathers in a text buffer, which is flushed to the handler before any
 * other event. Characters read ahead are pushed back onto a stack that read drains first, so
 * lookingAt and peek can test input without consuming it. setHandler must be called before parse.
 * The source and the buffers live in fields, so an instance parses one document at a time.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.parser;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelParserElementHandler;

import java.io.IOException;
import java.util.Properties;

/**
 * Reads panel markup: XML-like elements, as written or as HTML allows them (an unclosed
 * <code>&lt;br&gt;</code>), together with the JSP constructs a panel may hold. It tells its handler
 * of each start and end tag, run of text, <code>${...}</code> expression, <code>&lt;%@ %&gt;</code>
 * directive, and ignored or forbidden construct (comments, processing instructions; scriptlets).
 * The content of <code>script</code>, <code>style</code> and <code>xmp</code> elements is text.
 * Attribute values lose the quoting XML gives them (entities such as <code>&amp;amp;</code> are
 * decoded); text is passed on as written.
 */
public class ModelParser {

    private static final String[] RAW_TEXT_ELEMENTS = { "script", "style", "xmp" };

    private PanelModelParserElementHandler handler;
    private ModelParserSource source;
    /**
     * Works as a stack: the last character unread is the next one read.
     */
    private final StringBuffer pushedBack = new StringBuffer();
    /**
     * Text gathered since the last event; flushText hands it over as one characters call.
     */
    private final StringBuffer text = new StringBuffer();

    public void setHandler(PanelModelParserElementHandler handler) {
        this.handler = handler;
    }

    public void parse(ModelParserSource source) throws PanelModelException {
        this.source = source;
        try {
            int c;
            // The loop also stops once the handler reports a failure, leaving the rest unread, but
            // pending text and endOfDocument are still sent.
            while (!handler.isFailed() && (c = read()) != -1) {
                if (c == '<') {
                    markup();
                } else if (c == '$' && peek() == '{') {
                    read();
                    flushText();
                    handler.elExpression(readEL());
                } else {
                    text.append((char) c);
                }
            }
            flushText();
            handler.endOfDocument();
        } catch (IOException e) {
            throw new PanelModelException(e);
        }
    }

    // ---------------------------------------------------------------- characters

    private int read() throws IOException {
        if (pushedBack.length() > 0) {
            char c = pushedBack.charAt(pushedBack.length() - 1);
            pushedBack.setLength(pushedBack.length() - 1);
            return c;
        }
        return source.read();
    }

    private void unread(int c) {
        // -1 is never pushed back, so end of input is left to the source.
        if (c != -1)
            pushedBack.append((char) c);
    }

    private int peek() throws IOException {
        int c = read();
        unread(c);
        return c;
    }

    /** Whether the next characters are the given ones; they are read only if they are. */
    private boolean lookingAt(String s) throws IOException {
        return lookingAt(s, false);
    }

    /** Like lookingAt(s); with ignoreCase, letters match in either case. */
    private boolean lookingAt(String s, boolean ignoreCase) throws IOException {
        int i = 0;
        int[] got = new int[s.length()];
        for (; i < s.length(); i++) {
            got[i] = read();
            if (got[i] != s.charAt(i) && !(ignoreCase && got[i] != -1
                    && Character.toLowerCase((char) got[i]) == Character.toLowerCase(s.charAt(i))))
                break;
        }
        if (i == s.length())
            return true;
        // Every character read is given back, in reverse, so the first one comes out first.
        // Example: looking for "%--" in "%>x" reads '%' and '>', then stops at i = 1. j runs 1
        // then 0, pushing '>' and then '%'.
        for (int j = Math.min(i, s.length() - 1); j >= 0; j--)
            unread(got[j]);
        return false;
    }

    /** Reads up to the terminator, which is read too; the text before it is returned. */
    private String readUntil(String terminator) throws IOException, PanelModelException {
        StringBuffer sb = new StringBuffer();
        // lookingAt consumes the terminator on a match, so the result excludes it and reading
        // resumes after it.
        while (!lookingAt(terminator)) {
            int c = read();
            if (c == -1)
                throw error("'" + terminator + "' expected before the end of the document");
            sb.append((char) c);
        }
        return sb.toString();
    }

    private void skipSpace() throws IOException {
        int c;
        while ((c = read()) != -1 && Character.isWhitespace((char) c))
            ;
        // The first non-space character, or end of input, is given back.
        unread(c);
    }

    private String readName() throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        // Names may have a namespace prefix, dashes or dots, as in hmc:model_id. An empty result
        // means the next character cannot start a name.
        while ((c = read()) != -1 && (Character.isLetterOrDigit((char) c) || c == ':' || c == '-' || c == '_' || c == '.'))
            sb.append((char) c);
        unread(c);
        return sb.toString();
    }

    private PanelModelException error(String message) {
        return new PanelModelException("Markup error at line " + source.getLine() + ", column " + source.getColumn() + ": "
            + message);
    }

    private void flushText() {
        if (text.length() > 0) {
            handler.characters(text.toString());
            text.setLength(0);
        }
    }

    // ---------------------------------------------------------------- constructs

    private void markup() throws IOException, PanelModelException {
        // Order matters because each test consumes its prefix only on a match: longer prefixes
        // that share a start come first ("%--" and "%@" before "%", "![CDATA[" before "!").
        if (lookingAt("%--")) {
            flushText();
            handler.construct(false, "jsp:comment", readUntil("--%>"));
        } else if (lookingAt("%@")) {
            flushText();
            skipSpace();
            String name = readName();
            Properties attributes = readAttributes("%>");
            handler.directive(name, attributes);
        } else if (lookingAt("%")) {
            flushText();
            handler.construct(true, "jsp:scriptlet", readUntil("%>"));
        } else if (lookingAt("!--")) {
            flushText();
            handler.construct(false, "comment", readUntil("-->"));
        } else if (lookingAt("![CDATA[")) {
            // CDATA content joins the pending text without a flush, so it merges with the text
            // around it and is not decoded.
            text.append(readUntil("]]>"));
        } else if (lookingAt("!")) {
            // Other declarations, such as a doctype, stay in the text with their delimiters
            // rebuilt.
            text.append("<!").append(readUntil(">")).append('>');
        } else if (lookingAt("?")) {
            flushText();
            handler.construct(false, "processing-instruction", readUntil("?>"));
        } else if (lookingAt("/")) {
            flushText();
            String name = readName();
            // Anything between an end tag's name and its '>' is read and dropped.
            readUntil(">");
            handler.endElement(name);
        } else if (Character.isLetter((char) peek())) {
            flushText();
            String name = readName();
            Properties attributes = readAttributes(null);
            // readAttributes reports a "/>" ending through lastTagEmpty, and it is read here
            // before another tag can reset it.
            boolean empty = lastTagEmpty;
            handler.startElement(name, attributes, empty);
            // For raw text elements, the end element is sent here, so markup inside such as "<b>"
            // in a script string never reaches the handler as an element.
            if (!empty && isRawText(name)) {
                String content = readRawText(name);
                if (content.length() > 0)
                    handler.characters(content);
                handler.endElement(name);
            }
        } else {
            // A '<' that starts no known construct, as in "a < b", stays text, and the character
            // after it is left unread.
            text.append('<');
        }
    }

    /**
     * Set by readAttributes and read by markup right after it.
     */
    private boolean lastTagEmpty;

    /**
     * Reads attributes up to the end of a tag ('&gt;' or '/&gt;', or the terminator of a
     * directive).
     */
    private Properties readAttributes(String terminator) throws IOException, PanelModelException {
        Properties attributes = new Properties();
        lastTagEmpty = false;
        while (true) {
            skipSpace();
            // A directive ends only at its own terminator, "%>", so a '>' inside it does not end
            // it.
            if (terminator != null) {
                if (lookingAt(terminator))
                    return attributes;
            } else if (lookingAt("/>")) {
                lastTagEmpty = true;
                return attributes;
            } else if (lookingAt(">")) {
                return attributes;
            }
            // An attribute must start with a name character; anything else, such as a stray quote,
            // is a markup error.
            String name = readName();
            if (name.length() == 0) {
                int c = read();
                throw error(c == -1 ? "end of document inside a tag" : "unexpected '" + (char) c + "' in a tag");
            }
            skipSpace();
            // An attribute without '=' takes its own name as its value, so <input checked> gives
            // checked=checked.
            String value = name;
            if (lookingAt("=")) {
                skipSpace();
                value = readAttributeValue();
            }
            attributes.setProperty(name, value);
        }
    }

    private String readAttributeValue() throws IOException, PanelModelException {
        int quote = read();
        StringBuffer sb = new StringBuffer();
        if (quote != '"' && quote != '\'') {
            // an unquoted value, as HTML allows
            int c = quote;
            while (c != -1 && !Character.isWhitespace((char) c) && c != '>') {
                sb.append((char) c);
                c = read();
            }
            // The character that ended the value is given back, so readAttributes still sees the
            // '>'.
            unread(c);
            return decode(sb.toString());
        }
        int c;
        // A quoted value ends only at the same quote character, so an apostrophe inside double
        // quotes stays.
        while ((c = read()) != quote) {
            if (c == -1)
                throw error("unterminated attribute value");
            sb.append((char) c);
            // An expression is copied whole, '$', '{', body and '}', so a quote inside it, as in
            // "${a == "x"}", does not end the value.
            if (c == '$' && peek() == '{')
                sb.append((char) read()).append(readEL()).append('}');
        }
        return decode(sb.toString());
    }

    /** Reads an expression after its "${", up to its '}' (which is read), minding quoted strings. */
    private String readEL() throws IOException, PanelModelException {
        StringBuffer sb = new StringBuffer();
        // quote holds the open string's quote character, or 0 outside a string. A '}' counts only
        // outside a string, so ${x == '}'} ends at the last brace.
        int quote = 0;
        int c;
        while ((c = read()) != -1) {
            if (quote == 0 && c == '}')
                return sb.toString();
            if (quote == 0 && (c == '"' || c == '\''))
                quote = c;
            else if (c == quote)
                quote = 0;
            sb.append((char) c);
        }
        throw error("unterminated ${...} expression");
    }

    private static boolean isRawText(String name) {
        for (int i = 0; i < RAW_TEXT_ELEMENTS.length; i++) {
            // Names match in any case, so <SCRIPT> is raw text too.
            if (RAW_TEXT_ELEMENTS[i].equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    /** The content of a raw text element, up to its end tag, which is read. */
    private String readRawText(String name) throws IOException, PanelModelException {
        StringBuffer sb = new StringBuffer();
        while (true) {
            int c = read();
            if (c == -1)
                throw error("</" + name + "> expected");
            // The end tag matches in any case, and any other '<' stays content: "<script>if (a<b)
            // x()</SCRIPT>" gives "if (a<b) x()".
            if (c == '<' && lookingAt("/" + name, true)) {
                readUntil(">");
                return sb.toString();
            }
            sb.append((char) c);
        }
    }

    /** Decodes the character and entity references XML gives attribute values. */
    static String decode(String value) {
        // A value with no '&' is returned as it is.
        if (value.indexOf('&') == -1)
            return value;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // An '&' is a reference only if a ';' follows somewhere later, and the text between
            // them is the candidate name.
            int semi = c == '&' ? value.indexOf(';', i) : -1;
            String entity = semi == -1 ? null : value.substring(i + 1, semi);
            String replacement = null;
            if (entity != null) {
                if (entity.equals("amp"))
                    replacement = "&";
                else if (entity.equals("lt"))
                    replacement = "<";
                else if (entity.equals("gt"))
                    replacement = ">";
                else if (entity.equals("quot"))
                    replacement = "\"";
                else if (entity.equals("apos"))
                    replacement = "'";
                else if (entity.startsWith("#")) {
                    try {
                        int code = entity.startsWith("#x") ? Integer.parseInt(entity.substring(2), 16)
                            : Integer.parseInt(entity.substring(1));
                        replacement = String.valueOf((char) code);
                    } catch (NumberFormatException e) {
                        // A malformed number leaves the reference as written.
                        replacement = null;
                    }
                }
            }
            // Unknown names such as &nbsp; are kept as written, and the scan goes on from the next
            // character.
            if (replacement == null) {
                sb.append(c);
            } else {
                sb.append(replacement);
                // The scan resumes after the ';', so a decoded '&' is not read again: "&amp;lt;"
                // becomes "&lt;", not "<".
                i = semi;
            }
        }
        return sb.toString();
    }
}
