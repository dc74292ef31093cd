/*
 * Turns the problem definitions in an XML file into problem objects and writes each one through
 * the persistence classes named in the configuration directory. The entry points main and
 * convertProblems run the same steps in order. getBaseFilePath finds the configuration directory,
 * and getPersistNodes parses the persistence elements of its config files. getProblems then builds
 * the objects, and storeProblems hands each one to every matching persistence class. Classes are
 * loaded by name through reflection at both stages, so the XML decides which types are created,
 * and results come back as the integer codes SUCCESS, PARSE_ERROR and STORE_ERROR rather than as
 * exceptions.
 */
package com.ibm.hwmca.base.util;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.base.pa.util.GenericNonValidatingParser;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.pa.ConfigFileFilter;
import com.ibm.hwmca.fw.pa.persist.DefaultProblemPersistence;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Utility that takes the problems coded in the XML file problems.xml,
 * creates the java objects named by their "class" attribute and stores
 * them to the persistent store configured in the config files.
 *
 *	@see com.ibm.hwmca.xfw.pa.problem.CommonProblem
 *	@see com.ibm.hwmca.fw.XMLEncodeable
 */
public class ProblemFromXML 
{
	
	private static final String TRACE_MASKT = "XPALXMLT";
	private static final String TRACE_MASKF = "XPALXMLF";
	private static final String TRACE_MASKD = "XPALXMLD";
	private static final String problemTag = "problems";
	
	
	private static String CONFIG_FILE_PREFIX = "config_";
	private static String  CONFIG_FILE_SUFFIX = ".xml";
	/**
	 * These return codes are not final, so assigning them anywhere changes what callers compare
	 * against.
	 */
	public static int SUCCESS = 0;
	public static int PARSE_ERROR = 100;
	public static int STORE_ERROR = 200;
	public static final String xmlProblemsFile = "problems.xml";
	private  String baseFilePath = null;
	

	/**************************************************************************************
 	*  The main entry into the method to used for testing of this.
 	**************************************************************************************/
	public static int main(String args[])
	{
		
		/***
		 *   get the base file path.
		 **/
		String baseFilePath = getBaseFilePath ();
		
		for (int i =0;i<args.length;i++)
		{
			System.out.println(args[i]);
		}
	
	  ArrayList pNodes = getPersistNodes(baseFilePath);
	
	   String path = null;
	   String tag = null;
	   

	   // With at least two arguments the first one replaces the default problems file path.
	   // Otherwise the file is problems.xml directly under the configuration directory, which
	   // names a file inside it only if that path ends with a separator.
	   if (args.length > 1)
	   {
		   System.out.println(args[0]);
		   System.out.println(args[1]);
		   
		   path  =args[0];
		   tag =args[1];
		}
		else
		{
			System.out.println(" baseFilePath ="+baseFilePath);
			System.out.println(baseFilePath + xmlProblemsFile);

			path = baseFilePath+xmlProblemsFile;
			tag = problemTag;
		}
		
		// An empty list covers every parse failure as well as a file whose entries all failed to
		// build, so both cases report PARSE_ERROR and nothing is stored.
		ArrayList problemList = ProblemFromXML.getProblems(path);
		if (problemList.size() > 0)
		{
			// storeProblems yields only SUCCESS or STORE_ERROR, so any failure there ends as
			// STORE_ERROR.
			if (ProblemFromXML.storeProblems(problemList, pNodes)!= SUCCESS)
			{
				return STORE_ERROR; 
			}
		}
		else
		{
			return PARSE_ERROR;
		}

		System.out.println("EXIT STAGE LEFT");
		return SUCCESS;

	}
	
