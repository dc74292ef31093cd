/*
 * Round-trips objects through XML text: outToXML and writeValue append to a StringBuffer, while
 * rebuildObject and readValue walk a DOM node and set fields by name. The class attribute that
 * createTag writes on each element is what readValue uses to choose how to rebuild the value.
 * getWorkSection, getNodes and getAttrValuesForAllChildrenWithNameWithKey search DOM trees for
 * callers. A field that fails to be written or set is traced and skipped, so the rest of the
 * object still goes through.
 */
package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.util.Trace;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes objects of problem analysis as XML and reads them back. An element names the class of
 * its value in its class attribute as "L" and the class name. An object is written field by
 * field (its class's and its superclasses', but static and transient ones), each field as an
 * element of its name: simple values as text, collections and maps by their items, an
 * XMLEncodeable value by its own toXML.
 */
public final class XMLHelper {

    private static final String TRACE_MASKF = "XPAXMLHF";

    private XMLHelper() {
    }

    /** @return the start tag of the element with the class of the object */
    public static String createTag(Object object, String tag) {
        return "<" + tag + " class=\"L" + object.getClass().getName() + "\">";
    }

    public static String getAttributeValue(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        Node attribute = attributes == null ? null : attributes.getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }

    /** @return the node itself when it has the name, else its first descendant element of the name, or null */
    public static Node getWorkSection(Node node, String name) {
        if (node == null) {
            return null;
        }
        // The search is depth first in document order, so the first match of a preorder walk wins.
        if (name.equals(node.getNodeName())) {
            return node;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node found = getWorkSection(children.item(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** @return the text of the node, trimmed */
    public static String getRealValue(Node node) {
        return node.getTextContent().trim();
    }

    /** @return the values of the attribute of the node's child elements of the name */
    public static ArrayList getAttrValuesForAllChildrenWithNameWithKey(Node node, String childName, String attribute) {
        ArrayList values = new ArrayList();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (childName.equals(children.item(i).getNodeName())) {
                String value = getAttributeValue(children.item(i), attribute);
                if (value != null) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    /** @return the elements of the name among the nodes and their descendants */
    public static ArrayList getNodes(String name, NodeList nodes) {
        ArrayList found = new ArrayList();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (name.equals(n.getNodeName())) {
                found.add(n);
            }
            // Descendants are searched even under a match, so nested elements of the name are all
            // returned, the outer before the inner.
            found.addAll(getNodes(name, n.getChildNodes()));
        }
        return found;
    }

    /** Writes the object, as an element named by its class's simple name. */
    public static void outToXML(Object object, StringBuffer sb, Class cls) {
        // The element takes the simple name of cls, but createTag records the object's own class,
        // and only fields from cls upward are written; passing a superclass leaves out the
        // subclass's fields.
        String tag = cls.getName().substring(cls.getName().lastIndexOf('.') + 1);
        sb.append(createTag(object, tag));
        writeFields(object, cls, sb);
        sb.append("</").append(tag).append('>');
    }

    /** Sets the object's fields from the element that outToXML wrote. */
    public static void rebuildObject(Object object, Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Field field = findField(object.getClass(), child.getNodeName());
            if (field == null) {
                // Elements naming no field of the object's class chain are ignored.
                continue;
            }
            try {
                field.setAccessible(true);
                // A failure reading or setting one field is traced and the other fields are still
                // set.
                field.set(object, readValue(child));
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "XMLHelper: unable to set " + field, e);
            }
        }
    }

    private static void writeFields(Object object, Class cls, StringBuffer sb) {
        // Walks from cls up to, but not including, Object, so inherited fields are written after
        // the class's own.
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                int m = fields[i].getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped as well.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || fields[i].isSynthetic()) {
                    continue;
                }
                try {
                    fields[i].setAccessible(true);
                    writeValue(fields[i].getName(), fields[i].get(object), sb);
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKF, "XMLHelper: unable to write " + fields[i], e);
                }
            }
        }
    }

    private static boolean isSimple(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character;
    }

    private static void writeValue(String tag, Object value, StringBuffer sb) {
        // A null writes no element at all, so on reading the field keeps whatever value it already
        // had.
        if (value == null) {
            return;
        }
        sb.append(createTag(value, tag));
        if (isSimple(value)) {
            sb.append(escape(value.toString()));
        } else if (value instanceof Date) {
            // Dates are written as milliseconds since the epoch and read back with Long.parseLong.
            sb.append(((Date) value).getTime());
        } else if (value instanceof XMLEncodeable) {
            ((XMLEncodeable) value).toXML(sb);
        } else if (value instanceof Collection) {
            // Each element is written as an item element carrying its own class, so a mixed
            // collection reads back with its types.
            for (Iterator i = ((Collection) value).iterator(); i.hasNext();) {
                writeValue("item", i.next(), sb);
            }
        } else if (value instanceof Map) {
            for (Iterator i = ((Map) value).entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                // Each entry becomes an entry element, without a class attribute, holding the key
                // and then the value; readValue takes them by position, not by tag.
                sb.append("<entry>");
                writeValue("key", e.getKey(), sb);
                writeValue("value", e.getValue(), sb);
                sb.append("</entry>");
            }
        } else if (value.getClass().isArray()) {
            // Array.get boxes primitive items, so an int[] is written as Integer items that
            // Array.set unboxes again on reading.
            for (int i = 0; i < Array.getLength(value); i++) {
                writeValue("item", Array.get(value, i), sb);
            }
        } else {
            writeFields(value, value.getClass(), sb);
        }
        sb.append("</").append(tag).append('>');
    }

    private static Object readValue(Node node) throws Exception {
        String className = getAttributeValue(node, "class");
        if (className == null) {
            // An element without a class attribute is read as its trimmed text.
            return getRealValue(node);
        }
        Class cls = Class.forName(className.substring(1));
        String text = getRealValue(node);
        if (cls == String.class) {
            // Strings keep their untrimmed text so leading and trailing spaces survive; the other
            // simple types parse the trimmed text.
            return node.getTextContent();
        } else if (cls == Character.class) {
            return Character.valueOf(text.charAt(0));
        } else if (Number.class.isAssignableFrom(cls) || cls == Boolean.class) {
            // The wrapper's static valueOf(String) parses the text, e.g. Integer.valueOf("5") for
            // class Ljava.lang.Integer.
            return cls.getMethod("valueOf", new Class[] {String.class}).invoke(null, new Object[] {text});
        } else if (cls == Date.class) {
            return new Date(Long.parseLong(text));
        } else if (cls.isArray()) {
            ArrayList items = elements(node);
            Object array = Array.newInstance(cls.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, readValue((Node) items.get(i)));
            }
            return array;
        }
        // make needs a no-argument constructor, private ones included; XMLEncodeable is tested
        // before Collection, in the same order as writeValue, so such a value reads its own
        // format.
        Object value = make(cls);
        if (value instanceof XMLEncodeable) {
            ((XMLEncodeable) value).fromXML(node);
        } else if (value instanceof Collection) {
            for (Iterator i = elements(node).iterator(); i.hasNext();) {
                ((Collection) value).add(readValue((Node) i.next()));
            }
        } else if (value instanceof Map) {
            for (Iterator i = elements(node).iterator(); i.hasNext();) {
                Node entry = (Node) i.next();
                // The first element child is the key and the second the value; an entry with only
                // one child gets a null value.
                ArrayList kv = elements(entry);
                ((Map) value).put(readValue((Node) kv.get(0)), kv.size() > 1 ? readValue((Node) kv.get(1)) : null);
            }
        } else {
            rebuildObject(value, node);
        }
        return value;
    }

    private static ArrayList elements(Node node) {
        ArrayList list = new ArrayList();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add(children.item(i));
            }
        }
        return list;
    }

    private static Object make(Class cls) throws Exception {
        Constructor c = cls.getDeclaredConstructor(new Class[0]);
        c.setAccessible(true);
        return c.newInstance(new Object[0]);
    }

    private static Field findField(Class cls, String name) {
        // Searches up to and including Object; a static field of the name is passed over for a
        // superclass's instance field.
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers())) {
                    return f;
                }
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static String escape(String text) {
        // The ampersand is replaced first; done later, it would turn the &lt; just produced into
        // &amp;lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
