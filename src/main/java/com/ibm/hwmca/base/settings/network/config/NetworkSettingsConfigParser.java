package com.ibm.hwmca.base.settings.network.config;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**************************************************************************
 * <p>Handles the parsing of the config file to check how we are configured.</p>
 **************************************************************************/
public class NetworkSettingsConfigParser extends CommonXMLParser {

	/** Trace for the <code>NetworkSettingsConfigParser</code> class. */
	private static final String TRACE_MASKT = "XSETNCFT";
	
	/** Trace for the <code>NetworkSettingsConfigParser</code> class. */
	private static final String TRACE_MASKF = "XSETNCFF";
	
	/** Trace for the <code>NetworkSettingsConfigParser</code> class. */
	private static final String TRACE_MASKD = "XSETNCFD";
	
	/** Tag for network_config. */
	private static final String TAG_NETWORK_CONFIG = "network_config";
	
	/** Tag for name_bundle. */
	private static final String TAG_NAME_BUNDLE = "name_bundle";
	
	/** Tag for net_app. */
	private static final String TAG_NET_APP = "net_app";
	
	/** Tag for port. */
	private static final String TAG_PORT = "port";
	
	/** Tag for port_provider. */
	private static final String TAG_PORT_PROVIDER = "port_provider";
	
	/** Tag for interface. */
	private static final String TAG_INTERFACE = "interface";
	
	/** Tag for dhcpd_range. */
	private static final String TAG_DHCPD_RANGE = "dhcpd_range";
	
	/** Tag for offer_feature. */
	private static final String TAG_OFFER_FEATURE = "offer_feature";
	
	/** Tag for remote_access. */
	private static final String TAG_REMOTE_ACCESS = "remote_access";
	
	/** Attribute name. */
	private static final String ATTRIB_NAME = "name";
	
	/** Attribute app_id. */
	private static final String ATTRIB_APP_ID = "app_id";
	
	/** Attribute public_default. */
	private static final String ATTRIB_PUBLIC_DEFAULT = "public_default";
	
	/** Attribute private_default. */
	private static final String ATTRIB_PRIVATE_DEFAULT = "private_default";
	
	/** Attribute number. */
	private static final String ATTRIB_NUMBER = "number";
	
	/** Attribute type. */
	private static final String ATTRIB_TYPE = "type";
	
	/** Attribute interface_id. */
	private static final String ATTRIB_INTERFACE_ID = "interface_id";
	
	/** Attribute ip_address. */
	private static final String ATTRIB_IP_ADDRESS = "ip_address";
	
	/** Attribute visible. */
	private static final String ATTRIB_VISIBLE = "visible";
	
	/** Attribute lpar_communication. */
	private static final String ATTRIB_LPAR_COMMUNICATION = "lpar_communication";
	
	/** Attribute hmc_address. */
	private static final String ATTRIB_HMC_ADDRESS = "hmc_address";
	
	/** Attribute start. */
	private static final String ATTRIB_START = "start";
	
	/** Attribute end. */
	private static final String ATTRIB_END = "end";
	
	/** Attribute subnet. */
	private static final String ATTRIB_SUBNET = "subnet";
	
	/** Attribute mask. */
	private static final String ATTRIB_MASK = "mask";
	
	/** Attribute offer. */
	private static final String ATTRIB_OFFER = "offer";
	
	/** Attribute allow. */
	private static final String ATTRIB_ALLOW = "allow";
	
	/** Attribute class. */
	private static final String ATTRIB_CLASS = "class";
	
	/** Value lpar_checkbox. */
	private static final String VALUE_LPAR_CHECKBOX = "lpar_checkbox";
	
	/** Value true. */
	private static final String VALUE_TRUE = "true";
	
	/** Value false. */
	private static final String VALUE_FALSE = "false";
	
	/** Value fixed_public. */
	private static final String VALUE_FIXED_PUBLIC = "fixed_public";
	
	/** Value fixed_private. */
	private static final String VALUE_FIXED_PRIVATE = "fixed_private";
	
	/** Value customer_choice. */
	private static final String VALUE_CUSTOMER_CHOICE = "customer_choice";
	
