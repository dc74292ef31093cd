/*
 * Reads a zip-directory partitions XML file and builds the ZipDirPartition whose name attribute
 * matches a given key. parseXML parses the file with the inherited parser and requires exactly one
 * zipdir-partitions element. parsePartitions then walks that element's children and hands the
 * first match to parsePartition, which fills in root, days-to-keep and max-dirs. Read,
 * class-loading and SAX failures are rethrown as MalformedXMLException.
 */
package com.ibm.hwmca.base.util.zipdir;

import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * This class parses a zip-directory partitions XML file & returns the
 * ZipDirPartition for a given partition key.
 */
public class ZipDirXMLParser extends CommonXMLParser implements ErrorHandler{

    private static final String TRACE_MASKT = "XZIPXMLT";
    private static final String TRACE_MASKF  = "XZIPXMLF";  // private trace filter mask
    private static final String TRACE_MASKD  = "XZIPXMLD";  // private debug filter mask
    private static final String TAG_PARTITIONS              = "zipdir-partitions";
    private static final String TAG_PARTITION               = "partition";
    private static final String TAG_ROOT        = "partition-root";
    private static final String TAG_DAYS_TO_KEEP              = "days-to-keep";
    private static final String TAG_MAX_DIRS                  = "max-dirs";
    private static final String ATTRIB_NAME     = "name";

     /**
         * Creates a new instance.
         *
         * @exception SAXNotRecognizedException
         * @exception SAXNotSupportedException
         */
        public ZipDirXMLParser() throws SAXNotRecognizedException,
                SAXNotSupportedException {
            super();
            Trace.trace(TRACE_MASKD, "<->ctor");
        }

        /**
         * Parses the XML file and builds a ZipDirPartition (node) from this.
         * returns the ZipDirPartition
         *
         * @param file
         * @param partitionKey
         * @return the ZipDirPartition for the key, or null if none matches
         * @throws MalformedXMLException
         */
        public static ZipDirPartition parseXML(String file, String partitionKey )
                throws MalformedXMLException {
            return parseXML( new File(file), partitionKey );
        }
        
        /**
         * Returns null when no partition carries the key, and the caller must handle that case.
         */
        public static ZipDirPartition parseXML(File file, String partitionKey )
                throws MalformedXMLException {
            Trace.trace(TRACE_MASKD, "parseXML(" + file + "," + partitionKey +")");
            try{
                // A new parser is made on each call, so concurrent static calls share no parser
                // state.
                ZipDirXMLParser parser = new ZipDirXMLParser();

                FileInputStream in = new FileInputStream(file);
                try {
                    parser.parse(new InputSource(in));
                } finally {
                    // The stream is closed even if parsing throws, and a failure while closing is
                    // ignored so it cannot hide the parse result or the parse error.
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }

                // getDocument is only meaningful after parse has completed above.
                Document doc = parser.getDocument();

                //Find the partitions root
                NodeList root = doc.getElementsByTagName(TAG_PARTITIONS);

                //Examine root
                if( root.getLength() != 1 ) 
                    throw new MalformedXMLException("A single <" + TAG_PARTITIONS + "> is expected.");
                // If the file has zero such elements, or two or more, parsing fails before any
                // partition is read.
                return parsePartitions(root.item(0), partitionKey );

            }
            catch(IOException e2){
                throw new MalformedXMLException("IOException reading file");
            }
            catch(ClassNotFoundException cnfe){
                throw new MalformedXMLException("ClassNotFoundException!");
            }
            catch(SAXParseException spe){
                // SAXParseException is caught before its parent SAXException, so parse errors
                // carry the text from where(spe).
                throw new MalformedXMLException("SaxParseException! "+where(spe));
            }
            catch(SAXException se){
                throw new MalformedXMLException("SaxException! "+se );
            }
        }


        
        /**
         * Scans only direct element children, in document order, and returns at the first
         * partition whose name equals the key. Any later duplicate, or any element after the
         * match, is never examined. An unknown element or a partition without a name met before
         * the match throws. Text and comment nodes are skipped. A null key never matches, giving
         * null.
         */
        private static ZipDirPartition parsePartitions( Node node, String partitionKey)
            throws ClassNotFoundException, MalformedXMLException
        {
            Node child = null;
            NodeList children = node.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    // Tag names are lowercased before comparing, so <Partition> is accepted, while
                    // the name attribute is compared to the key case-sensitively.
                    if (!child.getNodeName().toLowerCase().equals(TAG_PARTITION)) {
                        throw new MalformedXMLException("Unknown tag <"+child.getNodeName().toLowerCase()+">");
                    }
                    NamedNodeMap attrs = child.getAttributes();
                    Node partDef = attrs.getNamedItem(ATTRIB_NAME);
                    if( (partDef == null) || (partDef.getNodeType() != Node.ATTRIBUTE_NODE) ) 
                        throw new MalformedXMLException("Unable to locate name attribute on <partition> entry");
                    if( partDef.getNodeValue().equals(partitionKey) )
                    {
                        return parsePartition( child, partitionKey );
                    }
                }
            }
            return null;
        }

        private static ZipDirPartition parsePartition(Node node, String partitionKey)
                throws ClassNotFoundException, MalformedXMLException {

            // The partition takes the search key as its name. Each known child tag sets one field,
            // and a repeated tag overwrites the earlier value. A missing tag leaves that field
            // untouched.
            ZipDirPartition zpd = new ZipDirPartition(partitionKey);
            Node child = null;

            NodeList children = node.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE) {

                    if (child.getNodeName().toLowerCase().equals(TAG_ROOT)) {
                        zpd.setRoot(gatherTextContents(child));
                    } else if (child.getNodeName().toLowerCase().equals(TAG_DAYS_TO_KEEP)) {
                        // If the gathered text is not a plain integer, for example "7 days",
                        // Integer.parseInt throws NumberFormatException. That exception passes out
                        // of parseXML without being converted to MalformedXMLException.
                        zpd.setDaysToKeep(Integer.parseInt(gatherTextContents(child)));
                    } else if (child.getNodeName().toLowerCase().equals(TAG_MAX_DIRS)) {
                        zpd.setMaxDirs(Integer.parseInt(gatherTextContents(child)));
                    } else {
                        throw new MalformedXMLException("Unknown tag <"+child.getNodeName().toLowerCase()+">");
                    }
                }
            }
            Trace.trace(TRACE_MASKD,"parsePartition:"+zpd); 

            return zpd;
        }
        
    }
