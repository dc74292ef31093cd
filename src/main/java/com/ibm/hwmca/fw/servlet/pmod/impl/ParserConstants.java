package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.util.Trace;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Which node class stands for which element of panel markup. An element <code>p:name</code> is
 * read into the class <code>P_NameNode</code> (first letters upper-cased) of the nodes package,
 * or of its <code>auiml</code> package for the <code>acvt</code> prefix; an element without a
 * prefix is an HTML element, read into <code>Html_NameNode</code>. An element with no class of
 * its own is read into a plain {@link Node}. The JSP actions that run other pages are forbidden.
 */
public class ParserConstants {

    private static final String TRACE_MASKF = "XPMIPCNF";

    private static final String NODES_PACKAGE = "com.ibm.hwmca.fw.servlet.pmod.impl.nodes.";
    private static final Class[] SIGNATURE = { Node.class, String.class, String.class, Properties.class };

    /** Elements a panel may not hold. */
    private static final String[] FORBIDDEN = { "jsp:include", "jsp:forward", "jsp:plugin", "jsp:useBean", "jsp:setProperty",
        "jsp:getProperty", "c:import", "c:redirect" };

    private static final Map constructors = new HashMap();

    private ParserConstants() {}

    /** Loads the tables; called before the first panel is parsed. */
    public static void loadThyself() {
        synchronized (constructors) {
            if (constructors.isEmpty())
                constructorFor("", "html");
        }
    }

    public static boolean isForbidden(String qualifiedName) {
        for (int i = 0; i < FORBIDDEN.length; i++) {
            if (FORBIDDEN[i].equals(qualifiedName))
                return true;
        }
        return false;
    }

    /** The constructor (parent, prefix, name, attributes) of the node class for the element. */
    public static Constructor constructorFor(String prefix, String name) {
        String key = prefix + ":" + name;
        synchronized (constructors) {
            Constructor constructor = (Constructor) constructors.get(key);
            if (constructor == null) {
                String className = NODES_PACKAGE + ("acvt".equals(prefix) ? "auiml." : "")
                    + (prefix.length() == 0 ? "Html" : capitalize(prefix)) + "_" + capitalize(name) + "Node";
                try {
                    constructor = Class.forName(className).getConstructor(SIGNATURE);
                } catch (Exception e) {
                    try {
                        constructor = Node.class.getConstructor(SIGNATURE);
                    } catch (NoSuchMethodException impossible) {
                        throw new IllegalStateException(impossible.toString());
                    }
                }
                Trace.trace(TRACE_MASKF, "<" + key + "> is read into " + constructor.getDeclaringClass().getName());
                constructors.put(key, constructor);
            }
            return constructor;
        }
    }

    private static String capitalize(String s) {
        return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
