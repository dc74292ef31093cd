// Stand-in for the web component library's DefaultSkinManager: a built-in skin plus skins read from skin files.
package com.ibm.psw.wcl.core.skin;

import com.ibm.psw.wcl.core.ClassLoaderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A skin file holds one or more skin elements, anywhere under its root:
 * <pre>
 * &lt;skins&gt;
 *   &lt;skin name="hmc" current="true"&gt;
 *     &lt;style class="tbl1"&gt;border-color:#999999;background-color:#ffffff&lt;/style&gt;
 *     &lt;image key="IMG_BLANK" url="wcl/images/blank.gif" width="1" height="1"/&gt;
 *   &lt;/skin&gt;
 * &lt;/skins&gt;
 * </pre>
 * A new skin starts from the built-in default's styles and images and overrides them; a skin
 * named like one already loaded is added to it. An image URL starting with "/" is relative to the
 * web application, one with a scheme is absolute, any other is served by the resource loader. The
 * skin marked current="true" (else the first one read from a file) becomes the current skin.
 */
public class DefaultSkinManager implements ISkinManager, Serializable {
    public static final String DEFAULT_SKIN = "default";

    private static final String[][] DEFAULT_STYLES = {
        { "page1", "font-family:Arial, Helvetica, sans-serif;font-size:10pt;background-color:#ffffff;margin:4px" },
        { "txt", "font-family:Arial, Helvetica, sans-serif;font-size:10pt" },
        { "lnk1", "font-family:Arial, Helvetica, sans-serif;font-size:10pt;color:#0000cc" },
        { "lyt1", "" }, { "lyt2", "" },
        { "tbl1", "border-color:#999999;border-style:solid;border-collapse:collapse;background-color:#ffffff" },
        { "tbl2", "background-color:#f3f3f3;font-size:10pt" }, { "tbl3", "background-color:#ffffff;font-size:10pt" },
        { "tbls2", "background-color:#cfdff5;font-size:10pt" }, { "tbls3", "background-color:#cfdff5;font-size:10pt" },
        { "tbl14", "background-color:#e0e0e0;font-size:10pt" },
        { "tcm1", "background-color:#e0e0e0;font-size:10pt;font-weight:bold;text-align:left" },
        { "tcm2", "background-color:#c8c8c8;font-size:10pt;font-weight:bold;text-align:left" },
        { "tbl5", "background-color:#e0e0e0;font-size:9pt;padding:2px" },
        { "cel1", "font-size:10pt" },
        { "te1", "font-size:10pt" }, { "te2", "border:2px solid #cc0000" }, { "te3", "border:2px solid #cc9900" },
        { "te4", "border:2px solid #cc0000" }, { "te5", "border:2px solid #cc9900" }, { "te6", "background-color:#eeeeee" },
        { "inp3", "font-family:Arial, Helvetica, sans-serif;font-size:10pt" },
        { "b1", "font-size:10pt" }, { "b2", "font-size:10pt" },
        { "mb1", "font-size:10pt" }, { "mb2", "border:1px solid #999999;background-color:#ffffee;width:95%" },
        { "mb3", "padding:4px" }, { "mb4", "padding:4px" }, { "mb5", "font-weight:bold;font-size:10pt" },
        { "nb7", "padding:4px" },
        { "tabSelected", "background-color:#ffffff;font-weight:bold;padding:3px 8px;border:1px solid #999999" },
        { "tabNotSelected", "background-color:#e0e0e0;padding:3px 8px;border:1px solid #999999" },
        { "fda1", "" }, { "fda2", "font-weight:bold;font-size:9pt" }, { "fda3", "font-size:9pt" },
        { "fda6", "padding:4px;vertical-align:top" },
        { "tre1", "font-size:10pt" },
        { "ttl1", "font-weight:bold;font-size:12pt" }, { "ttl2", "font-size:10pt" },
        { "pop5", "font-size:9pt" }, { "pop6", "font-size:9pt" },
        { "tbar1", "background-color:#d8d8d8;font-size:9pt" },
    };

    private final Map skins = new LinkedHashMap();
    private ISkin current;

    public DefaultSkinManager() {
        this(true);
    }

    /** With true, the built-in default skin is the current skin from the start. */
    public DefaultSkinManager(boolean useDefaultSkin) {
        Skin def = new CssSkin(DEFAULT_SKIN);
        for (int i = 0; i < DEFAULT_STYLES.length; i++) {
            def.setStyle(DEFAULT_STYLES[i][0], DEFAULT_STYLES[i][1]);
        }
        SkinImages.addTo(def);
        skins.put(DEFAULT_SKIN, def);
        if (useDefaultSkin) {
            current = def;
        }
    }

    public ISkin getCurrentSkin() {
        return current != null ? current : (ISkin) skins.get(DEFAULT_SKIN);
    }

    public ISkin getSkin(String name) {
        return (ISkin) skins.get(name);
    }

    /** Reads the skin file at a class path resource. */
    public void loadSkins(String resource) throws IOException {
        URL url = ClassLoaderUtil.getResource(resource);
        if (url == null) {
            throw new IOException("Skin file not found: " + resource);
        }
        loadSkins(url, null, null);
    }

    /** Reads the skin file at the URL; the resource loader id and prefix are not needed here. */
    public void loadSkins(URL url, String resourceLoaderManagerId, String prefix) throws IOException {
        if (url == null) {
            throw new IOException("No skin file");
        }
        Document doc;
        InputStream in = url.openStream();
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Bad skin file " + url + ": " + e.getMessage(), e);
        } finally {
            in.close();
        }
        NodeList list = doc.getElementsByTagName("skin");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            String name = e.getAttribute("name").length() > 0 ? e.getAttribute("name") : "skin" + skins.size();
            Skin skin = (Skin) skins.get(name);
            if (skin == null) {
                skin = new CssSkin(name);
                skin.copyFrom((Skin) skins.get(DEFAULT_SKIN));
                skins.put(name, skin);
            }
            NodeList styles = e.getElementsByTagName("style");
            for (int j = 0; j < styles.getLength(); j++) {
                Element s = (Element) styles.item(j);
                skin.setStyle(s.getAttribute("class"), s.getTextContent());
            }
            NodeList images = e.getElementsByTagName("image");
            for (int j = 0; j < images.getLength(); j++) {
                Element im = (Element) images.item(j);
                skin.setImage(im.getAttribute("key"), im.getAttribute("url"), attr(im, "width"), attr(im, "height"));
            }
            if ("true".equals(e.getAttribute("current")) || current == null) {
                current = skin;
            }
        }
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }
}
