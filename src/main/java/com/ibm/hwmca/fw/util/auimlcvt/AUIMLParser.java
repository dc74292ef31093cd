package com.ibm.hwmca.fw.util.auimlcvt;

import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLoaderResult;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.AUIMLTagFactory;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.AbstractAuimlTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.TagUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to convert an AUIML/RBOF resource into an HMCML resource
 * that can be consumed by the Presentation Service
 *  
 */
public class AUIMLParser
{
	private String fileSpec;
	private String inResourceFile;
	private String desiredPanel;

	private Document auimlDocument;
	private Document hmcmlDocument;

	private ResourceBundle properties;
	private ResourceBundle fdaProperties;

	private static AUIMLTagFactory factory = new AUIMLTagFactory();

	private DocumentBuilder parser;
	private Properties utmProps;

	private static final String TRACE_MASKD = "XCVTAPSD";
	private static final String TRACE_MASKF = "XCVTAPSF";
	private static final String TRACE_MASKT = "XCVTAPST";

	private static boolean buildFDAProperties = true;

	public static final boolean addFDAText = true;

	/**
	 * Constructor
	 * 
	 * @param fileSpec
	 * @param desiredPanel
	 */
	public AUIMLParser(String fileSpec, String desiredPanel)
	{
		this(fileSpec, desiredPanel, null);
	}

	/**
	 * Constructor
	 * 
	 * @param fileSpec
	 * @param desiredPanel
	 * @param utmProps
	 */
	public AUIMLParser(String fileSpec, String desiredPanel, Properties utmProps)
	{
		this(fileSpec);
		this.desiredPanel = desiredPanel;
		this.utmProps = utmProps;

		if (utmProps != null && utmProps.keySet().size() > 0)
		{
			Iterator iterator = utmProps.keySet().iterator();

			while (iterator.hasNext())
			{
				Object o = iterator.next();
				if (o != null)
					Trace.trace(TRACE_MASKF,
						"utmProps[" + o + "]=" + utmProps.get(o));
			}
		}
	}
	
	/**
	 * constructor
	 * 
	 * @param fileSpec
	 */
	public AUIMLParser(String fileSpec)
	{
		this.fileSpec = fileSpec;
	}
	
	public static boolean isBuildFDAProperties()
	{
		return buildFDAProperties;
	}

	private void init() throws Exception
	{
		DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
		parser = dFactory.newDocumentBuilder();

		// Example: "com.x.Panel" becomes "com/x/Panel.auiml" where the separator is '/'.
		String inAUIMLFile = fileSpec.replace(File.separatorChar, '/').replace('.', '/');

		inAUIMLFile += ".auiml";

		auimlDocument = parser.parse(getClass().getClassLoader()
				.getResourceAsStream(inAUIMLFile));

		// Load the Resource Bundle
		this.inResourceFile = fileSpec.replace(File.separatorChar, '.');
		// The reverse conversion gives the dotted bundle base name whether fileSpec uses dots or
		// separators.
		properties = ResourceBundle.getBundle(inResourceFile);

		try
		{
			// The FDA bundle is optional; when it is missing, fdaProperties stays null.
			fdaProperties = ResourceBundle.getBundle(inResourceFile + "_FDA");
		}
		catch (MissingResourceException mre)
		{
			// nop, assume there are no properties with FDA text
		}

		// The map is static and shared by all instances. The FDA entry key is the bundle name plus
		// "FDA" with no underscore, unlike the "_FDA" bundle name.
		resourceMap.put(inResourceFile, properties);

		// save FDA text even if null for buildFDAProperties case
		if (fdaProperties == null)
			resourceMap.put(inResourceFile + "FDA", new Properties());
		else
			resourceMap.put(inResourceFile + "FDA", fdaProperties);
	}

	// cache for ResourceBundle objects
	public static final Map resourceMap = new HashMap();

