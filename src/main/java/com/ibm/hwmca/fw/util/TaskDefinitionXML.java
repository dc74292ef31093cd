/*
 * Parses an XML resource found through the class loader and registers what it defines with the
 * ManagedObjectManager in a fixed order: tasks and task groups are built and added in one batch,
 * then roles are created or extended, then the file's books are read and stored under the resource
 * name. The static books map is the only state kept between calls; add writes it and getBooks
 * reads a copy, both while holding the map's lock. Any exception in add ends the whole call and
 * goes to the framework log, so the later steps for that file are skipped.
 */
package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.managed.UserDefinedTaskGroup;
import com.ibm.hwmca.fw.managed.UserRole;
import com.ibm.hwmca.fw.ui.UIInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads a tower's task definition file (a class path resource) and puts what it defines into
 * the inventory:
 * <pre>
 * &lt;tower&gt;
 *   &lt;task key="base.task.logoff" bundle="..." name="text key" caption="text key"
 *         class="presentation task class" object="task object class, a Task" .../&gt;  (the other attributes: see Task)
 *   &lt;taskgroup key="base.taskgroup.consact" bundle="..." name="..." caption="..." root="true"&gt;
 *     &lt;task key="base.task.logoff"/&gt;
 *   &lt;/taskgroup&gt;
 *   &lt;role key="base.rolegroup.operator" bundle="..." name="..." caption="..."&gt;
 *     &lt;permit task="base.task.logoff"/&gt;  &lt;permit group="base.taskgroup.consact"/&gt;
 *     &lt;permit class="com.ibm.hwmca.fw.managed.HMC"/&gt;
 *   &lt;/role&gt;
 *   &lt;book name="text key" bundle="..." url="..."/&gt;
 * &lt;/tower&gt;
 * </pre>
 * A role of a key that is already in the inventory gets the new permits added.
 */
public class TaskDefinitionXML
{
    private static final String TRACE_MASKT = "XTSKDEFT";

