// Stand-in for the web component library's skin images: small icons drawn once and served inline as data URLs.
package com.ibm.psw.wcl.core.skin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** The built-in default skin's images: each key is drawn as a PNG and kept as a data URL. */
final class SkinImages {
    /** Drawn images by size and shape, drawn once for every skin manager. */
    private static final Map DRAWN = new HashMap();

    private SkinImages() {
    }

    /** Adds the drawn images to the skin. */
    static void addTo(Skin skin) {
        put(skin, "IMG_BLANK", 1, 1, "");
        put(skin, "IMG_TABLE_SELECT_ON", 13, 13, "box check");
        put(skin, "IMG_TABLE_SELECT_OFF", 13, 13, "box");
        put(skin, "IMG_TABLE_RADIO_ON", 13, 13, "circle dot");
        put(skin, "IMG_TABLE_RADIO_OFF", 13, 13, "circle");
        put(skin, "IMG_TABLE_NOT_SORTED", 9, 11, "up down");
        for (int i = 0; i < 4; i++) {
            put(skin, "IMG_TABLE_SORT_ASCENDING_" + i, 9, 11, "up");
            put(skin, "IMG_TABLE_SORT_DESCENDING_" + i, 9, 11, "down");
        }
        put(skin, "IMG_TREE_COLLAPSED_JOINT", 16, 16, "box plus");
        put(skin, "IMG_TREE_EXPANDED_JOINT", 16, 16, "box minus");
        put(skin, "IMG_TREE_COLLAPSED_JOINT_RTL", 16, 16, "box plus");
        put(skin, "IMG_TREE_EXPANDED_JOINT_RTL", 16, 16, "box minus");
        put(skin, "IMG_TREE_FILLER_SPACER", 1, 1, "");
        put(skin, "IMG_MESSAGE_ERROR", 24, 24, "red circle cross");
        put(skin, "IMG_MESSAGE_WARNING", 24, 24, "yellow triangle");
        put(skin, "IMG_MESSAGE_INFORMATION", 24, 24, "blue circle dot");
        put(skin, "IMG_STATUS_ERROR", 12, 12, "red circle cross");
        put(skin, "IMG_STATUS_WARNING", 12, 12, "yellow triangle");
        put(skin, "IMG_SPINNER_BUTTON", 18, 23, "spin");
        put(skin, "IMG_SPINNER_BUTTON_UP", 18, 23, "spin");
        put(skin, "IMG_SPINNER_BUTTON_DOWN", 18, 23, "spin");
        put(skin, "IMG_SPINNER_BUTTON_DISABLED", 18, 23, "spin grey");
        put(skin, "IMG_FDA_DEFAULT", 16, 16, "blue circle dot");
    }

    private static void put(Skin skin, String key, int w, int h, String shape) {
        String id = w + "x" + h + " " + shape;
        String url;
        synchronized (DRAWN) {
            url = (String) DRAWN.get(id);
            if (url == null) {
                url = draw(w, h, shape);
                DRAWN.put(id, url);
            }
        }
        skin.setImage(key, url, String.valueOf(w), String.valueOf(h));
    }

    private static boolean has(String shape, String word) {
        return (" " + shape + " ").indexOf(" " + word + " ") >= 0;
    }

    static String draw(int w, int h, String shape) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color ink = has(shape, "grey") ? Color.GRAY : new Color(0x33, 0x33, 0x33);
        Color fill = has(shape, "red") ? new Color(0xcc, 0, 0) : has(shape, "yellow") ? new Color(0xf0, 0xc0, 0)
            : has(shape, "blue") ? new Color(0x2c, 0x56, 0x7f) : null;
        g.setStroke(new BasicStroke(1.2f));
        int m = Math.min(w, h);
        if (has(shape, "box")) {
            g.setColor(Color.WHITE);
            g.fillRect(1, 1, m - 3, m - 3);
            g.setColor(ink);
            g.drawRect(1, 1, m - 3, m - 3);
        }
        if (has(shape, "circle")) {
            if (fill != null) {
                g.setColor(fill);
                g.fillOval(1, 1, m - 3, m - 3);
            } else {
                g.setColor(Color.WHITE);
                g.fillOval(1, 1, m - 3, m - 3);
                g.setColor(ink);
                g.drawOval(1, 1, m - 3, m - 3);
            }
        }
        if (has(shape, "triangle")) {
            g.setColor(fill);
            g.fillPolygon(new Polygon(new int[] { m / 2, m - 1, 0 }, new int[] { 0, m - 1, m - 1 }, 3));
        }
        g.setColor(fill != null ? Color.WHITE : ink);
        if (has(shape, "check")) {
            g.drawPolyline(new int[] { 3, m / 2 - 1, m - 3 }, new int[] { m / 2, m - 4, 3 }, 3);
        }
        if (has(shape, "dot")) {
            g.fillOval(m / 2 - m / 6, m / 2 - m / 6, m / 3 + 1, m / 3 + 1);
        }
        if (has(shape, "cross")) {
            g.drawLine(m / 3, m / 3, m - m / 3, m - m / 3);
            g.drawLine(m - m / 3, m / 3, m / 3, m - m / 3);
        }
        if (has(shape, "plus") || has(shape, "minus")) {
            g.drawLine(4, m / 2 - 1, m - 6, m / 2 - 1);
        }
        if (has(shape, "plus")) {
            g.drawLine(m / 2 - 1, 4, m / 2 - 1, m - 6);
        }
        g.setColor(ink);
        if (has(shape, "up") || has(shape, "spin")) {
            g.fillPolygon(new Polygon(new int[] { w / 2, w - 1, 0 }, new int[] { 0, h / 2 - 1, h / 2 - 1 }, 3));
        }
        if (has(shape, "down") || has(shape, "spin")) {
            g.fillPolygon(new Polygon(new int[] { 0, w - 1, w / 2 }, new int[] { h / 2 + 1, h / 2 + 1, h - 1 }, 3));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
