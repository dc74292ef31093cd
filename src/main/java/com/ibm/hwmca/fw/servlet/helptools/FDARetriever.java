package com.ibm.hwmca.fw.servlet.helptools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the field description (title and text) of a help topic from a help set: the help set
 * file names its map file (mapref location), the map gives the page of each topic id (mapID
 * target and url), and the page gives the title (its title element) and the text (its body).
 */
public class FDARetriever
{
    private static final Pattern ELEMENT = Pattern.compile("<(mapref|mapID)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*?)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final URL helpSetURL;
    private String title = null;
    private String text = null;

    /**
     * @param helpSetURL the URL of the help set, e.g. "jar:file:com/x/help.jar!/com/x/help.hs"
     */
    public FDARetriever(String helpSetURL) throws IOException
    {
        this.helpSetURL = new URL(helpSetURL);
    }

    /**
     * Looks the topic up; a topic the map does not name leaves title and text null.
     */
    public void setTopicId(String topicId) throws IOException
    {
        title = null;
        text = null;
        String mapLocation = attribute(find(read(helpSetURL), "mapref", null, null), "location");
        if (mapLocation == null)
        {
            return;
        }
        URL mapURL = new URL(helpSetURL, mapLocation);
        String page = attribute(find(read(mapURL), "mapID", "target", topicId), "url");
        if (page == null)
        {
            return;
        }
        String html = read(new URL(mapURL, page));
        title = group(TITLE, html);
        text = group(BODY, html);
    }

    public String getTitle()
    {
        return title;
    }

    public String getText()
    {
        return text;
    }

    /**
     * @return the attributes of the first element of the name whose attribute has the value
     */
    private static String find(String xml, String element, String name, String value)
    {
        Matcher m = ELEMENT.matcher(xml);
        while (m.find())
        {
            if (m.group(1).equalsIgnoreCase(element) && (name == null || value.equals(attribute(m.group(2), name))))
            {
                return m.group(2);
            }
        }
        return null;
    }

    private static String attribute(String attributes, String name)
    {
        if (attributes == null)
        {
            return null;
        }
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1) : null;
    }

    private static String group(Pattern pattern, String html)
    {
        Matcher m = pattern.matcher(html);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String read(URL url) throws IOException
    {
        InputStream in = url.openStream();
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer))
            {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
        finally
        {
            in.close();
        }
    }
}