	/**
	 * Main method to parse the HMCML resource into a DOM
	 * 
	 * @return ResourceLoaderResult
	 * @throws Exception
	 *             if an error occurrs
	 */
	public ResourceLoaderResult parse() throws Exception
	{
		// Each call re-parses the AUIML file and reloads the bundles.
		init();

		// Get all panels
		NodeList panelNodes = auimlDocument.getElementsByTagName("DATA-GROUP");
		int panelNodesLength = panelNodes.getLength();

		// Go through the list of DATA-GROUPs until we reach the desired one
		for (int i = 0; i < panelNodesLength; i++)
		{
			// The first DATA-GROUP with a matching NAME wins. A null desiredPanel never matches
			// and ends in the exception below.
			if (((Element) panelNodes.item(i)).getAttribute("NAME").equals(
					desiredPanel))
			{
				// Since we have found our desired panel, convert it to an HMCML
				// document
				hmcmlDocument = parser.newDocument();
				Element html = hmcmlDocument.createElement("html");
				// Namespace URIs are the bare strings "acvt", "wcl" and "hmc"; lookups elsewhere
				// must use the same strings.
				Element meta = hmcmlDocument.createElementNS("acvt", "Meta");
				Element structure = hmcmlDocument.createElementNS("acvt",
						"DocStructure");

				hmcmlDocument.appendChild(html);

				html.appendChild(meta);

				meta.appendChild(structure);

				// hmcmlDocument must already hold html/Meta/DocStructure, because id prefixing
				// searches DocStructure under the document element.
				outputNodeAsHMCML((Element) panelNodes.item(i));

				// Runs only after the whole panel, including its INCLUDEs, has been converted.
				TagUtils.removeEmptyRowsFromTables(hmcmlDocument);

				// Now that we have an output document, wrap it in a
				// ResourceLoaderResult object and return it
				ResourceLoaderResult resourceLoaderResult = new ResourceLoaderResult(
					fileSpec, new DocumentInputStream(hmcmlDocument));
								
				// Only the main bundle entry is dropped from the shared map; the FDA entry stays.
				resourceMap.remove(inResourceFile);

				return resourceLoaderResult;
			}
		}

		// If we got here, desired panel was NOT found
		throw new Exception("Panel [" + desiredPanel
				+ "] not found in resource [" + fileSpec + "]");
	}

	/**
	 * Find the Data Group names
	 * 
	 * @return the names of all DATA-GROUPs, or an empty array on error
	 */
	public String[] findDataGroupNames()
	{
		try
		{
			init();

			NodeList panelNodes = auimlDocument
					.getElementsByTagName("DATA-GROUP");

			// Names are in document order; any failure in init or here returns an empty array.
			String[] names = new String[panelNodes.getLength()];
			int panelNodesLength = panelNodes.getLength();

			for (int i = 0; i < panelNodesLength; ++i)
				names[i] = ((Element) panelNodes.item(i)).getAttribute("NAME");

			return names;
		}
		catch (Exception e)
		{
			return new String[0];
		}
	}

	/**
	 * Takes all of the panels and generates HMCML files for it. Useful in
	 * converting AUIML resources to HMCML resources
	 */
	private void outputAllPanelsAsHMCML() throws Exception
	{
		String tmpPanelName;
		String outFile;

		init();

		// Get all panels
		NodeList panelNodes = auimlDocument.getElementsByTagName("DATA-GROUP");
		int panelNodesLength = panelNodes.getLength();

		// Go through every DATA-GROUP
		for (int i = 0; i < panelNodesLength; i++)
		{
			// Convert the panel to an HMCML document
			hmcmlDocument = parser.newDocument();
			Element html = hmcmlDocument.createElement("html");
			Element meta = hmcmlDocument.createElementNS("acvt", "Meta");
			Element structure = hmcmlDocument.createElementNS("acvt",
					"DocStructure");

			hmcmlDocument.appendChild(html);
			html.appendChild(meta);
			meta.appendChild(structure);

			tmpPanelName = ((Element) panelNodes.item(i)).getAttribute("NAME");
			outFile = fileSpec.replace('.', File.separatorChar);
			// Example: fileSpec "a.b.P" and panel "Main" give "a/b/P$Main_en_US.hmcml" where the
			// separator is '/'.
			outFile += "$" + tmpPanelName + "_en_US.hmcml";

			try
			{
				outputNodeAsHMCML((Element) panelNodes.item(i));

				// In FDA mode every panel is still converted, but no .hmcml file is written.
				if (!buildFDAProperties)
				{
					TagUtils.removeEmptyRowsFromTables(hmcmlDocument);

					BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(new File(outFile)));
					try
					{
						OutputXML.outputXML(bos, hmcmlDocument.getDocumentElement());
						bos.flush();
					}
					finally
					{
						bos.close();
					}
				}
			}
			catch (Exception e)
			{
				// A failing panel is reported and its partial DOM printed; the loop carries on
				// with the next panel.
				System.err.println("In resource: " + fileSpec);
				System.err.println("Error converting panel: " + tmpPanelName);
				e.printStackTrace();

				OutputXML.printXML(hmcmlDocument.getDocumentElement());
			}
		}

