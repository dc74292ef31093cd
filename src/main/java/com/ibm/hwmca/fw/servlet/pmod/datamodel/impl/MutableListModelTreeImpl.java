package com.ibm.hwmca.fw.servlet.pmod.datamodel.impl;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ExpressionEnabled;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmEditableComboBoxModel;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_DataItemNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_ModelExpressionNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.TextNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.event.NodeTreeEvent;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.event.NodeTreeListener;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.AbstractDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Wraps a list model in an editable combo box model
 */
public class MutableListModelTreeImpl implements PmEditableComboBoxModel, NodeTreeListener, ExpressionEnabled {

	private static final String TRACE_MASKT = "XPMDLMTT";
	private static final String TRACE_MASKF = "XPMDLMTF";
	// root node used to get the bean
	private Node modelRoot;
	private List data;
	private List evalExpr;
	private Map mapping;
	private int selectionPolicy;
	private Method getList;
	private Method getSelected;
	private Method setSelected;
	private int[] selected;
	private String editableText = "";

	/**
	 * Creates a list model from the children of the given variable node
	 **/
	public MutableListModelTreeImpl(Node root) {
		Trace.trace(TRACE_MASKF, "MLMTI: <ctor> root node is: " + root);
		modelRoot = root;
		data = new ArrayList();
		evalExpr = new ArrayList();
		mapping = new HashMap();
		selected = new int[0];
		// The listener is attached to the document root, so it receives events for the whole tree.
		// nodeAdded and nodeRemoved ignore anything not directly under modelRoot.
		modelRoot.getDocumentRoot().addNodeTreeListener(this);
	}

	/**
	 * Retreive the value of the hmc:model attribute on this node's parent Model node
	 *
	 * @returns The value or an empty String if the attribute was not specified
	 */
	public String getModelId() {
		// The model id comes from the hmc:model attribute on the parent of modelRoot.
		String str = modelRoot.getParent().fetchAttribute("hmc", "model", false, false);
		if (str == null) {
			return "";
		}
		return str;
	}// getModelId

	public void setSelectionPolicy(int sp) {
		selectionPolicy = sp;
	}

	public int getSelectionPolicy() {
		return selectionPolicy;
	}

	public void init() {
		Trace.trace(TRACE_MASKF, "MLMTI: init()");
		// set selection policy (2 = multiple, 0 = single)
		String isMul = modelRoot.fetchAttribute("acvt", "isMultiple", false, true);
		// Only the exact string "true" enables multiple selection (policy 2). Anything else,
		// including a missing attribute, gives single selection (0).
		if (isMul != null && isMul.equals("true")) {
			selectionPolicy = 2;
		} else {
			selectionPolicy = 0;
		}
		refresh();
	}

	/**
	 * The entry at index data.size() is the editable text slot, one past the last list entry.
	 * While it is selected, a refresh would clear the typed value, so the list and the selection
	 * are kept as they are. Otherwise the bean list is used first, and the markup items only when
	 * the bean gave no entries.
	 */
	public void refresh() {
		// skip refresh if we're on the edit model
		if (selected != null && selected.length > 0 && selected[0] == data.size() && data.size() > 0) {
			Trace.trace(TRACE_MASKF, "skipping refresh, we're on the editable value");
			return;
		}
		else {
			// reset data
			data.clear();
			mapping.clear();
			evalExpr.clear();
			selected = new int[0];
			// populate from bean, if we can
			populateFromBean();

			// if there were no elements to show, check markup ...
			if (data.size() == 0) {
				// populate from markup, if we can
				populateFromMarkup();
			}

			// select all elements in selection group
			populateSelection();
		}
	}