	/** Value fixed. */
	private static final String VALUE_FIXED = "fixed";
	
	/** Value dhcp_client. */
	private static final String VALUE_DHCP_CLIENT = "dhcp_client";
	
	/** Value dhcp_server. */
	private static final String VALUE_DHCP_SERVER = "dhcp_server";
	
	/** Value allow. */
	private static final String VALUE_ALLOW = "allow";
	
	/** Value deny. */
	private static final String VALUE_DENY = "deny";

	/** Value tcp. */
	private static final String VALUE_TCP = "tcp";
	
	/** Value udp. */
	private static final String VALUE_UDP = "udp";
	
	////////////////////////////////////////////////////////////////////////////
    //	Constructor / Initialisation
    ////////////////////////////////////////////////////////////////////////////
	/**
	 * <p>Constructor</p>
	 * @throws SAXNotRecognizedException 
	 * @throws SAXNotSupportedException 
	 */
	private NetworkSettingsConfigParser () throws SAXNotRecognizedException, SAXNotSupportedException {		
	    // The constructor is private, so only the static parseXML creates instances, one per
	    // parse. The SAX exceptions it declares are SAXException subclasses, so parseXML wraps
	    // them too.
	    super();
	    
	    Trace.trace(TRACE_MASKT, "<>NetworkSettingsConfigParser.c-tor");
	}
	
	////////////////////////////////////////////////////////////////////////////
	//	Operations
	////////////////////////////////////////////////////////////////////////////
	/**
     * <p>Use the parser to parse the network_settings_config XML file.</p>
     *
     * @param fileName The file name of the configuration file.
     * @param nsConfig The object to store the settings in.
     * @throws MalformedXMLException 
     */
	public static void parseXML(String fileName, NetworkSettingsConfig nsConfig) 
																						throws MalformedXMLException {
		parseXML(new File(fileName), nsConfig);
	}

	/**
     * <p>Use the parser to parse the network_settings_config XML file.</p>
     *
     * @param file The file that contains the configuration use the parser.
     * @param nsConfig The object to store the settings in.
     * @throws MalformedXMLException 
     */
	public static void parseXML(File file, NetworkSettingsConfig nsConfig) throws MalformedXMLException {															
	    Trace.trace(TRACE_MASKT, "-> NetworkSettingsConfigParser.parseXML(" + file + ")");
	    	    
	    // nsConfig is reset before parsing, but it is not rolled back on failure. Entries added
	    // before an exception stay in it, so callers should not use nsConfig after this method
	    // throws.
	    try {
			// Make sure we're fresh
			nsConfig.init();
			
			// Try to call our parser
			NetworkSettingsConfigParser parser = new NetworkSettingsConfigParser();
			
			parser.parse(new InputSource(new FileInputStream(file)));
	
			// Get our document for this parse
			Document doc = parser.getDocument ();
			
			// This searches the whole document, not just the root, and matches the tag name
			// case-sensitively. A nested second network_config also counts and fails the check.
			// Child tags, in contrast, are matched case-insensitively because they are lowercased.
			NodeList nsChildren = doc.getElementsByTagName(TAG_NETWORK_CONFIG);
			
			if (nsChildren.getLength() != 1) {
			    throw new MalformedXMLException("A single <" + TAG_NETWORK_CONFIG + "> is expected.");
			} 
			
			// Get to the specific network config entry
			parseNetworkConfig(nsChildren.item(0), nsConfig);
			
	    } catch (IOException ioException) {
	    	// A missing or unreadable file (FileNotFoundException) also lands here.
	    	throw new MalformedXMLException("IOException reading file");
	    } catch (SAXParseException parseException) {								
			// This must stay ahead of the SAXException catch because SAXParseException is a
			// subclass. Otherwise the location details from where() would be lost.
			throw new MalformedXMLException("SaxParseException!: " + 
													CommonXMLParser.where(parseException));						
		} catch (SAXException saxException ) {					
			// ... something else went wrong with the parse
			throw new MalformedXMLException ("SaxException! " + saxException);			
		}
	    
		Trace.trace(TRACE_MASKT, "<- NetworkSettingsConfigParser.parseXML(" + file + ")");
	} 
	