		if (buildFDAProperties)
		{
			outFile = fileSpec.replace('.', File.separatorChar);
			outFile += "_FDA.properties";

			// init stores a Properties only when no _FDA bundle was found. When a bundle exists
			// the value is a ResourceBundle, this test fails and no file is written.
			Object o = resourceMap.get(inResourceFile + "FDA");
			if (o instanceof Properties)
			{
				Properties p = (Properties) o;
				BufferedOutputStream pos = new BufferedOutputStream(
					new FileOutputStream(new File(outFile)));
				try
				{
					p.store(pos, "");
				}
				finally
				{
					pos.close();
				}
			}
		}
	}

	/**
	 * Returns properties for certain keys of the resource
	 * 
	 * @param key
	 * @return String
	 */
	private String getResource(String key)
	{
		String returnString = "";

		try
		{
			returnString = properties.getString(key);
			if (returnString == null)
				returnString = "";
		}
		catch (MissingResourceException mre)
		{
			// nop
		}

		if (utmProps != null)
		{
			// see if this Properties object has an extra property to pre-pend
			// to the resource's properties
			Object o = utmProps.get(key);
			// Only non-blank String values are used, trimmed. A missing key with no override
			// returns "".
			if (o != null && o instanceof String)
			{
				String additionalProperties = ((String) o).trim();
				if (!additionalProperties.equals(""))
				{
					Trace
						.trace(TRACE_MASKF, "overriding properties for \""
							+ key + "\": " + additionalProperties);

					// utmProps values are prepended with one ';' between them. Example: override
					// "a=1" and resource "b=2" give "a=1;b=2"; an override ending in ';' is not
					// given another. A missing key yields "a=1;".
					if (additionalProperties.endsWith(";"))
						returnString = additionalProperties + returnString;
					else
						returnString = additionalProperties + ";"
							+ returnString;
				}
			}
		}

		return returnString;
	}

	/**
	 * Retrieves the name of the DATA-GROUP that the provided element is a part
	 * of
	 * 
	 * @param element
	 * @return the DATA-GROUP name, or an empty string if there is none
	 */
	private String getContainingPanelName(Element element)
	{
		Element tmp = element;
		while (tmp != null)
		{
			// The element itself counts, so a DATA-GROUP returns its own NAME.
			if (tmp.getTagName().equals("DATA-GROUP"))
			{
				// We have found the panel that it a DATA-GROUP
				return tmp.getAttribute("NAME");
			}
			else if (tmp.getParentNode() instanceof Element)
			{
				// Keep traversing up the tree
				tmp = (Element) tmp.getParentNode();
			}
			else
			{
				// Too far; this element doesn't have a DATA-GROUP ancestor;
				// bail out
				tmp = null;
			}
		}

		return "";
	}

	/**
	 * Creates 1 or more HMCML files that represent a panel.
	 * 
	 */
	private void outputNodeAsHMCML(Element element) throws Exception
	{
		outputNodeAsHMCML(element, null, null);
	}

	/**
	 * Main method for converting nodes into HMCML
	 * <p>
	 * (1) The specified Element is used to create an in-memory HMCML DOM
	 * subtree. </br> (2) The tag is given the specified hmcmlMountPoint as the
	 * place to attach to. </br> (3) If the passed-in element has any children,
	 * this method is called recursively on them.
	 * <p>
	 * If the top level call is used, this method will create an HMCML file for
	 * the entire panel.
	 * 
	 * @param element
	 * @param hmcmlMountPoint
	 * @param parentAuimlTag
	 * @throws Exception
	 */
	private void outputNodeAsHMCML(Element element, Element hmcmlMountPoint,
			AbstractAuimlTag parentAuimlTag) throws Exception
	{
		String[] resources;
		// "" when there is no DATA-GROUP ancestor, which gives keys such as "@.E".
		String panelName = getContainingPanelName(element);

		AbstractAuimlTag elementTag;

		// A CAPTION builds its keys from its parent's NAME. Example: panel P, parent E: tag key
		// "@P.E.CAPTION", first list entry "@P.E". Other elements get the reverse: tag key "@P.E",
		// first entry "@P.E.CAPTION".
		if (element.getTagName().equals("CAPTION"))
		{
			String parentName = ((Element) element.getParentNode())
					.getAttribute("NAME");

			// Set up a list of resources to pull from for this CAPTION
			resources = new String[] {
					getResource("@" + panelName + "." + parentName),
					getResource("@" + panelName),
					getResource("@" + panelName + ".CAPTION"),
					"RSC-NAME:" + inResourceFile, "PANEL-NAME:" + panelName };

			elementTag = factory
					.getTag(element, hmcmlDocument,
						getResource("@" + panelName + "." + parentName
							+ ".CAPTION"), resources);
		}
		else
		{
			// Set up a list of resources to pull from for this element
			resources = new String[] {
					getResource("@" + panelName + "."
						+ element.getAttribute("NAME") + ".CAPTION"),
					getResource("@" + panelName),
					getResource("@" + panelName + ".CAPTION"),
					"RSC-NAME:" + inResourceFile, "PANEL-NAME:" + panelName };

			elementTag = factory.getTag(element,
				hmcmlDocument, getResource("@" + panelName + "."
					+ element.getAttribute("NAME")), resources);
		}

		if (elementTag != null)
		{
			// Null on the top-level call.
			elementTag.setHmcmlMountPoint(hmcmlMountPoint);
			elementTag.startHMCMLTag();
			elementTag.adjustTag(); // allow subclasses to make their secret
									// adjustments

			// store parent placement's metaParent in child
			if (parentAuimlTag != null)
				elementTag.setMetaParent(parentAuimlTag
						.getMetaPlacement());

			if (element.hasChildNodes())
			{
				// Traverse the children of the tag and convert them
				NodeList children = element.getChildNodes();
				int size = children.getLength();
				boolean traversed = false;

				for (int i = 0; i < size; i++)
				{
					Node kid = children.item(i);

					if (kid instanceof Element)
					{
						traversed = true;
						// Children mount on this tag's HMCML element, so the HMCML nesting follows
						// the AUIML nesting.
						outputNodeAsHMCML((Element) kid, elementTag
								.getHmcmlElement(), elementTag);
					}
				}

				if (!traversed)
				{
					elementTag.getMetaPlacement();
				}
			}
			else
			{
				// INCLUDEs are only expanded when they have no child nodes at all; an INCLUDE
				// holding even whitespace text goes through the child loop above instead.
				if (element.getTagName().equals("INCLUDE"))
				{
					// A DATA-GROUP parent maps the INCLUDE to a wizard step. A GROUP parent tries,
					// in order, a notebook page, then a card, then a table.
					if (element.getParentNode() instanceof Element
							&& (((Element) element.getParentNode()).getTagName()
									.equals("DATA-GROUP") || 
								((Element) element
							.getParentNode()).getTagName().equals("GROUP")))
					{
						// There are two forms of tab group INCLUDEs:
						// DATA-GROUP or GROUP
						// DATA-GROUP maps to the HMC Wizard and GROUP maps to
						// the HMC Notebook

						// DATA-GROUP or GROUP
						String desiredElement = element
								.getAttribute("ITEM-NAME");
						// Snip off the 'auiml://' designator
						desiredElement = desiredElement.substring(
							"auiml://".length(), desiredElement.length());

						// Since what we have here is a data-group name, we
						// have to search for
						// the data-group in our auiml document
						NodeList panelNodes = auimlDocument
								.getElementsByTagName("DATA-GROUP");
						String currentPanelName = null;
						Element panelTag = null;

						for (int i = 0; !(currentPanelName = (panelTag = (Element) panelNodes
								.item(i)).getAttribute("NAME"))
								.equals(desiredElement); i++); // Empty for
																// statement

						Element parentAuimlElement = (Element) element
								.getParentNode();
						String parentName = parentAuimlElement
								.getAttribute("NAME");

						boolean found = false;
						// See if we are mounting on a WWizard
						if (((Element) element.getParentNode()).getTagName()
								.equals("DATA-GROUP"))
						{
							// The wizard is found by its hmc:id equal to the parent's NAME. It
							// already exists because the parent's tag was started before its
							// children were converted.
							NodeList wizardList = hmcmlDocument
									.getElementsByTagNameNS("wcl", "WWizard");
							int wizardListLength = wizardList.getLength();

							for (int i = 0; i < wizardListLength; i++)
							{
								if (((Element) wizardList.item(i))
										.getAttributeNS("hmc", "id").equals(
											parentName))
								{
									// we have found our target
									found = true; // Set found flag to true;
									Element wWizardStep = hmcmlDocument
											.createElementNS("wcl",
												"WWizardStep");

									wWizardStep.setAttributeNS("hmc", "id",
										element.getAttribute("NAME"));

									// Add WWizardStep to wizard
									((Element) wizardList.item(i))
											.appendChild(wWizardStep);
									// Create the xml
									outputNodeAsHMCML(panelTag, wWizardStep,
										elementTag);
									// Update loop vars so out loop will stop
									i = wizardList.getLength();

									// Prefixing has to follow the conversion, since the step's ids
									// only exist once outputNodeAsHMCML has filled it. Example:
									// INCLUDE NAME "Tab1" turns hmc:id "name" into "Tab1.name".
									NodeList nl = wWizardStep.getChildNodes();
									int nlLength = nl.getLength();

									// Set the hmc:ids of all elements of the
									// WWizardStep to have
									// the tab name as a prefix
									for (int j = 0; j < nlLength; j++)
									{
										if (nl.item(j) instanceof Element)
											adjustHmcIdPrefixes((Element) nl
													.item(j), element
													.getAttribute("NAME")
													+ ".");
									}
								}
							}
						}
						else
						// Data Group must have been mounted to GROUP
						{
							NodeList notebookList = hmcmlDocument
									.getElementsByTagNameNS("wcl", "WNotebook");
							int notebookListLength = notebookList.getLength();

							for (int i = 0; i < notebookListLength; i++)
							{
								if (((Element) notebookList.item(i))
										.getAttributeNS("hmc", "id").equals(
											parentName))
								{
									// we have found our target
									found = true; // Set found flag to true;
									Element wNotebookPage = hmcmlDocument
											.createElementNS("wcl",
												"WNotebookPage");
									wNotebookPage.setAttributeNS("hmc", "id",
										element.getAttribute("NAME"));

									// Add NotebookPage to notebook
									((Element) notebookList.item(i))
											.appendChild(wNotebookPage);

									// Create the xml
									outputNodeAsHMCML(panelTag, wNotebookPage,
										elementTag);

									// Update loop vars so outer loop will stop
									i = notebookList.getLength();

									NodeList nl = wNotebookPage
											.getChildNodes();
									int nlLength = nl.getLength();

									// Set the hmc:ids of all elements of the
									// NotebookPage to have the tab name as
									// prefix
									for (int j = 0; j < nlLength; j++)
									{
										if (nl.item(j) instanceof Element)
											adjustHmcIdPrefixes((Element) nl
													.item(j), element
													.getAttribute("NAME")
													+ ".");
									}
								}

							}
							// Didnt find notebook
							if (!found)
							{
								// Card fallback, tried only when no notebook matched. Card layouts
								// carry a plain "id" attribute rather than hmc:id.
								NodeList cardLayoutList = hmcmlDocument
										.getElementsByTagNameNS("hmc",
											"CardLayout");
								int cardLayoutListLength = cardLayoutList
										.getLength();

								// Mounting Data group on a card
								for (int i = 0; i < cardLayoutListLength; i++)
								{
									if (((Element) cardLayoutList.item(i))
											.getAttribute("id").equals(
												parentName))
									{
										// we have found our target
										found = true; // Set found flag to true;
										Element card = hmcmlDocument
												.createElementNS("hmc", "Card");
										card.setAttribute("id", element
												.getAttribute("NAME"));

										// Add Card to CardLayout
										((Element) cardLayoutList.item(i))
												.appendChild(card);

										// Create the xml
										outputNodeAsHMCML(panelTag, card,
											elementTag);

										// Update loop vars so outer loop will
										// stop
										i = cardLayoutList.getLength();

										NodeList nl = card.getChildNodes();
										int nlLength = nl.getLength();

										// Set the hmc:ids of all elements of
										// the Card to have the tab name as
										// prefix
										for (int j = 0; j < nlLength; j++)
										{
											if (nl.item(j) instanceof Element)
												adjustHmcIdPrefixes((Element) nl
														.item(j), element
														.getAttribute("NAME")
														+ ".");
										}
									}
								}
							}
							// Mounting Data Group on a Table
							if (!found)
							{
								// Table fallback: found is not set. The panel is converted
								// straight into the matching table. Only the children of nested
								// tables whose hmc:id equals the INCLUDE's NAME get the prefix,
								// not those tables themselves.
								NodeList tableList = hmcmlDocument
										.getElementsByTagName("table");
								int tableListLength = tableList.getLength();

								for (int i = 0; i < tableListLength; i++)
								{

									if (((Element) tableList.item(i))
											.getAttribute("name").equals(parentName))
									{
										// we have found our target
										outputNodeAsHMCML(panelTag,
											(Element) tableList.item(i), elementTag);
										NodeList nl = ((Element) tableList.item(i))
												.getChildNodes();

										int nlLength = nl.getLength();

										for (int j = 0; j < nlLength; j++)
										{
											if (nl.item(j) instanceof Element
													&& ((Element) nl.item(j))
															.getTagName().equals(
																"table")
													&& ((Element) nl.item(j))
															.getAttributeNS("hmc",
																"id").equals(
																element.getAttribute("NAME")))
											{
												NodeList kids = ((Element) nl
														.item(j)).getChildNodes();
												int kidsLength = kids.getLength();

												for (int z = 0; z < kidsLength; z++)
												{
													if (kids.item(z) instanceof Element)
														adjustHmcIdPrefixes(
															(Element) kids.item(z),
															element
																	.getAttribute("NAME")
																	+ ".");
												}
											}
										}
									}

								}

							}
						}

					}
					// check to see if we are dealing with a list item
					else if (!((Element) element.getParentNode()).getTagName()
							.equals("TREE"))
					{
						// An INCLUDE under anything other than DATA-GROUP, GROUP or TREE pulls in
						// an ACTION-GROUP. It is mounted on this INCLUDE's own mount point, not
						// inside the INCLUDE's HMCML element. Under a TREE nothing is pulled in.
						String desiredElement = element
								.getAttribute("ITEM-NAME");
						// Snip off the 'auiml://' designator
						desiredElement = desiredElement.substring(
							"auiml://".length(), desiredElement.length());

						// Since we have an action-group name here, search for it
						NodeList panelNodes = auimlDocument
								.getElementsByTagName("ACTION-GROUP");

						String currentPanelName = null;
						Element panelTag = null;

						// Same bodiless search as for DATA-GROUPs, but over ACTION-GROUPs;
						// panelTag ends up as the first one whose NAME matches.
						for (int i = 0; !(currentPanelName = (panelTag = (Element) panelNodes
								.item(i)).getAttribute("NAME"))
								.equals(desiredElement); i++); // Empty for
																// statement

						// Temporarily rename the panelTag to the INCLUDE's
						// name while converting it
						String nickName = element.getAttribute("NAME");
						String realName = panelTag.getAttribute("NAME");
						// The ACTION-GROUP's NAME feeds the resource keys built for it, so it
						// takes the INCLUDE's NAME during conversion. The real name is put back
						// afterwards so later INCLUDEs that name it in ITEM-NAME still find it.
						panelTag.setAttribute("NAME", nickName);

						// Create the xml
						outputNodeAsHMCML(panelTag, hmcmlMountPoint,
							elementTag);

						panelTag.setAttribute("NAME", realName);
					}
				}
				else
				{
					elementTag.getMetaPlacement();
				}
			}

			elementTag.endHMCMLTag();
		}
	}

	/**
	 * This is where we adjust the hmc:id namespace prefixes for elements once
	 * the data-group or group is inserted into the parsed HMCML.
	 * 
	 * @param root
	 *            Element to adjust the prefixes of
	 * @param prefixToAdd
	 *            The string to prepend to the id
	 */
	private void adjustHmcIdPrefixes(Element root, String prefixToAdd)
	{
		String oldId;
		// A null or empty prefix leaves the subtree unchanged.
		if (prefixToAdd == null || prefixToAdd.equals(""))
			return;

		// Elements in the "hmc" namespace carry a plain id; all others carry hmc:id.
		if (root.getNamespaceURI() != null
				&& root.getNamespaceURI().equals("hmc"))
		{
			String id = root.getAttribute("id");
			// The id is kept from before the prefix so the matching DocStructure node can still be
			// found.
			oldId = id;
			if (id != null && !id.equals(""))
				root.setAttribute("id", prefixToAdd + id);

			// References to ids get the same prefix so they keep pointing at the renamed element.
			// "for" is prefixed even when empty.
			if (root.getTagName().equals("FloatingLabel"))
				root.setAttribute("for", prefixToAdd + root.getAttribute("for"));
			else if (root.getTagName().equals("ChangeState"))
				root.setAttribute("targetid", prefixToAdd
						+ root.getAttribute("targetid"));
		}
		else
		{
			String id = root.getAttributeNS("hmc", "id");
			oldId = id;
			if (id != null && !id.equals(""))
				root.setAttributeNS("hmc", "id", prefixToAdd + id);

			// choiceName and model_id refer to other ids and are prefixed to match.
			if (root.getNamespaceURI() != null
					&& root.getNamespaceURI().equals("acvt"))
			{
				// currently, child ids are only referenced by
				// radiobutton.choiceName and checkbox.choiceName
				if (root.getTagName().equals("RadioButton")
						|| root.getTagName().equals("CheckBox"))
				{
					root.getAttribute("choiceName");

					root.setAttribute("choiceName", prefixToAdd
							+ root.getAttribute("choiceName"));
				}
				else if (root.getTagName().equals("TableModel"))
				{
					root.setAttributeNS("hmc", "model_id", prefixToAdd
							+ root.getAttributeNS("hmc", "model_id"));
				}
			}
			else if (root.getNamespaceURI() != null && root.getNamespaceURI().equals("wcl") && root.getTagName().equals("WTable"))
			{
				// set table model to new id
				root.setAttributeNS("hmc", "model", prefixToAdd + root.getAttributeNS("hmc", "model"));
			}
		}

		// Change matching Node's id attribute in DocStructure
		NodeList docStructure = root.getOwnerDocument().getDocumentElement()
				.getElementsByTagNameNS("acvt", "DocStructure");
		int docStructureLength = docStructure.getLength();

		for (int i = 0; i < docStructureLength; i++)
		{
			if (docStructure.item(i) instanceof Element)
			{
				NodeList nodes = ((Element) docStructure.item(i))
						.getElementsByTagNameNS("acvt", "Node");

				int nodesLength = nodes.getLength();

				for (int z = 0; z < nodesLength; z++)
				{

					// Only the first acvt:Node with the old id is renamed; both loops are then
					// forced to end.
					if (nodes.item(z) instanceof Element
							&& ((Element) nodes.item(z)).getAttribute("id")
									.equals(oldId))
					{
						((Element) nodes.item(z)).setAttribute("id",
							prefixToAdd + oldId);
						z = nodes.getLength();
						i = docStructure.getLength();
					}
				}
			}

		}

		// Recurses over every descendant element, rescanning DocStructure for each one.
		NodeList nl = root.getChildNodes();
		int nlLength = nl.getLength();
		// loop through children
		for (int i = 0; i < nlLength; i++)
		{
			if (nl.item(i) instanceof Element)
				adjustHmcIdPrefixes((Element) nl.item(i), prefixToAdd);
		}

	}

	/**
	 * Prints the usage message
	 * 
	 * 
	 */
	private static void usage()
	{
		System.out.println("Usage:\n\n java AUIMLParser "
				+ "<AUIML file prefix> [fda]\n\nExample:  java AUIMLParser "
				+ "com.ibm.hwmca.test.util.auimlcvt.PanelTests fda");
	}

	/**
	 * Main method for this class. Handles the initiation of the parser and user
	 * informational messages
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		AUIMLParser auimlParser;
		
		boolean run = true;

		// Accepts one or two arguments; a second one must be "fda", in any case.
		if (args.length == 0 || args.length > 2)
		{
			usage();
			run = false;
		}

		if (args.length == 2 && !args[1].equalsIgnoreCase("fda"))
		{
			usage();
			run = false;
		}

		if (run)
		{
			try
			{
				auimlParser = new AUIMLParser(args[0]);

				// Set before conversion; the static default is true, so callers other than main
				// always run in FDA mode.
				buildFDAProperties = (args.length == 2);

				auimlParser.outputAllPanelsAsHMCML();
			}
			catch (Exception e)
			{
				System.err.println("Error converting AUIML file: " + args[0]);
				e.printStackTrace();
			}
		}
	}
}
