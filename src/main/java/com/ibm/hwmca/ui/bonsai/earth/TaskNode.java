package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.ui.UIObjectsConstants;
import com.ibm.hwmca.fw.util.TaskLegacyOrder;
import com.ibm.hwmca.ui.bonsai.servlet.ControllerServlet;
import com.ibm.hwmca.ui.bonsai.servlet.util.TaskUrl;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.table.NameTableCellBean;
import com.ibm.hwmca.ui.bonsai.util.SortedList;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Represents all task nodes structure.
 * </p><p>
 * More than one grouping of nodes can be built using the same tree root object,
 * based on the requirements of retrieving and presentation of task groups, and
 * based on the filtering rules that. Each different tree built for each different presentation 
 * is represented by the root node it holds.
 * </p>
 * 
 */
public class TaskNode implements Serializable {

	// The table related properties for a task object
	private static final Set TABLE_PROPERTIES = new HashSet(4);

	// Comparator for sorting nodes for presentation
	private static transient MyComparator comparator;

	private String id;
	private UIInfo uIInfo;
	private TaskUrl url;
	private boolean isTask;
	private boolean isDisruptive;
	private List children;

	// hidden empty constructor required for cloning method
	protected TaskNode() {
		// Children start empty and use the shared comparator, so clones built through this
		// constructor never share the source node's children.
		this.children = new SortedList(TaskNode.getComparator());
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Unique ID of the node
	 * @param uiInfo
	 *            UIObjects information for the node
	 * @param url
	 *            URL of the task this node represents (if appropriate)
	 * @param isTask
	 *            whether the node represents a specific task
	 * @param isDisruptive -
	                     indicates that the processing may have an impact on a running workload
	 */
	public TaskNode(String id, UIInfo uiInfo, TaskUrl url, boolean isTask, boolean isDisruptive) {
		this.id = id;
		this.uIInfo = uiInfo;
		this.url = url;
		this.isTask = isTask;
		this.isDisruptive = isDisruptive;
		// A SortedList keeps the children in presentation order as they are added: groups first,
		// then tasks.
		this.children = new SortedList(TaskNode.getComparator());
	}

	/**
	 * Constructor for none task nodes with a url
	 * 
	 * @param id
	 *            Unique ID of the node
	 * @param uiInfo
	 *            UIObjects information for the node
	 * @param url
	 *            URL of the node (may be null)
	 */
	public TaskNode(String id, UIInfo uiInfo, TaskUrl url) {
		this(id, uiInfo, url, false, false);
	}

	/**
	 * Constructor for none task nodes
	 * 
	 * @param id
	 *            Unique ID of the node
	 * @param uiInfo
	 *            UIObjects information for the node
	 */
	public TaskNode(String id, UIInfo uiInfo) {
		this(id, uiInfo, null);
	}

	public String getId() {
		return this.id;
	}

	/**
	 * Adds a node child to 'this' TaskNode
	 * 
	 * @param child
	 *            another TaskNode
	 * @throws IllegalStateException
	 *             when 'this' is a task and try to add a child to it
	 */
	public void addChild(TaskNode child) throws IllegalStateException {
		// Task nodes are leaves. The check runs before the list is touched, so a rejected call
		// leaves the children unchanged.
		if (this.isTask) {
			throw new IllegalStateException("This node is a task, and can not have any children!");
		}
		this.children.add(child);
	}

	/**
	 * Adds a list of TaskNodes as its children
	 * 
	 * @param children
	 *            the list of TaskNodes to be added
	 */
	public void addChildren(List children) throws IllegalStateException {
		if (this.isTask) {
			throw new IllegalStateException("This node is a task, and can not have any children!");
		}
		this.children.addAll(children);
	}

	public List getChildren() {
		return this.children;
	}

	public String getName() {
		return this.uIInfo.getName();
	}

	public String getName(Locale locale) {
		return this.uIInfo.getName(locale);
	}

	public String getCaption() {
		return this.uIInfo.getCaption();
	}

	public String getCaption(Locale locale) {
		return this.uIInfo.getCaption(locale);
	}

	public String getImageUrl() {
		return this.uIInfo.getImageURL();
	}

	public String getImageName() {
		return this.uIInfo.getImageName();
	}

	public void setUrl(TaskUrl url) {
		this.url = url;
	}

	public TaskUrl getUrl() {
		// Non-task nodes report no url, even when one was passed to the constructor or set through
		// setUrl.
		return isTask() ? this.url : null;
	}

	public String getUrlString() {
		return isTask() && this.url != null ? this.url.toString() : null;
	}

	/**
	 * whether this TaskNode represents a specific task
	 */
	public boolean isTask() {
		return this.isTask;
	}

	/**
	 * indicates if node represents a disruptive task
	 * @return   boolean - true if it is a disruptive task
	 */
	public boolean isDisruptiveTask() {
		// The disruptive flag counts only for tasks, so a group node is never reported as
		// disruptive.
		return this.isTask && this.isDisruptive;
	}

	public Map getTableProperties(UserObject user) {
		Locale locale = user.getLocale();
		Map properties = new HashMap();
		Iterator iterator = TaskNode.TABLE_PROPERTIES.iterator();
		String name = null;
		while (iterator.hasNext()) {
			name = (String) iterator.next();
			// Only "Name" and "Caption" produce entries here. The "id" entry below is added
			// whatever the set holds.
			if (name.equals("Name")) {
				// The name cell carries a url only for task nodes, so groups are shown without a
				// link.
				properties.put(name, new NameTableCellBean(getName(locale), isTask() ? getUrlString() : null, getImageUrl(),
				 			getImageName(), this.getId()));
			} else if (name.equals("Caption")) {
				properties.put(name, getCaption(locale));
			}
		}
		properties.put("id", getId());
		return properties;
	}

	/**
	 * Returns a new TaskNode with copied properties, without children
	 * 
	 * @return a new TaskNode with copied properties, without children
	 */
	public TaskNode getNoChildrenClone() {
		TaskNode clone = new TaskNode();
		clone.id = this.id;
		clone.uIInfo = this.uIInfo;
		// The url is passed through clone() rather than shared, and a null url stays null. The
		// UIInfo reference is shared as is.
		clone.url = this.url == null ? null : (TaskUrl) this.url.clone();
		clone.isTask = this.isTask;
		clone.isDisruptive = this.isDisruptive;
		return clone;
	}

	/**
	 * Returns a new TaskNode with copied properties, without children and without
	 * url
	 * 
	 * @return a new TaskNode with copied properties, without children and without
	 *         url
	 */
	public TaskNode getNoChildrenNoUrlClone() {
		TaskNode clone = new TaskNode();
		clone.id = this.id;
		clone.uIInfo = this.uIInfo;
		clone.isTask = this.isTask;
		clone.isDisruptive = this.isDisruptive;
		return clone;
	}

	/**
	 * Equality is defined using the node ID
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		try {
			// Equality rests only on the id, as hashCode does. Any argument that is not a TaskNode
			// reaches the ClassCastException branch and yields false.
			return obj == null ? false : this.id.equals(((TaskNode) obj).getId());
		} catch (ClassCastException ccEx) {
			return false;
		}
	}

	/**
	 * The hashcode of the TaskNode is the node ID read as a hexadecimal number
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The id must be a hexadecimal string within int range. For example "1A" gives 0x1A, which
		// is 26, while an id that is not hex makes decode throw NumberFormatException.
		return Integer.decode("0x" + new StringBuffer().append(this.id)).intValue();
	}

	/**
	 * returns a string representation of this TaskNode
	 */
	public String toString() {
		return this.uIInfo.getName();
	}

	/**
	 * A static factory method returning a comparator used for TaskNode sorting
	 */
	public static Comparator getComparator() {
		return comparator;
	}

	static {
		// task properties of interest
		TaskNode.TABLE_PROPERTIES.add("Name");
		TaskNode.TABLE_PROPERTIES.add("Caption");
		// This is assigned during class initialization, so every constructor that calls
		// getComparator receives a non-null comparator.
		comparator = new MyComparator();
	}

	/**
	 * Comparator class for sorting TaskNodes
	 */
	private static class MyComparator implements Comparator, Serializable {
		// comparator for sorting task groups
		private static final TaskLegacyOrder GROUP_ORDER = new TaskLegacyOrder();

		public MyComparator() {}

		/**
		 * comparator does the following:
		 * 1. groups are before tasks
		 * 2. groups are ordered using TaskLegacyOrder
		 * 3. tasks are ordered according to their name
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object obj1, Object obj2) {
			TaskNode node1 = (TaskNode) obj1;
			TaskNode node2 = (TaskNode) obj2;
			// Groups always sort before tasks, whatever their names.
			if (node1.isTask() != node2.isTask()) {
				return ((node1.isTask()) ? (1) : (-1));
			}

			// compare task nodes according to properties name
			if (node1.isTask()) {
				int result = node1.getName().compareTo(node2.getName());
				if (result == 0) {
					// The id breaks ties so that two distinct tasks with the same name both stay
					// in the sorted list instead of comparing as equal.
					result = node1.getId().compareTo(node2.getId());
				}
				return result;
				// compare grouping nodes according to task group sort order
			} else {
				Collection ids = new HashSet(2);
				ids.add(node1.getId());
				ids.add(node2.getId());
				// Each group comparison reads the properties of both groups through the controller
				// servlet and lets TaskLegacyOrder rank the pair.
				Object[] objs = GROUP_ORDER.sortTaskGroups(ControllerServlet.getUIObjectsReader().getProperties(ids,
				 			UIObjectsConstants.ALL_PROPERTY_NAMES, Locale.getDefault()));
				// The id ranked first sorts first. This branch returns only -1 or 1.
				return ((String[])objs)[0].equals(node1.getId()) ? (-1) : (1);
			}
		}

		public boolean equals(Object obj) {
			return obj instanceof MyComparator;
		}
	}

}
