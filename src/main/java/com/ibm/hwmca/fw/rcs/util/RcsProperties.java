package com.ibm.hwmca.fw.rcs.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** RcsProperties is a less restrictive java.util.properties.
  *
  * <p>It implements a HashMap instead of a Hashtable, so the keys
  * and values are not synchronized.  Keys are stripped of every character
  * not matching <tt>[A-Za-z0-9_\-\ ]</tt>, both when putting and when getting.
  *
  * <p>When putting a value, a '\' followed by a newline joins the line with
  * the next one; the surrounding whitespace is replaced by a single space.
  *
  * <p>The properties can be read from and written to XML, where each entry is
  * written as <tt>&lt;property key="key"&gt;value&lt;/property&gt;</tt>.  When
  * reading XML, the values of a key that appears more than once are joined
  * with a space.
  * @see java.util.Properties
  */
public class RcsProperties extends HashMap {
  private static final String ELEMENT_PROPERTIES = "properties";
  private static final String ELEMENT_PROPERTY = "property";
  private static final String ELEMENT_KEY = "key";
  private static final String ELEMENT_VALUE = "value";
  private static final String ATTRIBUTE_KEY = "key";
  private static final String ATTRIBUTE_VALUE = "value";
  private static final String KEY_PATTERN = "[^A-Za-z0-9_\\-\\ ]";
  private static final String BREAK_PATTERN = "\\s*\\\\\\s*\\n\\s*";

  static class XmlHandler extends DefaultHandler
  {
    private XMLReader xmlReader = new SAXParser();
    private StringBuffer chars = new StringBuffer();
    private String key;
    private String value;
    private final RcsProperties properties;

    public XmlHandler(RcsProperties properties)
    {
      this.properties = properties;
      this.xmlReader = new SAXParser();
      this.xmlReader.setContentHandler(this);
      this.xmlReader.setErrorHandler(this);
      this.chars = new StringBuffer();
    }

    public void parseXml(Reader reader) throws IOException, SAXException {
      // Do not resolve external entities or DTDs
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      xmlReader.parse(new InputSource(reader)); 
    }

    public void startDocument() throws SAXException {
      chars.setLength(0);
    }

    public void endDocument() throws SAXException {
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      chars.setLength(0);
      try {
        if (localName.equals(ELEMENT_PROPERTIES)) {

        } else if (localName.equals(ELEMENT_PROPERTY)) {
          key = attributes.getValue(ATTRIBUTE_KEY);
          value = attributes.getValue(ATTRIBUTE_VALUE);
        } else if (localName.equals(ELEMENT_KEY)) {

        } else if (localName.equals(ELEMENT_VALUE)) {

        }
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
      try {
        if (localName.equals(ELEMENT_PROPERTIES)) {

        } else if (localName.equals(ELEMENT_PROPERTY)) {
          if (value == null) {
            value = chars.toString();
          }
          if (properties.get(key) == null) {
            properties.put(key, value);
          } else {
            properties.put(key, new StringBuffer().append(properties.get(key)).append(" ").append(value).toString());
          }
        } else if (localName.equals(ELEMENT_KEY)) {
          key = chars.toString();
        } else if (localName.equals(ELEMENT_VALUE)) {
          value = chars.toString();
        }
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
      chars.append(ch, start, length);
    }
  }

  public RcsProperties() {
    super();
  }

  public RcsProperties(Reader reader) throws IOException, SAXException {
    this();
    this.readXmlData(reader);
  }

  public RcsProperties(RcsProperties properties) {
    super(properties);
  }

  public String put(String key, String value) {
    String myKey = (key == null) ? "" : key.replaceAll(KEY_PATTERN, "");
    String myValue = (value == null) ? "" : value.replaceAll(BREAK_PATTERN, " ");
    return (String) super.put(myKey, myValue);
  }

  public String get(String key) {
    return (String) super.get(key.replaceAll(KEY_PATTERN, ""));
  }

  public String remove(String key) {
    return (String) super.remove((key == null) ? "" : key.replaceAll(KEY_PATTERN, ""));
  }

  public void readXmlData(Reader reader) throws IOException, SAXException {
    this.clear();
    new XmlHandler(this).parseXml(reader);
  }

  public void writeXmlData(Writer writer) throws IOException {
    String xml = "";
    xml += this.toXml();
    writer.write(xml);
    writer.close();
  }

  public String toXml() {
    String s = "";
    s += "<" + ELEMENT_PROPERTIES + ">\n";
    Iterator i = this.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      String value = get(key);
      s += "    <" + ELEMENT_PROPERTY + " " + ATTRIBUTE_KEY + "=\"" + key + "\">" + escapeXml(value) + "</" + ELEMENT_PROPERTY + ">\n";
    }
    s += "</" + ELEMENT_PROPERTIES + ">\n";
    return s;
  }

  // Escapes the characters that would break the XML element content.
  private static String escapeXml(String value) {
    if (value == null) {
      return null;
    }
    return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
  }
}