    /**
     * Identifies this class in the framework log; used for the single entry add writes when it
     * fails.
     */
    private static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)85, "TaskDefXML");

    /**
     * Maps a resource name to its list of {name, URL} arrays; every access locks the map itself.
     */
    private static final Map books = new HashMap();

    /**
     * Reads the definition file and adds its tasks, task groups and roles to the inventory.
     */
    public static void add(String resource)
    {
        Trace.trace(TRACE_MASKT, "-> TaskDefinitionXML.add(" + resource + ")");
        try
        {
            // A missing resource or a parse error throws here, so nothing of that file reaches the
            // inventory.
            Document doc = read(resource);
            ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
            List objects = new ArrayList();
            NodeList tasks = doc.getDocumentElement().getChildNodes();
            // getChildNodes gives only direct children of the root, so task elements nested in a
            // taskgroup, which only name members, are not read as definitions here.
            for (int i = 0; i < tasks.getLength(); i++)
            {
                if (tasks.item(i) instanceof Element && ((Element)tasks.item(i)).getTagName().equals("task"))
                {
                    Element task = (Element)tasks.item(i);
                    // "object" names a class of its own for the task object (constructor (key, UI information, definition))
                    String object = task.getAttribute("object");
                    // An empty object attribute, which is also what an absent one reads as, gives
                    // a plain Task. Otherwise the named class is loaded and built by reflection,
                    // and a class that is missing or has no such public constructor throws, which
                    // ends the whole add. Both branches get the element's full attribute map,
                    // including key and object.
                    objects.add(object.length() == 0 ? new Task(task.getAttribute("key"), uiInfo(task), attributes(task))
                        : Class.forName(object).getConstructor(new Class[] {String.class, UIInfo.class, Map.class})
                            .newInstance(new Object[] {task.getAttribute("key"), uiInfo(task), attributes(task)}));
                }
            }
            // Unlike the task loop, this finds taskgroup elements at any depth of the document.
            NodeList groups = doc.getElementsByTagName("taskgroup");
            for (int i = 0; i < groups.getLength(); i++)
            {
                Element element = (Element)groups.item(i);
                UserDefinedTaskGroup group = new UserDefinedTaskGroup(element.getAttribute("key"), uiInfo(element));
                // Boolean.valueOf is true only for "true" in any letter case; a missing root
                // attribute gives false.
                group.setRoot(Boolean.valueOf(element.getAttribute("root")).booleanValue());
                NodeList members = element.getElementsByTagName("task");
                for (int m = 0; m < members.getLength(); m++)
                    group.addChild(id("Task", ((Element)members.item(m)).getAttribute("key")));
                objects.add(group);
            }
            // One batch holds all tasks and groups of the file; roles are handled after it.
            mom.add(objects);
            createUserRoles(doc);
            List read = readBooks(doc);
            synchronized (books)
            {
                // Stored only when every earlier step succeeded; adding the same resource again
                // replaces its list.
                books.put(resource, read);
            }
        }
        catch (Exception exc)
        {
            new FrameworkLog(logInfo, (short)0x0780, exc).log();
        }
        Trace.trace(TRACE_MASKT, "<- TaskDefinitionXML.add()");
    }

    /**
     * The books that the definition file names, each its name and URL.
     */
    public static List getBooks(String resource)
    {
        synchronized (books)
        {
            List result = (List)books.get(resource);
            // A new list on each call, so callers can change it without touching the stored one;
            // an unknown resource, or one whose add failed, gives an empty list.
            return result == null ? new ArrayList() : new ArrayList(result);
        }
    }

    private static Document read(String resource) throws Exception
    {
        InputStream in = TaskDefinitionXML.class.getClassLoader().getResourceAsStream(resource);
        // getResourceAsStream returns null for a missing resource; turning that into an exception
        // lets add log it.
        if (in == null)
            throw new java.io.FileNotFoundException(resource);
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        finally
        {
            in.close();
        }
    }

    private static UIInfo uiInfo(Element element)
    {
        // Name and caption are keys in the same bundle; an absent attribute becomes the empty
        // string.
        String bundle = element.getAttribute("bundle");
        LocalizableText name = new LocalizableText(bundle, element.getAttribute("name"));
        LocalizableText caption = new LocalizableText(bundle, element.getAttribute("caption"));
        return new UIInfo(name, caption);
    }

    private static Map attributes(Element element)
    {
        Map result = new HashMap();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            result.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        return result;
    }

    private static ObjectId id(String className, String key)
    {
        // For example, id("Task", "base.task.logoff") is the Task id in this package whose Name
        // property is base.task.logoff.
        ObjectId id = new ObjectId("com.ibm.hwmca.fw.managed", className);
        id.setKeyProperty("Name", key);
        return id;
    }

    /**
     * Adds the roles of the file to the inventory, or their permits to the roles already there.
     */
    private static void createUserRoles(Document doc)
    {
        ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
        NodeList roles = doc.getElementsByTagName("role");
        for (int i = 0; i < roles.getLength(); i++)
        {
            Element element = (Element)roles.item(i);
            ObjectId roleId = id("UserRole", element.getAttribute("key"));
            HwmcaObject existing = mom.get(roleId);
            UserRole role = existing instanceof UserRole ? (UserRole)existing
                : new UserRole(element.getAttribute("key"), uiInfo(element));
            updateChildrenOfRole(role, element);
            // Only a role that was not found is added; a role found in the inventory was given the
            // new permits in place.
            if (existing == null)
                mom.add(role);
        }
    }

    private static void updateChildrenOfRole(UserRole role, Element element)
    {
        List children = new ArrayList();
        NodeList permits = element.getElementsByTagName("permit");
        for (int p = 0; p < permits.getLength(); p++)
        {
            Element permit = (Element)permits.item(p);
            // The three checks are independent, so a permit with both a task and a group attribute
            // yields two children.
            if (permit.hasAttribute("task"))
                children.add(id("Task", permit.getAttribute("task")));
            if (permit.hasAttribute("group"))
                children.add(id("UserDefinedTaskGroup", permit.getAttribute("group")));
            if (permit.hasAttribute("class"))
                children.add(new ObjectId(permit.getAttribute("class")));
        }
        role.addChildren(children);
    }

    private static List readBooks(Document doc)
    {
        List result = new ArrayList();
        NodeList elements = doc.getElementsByTagName("book");
        for (int i = 0; i < elements.getLength(); i++)
        {
            Element book = (Element)elements.item(i);
            // Each entry is a two-element array: the text that LocalizableText.toString gives for
            // the bundle and name, then the url attribute.
            result.add(new String[] {new LocalizableText(book.getAttribute("bundle"), book.getAttribute("name")).toString(),
                                     book.getAttribute("url")});
        }
        return result;
    }
}