	/**
     * Parses all the child nodes of network_config looking for: name_bundle, net_app,
     * interface, dhcpd_range, offer_feature, and remote access.
     *
     * @param node The node to parse.
     * @param nsConfig The object to store the settings in.
	 * @throws MalformedXMLException For various parse related errors.
     */
	private static void parseNetworkConfig(Node node, NetworkSettingsConfig nsConfig) 
																						throws MalformedXMLException {
		NodeList children = node.getChildNodes();
		Node child;
		int i;
		String curElement;
		
		for (i = 0;  i < children.getLength(); i++) {
			child = children.item(i);
			
		    switch (child.getNodeType()) {
		        case Node.ELEMENT_NODE:
		            // Named element
		            curElement = child.getNodeName().toLowerCase();
	
		            if (TAG_NAME_BUNDLE.equals(curElement)) {
				        parseNameBundle(child, nsConfig);
				    } else if (TAG_NET_APP.equals(curElement)) {
		                parseNetApp(child, nsConfig);
		            } else if (TAG_INTERFACE.equals(curElement)) {
		                parseInterface(child, nsConfig);
		            } else if (TAG_DHCPD_RANGE.equals(curElement)) {
		                parseDhcpdRange(child, nsConfig);
		            } else if (TAG_OFFER_FEATURE.equals(curElement)) {
		                parseOfferFeature(child, nsConfig);
		            } else if (TAG_REMOTE_ACCESS.equals(curElement)) {
		                parseRemoteAccess(child, nsConfig);
				    } else {
			            // Any unknown element aborts the whole parse rather than being ignored.
			            // Text, whitespace and comment nodes fall to the default branch.
			            throw new MalformedXMLException("Unexpected tag ??? " + curElement);
			        }
		            
		            break;
		            
		        default:
		        	// Skip everything else
					break;
			        
			}
		}
	}
	