	/**
	 * This only runs once a selection getter was found on the bean. In multiple mode the bean
	 * returns descriptors and their names are matched. In single mode it returns one String. A
	 * null single value leaves the selection empty.
	 */
	private void populateSelection() {
		// get references to bean/selection info
		PmDataBean privateBean = modelRoot.getPanelModel().getDataBean();
		if ((privateBean instanceof DataBean) && (getSelected != null)) {
			try {
				if (selectionPolicy == 2) {
					AbstractDescriptor[] selection = (AbstractDescriptor[]) getSelected.invoke(privateBean, null);
					// update (via set) the listModel as to which elements
					// should be selected
					if (selection == null) {
						this.setSelectedCompat(new String[0]);
					}// if
					else {
						String[] correspondingNames = new String[selection.length];
						for (int i = 0; i < correspondingNames.length; i++) {
							if (selection[i] != null) {
								correspondingNames[i] = selection[i].getName();
							}// if not null
							else {
								correspondingNames[i] = null;
							}// else
						}// for
						this.setSelectedCompat(correspondingNames);
					}// else
				}// if section policy multiple
				else {
					String name = (String) getSelected.invoke(privateBean, null);
					if (name != null) {
						// set selection as to which address element should be
						// selected
						this.setSelectedCompat(new String[] { name });
					}// if

				}// else
				Trace.trace(TRACE_MASKF, "MLMTI: populateFromBean()-- set selected " + "items to ListModel");
			}// try
			catch (Exception e) {
				// nothing to do
				Trace.trace(TRACE_MASKF, "MLMTI: populateFromBean()-- exception getting selected " + "value: "
						+ e.getMessage());
			}// catch
		}// if (privateBean instanceof DataBean)
	}// populateSelection

	private void populateFromBean() {
		// get references to bean/selection info
		PmDataBean privateBean = modelRoot.getPanelModel().getDataBean();
		if (privateBean instanceof DataBean) {

			// get binding from markup & process it
			String binding = modelRoot.fetchAttribute("hmc", "binding_id", false);
			if (binding != null && binding.length() > 0) {
				// The first letter is upper-cased to form bean accessor names, e.g. binding
				// "address" looks up getAddressList(), getAddress() or getAddressSelection(), and
				// setAddress(String) or setAddressSelection(ValueDescriptor[]).
				binding = binding.substring(0, 1).toUpperCase() + binding.substring(1);
			}
			Trace.trace(TRACE_MASKF, "MLMTI: populateFromBean()-- binding: " + binding);
			// if we have something, use it to get data list from the privateBean
			if (binding != null && !binding.equals("")) {
				// retrieve required methods for retrieving/
				// interacting with a bean

				if (getList == null) {
					try {
						getList = privateBean.getClass().getMethod("get" + binding + "List", null);
					} catch (Exception e) {
						Trace.trace(TRACE_MASKF, "MLMTI - exception finding getList (uppercase)");
					}
				}
				// Which getter and setter are looked up depends on selectionPolicy at the first
				// lookup. Once found they are cached, so the policy must be set before this runs,
				// as init() does.
				if (getSelected == null) {
					try {
						if (selectionPolicy == 2) {
							getSelected = privateBean.getClass().getMethod("get" + binding + "Selection", null);
						} else {
							getSelected = privateBean.getClass().getMethod("get" + binding, null);
						}
					} catch (Exception e) {
						Trace.trace(TRACE_MASKF, "MLMTI - exception finding getSelected (uppercase)");
					}
				}
				if (setSelected == null) {
					try {
						if (selectionPolicy == 2) {
							setSelected = privateBean.getClass().getMethod("set" + binding + "Selection",
									CLASS_ARGS_SET_SELECTION);
						} else {
							setSelected = privateBean.getClass().getMethod("set" + binding, CLASS_ARGS_SET_SELECTED);
						}
					} catch (Exception e) {
						Trace.trace(TRACE_MASKF, "MLMTI - exception finding setSelected (uppercase)");
					}
				}

				// Any accessor still missing is retried with a lower-case first letter, e.g.
				// getaddressList(). Accessors already found are kept.
				binding = binding.substring(0, 1).toLowerCase() + binding.substring(1);
				if (getList == null) {
					try {
						getList = privateBean.getClass().getMethod("get" + binding + "List", null);
					} catch (Exception e) {
						Trace.trace(TRACE_MASKF, "MLMTI - exception finding getList (lowercase)");
					}
				}
				if (getSelected == null) {
					try {
						if (selectionPolicy == 2) {
							getSelected = privateBean.getClass().getMethod("get" + binding + "Selection", null);
						} else {
							getSelected = privateBean.getClass().getMethod("get" + binding, null);
						}
					} catch (Exception e) {
						Trace.trace(TRACE_MASKF, "MLMTI - exception finding getSelected (lowercase)");
					}
				}
				if (setSelected == null) {
					try {
						if (selectionPolicy == 2) {
							setSelected = privateBean.getClass().getMethod("set" + binding + "Selection",
									CLASS_ARGS_SET_SELECTION);
						} else {
							setSelected = privateBean.getClass().getMethod("set" + binding, CLASS_ARGS_SET_SELECTED);
						}
					} catch (Exception e) {
						Trace.trace(TRACE_MASKF, "MLMTI - exception finding getSelected (lowercase)");
					}
				}
				if (getList != null) {
					try {
						AbstractDescriptor[] values = (AbstractDescriptor[]) getList.invoke(privateBean, null);
						// add elements from privateBean to List Model
						if (values != null) {

							for (int i = 0; i < values.length; i++) {
								if (values[i] != null) {
									this.addElementCompat(values[i].getTitle(), values[i].getName());
								}
							}// for
						}// if
						Trace.trace(TRACE_MASKF, "MLMTI: populateFromBean()-- added all elements to " + "ListModel");
					}// try
					catch (Exception e) {
						// nothing to do
						Trace.trace(TRACE_MASKF, "MLMTI: populateFromBean()-- exception retrieving list: "
								+ e.getMessage());
					}// catch
				}// if

			}// if

		}// if
		return;
	}// populateFromBean

