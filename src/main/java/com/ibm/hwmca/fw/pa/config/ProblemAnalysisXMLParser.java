package com.ibm.hwmca.fw.pa.config;

import com.ibm.hwmca.fw.service.config.ClassData;
import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.xml.ConfigData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 *  parse a problem analysis XML file
 *
 */

public class ProblemAnalysisXMLParser extends CommonXMLParser implements ErrorHandler {
	
    private static final String TRACE_MASKT = "XPAPXMLT";
    private static final String TRACE_MASKF = "XPAPXMLF";
    private static final String TRACE_MASKD = "XPAPXMLD";
    
    private static final String TAG_ANALYSIS_DOMAINS = "analysis-domains";
    private static final String TAG_ANALYSIS_EVENTS = "analysis-events";
    private static final String TAG_ANALYSIS_ROUTINES = "analysis-routines";
    private static final String TAG_SPECIAL_REFCODES = "special-refcodes";
    private static final String TAG_REFCODE = "refcode";
    private static final String TAG_CLASS = "class";
    private static final String TAG_CONFIG_DATA = "config-data";
    private static final String TAG_EVENT = "event";
    private static final String TAG_EVENT_GENERATORS = "event-generators";
    private static final String TAG_EVENT_MANAGER = "event-manager";
    private static final String TAG_KEY = "key";
    private static final String TAG_LISTENSFOR = "listensfor";
    private static final String TAG_MANAGER = "manager";
    private static final String TAG_MAP = "map";
    private static final String TAG_LIST = "list";
    private static final String TAG_PERSISTENCE = "persistence";
    private static final String TAG_REMOTE_SYSTEM_PROVIDERS = "remote-system-providers";
    private static final String TAG_PROBLEM_ANALYSIS = "problem-analysis";
    private static final String TAG_PROBLEM_MANAGER = "problem-manager";
    private static final String TAG_ROUTINE = "routine";
     
    private static final String ATTRIB_NAME = "name";
    private static final String ATTRIB_LAZY = "lazy";
    private static final String ATTRIB_SUBCLASS = "subclass";
    
    /**
     *  constructor
     */
    public ProblemAnalysisXMLParser() throws SAXNotRecognizedException, SAXNotSupportedException {
        Trace.trace(TRACE_MASKD, "ProblemAnalysisXMLParser.ctor");
    }

    /**
     *  parse a problem analysis file
     *  @param fileName - filename of problem analysis config file
     *  @return Problem analysis configuration data
     *  @throws MalformedXMLException - invalid xml file
     */
    public static ProblemAnalysisData parseXML(String fileName) throws MalformedXMLException {
        return parseXML(new File(fileName));
    }
    
    /**
     *  parse a problem analysis file
     *  @param file - file handle of problem analysis config file
     *  @return Problem analysis configuration data
     *  @throws MalformedXMLException - invalid xml file
     */
    public static ProblemAnalysisData parseXML(File file) throws MalformedXMLException {
        Trace.trace(TRACE_MASKT, "ProblemAnalysisXMLParser.parseXML("+file+")");                
        try {
            // Create a Config Data Parser object
            ProblemAnalysisXMLParser parser= new ProblemAnalysisXMLParser();

            // Do the parsing
            FileInputStream in = new FileInputStream(file);
            try {
                parser.parse(new InputSource(in));
            } finally {
                in.close();
            }

            // Get the newly creating document
            Document doc= parser.getDocument();
            
            // Verify and obtain the relevant nodes
            NodeList paChildren= doc.getElementsByTagName(TAG_PROBLEM_ANALYSIS);
            ProblemAnalysisData paConfigData=null;
            // getElementsByTagName searches the whole document, not just the root, and matches the
            // name case-sensitively. Exactly one problem-analysis element is required anywhere in
            // the file; zero or two are rejected.
            if(paChildren.getLength() != 1) {
                throw new MalformedXMLException("A single <"+TAG_PROBLEM_ANALYSIS+"> is expected.");
            }
            paConfigData=parseProblemAnalysis(paChildren.item(0));
            return paConfigData;
        }
        catch(IOException ex) {
            // I/O and class-loading failures are rewrapped so callers only handle
            // MalformedXMLException. The original exception text is not carried for these two
            // cases.
            throw new MalformedXMLException("IOException reading file");
        } 
        catch(ClassNotFoundException ex) {
            throw new MalformedXMLException("ClassNotFoundException!");
        } 
        catch(SAXException ex) {
            throw new MalformedXMLException("SaxException! "+ex);
        } 
    }
    
