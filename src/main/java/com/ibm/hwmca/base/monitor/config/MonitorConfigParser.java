/*
 * Reads a monitor configuration XML file into a tree of config objects: one MonitorsConfig holding
 * a name-keyed map of action types and a list of monitor groups, each group holding monitors, and
 * each monitor holding conditions and actions. The class is both a validating Xerces DOM parser
 * and its own SAX error handler. The constructor fixes the file and turns on validation; parseXML
 * then parses it and hands the single MONITORS element down a chain of methods, one per element
 * kind. Each method checks its element's children and attributes and throws at the first rule
 * broken, so a partial result is never returned. Action types are all gathered before any group is
 * parsed, because each ACTION looks its type up by name in that map.
 */
package com.ibm.hwmca.base.monitor.config;

import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * This class parses the XML config file associated with the monitor process
 * and builds a runtime instance of MonitorsConfig.
 */

public class MonitorConfigParser extends          DOMParser
                                 implements       org.xml.sax.ErrorHandler {

   /**
    * Masks passed to Trace.trace: the D mask for per-node detail, the F mask for XML parse
    * problems, the T mask for method entry and exit.
    */
   private static final  String TRACE_MASKD = "XMONMCPD";
   private static final  String TRACE_MASKF = "XMONMCPF";
   private static final  String TRACE_MASKT = "XMONMCPT";

   /**
    * Element names are compared with String.equals against DOM node names, so matching is
    * case-sensitive and a prefixed name would not match.
    */
   private static final  String  MONITORS_ELEMENT         = "MONITORS";
   private static final  String  ACTION_TYPE_ELEMENT      = "ACTION_TYPE";
   private static final  String  MONITOR_GROUP_ELEMENT    = "MONITOR_GROUP";
   private static final  String  MONITOR_ELEMENT          = "MONITOR";
   private static final  String  CONDITION_ELEMENT        = "CONDITION";
   private static final  String  ACTION_ELEMENT           = "ACTION";


   /**
    * Attribute names are read through NamedNodeMap.getNamedItem; which ones are required differs
    * per element and is checked in each parse method.
    */
   private static final  String  CLASS_ATTRIBUTE           = "class";
   private static final  String  NAME_ATTRIBUTE            = "name";
   private static final  String  MAX_SUCCESSES_ATTRIBUTE   = "maxSuccesses";
   private static final  String  EVERY_X_MINUTES_ATTRIBUTE = "everyXMinutes";
   private static final  String  TYPE_ATTRIBUTE            = "type";
   private static final  String  MARK_ATTRIBUTE            = "mark";
   private static final  String  ARG_ATTRIBUTE             = "arg";


   /**
    * Set only by the constructor and read by parseXML, so an instance parses the same file each
    * time it is asked.
    */
   private String  xMLFileName = null;


//  This program expects a single argument for the XML file name.
//
   public static void main(String args[]) {

      MonitorsConfig   monitorsConfig = null;
      StringBuffer     argsLine = null;

      try {

         // Arguments are joined only for the trace message, each preceded by a space: args
         // {"a.xml"} traces " a.xml".
         argsLine = new StringBuffer();
         for (int i = 0; i < args.length; i++) {
            argsLine.append(' ');
            argsLine.append(args[i]);
         }
         Trace.trace(TRACE_MASKT,
                        "main() called with the following parameters :" +
                        argsLine.toString());

         // Any argument count other than one ends the JVM with status -1 and no message.
         if (args.length != 1) {
            System.exit(-1);
         }

         // Builds a parser for the single argument, parses the file and prints the resulting tree
         // through MonitorsConfig.toString.
         monitorsConfig = (new MonitorConfigParser(args[0])).parseXML();
         System.out.println(monitorsConfig);

      } catch(Throwable t) {
         // Any failure, whether I/O, a SAX error rethrown by error() or fatalError(), or a
         // MalformedXMLException, is only printed, and main then returns normally.
         t.printStackTrace();
      }

  }   // end of main()



  /**
   * Turns on the standard SAX validation feature and registers this object as error handler, so
   * validity errors reach error() below and abort parse(). Both must be in place before parseXML
   * runs. The two SAX exceptions come from setFeature when the parser does not recognise or
   * support the feature.
   */
  public MonitorConfigParser(String xMLFileName )
                throws SAXNotRecognizedException, SAXNotSupportedException {

     this.setFeature("http://xml.org/sax/features/validation", true);
     this.setErrorHandler(this);
     this.xMLFileName = xMLFileName;

     Trace.trace(TRACE_MASKT, "<->MonitorConfigParser(" +
                                     xMLFileName + ")");
  }



//-------------------------< The actual parsing >------------------------------

  public MonitorsConfig parseXML()
              throws IOException, SAXException, MalformedXMLException {

     MonitorsConfig  result = null;

     Document           document   = null;
     NodeList           children   = null;
     Node               child      = null;
     boolean            singleMonitorsTag = false;

     Trace.trace(TRACE_MASKT, "->parseXML()");

     // Parsing fills the DOMParser's internal document. A missing file throws IOException from
     // FileReader, and an error or fatal error stops here with the SAXParseException rethrown by
     // the handler methods.
     this.parse(new InputSource(new FileReader( xMLFileName )));

//     Make sure there is only one <MONITORS> tag since that is the only
//   valid option.
//
     document = this.getDocument();

     // When getDocument yields null, singleMonitorsTag stays false and the method ends in the
     // MalformedXMLException below.
     if (document != null) {

        // getElementsByTagName searches the whole tree at any depth, so a MONITORS element nested
        // anywhere counts toward the total, not just the root.
        children = document.getElementsByTagName(MONITORS_ELEMENT);

        if (children != null) {
              // Only a count of exactly one is accepted. For example, zero or two MONITORS
              // elements both leave singleMonitorsTag false and make parseXML throw.
              switch (children.getLength()) {
                 case 0  :
                          Trace.trace(TRACE_MASKD,
                                         "No MONITORS element found from the top.");
                          break;
                 case 1  :
                          child = children.item(0);
                          Trace.trace(TRACE_MASKD,
                                      "Element found from top is " + child);
                          singleMonitorsTag = true;
                          break;
                 default :
                          Trace.trace(TRACE_MASKD,
                                         "More than one MONITORS element found " +
                                         "from the top.");
              }   // end of switch
        } else {
           Trace.trace(TRACE_MASKD,
                          "No MONITORS element found from the top.");
        }
     }

     // The one MONITORS element goes to parseMonitors, whose result, or first exception, is passed
     // straight back.
     if (singleMonitorsTag) {
        result = this.parseMonitors(child);
        Trace.trace(TRACE_MASKT, "<-parseXML() returning : " + result);
        return result;
     } else {
        throw new MalformedXMLException("A single <MONITORS> is expected.");
     }

  }   // end of parseXML()



//-------------------------< The actual parsing >------------------------------

  public MonitorsConfig parseMonitors(Node node)
                  throws IllegalArgumentException, MalformedXMLException {

     MonitorsConfig           result = null;
     HashMap                  actionTypes = null;
     ArrayList                monitorGroups = null;

     NodeList                 children = null;
     Node                     child = null;
     int                      i = 0;
     String                   curElement = null;

     MonitorActionTypeConfig  monitorActionTypeConfig = null;
     MonitorGroupConfig       monitorGroupConfig = null;

     String                   text = null;

     Trace.trace(TRACE_MASKT, "->parseTasks( " +
                               node + ")");
     // A null node is refused with IllegalArgumentException in the final else. parseXML never
     // passes null, since it only calls this when item(0) exists.
     if (node != null) {

        children = node.getChildNodes();

//      Process all the action types first, so that the monitor groups can
//    refer to them.
//
        for (i=0; i<children.getLength(); i++) {
           // The first pass looks only at ACTION_TYPE elements and ignores every other node,
           // leaving text, comments and unknown elements for the second pass to judge.
           child = children.item(i);
           Trace.trace(TRACE_MASKD, "Child node found of " + child);
           if (child.getNodeType() == Node.ELEMENT_NODE) {
              curElement = child.getNodeName();
              if (ACTION_TYPE_ELEMENT.equals(curElement)) {
                 monitorActionTypeConfig = this.parseActionType(child);
                 if (actionTypes == null) {
                    actionTypes = new HashMap();
                 }
                 // A later ACTION_TYPE with the same name replaces the earlier one, so for two
                 // types named "x" the last one in the file wins.
                 actionTypes.put(monitorActionTypeConfig.getName(),
                                    monitorActionTypeConfig);
              }
           }
        }
        // At least one action type is required, since every ACTION must name one; with none, this
        // fails before any group is read.
        if (actionTypes == null) {
           throw new MalformedXMLException(
                       "No valid " + ACTION_TYPE_ELEMENT + " element " +
                       "under the " + MONITORS_ELEMENT + " element.");
        }

//      Process all monitor groups now.
//
        for (i=0; i<children.getLength(); i++) {
           // The second pass walks the same children in document order, so groups keep their file
           // order in the list. ACTION_TYPE elements may therefore sit before, between or after
           // the groups.
           child = children.item(i);
           Trace.trace(TRACE_MASKD, "Child node found of " + child);
           if (child.getNodeType() == Node.ELEMENT_NODE) {
              curElement = child.getNodeName();
              // Already parsed in the first pass; matched here so it is neither parsed twice nor
              // rejected as unexpected.
              if (ACTION_TYPE_ELEMENT.equals(curElement)) {
                 // Do nothing...already handled it.
              } else if (MONITOR_GROUP_ELEMENT.equals(curElement)) {
                 // The complete action type map is passed down so each ACTION inside the group can
                 // resolve its type.
                 monitorGroupConfig =
                        this.parseMonitorGroup(child, actionTypes);
                 if (monitorGroups == null) {
                    monitorGroups = new ArrayList();
                 }
                 monitorGroups.add(monitorGroupConfig);
              } else {
                 throw new MalformedXMLException(
                             "Unexpected element " + curElement +
                             " under the " + MONITORS_ELEMENT +
                             " element");
              }
           } else if (child.getNodeType() ==
                                            org.w3c.dom.Document.TEXT_NODE) {
                     // Whitespace-only text is tolerated.
              text = child.getNodeValue();
              // Text made only of whitespace, such as indentation between tags, passes; text with
              // any other character, e.g. "abc", throws.
              if ((text != null) && (text.trim().length() > 0)) {
                 throw new MalformedXMLException(
                                   "No text, other than whitespace, is allowed " +
                                   "in the " + MONITORS_ELEMENT + " element.");
              }
           } else {
              // Any other node type, such as a comment, processing instruction or CDATA section,
              // is rejected here.
              throw new MalformedXMLException(
                             "Only elements are expected under the " +
                             MONITORS_ELEMENT + " element.");
           }
        }
        // At least one MONITOR_GROUP is required; a file with action types only is refused.
        if (monitorGroups == null) {
           throw new MalformedXMLException(
                       "No valid " + MONITOR_GROUP_ELEMENT + " element " +
                       "under the " + MONITORS_ELEMENT + " element.");
        }
        // The map and list are handed over without copying, so the returned MonitorsConfig holds
        // these exact objects.
        result = new MonitorsConfig(actionTypes, monitorGroups);
        Trace.trace(TRACE_MASKT, "<-parseMonitors(...) returning : " +
                                  result);
        return result;
     } else {
        throw new IllegalArgumentException("node is specified as null");
     }

  }   // end of parseMonitors()



//-------------------------< The actual parsing >------------------------------

  public MonitorGroupConfig parseMonitorGroup(Node node, HashMap actionTypes)
                  throws IllegalArgumentException, MalformedXMLException {

     MonitorGroupConfig       result = null;
     ArrayList                monitors = null;
     int                      everyXMinutes = 0;

     NodeList                 children = null;
     Node                     child = null;
     int                      i = 0;
     String                   curElement = null;

     MonitorConfig            monitorConfig = null;

     String                   text = null;

     NamedNodeMap             attributes = null;
     Node                     everyXMinutesAttribute = null;

     Trace.trace(TRACE_MASKT, "->parseMonitorGroup( " +
                               node + ")");
     // Same null rule as parseMonitors: a null node ends in IllegalArgumentException.
     if (node != null) {

//      Process all the monitors.
//
        children = node.getChildNodes();
        // Only MONITOR elements are allowed as children. Each is parsed with the shared action
        // type map and kept in document order.
        for (i=0; i<children.getLength(); i++) {
           child = children.item(i);
           Trace.trace(TRACE_MASKD, "Child node found of " + child);
           if (child.getNodeType() == Node.ELEMENT_NODE) {
              curElement = child.getNodeName();
              if (MONITOR_ELEMENT.equals(curElement)) {
                 monitorConfig = this.parseMonitor(child, actionTypes);
                 if (monitors == null) {
                    monitors = new ArrayList();
                 }
                 monitors.add(monitorConfig);
              } else {
                 throw new MalformedXMLException(
                             "Unexpected element " + curElement +
                             " under the " + MONITOR_GROUP_ELEMENT +
                             " element");
              }
           } else if (child.getNodeType() ==
                                            org.w3c.dom.Document.TEXT_NODE) {
                     // Whitespace-only text is tolerated.
              text = child.getNodeValue();
              if ((text != null) && (text.trim().length() > 0)) {
                 throw new MalformedXMLException(
                                   "No text, other than whitespace, is allowed " +
                                   "in the " + MONITOR_GROUP_ELEMENT + " element.");
              }
           } else {
              throw new MalformedXMLException(
                             "Only elements are expected under the " +
                             MONITOR_GROUP_ELEMENT + " element.");
           }
        }
        // Children are checked before attributes, so a group with no MONITOR fails with this
        // message even when everyXMinutes is also missing.
        if (monitors == null) {
           throw new MalformedXMLException(
                       "No valid " + MONITOR_ELEMENT + " element " +
                       "under the " + MONITOR_GROUP_ELEMENT + " element.");
        }
//      Fetch the attributes.
//
        attributes = node.getAttributes();
        // For an element node, DOM getAttributes returns a map, possibly empty. A missing
        // attribute is therefore reported by the MalformedXMLException branch rather than by the
        // IllegalArgumentException branch.
        if (attributes != null) {
           everyXMinutesAttribute =
                     attributes.getNamedItem(EVERY_X_MINUTES_ATTRIBUTE);
           if (everyXMinutesAttribute != null) {
              try {
                 // The interval is required and parsed with Integer.parseInt: "15" gives 15, while
                 // "15 " or "ten" throws NumberFormatException. That exception is reported as
                 // MalformedXMLException with the raw value.
                 everyXMinutes =
                        Integer.parseInt(everyXMinutesAttribute.getNodeValue());
              } catch (NumberFormatException nfE) {
                 throw new MalformedXMLException(
                                "The value for the " + EVERY_X_MINUTES_ATTRIBUTE +
                                " attribute on the " + MONITOR_GROUP_ELEMENT +
                                " element is not a valid number: " +
                                everyXMinutesAttribute.getNodeValue());
              }
           } else {
              throw new MalformedXMLException(
                             "A " + EVERY_X_MINUTES_ATTRIBUTE + " attribute is " +
                             "required on the " + MONITOR_GROUP_ELEMENT + " element.");
           }
        } else {
           throw new IllegalArgumentException("No attributes specified on the " +
                                               MONITOR_GROUP_ELEMENT + '.');
        }

        // The parsed interval and the monitor list are passed on as is.
        result = new MonitorGroupConfig(everyXMinutes, monitors);
        Trace.trace(TRACE_MASKT, "<-parseMonitorGroup(...) returning : " +
                                  result);
        return result;
     } else {
        throw new IllegalArgumentException("node is specified as null");
     }

  }   // end of parseMonitorGroup()



//-------------------------< The actual parsing >------------------------------

  public MonitorConfig parseMonitor(Node node, HashMap actionTypes)
                  throws IllegalArgumentException, MalformedXMLException {

     MonitorConfig            result = null;
     ArrayList                conditions = null;
     ArrayList                actions = null;

     NodeList                 children = null;
     Node                     child = null;
     int                      i = 0;
     String                   curElement = null;

     MonitorConditionConfig   conditionConfig = null;
     MonitorActionConfig      actionConfig = null;

     String                   text = null;

     Trace.trace(TRACE_MASKT, "->parseMonitor( " +
                               node + ")");
     if (node != null) {

//      Process all the conditions and actions.
//
        children = node.getChildNodes();
        // CONDITION and ACTION elements may be interleaved in any order. Each kind goes into its
        // own list and keeps its relative document order.
        for (i=0; i<children.getLength(); i++) {
           child = children.item(i);
           Trace.trace(TRACE_MASKD, "Child node found of " + child);
           if (child.getNodeType() == Node.ELEMENT_NODE) {
              curElement = child.getNodeName();
              if (CONDITION_ELEMENT.equals(curElement)) {
                 conditionConfig = this.parseCondition(child);
                 if (conditions == null) {
                    conditions = new ArrayList();
                 }
                 conditions.add(conditionConfig);
              } else if (ACTION_ELEMENT.equals(curElement)) {
                 // parseAction calls get on actionTypes, so a direct caller must pass a non-null
                 // map; parseMonitorGroup always does.
                 actionConfig = this.parseAction(child, actionTypes);
                 if (actions == null) {
                    actions = new ArrayList();
                 }
                 actions.add(actionConfig);
              } else {
                 throw new MalformedXMLException(
                             "Unexpected element " + curElement +
                             " under the " + MONITOR_ELEMENT +
                             " element");
              }
           } else if (child.getNodeType() ==
                                            org.w3c.dom.Document.TEXT_NODE) {
                     // Whitespace-only text is tolerated.
              text = child.getNodeValue();
              if ((text != null) && (text.trim().length() > 0)) {
                 throw new MalformedXMLException(
                                   "No text, other than whitespace, is allowed " +
                                   "in the " + MONITOR_ELEMENT + " element.");
              }
           } else {
              throw new MalformedXMLException(
                             "Only elements are expected under the " +
                             MONITOR_ELEMENT + " element.");
           }
        }
        // Both lists must be non-empty, so a monitor with conditions but no action, or the
        // reverse, is rejected. Conditions are checked first.
        if (conditions == null) {
           throw new MalformedXMLException(
                       "No valid " + CONDITION_ELEMENT + " element " +
                       "under the " + MONITOR_ELEMENT + " element.");
        }
        if (actions == null) {
           throw new MalformedXMLException(
                       "No valid " + ACTION_ELEMENT + " element " +
                       "under the " + MONITOR_ELEMENT + " element.");
        }

        // The two lists go to MonitorConfig without copying.
        result = new MonitorConfig(conditions, actions);
        Trace.trace(TRACE_MASKT, "<-parseMonitor(...) returning : " +
                                  result);
        return result;
     } else {
        throw new IllegalArgumentException("node is specified as null");
     }

  }   // end of parseMonitor()



//-------------------------< The actual parsing >------------------------------

  public MonitorActionTypeConfig parseActionType(Node node)
                  throws IllegalArgumentException, MalformedXMLException {

     MonitorActionTypeConfig  result = null;
     NodeList                 children = null;

     NamedNodeMap             attributes = null;
     Node                     classAttribute = null;
     Node                     nameAttribute = null;
     Node                     maxSuccessesAttribute = null;

     String                   className = null;
     String                   name = null;
     int                      maxSuccesses = 0;

     Trace.trace(TRACE_MASKT, "->parseActionType( " +
                                node + ")");
     if (node != null) {

//      This is expected to be a leaf node with no children elements.
//
        children = node.getChildNodes();
        // Any child node counts here, including whitespace text, so the element must be empty or
        // self-closing, with all data carried in attributes.
        if (children.getLength() == 0) {

//         Fetch the attributes.
//
           attributes = node.getAttributes();
           if (attributes != null) {
              // name is checked first, then class; both are required, and the first one missing
              // decides the message.
              nameAttribute = attributes.getNamedItem(NAME_ATTRIBUTE);
              if (nameAttribute != null) {
                 name = nameAttribute.getNodeValue();
                 classAttribute = attributes.getNamedItem(CLASS_ATTRIBUTE);
                 if (classAttribute != null) {
                    className = classAttribute.getNodeValue();
                    // maxSuccesses is optional and defaults to Integer.MAX_VALUE when absent. When
                    // present, "3" gives 3 and "three" throws MalformedXMLException.
                    maxSuccesses = Integer.MAX_VALUE;
                    maxSuccessesAttribute = attributes.getNamedItem(MAX_SUCCESSES_ATTRIBUTE);
                    if (maxSuccessesAttribute != null) {
                       try {
                          maxSuccesses =
                                 Integer.parseInt(maxSuccessesAttribute.getNodeValue());
                       } catch (NumberFormatException nfE) {
                          throw new MalformedXMLException(
                                         "The value for the " + MAX_SUCCESSES_ATTRIBUTE +
                                         " attribute on the " + ACTION_TYPE_ELEMENT +
                                         " element is not a valid number: " +
                                         maxSuccessesAttribute.getNodeValue());
                       }
                    }
                 } else {
                    throw new MalformedXMLException(
                                   "A " + CLASS_ATTRIBUTE + " attribute is " +
                                   "required on the " + ACTION_TYPE_ELEMENT + " element.");
                 }
              } else {
                 throw new MalformedXMLException(
                                "A " + NAME_ATTRIBUTE + " attribute is " +
                                "required on the " + ACTION_TYPE_ELEMENT + " element.");
              }
           } else {
              throw new IllegalArgumentException("No attributes specified on the " +
                                                  ACTION_TYPE_ELEMENT + '.');
           }

        } else {  // end of no children.
           throw new MalformedXMLException("There are elements under the " +
                                            ACTION_TYPE_ELEMENT + " element " +
                                            "and this is unexpected.");
        }

        // The name set here becomes the key under which parseMonitors stores this object.
        result = new MonitorActionTypeConfig(name, className, maxSuccesses);
        Trace.trace(TRACE_MASKT, "<-parseActionType(...) returning : " +
                                  result);
        return result;
     } else {
        throw new IllegalArgumentException("node is specified as null");
     }

  }   // end of parseActionType()



//-------------------------< The actual parsing >------------------------------

  public MonitorConditionConfig parseCondition(Node node)
                  throws IllegalArgumentException, MalformedXMLException {

     MonitorConditionConfig   result = null;
     NodeList                 children = null;

     NamedNodeMap             attributes = null;
     Node                     classAttribute = null;
     Node                     argAttribute = null;

     String                   className = null;
     String                   arg = null;

     Trace.trace(TRACE_MASKT, "->parseCondition( " +
                               node + ")");
     if (node != null) {

//      This is expected to be a leaf node with no children elements.
//
        children = node.getChildNodes();
        // Same leaf rule as parseActionType: any child node, text included, makes the condition
        // invalid.
        if (children.getLength() == 0) {

//         Fetch the attributes.
//
           attributes = node.getAttributes();
           if (attributes != null) {
              // class is required. arg is optional and stays null when absent, and both go to
              // MonitorConditionConfig unchanged.
              classAttribute = attributes.getNamedItem(CLASS_ATTRIBUTE);
              if (classAttribute != null) {
                 className = classAttribute.getNodeValue();
                 argAttribute = attributes.getNamedItem(ARG_ATTRIBUTE);
                 if (argAttribute != null) {
                    arg = argAttribute.getNodeValue();
                 }
              } else {
                 throw new MalformedXMLException(
                                "A " + CLASS_ATTRIBUTE + " attribute is " +
                                "required on the " + CONDITION_ELEMENT + " element.");
              }
           } else {
              throw new IllegalArgumentException("No attributes specified on the " +
                                                  CONDITION_ELEMENT + '.');
           }

        } else {  // end of no children.
           throw new MalformedXMLException("There are elements under the " +
                                            CONDITION_ELEMENT + " element " +
                                            "and this is unexpected.");
        }

        result = new MonitorConditionConfig(className, arg);
        Trace.trace(TRACE_MASKT, "<-parseCondition(...) returning : " +
                                  result);
        return result;
     } else {
        throw new IllegalArgumentException("node is specified as null");
     }

  }   // end of parseCondition()



//-------------------------< The actual parsing >------------------------------

  public MonitorActionConfig parseAction(Node node, HashMap actionTypes)
                  throws IllegalArgumentException, MalformedXMLException {

     MonitorActionConfig      result = null;
     MonitorActionTypeConfig  actionTypeConfig = null;
     NodeList                 children = null;

     NamedNodeMap             attributes = null;
     Node                     typeAttribute = null;
     Node                     markAttribute = null;
     Node                     argAttribute = null;

     String                   type = null;
     String                   mark = null;
     String                   arg = null;

     Trace.trace(TRACE_MASKT, "->parseAction( " +
                               node + ")");
     if (node != null) {

//      This is expected to be a leaf node with no children elements.
//
        children = node.getChildNodes();
        if (children.getLength() == 0) {

//         Fetch the attributes.
//
           attributes = node.getAttributes();
           if (attributes != null) {
              // type must equal, as an exact string, the name of some parsed ACTION_TYPE; for
              // example, type="log" needs an ACTION_TYPE with name="log".
              typeAttribute = attributes.getNamedItem(TYPE_ATTRIBUTE);
              if (typeAttribute != null) {
                 type = typeAttribute.getNodeValue();
                 // The map holds the objects built by parseActionType, so every ACTION of the same
                 // type gets the same MonitorActionTypeConfig instance.
                 actionTypeConfig = (MonitorActionTypeConfig)actionTypes.get(type);
                 if (actionTypeConfig != null) {
                    // arg and mark are optional and stay null when absent; they are read only
                    // after the type has resolved.
                    argAttribute = attributes.getNamedItem(ARG_ATTRIBUTE);
                    if (argAttribute != null) {
                       arg = argAttribute.getNodeValue();
                    }
                    markAttribute = attributes.getNamedItem(MARK_ATTRIBUTE);
                    if (markAttribute != null) {
                       mark = markAttribute.getNodeValue();
                    }
                 } else {
                    throw new MalformedXMLException(
                                   "The " + TYPE_ATTRIBUTE + " attribute on the " +
                                   ACTION_ELEMENT + " element is not found as the " +
                                   NAME_ATTRIBUTE + " attribute on any " +
                                   ACTION_TYPE_ELEMENT + " element : " +
                                   type);
                 }
              } else {
                 throw new MalformedXMLException(
                                "A " + TYPE_ATTRIBUTE + " attribute is " +
                                "required on the " + ACTION_ELEMENT + " element.");
              }
           } else {
              throw new IllegalArgumentException("No attributes specified on the " +
                                                  ACTION_ELEMENT + '.');
           }

        } else {  // end of no children.
           throw new MalformedXMLException("There are elements under the " +
                                            ACTION_ELEMENT + " element " +
                                            "and this is unexpected.");
        }

        // The resolved type object, not the type string, is stored in the action.
        result = new MonitorActionConfig(actionTypeConfig, arg, mark);
        Trace.trace(TRACE_MASKT, "<-parseAction(...) returning : " +
                                  result);
        return result;
     } else {
        throw new IllegalArgumentException("node is specified as null");
     }

  }   // end of parseAction()




//-------------------------< Error handling >----------------------------------

  public void warning(SAXParseException saxPE) {

     // Warnings are only traced; returning normally lets parsing go on.
     Trace.trace(TRACE_MASKF,
           "XML parsing WARNING : " + CommonXMLParser.where(saxPE));
  }



  public void error(SAXParseException saxPE) throws SAXException {

     // Rethrowing makes parse() stop and pass the exception out of parseXML. Validation errors,
     // which SAX lets a handler treat as recoverable, therefore still fail the whole parse.
     Trace.trace(TRACE_MASKF,
           "XML parsing ERROR: " + CommonXMLParser.where(saxPE));

     throw saxPE;
  }



  public void fatalError(SAXParseException saxPE) throws SAXException {

     // Fatal errors, such as markup that is not well-formed, are traced and rethrown too, ending
     // the parse in the same way.
     Trace.trace(TRACE_MASKF,
           "XML parsing FATAL: " + CommonXMLParser.where(saxPE));

     throw saxPE;
  }

}  // end of MonitorConfigParser
