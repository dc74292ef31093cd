package com.ibm.hwmca.fw.servlet.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The features of a browser window that the console opens. toString() gives the feature list
 * that window.open takes, such as "width=640,height=480,scrollbars=yes"; a feature never set is
 * left out. The relative width and height are not window features: they are handed to the task
 * controller's scripts beside the list, and are null until set.
 */
public class WindowOptions implements Cloneable
{
    private static final String[] SIZES = {"width", "height", "screenX", "screenY"};
    private static final String[] FLAGS = {"location", "menubar", "scrollbars", "toolbar", "resizable"};

    /**
     * The features set so far, by name, as they appear in the feature list.
     */
    private Map features = new TreeMap();

    private Integer relativeWidth;
    private Integer relativeHeight;

    public void setWidth(int width) {
        features.put("width", String.valueOf(width));
    }

    public void setHeight(int height) {
        features.put("height", String.valueOf(height));
    }

    public void setScreenX(int x) {
        features.put("screenX", String.valueOf(x));
    }

    public void setScreenY(int y) {
        features.put("screenY", String.valueOf(y));
    }

    public void setLocation(boolean on) {
        features.put("location", on ? "yes" : "no");
    }

    public void setMenubar(boolean on) {
        features.put("menubar", on ? "yes" : "no");
    }

    public void setScrollbars(boolean on) {
        features.put("scrollbars", on ? "yes" : "no");
    }

    public void setToolbar(boolean on) {
        features.put("toolbar", on ? "yes" : "no");
    }

    public void setResizable(boolean on) {
        features.put("resizable", on ? "yes" : "no");
    }

    public Integer getRelativeWidth() {
        return relativeWidth;
    }

    public Integer getRelativeHeight() {
        return relativeHeight;
    }

    /**
     * Sets the options named in the given properties: the sizes (width, height, screenX,
     * screenY, relativeWidth, relativeHeight) as numbers, the flags (location, menubar,
     * scrollbars, toolbar, resizable) as yes/no or true/false.
     *
     * @throws IllegalArgumentException if a name is unknown or a value does not fit its option.
     */
    public void putProperties(Properties properties) {
        Iterator iterator = new TreeMap(properties).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String name = ((String) entry.getKey()).trim();
            String value = ((String) entry.getValue()).trim();
            if (name.equals("relativeWidth")) {
                relativeWidth = new Integer(toInt(name, value));
            } else if (name.equals("relativeHeight")) {
                relativeHeight = new Integer(toInt(name, value));
            } else if (contains(SIZES, name)) {
                features.put(name, String.valueOf(toInt(name, value)));
            } else if (contains(FLAGS, name)) {
                if (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")) {
                    features.put(name, "yes");
                } else if (value.equalsIgnoreCase("no") || value.equalsIgnoreCase("false")) {
                    features.put(name, "no");
                } else {
                    throw new IllegalArgumentException("Window option " + name + " must be yes or no, not " + value);
                }
            } else {
                throw new IllegalArgumentException("Unknown window option " + name);
            }
        }
    }

    private static int toInt(String name, String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Window option " + name + " must be a number, not " + value);
        }
    }

    private static boolean contains(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    public Object clone() {
        try {
            WindowOptions copy = (WindowOptions) super.clone();
            copy.features = new TreeMap(features);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator iterator = features.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
