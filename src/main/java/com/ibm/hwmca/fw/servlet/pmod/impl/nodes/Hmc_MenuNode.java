/*
 * Builds a WCL menu from nested hmc menu tags. The outermost menu node owns a MenuInfo wrapped in
 * a DefaultMenuModel and is serialized as a wcl:WMenuButton. Each nested menu adds its own
 * MenuInfo into the outermost menu's model and serializes only its children. parseComplete must
 * run before registerWclObjects, which builds the MenuInfo from the text; adjustAttributes then
 * needs that model. Button commands reach commandPerformed through the command listener child and
 * use the proxy saved during registration.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ExpressionEnabled;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionCancelEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostSerializeAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.BoundActionListenerManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyActionEventRequest;
import com.ibm.hwmca.fw.servlet.util.HMCCustomScope;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.menu.DefaultMenuModel;
import com.ibm.psw.wcl.components.menu.IMenuItem;
import com.ibm.psw.wcl.components.menu.MenuInfo;
import com.ibm.psw.wcl.components.menu.WMenuButton;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Properties;

public class Hmc_MenuNode
	extends Node
	implements ModelConstants, ICommandListener 
{

	private static final String TRACE_MASKD = "XPMNCMND";

	/**
	 * True when the parent is not a menu node; decides whether this node owns the WCL menu model
	 * or feeds its MenuInfo into the outermost menu ancestor's model.
	 */
	protected boolean topMost=false;
	protected transient MenuInfo model=null;
	
	private transient DefaultMenuModel defaultMenuModel=null;
	private transient WclEventProxyManager proxy=null;

	private transient String text=null;

	private transient BoundActionListenerManager boundActionListenerManager=null;

	private transient String objectScopeId=null;
	
	/**
	 * Whether the menu requests validation.
	 */
	private transient boolean validate=false;
	
	/**
	 * Set only by the post-context action; the post-serialize action reads the button from it, so
	 * it holds nothing until that action has run.
	 */
	private transient ICustomScope wclPage=null;

	public Hmc_MenuNode(Node parent, String prefix, String localName, Properties attr) {
		super(parent, prefix, localName, attr);
		topMost=!( parent instanceof Hmc_MenuNode );
	}

	public void parseComplete(ParseCompleteVisitor v) throws PanelModelException {
		boundActionListenerManager = new BoundActionListenerManager();

		text = this.fetchAttribute("hmc", "text", true, false);
		// Consume the style attribute
		this.removeAttribute("hmc", "style", "hmc:style");
		
		// Only a case-insensitive "true" turns validation on.
		validate = "true".equalsIgnoreCase(
				this.fetchAttribute("hmc", "validate", false, true));
	}

	public void visit(Visitor v) throws PanelModelException {
		v.visit(this);
	}

	public String getText() {
		return text;
	}

	public boolean isEnableEnabled() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}

	public void setEnabled(boolean b) {

	}

	public void addBoundActionListener(String when) {
		boundActionListenerManager.addBoundActionListener(when);
	}

	/** @see com.ibm.psw.wcl.core.ICommandListener */
	public void commandPerformed(CommandEvent e) {
		Trace.trace(TRACE_MASKD, "Node: hmc:MenuNode commandPerformed("
				+ e.getCommandName() + ")");
		// The cancel flag comes from the raw command name before its meta part is stripped, and is
		// set on the manager before fire so bound listeners see it.
		boolean cancel = Hmc_MenuItemNode.isCancel(e.getCommandName());
		boundActionListenerManager.setCancel(cancel);
		// Bound listeners are matched against the stripped name, and the queued event also carries
		// it when no bound listener consumes the command.
		String stripped = Hmc_MenuItemNode.stripMeta( e.getCommandName() );
		Trace.trace("XPMNCMND", "stripped command = '" + stripped + "'" );

		// Consume it if it has been taken care of
		if (!boundActionListenerManager.fire(proxy, getPanelModel(), id,
				stripped)) {
			// Otherwise queue the event for translation later
			proxy.queueRequest(new WclProxyActionEventRequest(this, cancel
					? (ModelActionEvent) new ModelActionCancelEvent(
							getPanelModel(), stripped, stripped)
					: new ModelActionEvent(getPanelModel(), stripped, stripped)));
		}
	}

	public void registerWclObjects(WclEventProxyManager proxy)
		throws PanelModelException
	{
		super.registerWclObjects(proxy);
		
		// After serialization, finds the button under objectScopeId in the scope saved by the
		// post-context action and, if its enclosing form is a validation target, points the
		// button's validation at that form.
		getPanelModel().getImplAccess().addPostSerializeAction(new PostSerializeAction(){
			public boolean postSerializeAction() {
				Object o = wclPage.getAttribute(objectScopeId);
				if( o!=null && o instanceof WMenuButton ){
					WMenuButton w = (WMenuButton)o;
					Object form=AWInputComponent.findWForm(w);
					if( form!=null && form instanceof IValidationTarget ){
						w.setValidationTarget((IValidationTarget)form);
					}
				}
				return true;
			}
		});
		
		// This local shadows the field, which only the post-context action assigns; the
		// registration below writes to the proxy's scope directly.
		HMCCustomScope wclPage = proxy.getScope();
		
		getPanelModel().getImplAccess().addPostContextAction(new PostContextAction(){
			// Saves the scope for the post-serialize action; returning false reports that the
			// button object is not yet in the scope.
			public boolean postContextAction(ICustomScope wclPage) {
				Hmc_MenuNode.this.wclPage=wclPage;
				Object o = wclPage.getAttribute(objectScopeId);
				if( o!=null )return true;
				Trace.trace("XPMMODCF", "Pmod("
						+ getDocumentRoot().getPanelModel().getImplAccess()
								.getTraceId() + ") node(<" + fullName
						+ ">) unable to find WCL object for osid=" + objectScopeId
						+ " in scope, ignoring for possible later processing.");
				return false;
			}
		});
		
		// Store the proxy for constructing later event requests
		this.proxy = proxy;
		model = new MenuInfo(text);
		objectScopeId=getPanelModel().getImplAccess().getObjectScopeId();
		// The outermost menu publishes its DefaultMenuModel in the scope and records the key and
		// scope name as attributes for the serialized WMenuButton; a second id maps the command
		// listener child back to this node, which receives commandPerformed.
		if (topMost) {
			defaultMenuModel = new DefaultMenuModel(model);

			// Set the menu model in the root MenuNode (me)
			String osid = getDocumentRoot().getPanelModel()
					.getImplAccess().getObjectScopeId();
			wclPage.setAttribute(osid, defaultMenuModel);
			this
					.setAttribute("hmc", "menuModelScopeId", osid);
			this.setAttribute("hmc", "menuModelScope", proxy.getScope()
					.getScopeName());

			// add a wcl:CommandListener to receive events
			osid = getDocumentRoot().getPanelModel()
					.getImplAccess().getObjectScopeId();
			this.addChild(new Wcl_CommandListenerNode(osid));
			wclPage.setAttribute(osid, this);
		}
		else {
			MenuInfo parentModel = null;
			Node p = parent;
			// Walks up to the outermost menu, throwing on any non-menu ancestor before it.
			// Sub-menus at any depth add their MenuInfo to the outermost menu's model, not to the
			// nearest parent's: in Menu > Menu > Menu the third level attaches to the first.
			while (p != null && parentModel == null) {
				if (!(p instanceof Hmc_MenuNode)) {
					throw new PanelModelException(
							"<"
									+ fullName
									+ "> tag found out of appropriate context. "
									+ errorLocationMessage());
				}
				if (((Hmc_MenuNode) p).topMost) {
					parentModel = ((Hmc_MenuNode) p).model;
				}
				p = p.parent;
			}
			if (parentModel != null) {
				// Map this sub-menu into the appropriate parent
				parentModel.addChild(model);

				// Add a child Model Expression node
				// Create Hmc::ModelExpression node which will set the
				// Text attribute of the menu
				// Get id of the model
				String modelId = getPanelModel().getImplAccess()
						.getObjectScopeId();

				// The expression node evaluates the text and reports back, at index 0, through the
				// ExpressionEnabled object registered under the same modelId, which updates both
				// the node's text and the MenuInfo caption.
				Properties attrs = new Properties();
				attrs.setProperty("text", text);
				attrs.setProperty("modelType", "menu");
				attrs.setProperty("modelID", modelId);
				attrs.setProperty("index", "0");

				// Create expression node
				Node expr = new Hmc_ModelExpressionNode(this, attrs);
				this.addChild(expr);

				// Register a handler that updates the menu text from the expression
				wclPage.setAttribute(modelId, new ExpressionEnabled() {
					public Hmc_ModelExpressionNode[] getExpressionNodes() {
						return null;
					}

					public void setExpression(String text, int index) {
						Hmc_MenuNode.this.text=text;
						Hmc_MenuNode.this.model.setText(text);
					}
				});

			} // if( parentModel != null )
			else {
				throw new PanelModelException(
						"<"
								+ fullName
								+ "> tag unable to find model context. "
								+ errorLocationMessage());
			}
		}

	}

	public void adjustAttributes() {
		prefix = "wcl";
		name = "WMenuButton";

		setAttribute("wcl", "objectScopeId", objectScopeId);

		// Drops leading separators but keeps at least one child: children sep, sep, item leave
		// item; sep, sep leave one sep; a lone sep stays.
		while( model.getChildCount() > 1 ){
			IMenuItem menuItem = model.getChild(0);
			if( menuItem instanceof Hmc_MenuSeparatorNode.MenuSeparator){
				model.removeChild(menuItem);
			} else {
				break;
			}
		}
	}

	protected void tagSpecificSerialize(ModelContentHandler handler,FastStack history,FastStack tryCatch ) throws PanelModelException {
		// Only the outermost menu emits its own element; nested menus exist inside its MenuInfo
		// model and only pass their children, such as the text expression node, through.
		if (topMost)
			super.tagSpecificSerialize(handler,history,tryCatch); // me
		else
			serializeChildren(handler,history,tryCatch); // passthrough
	}
}
