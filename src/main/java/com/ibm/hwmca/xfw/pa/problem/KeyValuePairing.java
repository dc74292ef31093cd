package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Handles a set of key/value objects 
 * for serialization
 */
public class KeyValuePairing implements PersistentData, XMLEncodeable
{
    // Fixed at the value computed before toXML was synchronized, so stored problems still read.
    private static final long serialVersionUID = 1491715311106325915L;

    private Map data = new HashMap();
    
    /**
     * provides an XML representation of some key
     * values
     * 
     * @param sb the buffer the XML is appended to
     */
    public synchronized void toXML (final StringBuffer sb)
    {
	sb.append (XMLHelper.createTag (this, "key-value-pairings"));
	
	Iterator iterator = data.keySet().iterator();
	
	while (iterator.hasNext())
	{
	    Object key = iterator.next();
	    Object val = data.get (key);
	    if (key instanceof XMLEncodeable) 
	    {
		sb.append (new StringBuffer()
			.append("<key class=\"") 
			.append(key.getClass().getName()).append("\">").toString());
		((XMLEncodeable) key).toXML (sb);
		sb
		.append ("</key>")
		.append (new StringBuffer()
		.append ("<value class=\"") 
		.append (val.getClass().getName()).append("\">").toString());
	    } 
	    else 
	    {	      	      		
		sb.append ("<key name=\"".concat(key.toString())
			                 .concat("\"/>")
			                 .concat(new StringBuffer()
			                 .append("<value class=\"")
			                 .append(val.getClass().getName())
			                 .append("\">").toString()));
	    }
	    
	    if (val instanceof XMLEncodeable) 
	    {
		((XMLEncodeable) val).toXML (sb);
	    } 
	    else 
	    {
		sb.append(val.toString());
	    }
	    
	    sb.append("</value>");
	}
	
	sb.append("</key-value-pairings>");
    }


    /**
     * reads from an xml file. 
     * receives a node representing the beginnning of
     * a key-value-object.  The node could have attributes
     * of the object that is attached to it.  This
     * object is created using a default ctor. If there
     * is no class attribute, the default class KeyValuePairing 
     * is used
     * 
     * @param node the ...work/key-value-pairings_objects node
     */
    public void fromXML (final Node node) 
    {
	KeyValuePairing baseKVP = null;
	if (node.hasAttributes() && 
	    XMLHelper.getAttributeValue (node, "class") != null)
	{
	    // instantiate the object
	    try {
		String objectClassString = XMLHelper.getAttributeValue (node, "class");
		Class objectClass = Class.forName (objectClassString.substring(1));
		baseKVP = (KeyValuePairing) objectClass.newInstance();
	    } catch (Exception e) {
		e.printStackTrace();
	    }	
	} 
	else 
	{
	    baseKVP = new KeyValuePairing();
	}
	
	Node kvp = XMLHelper.getWorkSection (node, "key-value-pairings");

	// for everything in the key-value-pairings section
	
	int i = 0;
	while (i<kvp.getChildNodes().getLength())
	{
	    // make sure this is a key
	    
	    if (kvp.getChildNodes().item(i).getNodeName().equals ("key")) 
	    {
		String keyName = null;
		Object vObject = null;
		
		if (kvp.getChildNodes().item(i).hasAttributes() && 
			    XMLHelper.getAttributeValue (kvp.getChildNodes().item(i), "name") != null)
		{
		    keyName 
		    = XMLHelper.getAttributeValue (kvp.getChildNodes().item(i), "name");
		    // we know the next thing is the value
		    vObject 
		    = getValueObject (kvp.getChildNodes().item(i+1));			
		    if (vObject != null) 
		    {
			add (keyName,vObject);
			Trace.trace ("XPAKVP D", " adding " + keyName);
		    } 
		    else 
		    {
			Trace.trace ("XPAKVP D", " failure adding " + keyName);
		    }
		}
		else
		{
		    // the key is an instantiable object
		    Object keyObject = null;
		    try
		    {
	        	String keyClassString 
	        	= XMLHelper.getAttributeValue (kvp.getChildNodes().item(i),"class");	        		        	
	        	Class keyClass = Class.forName (keyClassString);
	        	keyObject = keyClass.newInstance();
	        
	        	if (keyObject instanceof XMLEncodeable) 
	        	{
	        	    // good. keyObject is thorughly instantiated
	        	    XMLEncodeable myXML = (XMLEncodeable) keyObject;
	        	    myXML.fromXML (kvp.getChildNodes().item(i));
	        	}
	        	else
	        	{
	        	    // bad. Key object is not XML-encodeable - instantiate
	        	    // the key object from our plain string node.
	        	    keyObject = XMLHelper.getRealValue (kvp.getChildNodes().item(i));
	        	}
	        	
		    }
		    catch (Exception e)
		    {
			e.printStackTrace();
		    }	
		    
	            // the value directly follows the key
	            vObject 
	            = getValueObject (kvp.getChildNodes().item(i+1));
	            Trace.trace ("XPAKVP D", " adding " + keyName);
	            if (vObject != null) 
	            {
	        	add (keyObject,vObject);
	            } 
	            else 
	            {
	        	Trace.trace ("XPAKVP D", " failure adding " + keyName);
	            }		    
		}
		
		i+=2;
	    }
	    else
	    {
		i++;
	    }
	}
    }
    
    /**
     * creates the value object described by a value node
     * @param node the node in the tree representing the object
     * @return Object the requested object, or null if the node has no class attribute
     */
    private Object getValueObject (Node node) 
    {
	Object vObject = null;
	
	if (node.hasAttributes() && XMLHelper.getAttributeValue(node, "class") != null)
	{
	    try 
	    {
		String vClassString = XMLHelper.getAttributeValue (node, "class");
		Class vClass = Class.forName (vClassString);
		vObject = vClass.newInstance();
	    } 
	    catch (Exception e) 
	    {}
	    
	    if (vObject instanceof XMLEncodeable) 
	    {
		XMLEncodeable vToAdd = (XMLEncodeable) vObject;
		vToAdd.fromXML (node);
		vObject = vToAdd;
	    } 
	    else 
	    {
		vObject = XMLHelper.getRealValue (node);
	    }
	}
	
	return vObject;
    }

    
    /**
     * add this key and value to the data
     * @param key - the known key
     * @param inst - the object
     */
    public synchronized Object add (final Object key, final Object inst)
    {
	Object result = null;
	if (key instanceof Serializable && inst instanceof Serializable)
	{
	    result = data.put (key, inst);
	} 
	else
	{
	    throw new IllegalArgumentException ("The KeyValuePairing object requires arguments that implement PersistentData");
	}
	
	return result;
    }
    
    /**
     * returns the object or null 
     * @param key - what we are looking for
     * @return the object 
     */
    public synchronized Object get (final Object key)
    {
	Object result = null;
	result = data.get (key);
	return result;
    }

    /**
     * removes the spcified object from the table - for the specified key.
     * @param key - represents the object to remove
     * @return the removed object
     */
    public synchronized Object remove (final Object key)
    {
	Object result = null;
	result = data.remove (key);
	return result;
    }
    

    /**
     * Returns an iterator over all the keys that have object
     * values in this KeyValuePairing object.
     * 
     * @return an Iterator over the keys
     */
    public synchronized Iterator keyIterator() {
        return data.keySet().iterator();
    }
}
