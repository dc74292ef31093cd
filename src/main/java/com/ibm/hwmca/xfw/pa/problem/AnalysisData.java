/*
 * Holds the analysis result of a problem (a key/value summary and three lists of statement,
 * corrective-action and repair-impact entries) and converts it to and from XML. toXML writes the
 * four sections in a fixed order inside one analysis-data element. fromXML finds the same section
 * names again and turns each entry into a BaseMessageText. The lists have getters but no setters,
 * so callers fill them in place through the returned references.
 */
package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public class AnalysisData implements PersistentData, XMLEncodeable {
    
    /**
     * Created when the object is built so toXML and fromXML can use it without a null check;
     * setSummary can replace it, and passing null there would make both methods throw.
     */
    private KeyValuePairing summary = new KeyValuePairing();
    /**
     * These lists may hold any objects: toXML handles XMLEncodeable entries and uses toString for
     * the rest, while fromXML only ever adds BaseMessageText entries.
     */
    private List problemStatement = new ArrayList();
    private List problemCorrectiveAction= new ArrayList();
    private List problemRepairImpact = new ArrayList();
    
    public AnalysisData() {
    }
    
    //
    //    Format of xml is
    //    
    //    <analysis-data>
    //    <summary>
    //       <keyvaluepairing />
    //    </summary>
    //    <statement>
    //       ProblemStatements
    //    </statement>
    //    <corrective-action>
    //       ProblemCorrectiveAction
    //    </corrective-action>
    //    <repair-impact>
    //       ProblemRepairImpact
    //    </repair-impact>
    //    </analysis-data>
    //    
    // 
    public void toXML(StringBuffer sb) {
        // Each section is opened with XMLHelper.createTag and closed with a literal end tag, so
        // the name passed to createTag must match the closing string below, and fromXML looks
        // sections up by these same names.
        String elementTag="analysis-data";
        sb.append(XMLHelper.createTag(this,elementTag));
        
        // the summary
        sb.append(XMLHelper.createTag(summary,"summary"));
        summary.toXML(sb);
        sb.append("</summary>");
        
        // the problem statement
        sb.append(XMLHelper.createTag(problemStatement,"statement"));
        // An empty list still writes its opening and closing statement tags, so all four sections
        // are always present in the output.
        Iterator piter=problemStatement.iterator();
        while (piter.hasNext()) {
            Object element=piter.next();
            if ( element instanceof XMLEncodeable) {
                ((XMLEncodeable)element).toXML(sb);
            } else {
                // Entries that are not XMLEncodeable are written as their toString text, with no
                // element around them.
                sb.append(element.toString());
            }
        }
        sb.append("</statement>");
        
        // the corrective action
        sb.append(XMLHelper.createTag(problemCorrectiveAction,"corrective-action"));
        piter=problemCorrectiveAction.iterator();
        while (piter.hasNext()) {
            Object element=piter.next();
            if ( element instanceof XMLEncodeable) {
                ((XMLEncodeable)element).toXML(sb);
            } else {
                sb.append(element.toString());
            }
        }
        sb.append("</corrective-action>");
        
        // the repair impact
        sb.append(XMLHelper.createTag(problemRepairImpact,"repair-impact"));
        piter=problemRepairImpact.iterator();
        while (piter.hasNext()) {
            
            Object element=piter.next();
            if ( element instanceof XMLEncodeable) {
                ((XMLEncodeable)element).toXML(sb);
            } else {
                sb.append(element.toString());
            }
        }
        sb.append("</repair-impact>");
        
        // and finish off the whole thing
        sb.append("</" + elementTag + ">");
    }
    
    // getters and setters
    public KeyValuePairing getSummary() {
        return summary;
    }
    
    public void setSummary(KeyValuePairing summary) {
        this.summary=summary;
    }
    
    public List getProblemStatement() {
        return problemStatement;
    }
    
    public List getProblemCorrectiveAction() {
        return problemCorrectiveAction;
    }
    
    public List getProblemRepairImpact() {
        return problemRepairImpact;
    }
    
    public void fromXML(Node theInitialNode) {
    	ArrayList theRetList;
    	Node theAnalysisDataNode;
    	
    	// The summary and each list section are looked up by name under this analysis-data node;
    	// the summary then parses itself from its own node.
    	theAnalysisDataNode=XMLHelper.getWorkSection(theInitialNode,"analysis-data");
    	
    	// We have the parent node, go down one level
    	Node theRealNode;
    	
    	theRealNode=XMLHelper.getWorkSection(theAnalysisDataNode,"summary");
    	summary.fromXML(theRealNode);
    	
    	theRealNode=XMLHelper.getWorkSection(theAnalysisDataNode,"statement");
    	// Only the key attribute of each localizableText child is kept, and each key becomes a new
    	// BaseMessageText, so any other content of those elements is not read back.
    	theRetList=XMLHelper.getAttrValuesForAllChildrenWithNameWithKey(theRealNode,"localizableText","key");
    	
    	for(int i=0;i<theRetList.size();i++) {
    		BaseMessageText msg;
    		msg = new BaseMessageText((String)theRetList.get(i));
    		// Entries are appended to the list's current contents; the lists are not cleared
    		// before parsing.
    		problemStatement.add(msg);
    	}
    	// This empties only the list returned for this section; the next section's call assigns a
    	// new list, so the entries already loaded are kept.
    	theRetList.clear();
    	
    	theRealNode=XMLHelper.getWorkSection(theAnalysisDataNode,"corrective-action");
    	theRetList=XMLHelper.getAttrValuesForAllChildrenWithNameWithKey(theRealNode,"localizableText","key");
    	for(int i=0;i<theRetList.size();i++) {
    		BaseMessageText msg;
    		msg = new BaseMessageText((String)theRetList.get(i));
    		problemCorrectiveAction.add(msg);
    	}
    	theRetList.clear();
    	
    	theRealNode=XMLHelper.getWorkSection(theAnalysisDataNode,"repair-impact");
    	theRetList=XMLHelper.getAttrValuesForAllChildrenWithNameWithKey(theRealNode,"localizableText","key");
    	for(int i=0;i<theRetList.size();i++) {
    		BaseMessageText msg;
    		msg = new BaseMessageText((String)theRetList.get(i));
    		problemRepairImpact.add(msg);
    	}
    }
    
}