    /**
     * Parse the absolute root node that was given on the call.
     *  @param node - entry point of the document
     *  @return the top of the document is a problem-analysis 
     *  @throws MalformedXMLException - invalid xml file
     */
    private static ProblemAnalysisData parseProblemAnalysis(Node node) throws ClassNotFoundException, MalformedXMLException {
        
        Trace.trace(TRACE_MASKD,"parsingProblemAnalysis ");
        
        /**
         * call parsers for each of the sub level structures
         */
        ProblemAnalysisData paData = new ProblemAnalysisData();
        NodeList children=node.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node child=children.item(i);
            // Text, whitespace and comment nodes between elements are skipped. Tag names are
            // lowercased before comparison, so matching is case-insensitive throughout this
            // parser.
            if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
            	Trace.trace(TRACE_MASKD, " Element_node = " + child.getNodeName() + " value= " + child.getNodeValue() + " type = " + child.getNodeType());
                if(TAG_PERSISTENCE.equals(child.getNodeName().toLowerCase())) {
                    // If persistence, remote-system-providers, remote-system-manager or
                    // event-generators appears twice, its setter throws a RuntimeException. That
                    // exception passes through parseXML unwrapped.
                    paData.setPersistenceData(parsePersistence(child));
                }
                else if(TAG_REMOTE_SYSTEM_PROVIDERS.equals(child.getNodeName().toLowerCase())) {
                	paData.setRemoteSystemProvidersData(parseRemoteSystemProviders(child));
                }
                else if ("remote-system-manager".equals(child.getNodeName().toLowerCase())) {
                	paData.setRemoteSystemManagerData(parseRemoteSystemManager(child));
                }
                else if (TAG_EVENT_MANAGER.equals(child.getNodeName().toLowerCase())) {
                    // event-manager is the only top-level section that may repeat; each occurrence
                    // adds another entry.
                    paData.addEventManagerData(parseEventManager(child)); 
                }
                else if (TAG_EVENT_GENERATORS.equals(child.getNodeName().toLowerCase())) {
                	paData.setEventGeneratorsData(parseEventGenerators(child));
                }
                else if(TAG_SPECIAL_REFCODES.equals(child.getNodeName().toLowerCase())) {
                	// A repeated special-refcodes section replaces the earlier list instead of
                	// merging with it.
                	paData.setSpecialRefcodes(parseSpecialRefcodes(child));
                }
                else {
                    // Any unexpected element fails the whole file rather than being ignored.
                    throw new MalformedXMLException("parseProblemAnalysis: Unknown tag ??? "+child.getNodeName().toLowerCase());
                }
            }
        }
        
        return paData;
    }
   
    /**
     * Parse the persistence tag.  The persistence tag holds tags that have information about
     * the Problem Manager.
     *  @param node - <persistence> in the document
     *  @throws MalformedXMLException - invalid xml file
     */
    private static PersistenceData parsePersistence(Node node) throws ClassNotFoundException, MalformedXMLException {
        
        /**
         * parse the contents of persistence entry.
         */
        PersistenceData pData = new PersistenceData();
        
        /**
         * call parsers for each of the sub level structures
         */
        NodeList children=node.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node child=children.item(i);
            if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
                if(TAG_PROBLEM_MANAGER.equals(child.getNodeName().toLowerCase())) {
                    pData.setProblemManagerData(parseProblemManager(child));
                }
                else {
                    throw new MalformedXMLException("parsePersistence: Unknown tag ??? "+child.getNodeName().toLowerCase());
                }
            }
        }
        
        return pData;
    }
    
    /**
     * Parse a Problem Manager.  
     *  @param node - problem-manager element in the document
     *  @throws MalformedXMLException - invalid xml file
     */
    private static ProblemManagerData parseProblemManager(Node node) throws ClassNotFoundException, MalformedXMLException {
        
        /**
         * parse the contents of problem-manager entry.
         */
        ProblemManagerData pmData = new ProblemManagerData();
        
        /**
         * look for the subclass for this entry.
         */
        Node name = node.getAttributes().getNamedItem(ATTRIB_SUBCLASS);
        // The subclass attribute is required on problem-manager; the parse stops if it is absent.
        if(name==null || name.getNodeType()!=name.ATTRIBUTE_NODE) {
            throw new MalformedXMLException("Unable to locate subclass attribute on <problem-manager> entry");
        }
        pmData.setSubclassName(name.getNodeValue());
        
        /**
         * call parsers for each of the sub level structures
         */
        NodeList children=node.getChildNodes();
        ClassData classData=new ClassData();
        // configData stays null when there is no config-data child, and null is then stored as is.
        // If class or config-data repeats, the last occurrence wins.
        Map configData=null;
        for(int i=0;i<children.getLength();i++) {
            Node child=children.item(i);
            if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
                if(TAG_CLASS.equals(child.getNodeName().toLowerCase())) {
                    classData.setClassName(gatherTextContents(child));
                }
                else if(TAG_CONFIG_DATA.equals(child.getNodeName().toLowerCase())) {
                    configData=ConfigData.parseConfigData(child);	
                }
                else {
                    throw new MalformedXMLException("parseProblemManager: Unknown tag ??? "+child.getNodeName().toLowerCase());
                }
            }
        }
        classData.setConfigData(configData);
        pmData.setClassData(classData);
        
        return pmData;
    }
    
    /**
     * Parse a configuration Section
     *  @param node - configuration section 
     *  @throws MalformedXMLException - invalid xml file
     */
    private static ConfigurationData parseConfiguration(Node node) throws ClassNotFoundException, MalformedXMLException {
        
        /**
         * parse the contents of the configuration section.
         */
        ConfigurationData cData = new ConfigurationData();
        // The whole config-data element is passed on, so all of its children are interpreted by
        // ConfigData.
        cData.setConfigurationData(ConfigData.parseConfigData(node));
      
        return cData;
    }
    
    
    /**
     * Parse a remote-system-providers entry from the problem analysis file.
     *  @param node - the remote-system-providers element in the parsed document
     *  
     *  @return the remote-system-proviers data entry
     *  @throws MalformedXMLException - invalid xml file
     */
    private static RemoteSystemProvidersData parseRemoteSystemProviders(Node node) throws ClassNotFoundException, MalformedXMLException {
        /**
         * parse the contents of remote-system-providers entry.
         */
        RemoteSystemProvidersData rspsData = new RemoteSystemProvidersData();

        /**
         * call parsers for each of the sub level structures
         */
        NodeList children=node.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node child=children.item(i);
            if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
                String childName = child.getNodeName().toLowerCase();
                // Only remote-system-provider children are allowed. Each one parses itself and is
                // then filed under the name it read.
                if(!childName.equals("remote-system-provider")) {
                    throw new MalformedXMLException("parseRemoteSystemProviders: Unknown element <"+childName+"> found in <"+node.getNodeName().toLowerCase()+">"); 
                }
                //parse the remote system provider data and add it to the map
                RemoteSystemProviderData rspData = new RemoteSystemProviderData();
                rspData.parseXML(child);
                rspsData.addRemoteSystemProviderData(rspData.getName(),rspData);
            }
        }
        
        return rspsData;
    }
    
    
    /**
     * Parse a remote-system-manager entry from the problem analysis file
     *  @param node - the remote-system-manager entry in the parsed document
     *  
     *  @return the remote-system-manager data entry
     *  @throws MalformedXMLException - invalid xml file
     */
    private static RemoteSystemManagerData parseRemoteSystemManager(Node node) throws ClassNotFoundException, MalformedXMLException {
        /**
         * parse the contents of the manager entry
         */
        RemoteSystemManagerData rsmData = new RemoteSystemManagerData();
        rsmData.parseXML(node);
        
        return rsmData;
    }
    
    
    /**
     * Parse an event-manager entry from the problem analysis file
     *  @param node - the event-manager entry in the parsed document
     *  
     *  @return EventManagerData
     *  @throws MalformedXMLException - invalid xml file
     */
    private static EventManagerData parseEventManager(Node node) throws ClassNotFoundException, MalformedXMLException {

    	/**
         * parse the event manager element
         */
        EventManagerData emData = new EventManagerData();
        
        /**
         * get the name of this event manage
         */
        emData.setName(getRequiredAttribute(node, ATTRIB_NAME).getNodeValue());
        
        //get the children in the event manager element
        NodeList children=node.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node child=children.item(i);
            if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
                String childName = child.getNodeName().toLowerCase();
                // The four sections may appear in any order. The event manager's name attribute is
                // required and is read before any child element is looked at.
                if(childName.equals(TAG_CONFIG_DATA)) {
                	//parse the configuration data
                	emData.setConfigData(parseConfiguration(child));
                }
                else if(childName.equals(TAG_ANALYSIS_DOMAINS)) {
                	//parse the analysis domains
                	emData.setAnalysisDomainMap(parseAnalysisDomains(child, emData));
                }
                else if(childName.equals(TAG_ANALYSIS_EVENTS)) {
                	//parse the analysis events
                	emData.setEventsData(parseAnalysisEvents(child));
                }
                else if(childName.equals(TAG_ANALYSIS_ROUTINES)) {
                	//parse the analysis routines
                	emData.setAnalysisRoutinesData(parseAnalysisRoutines(child));
                }
                else {
                	throw new MalformedXMLException("parseEventManager: Unknown element <"+childName+"> found in <"+node.getNodeName().toLowerCase()+">"); 
                }
            }
        }
        
    	return emData;
    }
    
    /**
     * Parse the special refcode portion of the xml file and collect
     * the refcodes it lists. Other elements are ignored.
     * @param node - the special-refcodes element
     * @return the list of non-empty special refcodes
     */
    
    private static ArrayList parseSpecialRefcodes(Node node) throws ClassNotFoundException, MalformedXMLException {
        ArrayList refcodes = new ArrayList();
        Trace.trace(TRACE_MASKD,"parsingSpecial refcodes this node name=" + node.getNodeName() + " value= " + node.getNodeValue() + " type = " + node.getNodeType());
        
        //get the children from the special-refcodes element
        NodeList children=node.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node child=children.item(i);
            Trace.trace(TRACE_MASKD,"child " + node.getNodeName() + " value= " + node.getNodeValue() + " type = " + node.getNodeType());
            if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
                String childName = child.getNodeName().toLowerCase();
                // Elements other than refcode are silently ignored here, unlike every other
                // section, which rejects unknown tags.
                if(childName.equals(TAG_REFCODE)) {
                	//Read the special refcodes
                	Trace.trace(TRACE_MASKD," this is a refcode"+ node.getNodeName() + " value= " + node.getNodeValue() + " type = " + node.getNodeType());
                    String thisRefcode = gatherTextContents(child);
                    // Blank or whitespace-only refcodes are dropped. Non-blank ones are stored
                    // untrimmed, so " ABC " is kept with its spaces.
                    if(thisRefcode == null || thisRefcode.trim().length() == 0)
                		continue;
                    refcodes.add(thisRefcode);
                }
            }
        }
        Trace.trace(TRACE_MASKD,"special refcode size ="+ refcodes.size()+ " toString" + refcodes.toString()); 
    	return refcodes;	
    }
    
    

    /**
     * Parse the analysis-domains element into a map of domain name to domain data
     * @param node - the analysis-domains element
     * @param emData - the event manager being parsed
     * @throws MalformedXMLException 
     * @throws ClassNotFoundException 
     */
    private static Map parseAnalysisDomains(Node node, EventManagerData emData) throws ClassNotFoundException, MalformedXMLException {
    	// Domains are keyed by the name each domain parses from its own element. Two domains with
    	// the same name leave only the later one in the map, and file order is not kept.
    	Map adMap = new HashMap();
    	//get the children from the analysis domain element
        NodeList children=node.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node child=children.item(i);
            if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
                String childName = child.getNodeName().toLowerCase();
                AnalysisDomainData add = null;
                if(childName.equals("console-analysis-domain")) {
                	//parse the console analysis domain and add it to the map
                	add = new ConsoleADData();
                	((ConsoleADData)add).parseXML(child);
                }
                else if(childName.equals("distributed-analysis-domain")) {
                	//parse the distributed map and add it to the map
                	add = new DistributedADData();
                	((DistributedADData)add).parseXML(child);
                }
                else {
                	// Because of this throw, add is always non-null on the put below.
                	throw new MalformedXMLException("parseAnalysisDomains: Unknown element <"+childName+"> found in <"+node.getNodeName().toLowerCase()+">");  
                }
                adMap.put(add.getName(),add);
            }
        }
    	return adMap;
    }

    /**
     * Parse the analysis-events element
     * @param node - the analysis-events element
     * @throws MalformedXMLException 
     * @throws ClassNotFoundException 
     */
    private static AnalysisEventsData parseAnalysisEvents(Node node) throws ClassNotFoundException, MalformedXMLException {
    	AnalysisEventsData aeData = new AnalysisEventsData();
    	
    	//get the children from the analysis-events element
        NodeList children=node.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node child=children.item(i);
            if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
                if(TAG_EVENT.equals(child.getNodeName().toLowerCase())) {
                	//parse the analysis events and add it to the map
                	AnalysisEventData aData = parseAnalysisEvent(child);
                    // Events are filed under their name attribute, which parseAnalysisEvent
                    // requires.
                    aeData.addAnalysisEventData(aData.getName(),aData);
                }
                else {
                    throw new MalformedXMLException("parseAnalysisEvents: Unknown tag ??? "+child.getNodeName().toLowerCase());
                }
            }
        }
        return aeData;
    }
    
    /**
     * parse the individual events
     * @param node - an event element
     * @throws MalformedXMLException 
     * @throws ClassNotFoundException 
     */
    private static AnalysisEventData parseAnalysisEvent(Node node) throws ClassNotFoundException, MalformedXMLException {
        AnalysisEventData aeData = new AnalysisEventData();
        
        // Callers only pass element nodes. Any other node type would return an event with no name
        // or class set.
        if(node.getNodeType()==node.ELEMENT_NODE) {
            /*
             * The only attributes in this element are one and only named "name"
             */
            Node name = node.getAttributes().getNamedItem(ATTRIB_NAME);
            if(name==null || name.getNodeType()!=name.ATTRIBUTE_NODE) {
                throw new MalformedXMLException("Unable to locate name attribute on <event> entry");
            }
            aeData.setName(name.getNodeValue());
            
            /*
             * now get the values under this event, only one item, the class
             */
            NodeList children=node.getChildNodes();
            for(int i=0;i<children.getLength();i++) {
                Node child=children.item(i);
                if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
                    if(TAG_CLASS.equals(child.getNodeName().toLowerCase())) {
                        // Only class children are allowed. If class repeats, the last one wins.
                        aeData.setClassName(gatherTextContents(child));
                    }
                    else {
                        throw new MalformedXMLException("parseAnalysisEvent: Unknown tag ??? "+child.getNodeName().toLowerCase());
                    }
                }
            }
        }
    	    return aeData;
    }

    /**
     * parse the analysis routines
     * @param node - the analysis-routines element
     * @throws MalformedXMLException 
     * @throws ClassNotFoundException 
     */
    private static AnalysisRoutinesData parseAnalysisRoutines(Node node) throws ClassNotFoundException, MalformedXMLException {
    	AnalysisRoutinesData arData = new AnalysisRoutinesData();
    	
    	//get the children of this element
    	NodeList children=node.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node child=children.item(i);
            if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
                // Each routine is filed under its name attribute.
                if(TAG_ROUTINE.equals(child.getNodeName().toLowerCase())) {
                	//parse the children of this element
                	AnalysisRoutineData rData = parseAnalysisRoutine(child);
                	//get the children into the map
                	arData.addAnalysisRoutineData(rData.getName(),rData);
                }
                else {
                    throw new MalformedXMLException("parseAnalysisRoutines: Unknown tag ??? "+child.getNodeName().toLowerCase());
                }
            }
        }
    	return arData;
    }
    
    private static AnalysisRoutineData parseAnalysisRoutine(Node node) throws ClassNotFoundException, MalformedXMLException {
    	AnalysisRoutineData arData = new AnalysisRoutineData();
    	if(node.getNodeType()==node.ELEMENT_NODE) {
      		//get the name of this routine
      		Node name = node.getAttributes().getNamedItem(ATTRIB_NAME);
      		if(name==null || name.getNodeType()!=name.ATTRIBUTE_NODE) {
      		    throw new MalformedXMLException("Unable to locate name attribute on <routine> entry");
      		}
      		arData.setName(name.getNodeValue());
      		
      		//optional lazy attribute, defaults to false
      		Node lazy = node.getAttributes().getNamedItem(ATTRIB_LAZY);
      		if(lazy!=null) {
      		    // lazy is true only for the value "true" in any letter case. Any other value,
      		    // including "yes" or an empty string, gives false, as does a missing attribute.
      		    if("true".equals(lazy.getNodeValue().toLowerCase())) {
      	    		arData.setLazy(true);
      		    }
      		    else {
      	    		arData.setLazy(false);
      		    }
      		}
      		else {
      	    		arData.setLazy(false);
      		}

      		//iterate through the subtags of this element
      		NodeList children=node.getChildNodes();
      		for(int i=0;i<children.getLength();i++) {
      			Node child=children.item(i);
      			if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
      				if(TAG_CLASS.equals(child.getNodeName().toLowerCase())) {
      					//text content is the name of the class that implements the interface
      					arData.setClassName(gatherTextContents(child));
      				}
      				else if(TAG_LISTENSFOR.equals(child.getNodeName().toLowerCase())) {
      					//text content is the event name that the routine listens for
      					arData.addEventName(gatherTextContents(child));
      				}
      				else {
      					throw new MalformedXMLException("parseAnalysisRoutine: Unknown tag ??? "+child.getNodeName().toLowerCase());
      				}
      			}
      		}
      	}
    	return arData;
    }
    
    /**
     * Parse the event-generators element
     * @param node - the event-generators element
     * @throws MalformedXMLException 
     * @throws ClassNotFoundException 
     */
    private static EventGeneratorsData parseEventGenerators(Node node) throws ClassNotFoundException, MalformedXMLException {
    	EventGeneratorsData egsData = new EventGeneratorsData();
    	//get the list of children from this element
    	NodeList children=node.getChildNodes();
        for(int i=0;i<children.getLength();i++) {
            Node child=children.item(i);
            if(child.getNodeType()==child.ELEMENT_NODE) { //skip over the comments, only look at elements
                // Only generator children are allowed. Each one parses itself and is filed under
                // the name it read.
                if(!child.getNodeName().toLowerCase().equals("generator")) {
                    throw new MalformedXMLException("parseEventGenerators: Unknown tag ??? "+child.getNodeName().toLowerCase()); 
                }
                //parse the event generator data and add it to the map
                EventGeneratorData egData = new EventGeneratorData();
                egData.parseXML(child);
                egsData.addEventGeneratorData(egData.getName(),egData);
            }
        }
        
    	return egsData;
    }
    
}