	private void populateFromMarkup() {
		List children = modelRoot.getChildren();
		Iterator i = children.iterator();
		while (i.hasNext()) {
			Trace.trace(TRACE_MASKF, "MLMTI: init() considering child");
			Node node = (Node) i.next();
			// Only Hmc_DataItemNode children become entries. Items without an hmc:id are listed
			// but cannot be selected by id.
			if (node != null && node instanceof Hmc_DataItemNode) {
				// add value to data elements
				String id = node.getId();
				String value = node.fetchAttribute("hmc", "value", true);
				// mapping if hmc:id is set
				if (id != null && !id.equals("")) {
					Trace.trace(TRACE_MASKF, "MLMTI: init() adding to named map");
					mapping.put(id, value);
				}// if
				Trace.trace(TRACE_MASKF, "MLMTI: init() adding to data set");
				data.add(value);
			}// if
		}// while
	}// populateFromMarkup

	public void setEditableText(String string) {
		Trace.trace(TRACE_MASKF, "MLMTI: setEditableText(" + string + ")");

		if (string == null) {
			string = "";
		}// if
		// set Text
		editableText = string;

		// if the editable item is selected, push the text into the bean
		if (selected != null && selected.length > 0 && selected[0] == data.size()) {
			// Only single selection pushes the typed text to the bean. In multiple mode the text
			// is only kept locally.
			try {
				// get references to bean/selection info
				PmDataBean privateBean = modelRoot.getPanelModel().getDataBean();
				if (selectionPolicy != 2) {
					setSelected.invoke(privateBean, string);
				}
				Trace.trace(TRACE_MASKF, "MLMTI: setEditableText(" + string + ")");
			}// try
			catch (Exception e) {
				// problems setting value
				Trace.trace(TRACE_MASKF, "MLMTI: setEditableText()-- error setting selection into " + "bean.  Rethrowing..");
				String msg = null;

				if (e instanceof InvocationTargetException) {
					// The message of the bean setter's own exception is preferred over the
					// reflection wrapper's, so the user sees the setter's reason.
					msg = ((InvocationTargetException) e).getCause().getLocalizedMessage();
					if (msg == null) {
						msg = ((InvocationTargetException) e).getCause().getMessage();
					}// if
				}// if
				if (msg == null) {
					msg = e.getLocalizedMessage();
				}// if
				if (msg == null) {
					msg = e.getMessage();
				}// if
				if (msg == null) {
					msg = "";
				}// if

				throw new RuntimeException(msg, e);
			}// catch
		}// if
	}

