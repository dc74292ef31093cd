/*
 * Keeps the check box nodes that share one selection group in step with that group's entry in a
 * legacy AUIML DataBean. Nodes join through add. When a property change event arrives,
 * propertyChange finds the node whose stored WComponent is the event source. It reads the bean's
 * String array through a reflective get<group>Selection call, adds or removes that node's choice,
 * and writes the array back through set<group>Selection. It then marks the node selected or not.
 * The bean reference is cached in a field on the first event and reused afterwards.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.Group;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.ui.framework.DataBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
  * This class holds references to a group of &lt;acvt:CheckBox&gt; objects that are
  * associated with a bean instance.
  */

public class AcvtCheckBoxGroup extends Group implements PropertyChangeListener
 {
    private static final String TRACE_MASKT = "XPMNACGT";
    private static final String TRACE_MASKD = "XPMNACGD";
    static Class stringArrayClass;
    /**
     * Parameter type list for the reflective set<group>Selection lookup: a single String array,
     * whose class is resolved once through classForName and kept in stringArrayClass.
     */
    private static final Class[] STRING_SIGNATURE = { stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass };
    /**
     * The owning node; during event handling only its group name and its document root's panel
     * model are read, while the matched node supplies the choice name.
     */
    private Acvt_CheckBoxNode checkBoxNode;

    /**
      * Constructor for Acvt_CheckBoxGroup.
      * @param checkBoxNode The check box node this group belongs to
      */
    public AcvtCheckBoxGroup(Acvt_CheckBoxNode checkBoxNode)
     {
        this.checkBoxNode = checkBoxNode;
    }

    /**
     * Cached from the first node iterated on the first event and never reset, so later events in
     * this group reuse that bean.
     */
    private PmDataBean theBean = null;
    /**
      * Add an Acvt_CheckBoxNode to the private storage for later retrieval.
      * @param element The element to add.
      */
    public synchronized void add(Acvt_CheckBoxNode element)
     {
        // Guarded by the instance lock; propertyChange iterates elements without taking that lock.
        elements.add(element);
    }
    /**
      * Adds or removes the choice of the check box that fired the event in the bean's
      * selection array, and updates the "selected" state of that check box node.
      * @param event A standard bean property change event
      */
    public void propertyChange(PropertyChangeEvent event)
     {
        Trace.trace(TRACE_MASKD, "acvt:CheckBoxGroup propertyChange(" + event + ")");
        // The source is compared by object identity with the component each node keeps in its
        // event proxy scope.
        WComponent srcComponent = (WComponent)event.getSource();
        String group = checkBoxNode.getGroup();
        for (Iterator iterator = elements.iterator(); iterator.hasNext();)
         {
            Acvt_CheckBoxNode node = (Acvt_CheckBoxNode)iterator.next();
            if (theBean == null)
             {
                theBean = node.getPanelModel().getDataBean();
            }
            // Fetches the WComponent stored for this node under its object scope id; only the node
            // whose component is the very same object as the event source is processed.
            WComponent candidate = (WComponent)node.getWclEventProxyManager().getScope().getAttribute(node.getObjectScopeId());
            if (candidate == srcComponent)
             {
                if (theBean == null)
                 {
                    theBean = node.getPanelModel().getDataBean();
                }

                List selectedItems;
                try
                 {
                    // Only legacy AUIML DataBean instances are handled; any other bean ends the
                    // event with neither the bean nor the node changed.
                    if (!(theBean instanceof DataBean))
                     {
                        Trace.trace(TRACE_MASKT, "Bean associated with panel model is not a legacy AUIML DataBean, aborting processing.");
                        return;
                    }

                    // getDeclaredMethod finds only a method declared on the bean's own class, not
                    // an inherited one; for group "Disks" the getter is getDisksSelection.
                    Method getSelection = theBean.getClass().getDeclaredMethod("get" + group +"Selection", null);
                    String[] selections = (String[])getSelection.invoke(theBean, null);
                    // Copied into a mutable list so entries can be added or removed; a null array
                    // gives an empty list.
                    selectedItems = new ArrayList();
                    if (selections != null) {
                       for (int i=0; i < selections.length; i++)
                        {
                           selectedItems.add(selections[i]);
                       }
                    }
                }
                catch (Exception e)
                 {
                   Trace.trace(TRACE_MASKT, "Exception fetching initially selected list from the AUIML bean: " + e.getMessage());
                   Trace.trace(TRACE_MASKT, "Attempting to continue on with empty selection list.");
                   // After any failure the list starts empty, so the later write stores at most
                   // this one choice.
                   selectedItems = new ArrayList();
                }

                Trace.trace(TRACE_MASKD, "\tSelected Items (before modification):");
                for (Iterator iterator1 = selectedItems.iterator(); iterator1.hasNext();)
                 {
                    Trace.trace(TRACE_MASKD, "\t\t" + iterator1.next());
                 }

                // Prefix the choice name with the panel model's new name, if it has one
                String prefix = null;
                try
                 {
                    PanelModel ourPanelModel = checkBoxNode.getDocumentRoot().getPanelModel();
                    Method getNewName = ourPanelModel.getClass().getMethod("getNewName");
                    prefix = (String)getNewName.invoke(ourPanelModel, null);
                }
                catch (Exception e)
                 {
                    e.printStackTrace();
                }
                if (prefix == null)
                 {
                    prefix = "";
                }
                // Example: a new name of "P2" and choice "opt" give "P2.opt"; a null or empty new
                // name leaves just "opt".
                if (!prefix.equals(""))
                 {
                    prefix = prefix + ".";
                }

                String theChoice = prefix + node.getChoiceName();
                // True adds the choice only if absent, so no duplicate is created; false removes
                // its first occurrence and does nothing if it is absent. Example: {"a","b"} with
                // "c" checked becomes {"a","b","c"}.
                if (((Boolean)event.getNewValue()).booleanValue())
                 {
                   if (!selectedItems.contains(theChoice))
                    {
                        selectedItems.add(theChoice);
                    }
                }
                else
                 {
                   selectedItems.remove(theChoice);
                }

                Trace.trace(TRACE_MASKD, "\tSelected Items (storing):");
                for (Iterator iterator1 = selectedItems.iterator(); iterator1.hasNext();)
                 {
                    Trace.trace(TRACE_MASKD, "\t\t" + iterator1.next());
                 }
                try
                 {
                    Method setSelection = theBean.getClass().getDeclaredMethod("set" + group +"Selection", STRING_SIGNATURE);
                    // The list is turned back into a String array of the same size and passed as
                    // the setter's single argument.
                    setSelection.invoke(theBean, new Object[] { (String[])selectedItems.toArray(new String[selectedItems.size()]) } );
                }
                catch (Exception e)
                 {
                   Trace.trace(TRACE_MASKT, "Exception driving selection data back into the AUIML bean: " + e.getMessage());
                }
                
                // The node's selected flag follows the event even when the bean write above
                // failed.
                node.setSelected(((Boolean)event.getNewValue()).booleanValue());
                Trace.trace(TRACE_MASKD, "\tnode now:" + node);
                // Handling stops at the first node whose component matches the source.
                return;
            }
            Trace.trace(TRACE_MASKD, "\tunable to locate target node for manipulation");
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
