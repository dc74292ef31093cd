/*
 * Represents an acvt check box from panel markup as a WCL WCheckBox node. Its checked state is
 * mirrored into a String array on the panel's data bean, read and written by reflection through
 * get<group>Selection and set<group>Selection. Each array entry is the node's choice name,
 * prefixed with the panel model's new name and a dot when that name is set. During setup the node
 * joins the AcvtCheckBoxGroup looked up by its group name; during adjustment it adds a property
 * change listener child and records itself in the WCL scope. propertyChange adds or removes the
 * choice as the box changes, refresh sets the box from the bean, and checkBeanSelection makes the
 * bean array contain the choice.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_PropertyChangeListenerNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WCheckBoxNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WFormNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.Group;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.GroupDataBase;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.GroupManaged;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.util.Trace;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Method;
import java.util.Properties;

public class Acvt_CheckBoxNode extends Wcl_WCheckBoxNode implements GroupManaged
 {
    /**
      * Debug control
      */
    public static final String TRACE_MASK = "XPMNACBF";
    /**
     * Key passed to GroupDataBase when nodeSpecificSetup looks up this node's group.
     */
    protected static final String DATABASE_KEY = "PM-<acvt:CheckBox>-DatabaseKey";
    static Class stringArrayClass;
    private static final Class[] SETTER_SIGNATURE = { stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass };
    /**
     * Both are read from acvt attributes in the constructor; group forms the bean accessor names
     * and choiceName is the value stored in the bean's array.
     */
    protected String group = null;
    protected String choiceName = null;
    protected AcvtCheckBoxGroup checkBoxGroup = null;
    private static final String TRACE_MASKD = "XPMACBND";
    private static final String TRACE_MASKF = "XPMACBNF";
    private static final String TRACE_MASKT = "XPMACBNT";
    /**
      * Constructor for Acvt_CheckBoxNode.
      * @param parent Parent node
      * @param prefix Namespace prefix
      * @param name Node name
      * @param attributes Node attributes
      */
    public Acvt_CheckBoxNode(Node parent, String prefix, String name, Properties attributes)
     {
        super(parent, prefix, name, attributes);
        // The acvt attributes are read before the node's prefix and name are switched below.
        group = fetchAttribute("acvt", "group", true, true);
        choiceName = fetchAttribute("acvt", "choiceName", true, true);

        command = fetchAttribute("acvt", "command", false, true);

        String notifySelect = fetchAttribute("acvt", "notifySelect",  false, true);
        String fdaText = fetchAttribute("wcl", "fdaText", false, true);
        String fdaTitle = fetchAttribute("wcl", "fdaTitle", false, true);

        // From here on the node carries the wcl:WCheckBox prefix, name and full name instead of
        // its acvt ones.
        this.prefix = "wcl";
        this.name = "WCheckBox";
        this.fullName = "wcl:WCheckBox";
        // Optional attributes are copied only when non-empty; notifySelect moves into the hmc
        // namespace, while fdaText and fdaTitle are set without one.
        if (notifySelect != null && !"".equals(notifySelect)) this.setAttribute("hmc", "notifySelect", notifySelect);
        if (fdaText != null && !fdaText.equals("")) this.setAttribute("fdaText", fdaText);
        if (fdaTitle != null && !fdaTitle.equals("")) this.setAttribute("fdaTitle", fdaTitle);

    }

    public void parseComplete()
     {
        // Adds the standard form element attributes through Wcl_WFormNode.
        Wcl_WFormNode.addStandardFormElementAttributes(this);
    }

    public void visit(Visitor visitor) throws PanelModelException
     {
        // Double dispatch: the visitor receives this node with its exact type.
        visitor.visit(this);
    }

    public String getChoiceName()
     {
        return choiceName;
    }

    public String getGroup()
     {
        return group;
    }


    /**
     * The cast needs the group returned for this group name to be an AcvtCheckBoxGroup, the type
     * getEmptyGroup creates.
     */
    protected void nodeSpecificSetup()
     {
        /**
          * Pull out the GroupDataBase associated with this type of node
          */
        checkBoxGroup = (AcvtCheckBoxGroup)GroupDataBase.getGroupDataBase(this, DATABASE_KEY).getGroup(this, group);

        /**
          * Always add ourselves to the group
          */
        checkBoxGroup.add(this);
    }
    /**
      * Adjust this node for any of the specific GroupManaged node settings
      */
    protected void nodeSpecificAdjust()
     {
        /**
          * Turn off propertyChange invocation in the Wcl_PropertyChangeListenerNode
          */
        String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();
        // The listener child is built with the panel's object scope id, and the same id is used
        // below as the scope key for this node.
        Node propChild = new Wcl_PropertyChangeListenerNode(osid);
        propChild.setAttribute("property", "false");
        addChild(propChild);
        // Stores this node object under the scope id.
        wclScope.setAttribute(osid, this);
    }
    /**
      * Changes the bean to match the (new) state of the associated check box. The newly selected
      * choice is inserted into the array of selected choices as reflected in the bean, or removed
      * from that array, based on whether the check box has been selected or deselected.  No effect
      * on a deselect if the associated choice is not in the selection array.  No effect on a selection
      * if the chooice is already in the array.
      *
      * @param event A standard bean property change event
      */
    public void propertyChange(PropertyChangeEvent event)
     {
        // Any failure, such as a missing accessor, a missing getNewName method or a non-Boolean
        // new value, is caught and traced, leaving the bean and the box unchanged.
        Trace.trace(TRACE_MASKF, "<" + fullName + "> propertyChange(" + event + ")");
        //Change the bean to match
        try
         {
            PmDataBean bean = getDocumentRoot().getPanelModel().getDataBean();
            Method method = bean.getClass().getMethod("get" + group +"Selection", null);
            String[] selected = (String[])method.invoke(bean, null);

            // A null array from the getter means nothing is written and the box's selected state
            // is not updated.
            if (selected != null)
             {
                PanelModel ourPanelModel =  getDocumentRoot().getPanelModel();
                Method getNewName = ourPanelModel.getClass().getMethod("getNewName");
                String prefix = (String)getNewName.invoke(ourPanelModel, null);
                if (prefix == null) prefix =  "";
                if (!prefix.equals("") ) prefix = prefix + ".";
                boolean newSelected = ((Boolean)event.getNewValue()).booleanValue();
                int oldSelectedPos = -1;
                boolean match = false;
                // Stops at the first matching entry; oldSelectedPos stays -1 when the prefixed
                // choice is absent.
                for (int i=0; i<selected.length && !match; i++)
                 {
                   if (selected[i] != null && selected[i].equals(prefix + choiceName))
                     {
                        match = true;
                        oldSelectedPos = i;
                    }
                }

                // In both cases where the bean already agrees with the event nothing is written
                // and setSelected is not called.
                if (oldSelectedPos >= 0 && newSelected)
                 {
                    //old value = selected, new value = selected: do nothing
                    Trace.trace(TRACE_MASKF, "old value was selected, new value was selected, not changing");
                }
                else if (oldSelectedPos < 0 && !newSelected)
                 {
                    //old value = not selected, new value = not selected: do nothing
                    Trace.trace(TRACE_MASKF, "old value was not selected, new value was not selected, not changing");
                }
                else if (oldSelectedPos < 0)
                 {
                    //old value = not selected, new value = selected: add to selected array
                    Trace.trace(TRACE_MASKF, "old value was not selected, new value is selected, will fire new array into bean");
                    // Example: {"a","b"} with choice "c" checked gives {"a","b","c"}; the bean
                    // receives a new array, not a changed copy of the old one.
                    String[] newSelectedArray = new String[selected.length+1];
                    System.arraycopy(selected, 0, newSelectedArray, 0, selected.length);
                    newSelectedArray[newSelectedArray.length-1] = prefix + choiceName;
                    Trace.trace(TRACE_MASKF, "looking up set" + group +"Selection");
                    method = bean.getClass().getMethod("set" + group +"Selection", SETTER_SIGNATURE);
                    method.invoke(bean, new Object[] { newSelectedArray } );
                    setSelected(newSelected);
                }
                else
                 {
                    //old value = selected, new value = not selected: remove from selected array
                    Trace.trace(TRACE_MASKF, "old value was selected, new value is not selected, will fire new array into bean");
                    // Example: {"a","b","c"} with "b" unchecked at position 1 gives length 2; the
                    // first copy takes "a", the second copies 2-1 = 1 element, "c", giving
                    // {"a","c"}. Only the first match is removed.
                    String[] newSelectedArray = new String[selected.length-1];
                    System.arraycopy(selected, 0, newSelectedArray, 0, oldSelectedPos);
                    System.arraycopy(selected, oldSelectedPos+1, newSelectedArray, oldSelectedPos, newSelectedArray.length-oldSelectedPos);
                    Trace.trace(TRACE_MASKF, "looking up set" + group +"Selection");
                    method = bean.getClass().getMethod("set" + group +"Selection", SETTER_SIGNATURE);
                    method.invoke(bean, new Object[] { newSelectedArray } );
                    setSelected(false);
                }
            }
        }
        catch (Exception e)
         {
            Trace.trace(TRACE_MASKF, e);
        }
    }
    /**
     * Creates the group type that nodeSpecificSetup casts to, with this node as its owner.
     */
    public Group getEmptyGroup()
     {
       return new AcvtCheckBoxGroup(this);
    }

    public void registerWclObjects(WclEventProxyManager proxy) throws PanelModelException {
         Trace.trace(TRACE_MASK, "Acvt_CheckButtonNode.registerWclObjects()");
        // Only adds a trace; registration itself is done by Wcl_WCheckBoxNode.
        super.registerWclObjects(proxy);
    }

    /**
     * Sets the box from the bean: checked when the prefixed choice appears in the array, unchecked
     * when it does not or the array is null; an exception is traced and leaves the box as it was.
     */
    public void refresh()
     {
        Trace.trace(TRACE_MASK,
            "Acvt_CheckButtonNode.refresh() " +
            "group='" + group + "' " +
            "choiceName='" + choiceName + "' " +
            "command='" + command + "'");
        try
         {
            PmDataBean bean = getDocumentRoot().getPanelModel().getDataBean();
            Method method = bean.getClass().getMethod("get" + group +"Selection", null);
            String[] selected = (String[])method.invoke(bean, null);
            boolean found = false;
            if (selected != null)
             {
                PanelModel ourPanelModel =  getDocumentRoot().getPanelModel();
                Method getNewName = ourPanelModel.getClass().getMethod("getNewName");
                String prefix = (String)getNewName.invoke(ourPanelModel, null);
                if (prefix == null) prefix =  "";
                if (!prefix.equals("") ) prefix = prefix + ".";
                // Scans the whole array without stopping, so a duplicate entry just sets the flag
                // again.
                for (int i=0; i<selected.length; i++)
                 {
                    // Same match as the one used on change: the choice name under the current
                    // new name prefix.
                    if (selected[i] != null
                      && selected[i].equals(prefix + choiceName))
                     {
                        setSelected(true);
                        found = true;
                    }
                }
            }
            if (!found) setSelected(false);
        }
        catch (Exception e)
         {
            Trace.trace(TRACE_MASK, "Exception in Acvt_CheckButtonNode.refresh()");
            Trace.trace(TRACE_MASK, e);
        }
    }

    /**
      * Makes sure the bean's selection array contains this node's choice when the markup
      * carries the "isChecked" attribute.
      */
    protected void checkBeanSelection()
     {
        try
         {
            // The returned value is discarded; a throw from this call or any later step ends in
            // the false trace with the bean unchanged.
            fetchAttribute("acvt", "isChecked", true);
            PmDataBean bean = getDocumentRoot().getPanelModel().getDataBean();
            Method method = bean.getClass().getMethod("get" + group +"Selection", null);
            String[] beanSelection = (String[])method.invoke(bean, null);
            // With a null array no entry is written, yet the true trace below still runs.
            if (beanSelection != null)
             {
               PanelModel ourPanelModel =  getDocumentRoot().getPanelModel();
                Method getNewName = ourPanelModel.getClass().getMethod("getNewName");
                String prefix = (String)getNewName.invoke(ourPanelModel, null);
                if (prefix == null) prefix =  "";
                if (!prefix.equals("") ) prefix = prefix + ".";
                for (int i = 0; i < beanSelection.length; i++)
                 {
                    // If the prefixed choice is already present, the box is checked and the method
                    // returns before the trace below.
                    if (beanSelection[i] != null && beanSelection[i].equals(prefix + choiceName))
                     {
                        setSelected(true);
                        return;
                    }
                }
                // Otherwise the choice is appended, so {"a"} becomes {"a","P2.opt"} under new name
                // "P2"; the box's selected state is not set on this path.
                String[] newBeanSelection = new String[beanSelection.length+1];
                System.arraycopy(beanSelection, 0, newBeanSelection, 0, beanSelection.length);
                newBeanSelection[newBeanSelection.length-1] = prefix + choiceName;
                method = bean.getClass().getMethod("set" + group +"Selection", SETTER_SIGNATURE);
                method.invoke(bean, new Object[] { newBeanSelection } );
            }
            Trace.trace(TRACE_MASK, "selected in markup = true");
        }
        catch (Exception e)
         {
            Trace.trace(TRACE_MASK, "selected in markup = false");
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so it can be
     * called from a static field initializer.
     */
    static Class classForName(String name)
        {
        try
                {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex)
                {
            throw new NoClassDefFoundError(ex.getMessage());
        }
            }
    }