	/**
     * <p>Parse the resource bundle name.</p>
     *
     * @param node The parent node of the name_bundle.
     * @param nsConfig The object to store the settings in.
	 * @throws MalformedXMLException For various parse related errors.
     */
	private static void parseNameBundle(Node node, NetworkSettingsConfig nsConfig) 
																						throws MalformedXMLException {
		Node name = node.getAttributes().getNamedItem(ATTRIB_NAME);
		
		// Attributes are all required on name_bundle. Each name_bundle element in the file calls
		// the setter again, in document order.
		if (name != null && name.getNodeType() == Node.ATTRIBUTE_NODE) {
			nsConfig.setResourceBundleName(name.getNodeValue());
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_NAME + " attribute on <" +
					TAG_NAME_BUNDLE + "> element");
		}
	}
	
	/**
     * <p>Parse parameters for an offered feature; only the lpar checkbox is known.</p>
     *
     * @param node The parent node of the offer_feature.
     * @param nsConfig The object to store the settings in.
	 * @throws MalformedXMLException For various parse related errors.
     */
	private static void parseOfferFeature(Node node, NetworkSettingsConfig nsConfig) 
																						throws MalformedXMLException {
		Node name = node.getAttributes().getNamedItem(ATTRIB_NAME);
		
		if (name != null && name.getNodeType() == Node.ATTRIBUTE_NODE) {
			String whichFeature = name.getNodeValue();
			
			if (whichFeature == null) {
				throw new MalformedXMLException("No value for " + ATTRIB_NAME + " attribute");
			} else if (whichFeature.toLowerCase().equals(VALUE_LPAR_CHECKBOX)) {
				Node offer = node.getAttributes().getNamedItem(ATTRIB_OFFER);
				// This defaults to offering the checkbox when the attribute or its value is
				// absent. The comparison is case-insensitive, and any other value, such as "yes",
				// turns it off.
				boolean offerCheckbox = offer == null || offer.getNodeValue() == null ||
					offer.getNodeValue().toLowerCase().equals(VALUE_TRUE);
				
				nsConfig.setOfferLPARCheckbox(offerCheckbox);
			} else {
				throw new MalformedXMLException("Unknown value " + 
						whichFeature + " for " + ATTRIB_NAME + " attribute");
			}
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_NAME + " attribute on <" +
					TAG_OFFER_FEATURE + "> element");
		}
	}

	/**
     * <p>Parse attributes for how we handle remote access. Default is to allow.</p>
     *
     * @param node The parent node of the remote_access.
     * @param nsConfig The object to store the settings in.
     */
	private static void parseRemoteAccess(Node node, NetworkSettingsConfig nsConfig) {
		Node allow = node.getAttributes().getNamedItem(ATTRIB_ALLOW);
		// Remote access is allowed unless allow is present with a value other than "true" in any
		// case. For example, allow="no" denies it.
		boolean allowRemote = allow == null || allow.getNodeValue() == null ||
			allow.getNodeValue().toLowerCase().equals(VALUE_TRUE);
		
		nsConfig.setRemoteAccess(allowRemote);
	}
	
	/**
     * <p>Parse for attributes on a specific port.</p>
     *
     * @param node The parent node of the port.
     * @param naConfig The object to store the settings in.
	 * @throws MalformedXMLException For various parse related errors.
     */
	private static void parsePort(Node node, NetworkApplicationConfig naConfig) 
																						throws MalformedXMLException {
		Node curNode = null;
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_NUMBER);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			String number = curNode.getNodeValue();
			String type = null;
			
			curNode = node.getAttributes().getNamedItem(ATTRIB_TYPE);
			
			// A missing type attribute is an error. The tcp default below applies only when the
			// attribute exists but yields a null value.
			if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				type = curNode.getNodeValue();
			} else {
				throw new MalformedXMLException("Unable to locate " + ATTRIB_TYPE + " attribute on <" +
						TAG_PORT + "> element");
			}
			
			if (type == null) {
				type = VALUE_TCP;
			}
			
			// The port number is passed through as text and is not checked here.
			naConfig.addPort(new PortConfig(number, type));
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_NUMBER + " attribute on <" +
					TAG_PORT + "> element");
		}
	}
	
	/**
     * <p>Parse for attributes on a net_app.</p>
     *
     * @param node The parent node of the app_id.
     * @param nsConfig The object to store the settings in.
	 * @throws MalformedXMLException For various parse related errors.
     */
	private static void parseNetApp(Node node, NetworkSettingsConfig nsConfig) 
																						throws MalformedXMLException {
		NetworkApplicationConfig naConfig = new NetworkApplicationConfig();
		Node curNode = null;
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_APP_ID);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			naConfig.setApplicationID(curNode.getNodeValue());
			
			curNode = node.getAttributes().getNamedItem(ATTRIB_PUBLIC_DEFAULT);
			
			// The public side defaults to deny. Only an explicit "allow" in any case enables it,
			// and a missing attribute gives false.
			boolean publicAllow = curNode != null && curNode.getNodeValue() != null &&
					curNode.getNodeValue().toLowerCase().equals(VALUE_ALLOW);
			
			naConfig.setPublicDefaultAllow(publicAllow);

			curNode = node.getAttributes().getNamedItem(ATTRIB_PRIVATE_DEFAULT);
			
			// The private side defaults the other way, to allow. Only a present value other than
			// "allow" denies it.
			boolean privateAllow = curNode == null || curNode.getNodeValue() == null ||
					curNode.getNodeValue().toLowerCase().equals(VALUE_ALLOW);
	
			naConfig.setPrivateDefaultAllow(privateAllow);
			
			NodeList children = node.getChildNodes();
			Node child;
			int i;
			String curElement;
			
			for (i = 0;  i < children.getLength(); i++) {
				child = children.item(i);
				
			    switch (child.getNodeType()) {
			        case Node.ELEMENT_NODE:
			            // Named element
			            curElement = child.getNodeName().toLowerCase();
		
			            if (TAG_PORT.equals(curElement)) {
					        parsePort(child, naConfig);
					    } else if (TAG_PORT_PROVIDER.equals(curElement)) {
					        parsePortProvider(child, naConfig);
					    } else {
				            throw new MalformedXMLException("Unexpected tag ??? " + curElement);
				        }
			            
			            break;
			            
			        default:
			        	// Skip everything else
						break;
				        
				}
			}
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_APP_ID + " attribute on <" +
					TAG_NET_APP + "> element");
		}
		
		// This is reached only when app_id exists and every port and port_provider child parsed
		// without error.
		nsConfig.addNetApp(naConfig);
	}
	
	/**
	 * <p>Parse for attributes on a dhcpd_range.</p>
	 *
     * @param node The parent node of the dhcpd_range.
     * @param nsConfig The object to store the settings in.
	 * @throws MalformedXMLException For various parse related errors.
     */
	private static void parseDhcpdRange(Node node, NetworkSettingsConfig nsConfig) 
																						throws MalformedXMLException {
		DHCPServerRangeConfig dsConfig = new DHCPServerRangeConfig();
		Node curNode = null;
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_HMC_ADDRESS);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			dsConfig.setHmcAddress(curNode.getNodeValue());
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_HMC_ADDRESS + " attribute on <" +
					TAG_DHCPD_RANGE + "> element");
		}
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_START);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			dsConfig.setStart(curNode.getNodeValue());
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_START + " attribute on <" +
					TAG_DHCPD_RANGE + "> element");
		}
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_END);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			dsConfig.setEnd(curNode.getNodeValue());
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_END + " attribute on <" +
					TAG_DHCPD_RANGE + "> element");
		}
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_SUBNET);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			dsConfig.setSubnet(curNode.getNodeValue());
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_SUBNET + " attribute on <" +
					TAG_DHCPD_RANGE + "> element");
		}

		curNode = node.getAttributes().getNamedItem(ATTRIB_MASK);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			dsConfig.setMask(curNode.getNodeValue());
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_MASK + " attribute on <" +
					TAG_DHCPD_RANGE + "> element");
		}
		
		// The range is added only when all five attributes are present. Their values are stored as
		// text, with no address or mask validation here.
		nsConfig.addDHCPServerRange(dsConfig);
	}
	
	/**
	 * <p>Parse for attributes on a network interface.</p>
	 *
     * @param node The parent node of the interface.
     * @param nsConfig The object to store the settings in.
	 * @throws MalformedXMLException For various parse related errors.
     */
	private static void parseInterface(Node node, NetworkSettingsConfig nsConfig) 
																						throws MalformedXMLException {
		NetworkInterfaceConfig niConfig = new NetworkInterfaceConfig();
		Node curNode = null;
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_INTERFACE_ID);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			niConfig.setInterfaceID(curNode.getNodeValue());
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_INTERFACE_ID + " attribute on <" +
					TAG_INTERFACE + "> element");
		}
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_TYPE);
		
		// Interface type: 0 = fixed public, 1 = fixed private, 2 = customer choice
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			String interfaceType = curNode.getNodeValue();
			
			// These comparisons are case-sensitive, unlike the tag and offer checks.
			// "Fixed_Public" therefore falls through to 2, customer choice.
			if (interfaceType == null) {
				niConfig.setInterfaceType(SettingsConstants.INTERFACE_TYPE_CUSTOMER_CHOICE);
			} else if (interfaceType.equals(VALUE_FIXED_PUBLIC)) {
				niConfig.setInterfaceType(SettingsConstants.INTERFACE_TYPE_FIXED_PUBLIC);
			} else if (interfaceType.equals(VALUE_FIXED_PRIVATE)) {
				niConfig.setInterfaceType(SettingsConstants.INTERFACE_TYPE_FIXED_PRIVATE);
			} else {
				niConfig.setInterfaceType(SettingsConstants.INTERFACE_TYPE_CUSTOMER_CHOICE);
			}
		} else {
			niConfig.setInterfaceType(SettingsConstants.INTERFACE_TYPE_CUSTOMER_CHOICE);
		}
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_IP_ADDRESS);
		
		// Address type: 0 = fixed, 1 = DHCP client, 2 = DHCP server, 3 = customer choice
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			// An absent, null or unrecognised value all map to 3. Matching is case-sensitive, so
			// "DHCP_CLIENT" gives 3.
			String addressType = curNode.getNodeValue();
			
			if (addressType == null) {
				niConfig.setAddressType(SettingsConstants.ADDRESS_TYPE_CUSTOMER_CHOICE);
			} else if (addressType.equals(VALUE_DHCP_CLIENT)) {
				niConfig.setAddressType(SettingsConstants.ADDRESS_TYPE_DHCP_CLIENT);
			} else if (addressType.equals(VALUE_DHCP_SERVER)) {
				niConfig.setAddressType(SettingsConstants.ADDRESS_TYPE_DHCP_SERVER);
			} else if (addressType.equals(VALUE_FIXED)) {
				niConfig.setAddressType(SettingsConstants.ADDRESS_TYPE_FIXED);
			} else {
				niConfig.setAddressType(SettingsConstants.ADDRESS_TYPE_CUSTOMER_CHOICE);
			}
		} else {
			niConfig.setAddressType(SettingsConstants.ADDRESS_TYPE_CUSTOMER_CHOICE);
		}
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_VISIBLE);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			String visible = curNode.getNodeValue();
			
			// Visible defaults to true when the attribute or its value is absent. Any present
			// value other than exactly "true", including "TRUE", hides the interface.
			niConfig.setVisible(visible == null || visible.equals(VALUE_TRUE));
		} else {
			niConfig.setVisible(true);
		}

		curNode = node.getAttributes().getNamedItem(ATTRIB_LPAR_COMMUNICATION);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			String lparCommunication = curNode.getNodeValue();
			
			// In contrast to visible, this defaults to false. Only an exact, case-sensitive "true"
			// enables it.
			niConfig.setLparCommunication(lparCommunication != null && lparCommunication.equals(VALUE_TRUE));
		} else {
			niConfig.setLparCommunication(false);
		}

		nsConfig.addNetworkInterface(niConfig);
	}
	
	/**
     * <p>Parse for a port_provider.</p>
     *
     * @param node The parent node of the port_provider.
     * @param naConfig The object to store the settings in.
     * @throws MalformedXMLException For various parse related errors.
     */
	private static void parsePortProvider(Node node, NetworkApplicationConfig naConfig) 
			throws MalformedXMLException {
		Node curNode = null;
		
		curNode = node.getAttributes().getNamedItem(ATTRIB_CLASS);
		
		if (curNode != null && curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			String className = curNode.getNodeValue();
			
			if (className == null) {
				throw new MalformedXMLException("class field of port_provider was null");
			} else {
				String[] port;
				Iterator it;
				PortProvider portProvider;
				List portList;
				Class clazz;
				
				try {
					// The class name comes straight from the XML. It must be on the classpath,
					// implement PortProvider and have a public no-arg constructor. Any failure
					// here, including getPorts returning null, ends as a MalformedXMLException.
					clazz = Class.forName(className);
					portProvider = (PortProvider) clazz.newInstance();
					
					portList = portProvider.getPorts();
					
					it = portList.iterator();
					
					// Each entry is {type, number}
					while (it.hasNext()) {
						port = (String[]) it.next();
						
						// Each provider entry is read as {type, number}, which is the reverse of
						// the PortConfig argument order. For example, {"tcp", "9090:9100"} becomes
						// PortConfig("9090:9100", "tcp"). An entry that is not a String[] or has
						// fewer than two elements throws, and the catch below reports it.
						naConfig.addPort(new PortConfig(port[1], port[0]));
					}
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF, e);
					// The cause is only traced, not chained. When this is thrown, ports already
					// added to naConfig are discarded, because parseNetApp never reaches
					// addNetApp.
					throw new MalformedXMLException("Couldn't instantiate PortProvider class " + className);
				}
			}
		} else {
			throw new MalformedXMLException("Unable to locate " + ATTRIB_CLASS + 
					" attribute on <" + TAG_PORT_PROVIDER + "> element");
		}
	}
}