	/**
	 * Runs the same steps as main for a path the caller supplies, without printing arguments, and
	 * passes the code from storeProblems through unchanged.
	 */
	public static int convertProblems(String path)
	{
		/***
		 *   get the base file path.
		 **/
		String baseFilePath = getBaseFilePath ();
		
		
	  ArrayList pNodes = getPersistNodes(baseFilePath);
	
	   
		ArrayList problemList = ProblemFromXML.getProblems(path);
		if (problemList.size() > 0)
		{
			return ProblemFromXML.storeProblems(problemList, pNodes);			
		}
		else
		{
			return PARSE_ERROR;
		}	
	}
	
	 public static String getBaseFilePath() 
		{
			try 
			{
				// Any failure to resolve the directory is printed and turned into an empty path.
				// getPersistNodes then finds no config files, and storeProblems stores nothing but
				// still returns SUCCESS.
				return BaseFileControl.getFilePath("paconfig");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return "";
		}
		

	public static ArrayList getPersistNodes(String baseFilePath)
    {
		
		  // listFiles returns null when the path is not a readable directory. The empty array that
		  // replaces it lets the method return an empty list instead of failing, and the order of
		  // files is whatever listFiles gives.
		  File[] configFiles = new File(baseFilePath).listFiles(new ConfigFileFilter());
		  if (configFiles == null) {
			  configFiles = new File[0];
		  }

	        GenericNonValidatingParser myParser = null;
	        try {
	            myParser = new GenericNonValidatingParser();

	        } catch (Exception e) {
	            
	            e.printStackTrace();
	            Trace.trace(TRACE_MASKT, "Error getting baseFilePath Processing config file");
	        }

	        // Holds one NodeList of persistence elements per config file that parsed. Files that
	        // fail are printed and left out, so list positions need not match file positions.
	        ArrayList persistentNodeLists = new ArrayList();
	        for (int i = 0; i < configFiles.length; i++) {
	            try {
	                Trace.trace(TRACE_MASKD,
	                        "Processing config file '" + configFiles[i].getCanonicalPath() + "'.");
	            } catch (IOException e1) {
	                Trace.trace(TRACE_MASKD,
	                        "Processing config file '" + configFiles[i] + "ProblemFromXml.parseXML");
	            }

	            try {
	            	System.out.println(" configFile = "+configFiles[i]);
	                GenericNonValidatingParser parser = myParser;
	                NodeList persistence = GenericNonValidatingParser.parseXML(configFiles[i], "persistence");
	                
	                persistentNodeLists.add(persistence);
	            } catch (Exception e) {
	                e.printStackTrace();
	               
	            }
	        }

	        System.out.println( "Done with config file parsing");
		return persistentNodeLists;
    }
	
	
		/**************************************************************************************
	 * 
	 * @param pathNFile - complete path and file name cannonical form that you wish to convert.
	 * 
	 **************************************************************************************/
	public static ArrayList getProblems (String pathNFile)
	{
		/**
		 * pull the problem Data from the XML Files
		 */

		GenericNonValidatingParser myParser;
		NodeList problemsNode = null;
		
		try
		{	
			myParser = new GenericNonValidatingParser();
			GenericNonValidatingParser parser = myParser;
			// Any parse failure leaves problemsNode null, which yields an empty list below.
			problemsNode = GenericNonValidatingParser.parseXMLFileNameForTag(pathNFile, problemTag);
		}
		
		catch (Exception e)
		{
			System.out.println("we have had a problem here");
			e.printStackTrace();
		}
		
		NodeList problems2create =null;
		ArrayList problemList = new ArrayList();
		if (problemsNode != null) {
			// No "problems" element, or more than one, rejects the whole file with an empty list;
			// nothing in it is converted.
			if (problemsNode.getLength() != 1) {
				System.out.println("We have a problem with the number of problem nodes in this file");
				return problemList;
			} else {
				problems2create = problemsNode.item(0).getChildNodes();

				String path = null;
				
				for (int i = 0; i < problems2create.getLength(); i++) {
					// Text nodes such as whitespace between elements have no attributes and are
					// skipped, as are elements without a class attribute.
					if (problems2create.item(i).hasAttributes() ){
						if ((XMLHelper.getAttributeValue(problems2create.item(i), "class") != null)){
							try {
						        // the class name in the attribute starts after its first character
						        Class thisClass = Class.forName((XMLHelper.getAttributeValue(problems2create.item(i), "class")).substring(1));
						        Class[] parms = new Class[] { };
						        // getConstructor finds only a public constructor with no
						        // parameters. A class without one throws here, and that entry is
						        // skipped.
						        Constructor cons = thisClass.getConstructor(parms);
						        cons.setAccessible(true);
						        Object[] objs = new Object[] { };
						        Object thisObj = cons.newInstance(objs);
						        

						        // Instances that are not XMLEncodeable cannot be filled from XML
						        // and are dropped without a message.
						        if (thisObj instanceof XMLEncodeable)
						        {
						           
						        	XMLEncodeable tempObj = (XMLEncodeable) thisObj;
						           
						        	
						        	/*
						        	 *  need to call from XML so this will populate all of the values it needs to put data persistently.
						        	 */
						        	tempObj.fromXML(problems2create.item(i));
						        	problemList.add(tempObj);
						            
						        }
						    } 
						    catch (Exception e) 
						    {
						       // A failure on one entry is reported and the loop moves on, so the
						       // returned list may hold fewer objects than the file has entries.
						       System.out.println("we have had a problem parsing and creating");
						       e.printStackTrace();
						    }
							
						}
						
					}
					
				}
				
				
				
			}
		}
		return problemList;
	}
	
	
	/**
	 * Offers every problem to every persistence element of every config file. A problem can
	 * therefore be stored several times, or not at all when no manager matches, which is not
	 * treated as an error.
	 */
	public static int storeProblems(ArrayList problemList, ArrayList persistentNodeLists)
	{
		
		NodeList persistenceNode = null;
		Node problemManagerNode = null;
		
 		for (int i = 0; i < problemList.size(); i++) 
 		{
			Object thisProblem = problemList.get(i);
			
			/*
			 * get the persistance information from the config file: a problem-manager
			 * section with a subclass attribute and a class child that names the
			 * persistence implementation.
             */
			
			for (int y =0;y < persistentNodeLists.size(); y++)
			{
				persistenceNode = (NodeList) persistentNodeLists.get(y);
				
				for (int z =0;z<persistenceNode.getLength();z++)
				{
					 problemManagerNode = XMLHelper.getWorkSection(persistenceNode.item(z), "problem-manager");
					 try{
					 if (problemManagerNode != null )
					 {
						 String subClass = XMLHelper.getAttributeValue(problemManagerNode, "subclass");
						 Class subClassClass = Class.forName(subClass);
						 Object implObject = subClassClass.newInstance();
						 // The match holds when the problem is of the subclass type or extends it.
						 // With subclass P and a problem of class Q extending P,
						 // P.isAssignableFrom(Q) is true and the problem is stored; a problem of
						 // class P against subclass Q is not.
						 if (implObject.getClass().isAssignableFrom(thisProblem.getClass()))
						 {
							 Node persistenceImpl = XMLHelper.getWorkSection(problemManagerNode, "class");
							 if (persistenceImpl != null)
							 {
								 // A new persistence object is created for each match, named by
								 // the text of the class section. It must extend
								 // DefaultProblemPersistence and the problem must be a
								 // CommonProblem, or the cast fails and the method returns
								 // STORE_ERROR.
								 Class myImpl = Class.forName(XMLHelper.getRealValue(persistenceImpl));
								 DefaultProblemPersistence thisImpl = (DefaultProblemPersistence) myImpl.newInstance();
								 thisImpl.store((CommonProblem) thisProblem);
							 }
						 }
						 
					 }
					 }
					 catch(Exception e)
					 {
						 e.printStackTrace();
						 // The first exception ends the whole run, so problems earlier in the list
						 // stay stored while later ones are never tried.
						 return STORE_ERROR;
					 }
				}
			}
 		}
 		
 		return SUCCESS;
	}
	
	
	
	
	
}
