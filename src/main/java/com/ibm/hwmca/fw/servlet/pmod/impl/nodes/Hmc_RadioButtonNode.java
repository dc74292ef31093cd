/*
 * Turns an hmc radio-button element into a wcl:WRadioButtonGroup node backed by a one-entry list
 * model, and keeps its own selected flag, the WCL widget in the page and that list model in step.
 * parseComplete reads the hmc attributes and renames the node. It then queues a proxy request that
 * reapplies the parsed selection and registers a synthetic list model. registerWclObjects fires
 * the trigger that matches the current state and joins the RadioButtonGroup looked up by the group
 * attribute. It also queues a post-context action that adds that group as a selection listener on
 * the widget once the widget is in scope. setSelected delegates to setSelectedImpl and, when
 * switching on, asks the group to switch the other buttons off.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ExpressionEnabled;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmListModel;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.Group;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.GroupDataBase;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.GroupManaged;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.RadioButtonGroup;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.SelectionTrigger;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Properties;

import javax.swing.SingleSelectionModel;

public class Hmc_RadioButtonNode extends Wcl_CommonListModelEnabledNode implements GroupManaged, SelectionTriggerEnabled {
	private static final String TRACE_MASKD = "XPMNCRBD";
	private static final String TRACE_MASKF = "XPMNCRBF";

	protected static final String DATABASE_KEY = "PM-<hmc:RadioButton>-DatabaseKey";
	/**
	 * Counter shared by all instances and appended to synthetic model ids; each call takes the
	 * current value and then increments it.
	 */
	private static long modelId = 0L;

	/**
	 * Builds the list-model name, for example "Synthetic-<RadioButton>-modelid0" on the first call
	 * and "...modelid1" on the next.
	 */
	protected synchronized String getSyntheticModelId() {
		return new StringBuffer()
				.append("Synthetic-<RadioButton>-modelid")
				.append(modelId++)
				.toString();
	}

	/**
	 * Group name from hmc:group; it becomes the wcl name attribute and is the key used to fetch
	 * the shared RadioButtonGroup.
	 */
	protected transient String group = null;
	/**
	 * Stays null until registerWclObjects runs, so before then setSelected cannot switch off the
	 * other buttons in the group.
	 */
	protected transient RadioButtonGroup buttonGroup = null;
	protected transient SingleSelectionModel selectionModel = null;
	protected transient String text = null;
	/**
	 * The node's own state; setSelectedImpl copies it to the selectedIndex attribute, the widget
	 * and the list model.
	 */
	protected transient boolean selected = false;
	/**
	 * Triggers collected by setSelectionTrigger; setSelectedImpl fires the one that matches each
	 * state it sets, and registerWclObjects fires it once at registration.
	 */
	protected transient SelectionTrigger trueTrigger = null;
	protected transient SelectionTrigger falseTrigger = null;
	/**
	 * Name under which buildListModel registered the list model; setSelectedImpl looks the model
	 * up by this name.
	 */
	protected String modelName = null;

	/**
	 * Combines the list-model and expression contracts so that the single anonymous model in
	 * buildListModel can be registered as both.
	 */
	interface PmExpressionEnabledListModel extends PmListModel, ExpressionEnabled {}

	public Hmc_RadioButtonNode(Node parent, String prefix, String name, Properties attributes) {
		super(parent, prefix, name, attributes);
	}

	public void parseComplete(ParseCompleteVisitor parseCompleteVisitor) {
		// Must call at top
		checkBeanSelection();

		// Both property and group are fetched as required, so the markup must supply them.
		property = fetchAttribute("hmc", "property", true);
		verifyNamedBeanPropertyExists(property);

		group = fetchAttribute("hmc", "group", true);
		command = fetchAttribute("hmc", "command", false);
		text = fetchAttribute("hmc", "text", false);
		boolean previousSelected = selected;
		// Only the exact string "true" checks the button; a missing value or any other text, such
		// as "TRUE", leaves it unchecked.
		selected = "true".equals(fetchAttribute("hmc", "isChecked", false));

		// All hmc values have been read by this point, so the attributes are replaced with an
		// empty set and the node is renamed to the WCL element it will render as.
		attributes = new Properties();
		prefix = "wcl";
		name = "WRadioButtonGroup";
		fullName = "wcl:WRadioButtonGroup";
		// Reapplies the parsed selection through setSelected when the request executes, so the
		// widget, the list model, the triggers and the sibling buttons all see it.
		parseCompleteVisitor.addRequest(new WclProxyRequest(this) {
			public void execute() {
				Hmc_RadioButtonNode.this.setSelected(Hmc_RadioButtonNode.this.selected);
			}
		});

		// Must run after text and selected are read, because buildListModel copies both into the
		// model.
		buildListModel();
	}

	public void visit(Visitor visitor) throws PanelModelException {
		visitor.visit(this);
	}

	/**
	 * The first trigger for each state is stored as is; each later one is passed to add on that
	 * stored trigger instead of replacing it.
	 */
	public void setSelectionTrigger(SelectionTrigger trigger, boolean state) {
		if (state) {
			if (trueTrigger == null) {
				trueTrigger = trigger;
			}
			else {
				trueTrigger.add(trigger);
			}
		}
		else {
			if (falseTrigger == null) {
				falseTrigger = trigger;
			}
			else {
				falseTrigger.add(trigger);
			}
		}
	}

	protected void nodeSpecificAdjust() {
		// Buttons that share a group get the same wcl name; index 0 is the only entry in the
		// one-element model.
		setAttribute("wcl", "name", group);
		if (selected) {
			setAttribute("wcl", "selectedIndex", "0");
		}
	}

	public Group getEmptyGroup() {
		return new RadioButtonGroup();
	}

	public boolean isSelectEnabled() {
		return true;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Changes only the flag, with no widget, model, trigger or sibling update; the value takes
	 * effect when the queued proxy request or registerWclObjects reads it.
	 */
	public void setPendingSelect(boolean value) {
		Trace.trace(TRACE_MASKD, new StringBuffer()
				.append("Hmc_RadioButtonNode.setPendingSelect(").append(value)
				.append(") (text='").append(text)
				.append("')")
				.toString());
		selected = value;
	}

	public void setSelected(boolean value) {
		Trace.trace(TRACE_MASKD, new StringBuffer()
				.append("Hmc_RadioButtonNode.setSelected(").append(value)
				.append(") (text='").append(text)
				.append("')")
				.toString());
		setSelectedImpl(value);
	
		// Siblings are switched off only when this button turns on and only after
		// registerWclObjects has set buttonGroup.
		if (buttonGroup != null && value) {
			buttonGroup.setSelectedOtherButtons(this, false);
		}
	}

	/**
	 * Applies the value in a fixed order: the node attribute, then the live widget, then the
	 * registered list model, then the matching trigger.
	 */
	public synchronized void setSelectedImpl(boolean value) {
		Trace.trace(TRACE_MASKF, new StringBuffer()
				.append("Hmc_RadioButtonNode.setSelectedImpl(").append(value)
				.append(") (selected=").append(selected)
				.append(") (text='").append(text)
				.append("')")
				.toString());

		boolean fireTriggers = selected != value;
		selected = value;

		if (selected) {
			setAttribute("wcl", "selectedIndex", "0");
		}
		else {
			removeAttribute("wcl", "selectedIndex", "wcl:selectedIndex");
		}

		// The widget is found through the wcl objectScopeId attribute, or the field if that
		// attribute is absent; if nothing is in the page, only the node and the model are updated.
		if (wclPage != null) {
			String theOSid = fetchAttribute("wcl", "objectScopeId", false);
			if (theOSid == null) {
				theOSid = objectScopeId;
			}

			WRadioButtonGroup wRadioButtonGroup = (WRadioButtonGroup)wclPage.getAttribute(theOSid);
			if (wRadioButtonGroup != null) {
				if (selected) {
					wRadioButtonGroup.setSelectedIndex(0);
				}
				else {
					wRadioButtonGroup.clearSelection();
				}
			}
		}

		// modelName is assigned in buildListModel during parseComplete, so this lookup expects
		// parsing to have finished.
		PmListModel pmListModel = getPanelModel().getListModel(modelName);
		// True passes {0} and false passes an empty array; the anonymous model turns these into 0
		// and -1.
		pmListModel.setSelected(value ? new int[] {0} : new int[] {});

		// Triggers fire on every call with the matching state, even when the value was already the
		// same.
		if (selected) {
			if (trueTrigger != null) {
				Trace.trace(TRACE_MASKD, "Hmc_RadioButtonNode.setSelectedImpl() fires 'true' trigger");
				trueTrigger.fire();
			}
		}
		else {
			if (falseTrigger != null) {
				Trace.trace(TRACE_MASKD, "Hmc_RadioButtonNode.setSelectedImpl() fires 'false' trigger");
				falseTrigger.fire();
			}
		}
	}

	/**
	 * A Boolean is used directly; a String goes through Boolean.valueOf, so "True" selects and
	 * "yes" deselects. Null or any other type leaves the selection unchanged.
	 */
	public void refresh() {
		Trace.trace(TRACE_MASKD, "Hmc_RadioButtonNode.refresh()");

		// If a property has been configured, set radio from named bean property
		Object val = fetchNamedBeanProperty(property, false);
		if (val != null) {
			if (val instanceof Boolean || val instanceof String) {
				Trace.trace(TRACE_MASKD, new StringBuffer()
						.append("Setting selection from bean property ('")
						.append(property)
						.append("'), which yielded value= '")
						.append(val).append("'")
						.toString());
				if (val instanceof Boolean) {
					setSelected(((Boolean)val).booleanValue());
				}
				else {
					setSelected(Boolean.valueOf((String)val).booleanValue());
				}
			}
		}
	}

	protected void checkBeanSelection() {
	// Looks for a bean property which is mapped to the radiobutton as 'isChecked'.
	//   If there is such a property, the bean property is set from the
	//   markup value.
		try {
		// The fetch will throw an exception if the
		//   markup has no 'isChecked' attribute
		fetchAttribute("hmc", "isChecked", true);
		String property = fetchAttribute("hmc", "property", true);
		// Stores the raw isChecked text in the bound bean property, so the bean starts from the
		// markup value.
		setNamedBeanProperty(property, fetchAttribute("hmc", "isChecked", true), null);
		Trace.trace("XPMNCRBD","selected in markup = true");
		} catch (Exception e) {
			Trace.trace("XPMNCRBD","selected in markup = false");
		}
	}
	
	public void registerWclObjects(WclEventProxyManager proxy) throws PanelModelException {
		// Fires the trigger for the current state before super registration, so dependent triggers
		// start out consistent with the button.
		if (trueTrigger != null && selected) {
			Trace.trace(TRACE_MASKD, "forcing a true trigger fire");
			trueTrigger.fire();
		}
		if (falseTrigger != null && !selected) {
			Trace.trace(TRACE_MASKD, "forcing a false trigger fire");
			falseTrigger.fire();
		}

		super.registerWclObjects(proxy);

		// Wrap the list entries with option objects
		wclGlueListModel.setWrapWithOptionObjects(true);

		// Looks up the RadioButtonGroup for this group name in the group database stored under
		// DATABASE_KEY.
		buttonGroup = (RadioButtonGroup)GroupDataBase
			.getGroupDataBase(this, DATABASE_KEY)
			.getGroup(this, group);

		buttonGroup.add(this);

		// Returns true once the widget is found and the listener is attached; returns false while
		// the object is not yet in scope, so the action can be tried again later.
		getPanelModel().getImplAccess().addPostContextAction(new PostContextAction() {
			public boolean postContextAction(ICustomScope scope) {
				Object attribute = scope.getAttribute(objectScopeId);
				if (attribute != null) {
					Trace.trace(TRACE_MASKF, new StringBuffer()
							.append("Pmod(")
							.append(getDocumentRoot().getPanelModel().getImplAccess().getTraceId())
							.append(") node(<").append(fullName)
							.append(">) adding selection listener osid=").append(objectScopeId)
							.append(" in scope.")
							.toString());
				
					WRadioButtonGroup wRadioButtonGroup = (WRadioButtonGroup)attribute;
					IExtendedListModel model = wRadioButtonGroup.getModel();
					if (model != null) {
						Trace.trace(TRACE_MASKF, new StringBuffer()
								.append("Pmod(")
								.append(getDocumentRoot().getPanelModel().getImplAccess().getTraceId())
								.append(") node(<").append(fullName)
								.append(">) model class is:").append(model.getClass().getName())
								.toString());
				
					}
					else {
						Trace.trace(TRACE_MASKF, new StringBuffer()
								.append("Pmod(")
								.append(getDocumentRoot().getPanelModel().getImplAccess().getTraceId())
								.append(") node(<").append(fullName)
								.append(">) model was: NULL")
								.toString());
				
					}

					// Lets the shared group react to selection changes on this widget.
					wRadioButtonGroup.addListSelectionListener(buttonGroup);
					return true;
				}

				Trace.trace(TRACE_MASKF, new StringBuffer()
						.append("Pmod(")
						.append(getDocumentRoot().getPanelModel().getImplAccess().getTraceId())
						.append(") node(<").append(fullName)
						.append(">) unable to find WCL object for osid=").append(objectScopeId)
						.append(" in scope, ignoring for possible later processing.")
						.toString());
				return false;
			}
		});
	}

	protected void buildListModel() {
		modelName = getSyntheticModelId();

		PanelModel pm = getPanelModel();

			// Copy these values so the anonymous class below can use them
			final String fText = text;
			final boolean fSelected = selected;
			final String fModelName = modelName;
	
			// Finds the nearest preceding sibling that is not a TextNode. For children [A, text,
			// this], the match is at index 2, the text at 1 is skipped and A becomes the parent of
			// the expression node. If this node is first, or only text comes before it, the real
			// parent is used.
			Node tmpParent = null;
			// Find this node among the parent's children, then walk backwards
			// past any text nodes
			int childrenLength = parent.children.size();
			for(int i = 1; i < childrenLength; i++) {
				if (parent.children.get(i) == this) {
					tmpParent = (Node)parent.children.get(--i);
					while (tmpParent != null && tmpParent instanceof TextNode) {
						// At index 0 with only text seen, clearing tmpParent ends the while loop
						// through its null check.
						if (i == 0) {
							tmpParent = null;
							continue;
						}
						tmpParent = (Node)parent.children.get(--i);
					}
					// Force for loop to exit
					i = childrenLength;
				}
			}
			// By default, use the parent as our parent
			if (tmpParent == null) {
				tmpParent = parent;
			}
			final Node fTmpParent = tmpParent;

			pm.getImplAccess().registerListModel(modelName,
				new PmExpressionEnabledListModel() {
					// Built on first request and then cached; setExpression keeps its text
					// attribute current.
					Hmc_ModelExpressionNode[] modelExpressionNodes;

					String expression = fText;
					String evalExpr = expression;
	
					// 0 means the single entry is selected and -1 means nothing is selected.
					int selected = fSelected ? 0 : -1;
	
					public int getSize() {
						// The model has one entry when there is label text and none when there is
						// not.
						return expression == null ? 0 : 1;
					}
	
					public String getElementAt(int index) {
						if (expression == null || index != 0) {
							throw new ArrayIndexOutOfBoundsException();
						}
						return evalExpr;
					}
	
					public int selected() {
						return selected;
					}

					// Any non-empty array selects the single entry, whatever index it holds.
					public void setSelected(int[] selectedVal) {
						if (selectedVal == null || selectedVal.length == 0) {
							selected = -1;
						}
						else {
							selected = 0;
						}
					}

					public int[] getSelected() {
						return selected == 0 ? new int[] {0} : new int[0];
					}

					// Creates one list-type expression node for entry 0, placed under the sibling
					// or parent found above, so the label text can be evaluated.
					public Hmc_ModelExpressionNode[] getExpressionNodes() {
						if (modelExpressionNodes == null) {
							Properties p = new Properties();
							p.put("modelType", "list");
							p.put("modelID", fModelName);
							p.put("text", expression == null ? "" : expression);
							p.put("index", "0");		// Always zero
							modelExpressionNodes = new Hmc_ModelExpressionNode[] {
								new Hmc_ModelExpressionNode(fTmpParent, p)
							};
						}
						return modelExpressionNodes;
					}
	
					// Index 0 sets the evaluated display text, -1 replaces the source expression
					// and updates the cached node, and any other index is ignored.
					public void setExpression(String text, int index) {
						if (index == 0) {
							evalExpr = text;
						}
						else if (index == -1) {
							expression = text;
							if (modelExpressionNodes != null) {
								modelExpressionNodes[0].setAttribute("text", expression == null ? "" : expression);
							}
						}
					}
				}
			);
	
			// Points the rendered element at the synthetic model.
			setAttribute("hmc", "model", "hmc:model", modelName);
	}

	public void adjustAttributes() {
		super.adjustAttributes();
		// Runs after the superclass adjustment so that name and selectedIndex are set last.
		nodeSpecificAdjust();
	}

	public String getModelName() {
		return modelName;
	}
}