	public void removeElementAt(int index) throws IllegalArgumentException {
		if (index >= 0 && index < data.size()) {
			removeElementAtCompat(index);
		} else {
			throw new IllegalArgumentException("Index specified was invalid for list operation (" + index + ")");
		}// else-- index is valid
		return;
	}// removeElementAt

	public void removeElementAtCompat(int index) throws IllegalArgumentException {
		// invalid if: index is < 0
		// index is >= # elements
		if (!(index >= 0 && index < data.size())) {
			throw new IllegalArgumentException("Index specified was invalid for list operation (" + index + ")");
		}// if invalid index
		else {
			Trace.trace(TRACE_MASKF, "MLMTI: removing element at index: " + index);
			Object dataVal = data.get(index);
			Object key = null;
			// get key of removed item
			Set keys = mapping.keySet();
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				Object tmpKey = iterator.next();
				// The key is found by value, so when several ids share this value, the last one
				// found is removed. If none matches, remove(null) leaves the HashMap unchanged.
				if (mapping.get(tmpKey).equals(dataVal)) {
					key = tmpKey;
				}// if
			}// while
			mapping.remove(key);
			data.remove(index);
		}// else if valid index
		return;
	}// removeElementAtCompat

	public void addElement(final String element) {
		// no id
		data.add(element);
	}// addElement

	public void addElementCompat(final String element, final String elementId) {
		if (elementId == null || elementId.equals("")) {
			data.add(element);
		} else {// has associated id, store both items
			Trace.trace(TRACE_MASKF, "MLMTI: add element with id: " + element + "," + elementId);
			mapping.put(elementId, element);
			data.add(element);
		}// else has associated id
	}// addElementCompat

	/**
	 * An index outside 0..size-1 appends, so inserting at size() or at -1 both add the item at the
	 * end.
	 */
	public void insertElementAt(final String element, final int index) {
		// no id; append if the index is out of range
		if (!(index >= 0 && index < data.size())) {
			data.add(element);
		} else {
			data.add(index, element);
		}
		return;
	}// insertElementAt

	public void insertElementAtCompat(final String element, final String elementId, final int index) {
		Trace.trace(TRACE_MASKF, "MLMTI: insert element with id at: " + element + "," + elementId + "," + index);
		if (!(index >= 0 && index < data.size())) {
			data.add(element);
		}// if invalid
		else {
			data.add(index, element);
		}// else
		if (elementId != null && !elementId.equals("")) {// has associated id,
			// store ids
			mapping.put(elementId, element);
		}// if
		return;
	}// insertElementAtCompat

	public void removeElement(final String element) {
		Trace.trace(TRACE_MASKF, "MLMTI: remove element: " + element);
		data.remove(element);
	}// removeElement

	public void removeElementCompat(final String elementId) {
		if (elementId == null || elementId.equals("")) {
			throw new IllegalArgumentException("Element ID can not be null or the empty " + "string for compatiblity mode operations");
		}// if
		else {
			Trace.trace(TRACE_MASKF, "MLMTI: remove element id: " + elementId);
			Object elementVal = mapping.get(elementId);
			mapping.remove(elementId);
			data.remove(elementVal);
		}// else

	}// removeElementCompat

	public int getSize() {
		return data.size();
	}

	/**
	 * A stored expression text, if any, is returned instead of the raw value at that index.
	 */
	public String getElementAt(int index) throws IllegalArgumentException {
		if (index >= 0 && index < data.size()) {
			if (index >= evalExpr.size()) {
				return (String) data.get(index);
			}
			return (String) evalExpr.get(index);
		} else {
			throw new IllegalArgumentException("Index specified was invalid for list operation (" + index + ")");
		}
	}

	public int[] getSelected() {
		Trace.trace(TRACE_MASKF, "MLMTI: getSelected() ");
		return selected;
	}

	public void setSelected(int[] newSelected) {
		Trace.trace(TRACE_MASKF, "MLMTI: setSelected() ");

		if (newSelected == null) {
			this.selected = new int[0];
		}
		else {
			this.selected = newSelected;
		}// else

		if (setSelected != null) {
			if (newSelected != null) {
				for (int i = 0; i < newSelected.length; i++) {
					Trace.trace(TRACE_MASKF, "selected[" + i + "]: " + selected[i]);
				}// for
			}// if
			else {
				Trace.trace(TRACE_MASKF, "selected[] was null");
			}// else

			// get references to bean/selection info
			PmDataBean privateBean = modelRoot.getPanelModel().getDataBean();
			// check whether the selection is empty
			if (selected.length == 0) {
				try {
					if (selectionPolicy == 2) {
						// clear the selection in the bean
						setSelected.invoke(privateBean, new Object[] { new ValueDescriptor[0] });
					}// if
					else {
						setSelected.invoke(privateBean, "");
					}// else
				}// try
				catch (Exception e) {
					// problems set value
					Trace.trace(TRACE_MASKF, "MLMTI: setSelected()-- error setting empty selection into bean ");
				}// catch
			} else {

				String[] selectedIds = this.getSelectedCompat();
				if (selectedIds != null && selectedIds.length > 0 && selectedIds[0] != null) {
					try {
						if (selectionPolicy == 2) {
							String s = "";
							ValueDescriptor[] selection = new ValueDescriptor[selectedIds.length];
							for (int i = 0; i < selection.length; i++) {
								// Each selected index must be a real list entry here. The editable
								// slot, data.size(), is not a valid index for data.get().
								String title = (String) data.get(selected[i]);
								String id = null;
								// find id
								Iterator iterator = mapping.entrySet().iterator();
								while (iterator.hasNext()) {
									Map.Entry entry = (Map.Entry) iterator.next();
									// This matches by identity (==), not equals(), so an id is
									// found only when the list holds the same String instance that
									// was stored in mapping.
									if (entry.getValue() == title) {
										id = (String) entry.getKey();
									}// if
								}// while
								selection[i] = new ValueDescriptor(id, title);
								if (i > 0) {
									s += ",";
								}// if
								s += selectedIds[i] + "/" + data.get(selected[i]);
							}// for
							setSelected.invoke(privateBean, new Object[] { selection });
							Trace.trace(TRACE_MASKF, "MLMTI: setSelected(" + s + ")");
						}// if multiple selection policy
						else {
							setSelected.invoke(privateBean, selectedIds[0]);
							Trace.trace(TRACE_MASKF, "MLMTI: setSelected(" + selectedIds[0] + ")");
						}// else single selection policy
					}// try
					catch (Exception e) {
						// problems setting value
						Trace.trace(TRACE_MASKF, "MLMTI: setSelected()-- error setting selection into " + "bean ");
						// Only IllegalUserDataException from the bean setter reaches the caller.
						// Any other failure is only traced, and the local selection stays changed.
						if (e.getCause() != null && e.getCause() instanceof IllegalUserDataException) {
							Trace.trace(TRACE_MASKF, "MLMTI: setSelected()-- error was IllegalUserDataException, " + "rethrowing");
							throw (IllegalUserDataException) e.getCause();
						}// if userDataException thrown from setselected
						// method
						// else, lots of other exceptions...
					}// catch
				}// if the selection was not empty
			}// else at least one item is selected
		}// if a setter was found on the bean
		return;
	}// setSelected

	/**
	 * This returns displayed values, not ids. The editable slot gives editableText, a negative
	 * index gives "", and a stored expression text is returned in place of the raw value.
	 */
	public String[] getSelectedCompat() {
		Trace.trace(TRACE_MASKF, "MLMTI: getSelectedCompat() ");
		String[] selectedNames = new String[selected.length];

		Object value;
		Set keySet = mapping.keySet();
		for (int i = 0; i < selected.length; i++) {
			// is editable data?
			if (selected[i] == data.size()) {
				value = editableText;
			}// if
			// something picked?
			else if (selected[i] < 0) {
				value = "";
			}// else if (nothing selected)
			else {
				if (selected[i] >= evalExpr.size()) {
					value = data.get(selected[i]);
				}
				else {
					value = evalExpr.get(selected[i]);
				}
			}// else (a selection was made)
			selectedNames[i] = (String) value;
		}// for
		return selectedNames;
	}// getSelectedCompat

	/**
	 * Each name is looked up first as a displayed value, then as an hmc:id through mapping. For
	 * example, with data ["Alpha"] and mapping {"a" -> "Alpha"}, both "Alpha" and "a" select index
	 * 0. A null or empty name restores the previous selection before throwing.
	 */
	public void setSelectedCompat(String[] newSelected) throws IllegalArgumentException {
		Trace.trace(TRACE_MASKF, "MLMTI: setSelectedCompat() ");
		if (newSelected == null) {
			Trace.trace(TRACE_MASKF, "MLMTI: setSelectedCompat - no selection");
			selected = new int[0];
		} else {
			int[] oldSelected = selected;
			selected = new int[newSelected.length];
			for (int i = 0; i < selected.length; i++) {
				if (newSelected[i] == null || newSelected[i].equals("")) {
					selected = oldSelected;
					throw new IllegalArgumentException("Element ID can not be null or the empty " + "string for compatiblity mode operations");
				}// if

				Trace.trace(TRACE_MASKF, "setSelectedCompat[" + i + "]: " + newSelected[i]);
				selected[i] = data.indexOf(newSelected[i]);
				if (selected[i] == -1) {
					selected[i] = data.indexOf(mapping.get(newSelected[i]));
				}// if
				// verify new selection shows in underlying model or mapping
				if (selected[i] == -1) {
					// An unknown name throws while selected already holds the new array, so
					// entries before it are kept.
					throw new IllegalArgumentException("Data mapping & list model do not contain element: " + newSelected[i]);
				}// if
			}// for
		}// else (selection given)
		return;
	}// setSelectedCompat

	public boolean containsHmcId(final String id) {
		return mapping.containsKey(id);
	}// containsHmcId

	public Object getValueByHmcId(final String id) {
		return mapping.get(id);
	}// getValueByHmcId

	public Hmc_ModelExpressionNode[] getExpressionNodes() {
		// The entries of a list that the bean gives are read from the bean again at each refresh;
		// expressions of the entries first shown would outlast them.
		if (getList != null) {
			return new Hmc_ModelExpressionNode[0];
		}
		Node tmpParent = null;
		// get parent of this node
		List children = modelRoot.getParent().getParent().getChildren();
		int childrenLength = children.size();
		// scan the document children to find the node preceding this one
		for (int i = 1; i < childrenLength; i++) {
			if (children.get(i) == this) {
				tmpParent = (Node) children.get(i--);
				// scan back until we hit a non-textnode
				while (tmpParent != null && tmpParent instanceof TextNode) {
					if (i == 0) {
						tmpParent = null;
					} else {
						tmpParent = (Node) children.get(i--);
					}
				}
				// exit loop
				i = childrenLength;
			}
		}
		// If we didn't find a parent (likely it wasn't in the document's list
		// of children),
		// attach the ModelExpressionNode to the hmc:model node.
		if (tmpParent == null) {
			// The fallback parent is the node two levels above modelRoot.
			tmpParent = modelRoot.getParent().getParent();
		}
		// One expression node is created per list entry, with its index stored as a String, e.g.
		// "0", "1", "2" for three entries.
		Hmc_ModelExpressionNode[] tmpArr = new Hmc_ModelExpressionNode[data.size()];
		for (int i = 0; i < tmpArr.length; i++) {
			Properties tmpProp = new Properties();

			tmpProp.put("modelType", "list");
			tmpProp.put("modelID", getModelId());
			Object txt = data.get(i);
			tmpProp.put("text", (txt == null ? "" : txt));
			// index is stored in String format
			tmpProp.put("index", new Integer(i).toString());
			tmpArr[i] = new Hmc_ModelExpressionNode(tmpParent, tmpProp);
		}
		return tmpArr;
	}// getExpressionNodes

	/**
	 * This replaces the entry at the index. add(index) needs index <= evalExpr.size(), so
	 * expressions must be set in ascending order without gaps.
	 */
	public void setExpression(String text, int index) {
		if (evalExpr.size() > index) {
			Trace.trace(TRACE_MASKF, "removing expr " + index);
			evalExpr.remove(index);
		}
		Trace.trace(TRACE_MASKF, "adding expr " + index + " (" + text + ")");
		evalExpr.add(index, text);
	}

	public void nodeAdded(NodeTreeEvent event) {
		Trace.trace(TRACE_MASKF, "MLMTI: nodeAdded() ");
		Node parent = (Node) event.getSource();
		// if parent is this list model's node, populate/add node
		if (parent == modelRoot) {
			Node node = event.getNode();
			// if adding dataItem nodes, add to modelTree
			if (node instanceof Hmc_DataItemNode) {
				// This position counts all children of modelRoot, not only data items. A position
				// past the end of the list appends the item.
				int childIndex = parent.getChildren().indexOf(node);
				// insert value into listmodel directly at index so that order is preserved
				// get id & value
				String id = node.getId();
				String value = node.fetchAttribute("hmc", "value", true);
				// check against mapping
				if (id != null && !id.equals("")) {
					insertElementAtCompat(value, id, childIndex);
				}// if
				else {
					insertElementAt(value, childIndex);
				}// else
			}// if data item node
		}// if parent is the model root
		return;
	}// nodeAdded

	public void nodeRemoved(NodeTreeEvent event) {
		Trace.trace(TRACE_MASKF, "MLMTI: nodeRemoved() ");
		Node parent = (Node) event.getSource();
		// if parent is this list model's node, remove node
		if (parent == modelRoot) {
			Node node = event.getNode();
			// if removing dataItem nodes, remove from modelTree
			if (node instanceof Hmc_DataItemNode) {
				// get id & value
				String id = node.getId();
				String value = node.fetchAttribute("hmc", "value", true);
				// An item with an hmc:id is removed through mapping. Otherwise the first entry
				// equal to its value is removed.
				if (id != null && !id.equals("")) {
					removeElementCompat(id);
				}// if
				else {
					removeElement(value);
				}// else
			}// if data item node
		}// if parent is the model root
		return;
	}// nodeRemoved

	/**
	 * Each selected value is mapped back to an hmc:id. If several ids share a value, the last one
	 * found in the HashMap's iteration wins. A value with no id is returned as is, and a null
	 * value gives "".
	 */
	public String[] getSelectedNames() {
		// map each selected value back to its id where one exists
		String[] selectedNames = new String[selected.length];

		Object value;
		Set keySet = mapping.keySet();
		for (int i = 0; i < selected.length; i++) {
			// is editable data?
			if (selected[i] == data.size()) {
				value = editableText;
			}// if
			else {
				value = data.get(selected[i]);
			}// else (a selection was made)
			if (value != null) {
				// find name for id & add to selectedNames
				boolean found = false;
				Iterator iterator = keySet.iterator();
				while (iterator.hasNext()) {
					Object key = iterator.next();
					if (mapping.get(key) != null && mapping.get(key).equals(value)) {
						selectedNames[i] = (String) key;
						found = true;
					}// if
				}// while
				// if nothing found, assume name is there
				if (!found && (value instanceof String)) {
					selectedNames[i] = (String) value;
				}// if

			}// if value not null
			else {
				selectedNames[i] = "";
			}// else
		}// for
		return selectedNames;
	}// getSelectedNames

	/**
	 * Parameter types used to look up the bean setters: a String in single mode, a ValueDescriptor
	 * array in multiple mode.
	 */
	private static final Class[] CLASS_ARGS_SET_SELECTED = { String.class };
	private static final Class[] CLASS_ARGS_SET_SELECTION = { ValueDescriptor[].class };

}
