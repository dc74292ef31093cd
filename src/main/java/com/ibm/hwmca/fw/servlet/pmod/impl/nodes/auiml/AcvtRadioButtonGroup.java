/*
 * Turns a radio button selection into a deferred request that writes the chosen button's choice
 * into a legacy AUIML DataBean. getBeanUpdateRequest builds a request only when an
 * Acvt_RadioButtonNode is selected, not deselected. It picks the action-bound variant when the
 * node asks to be notified on select. When executed, the request finds set<group>Selection on the
 * bean by reflection, clears the selection with an empty array, then sets a one-element array
 * holding the prefixed choice name. After a successful run the bean therefore holds just that one
 * choice for the group.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_RadioButtonNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.RadioButtonGroup;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclActionBoundProxyRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.ui.framework.DataBean;

import java.lang.reflect.Method;

public class AcvtRadioButtonGroup extends RadioButtonGroup
 {
    private static final String TRACE_MASKT = "XPMNARGT";
    private static final String TRACE_MASKF = "XPMNARGF";
    private static final String TRACE_MASKD = "XPMNARGD";
    static Class stringArrayClass;
    /**
     * Parameter type list for the reflective set<group>Selection lookup: one String array.
     */
    private static final Class[] SETTER_SIGNATURE = { stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass };

    /**
     * Returns null for a deselection, a null button or a node of another type, the last case also
     * traced as a warning, so callers must accept a null request.
     */
    public WclProxyRequest getBeanUpdateRequest(Hmc_RadioButtonNode button, WRadioButtonGroup wRadioButtonGroup, boolean value)
     {
        Trace.trace(TRACE_MASKD, "AcvtRadioButtonGroup.queueBeanUpdate()");
        
        if (value)
         {
            Acvt_RadioButtonNode buttonNode = null;
            if (button == null)
             {
                return null;
            }
            if (button instanceof Acvt_RadioButtonNode)
             {
                // Both request types perform the same bean update; notifySelect only decides
                // whether the request also carries the WclActionBoundProxyRequest type.
                if ( ((Acvt_RadioButtonNode)button).isNotifySelect() )
                 {
                    return new BeanUpdateActionRequest(this, (Acvt_RadioButtonNode)button, wRadioButtonGroup, value);
                }
                else
                 {
                    return new BeanUpdateRequest(this, (Acvt_RadioButtonNode)button, wRadioButtonGroup, value);
                }
            }
            else
             {
                Trace.trace(TRACE_MASKF, "WARNING: wrong type of node passed to updateBean in AcvtRadioButtonGroup?");
                return null;
            }
        }
        else
         {
            return null;
        }
    }
    /**
     * Shared zero-length array passed to clear the bean's selection before the new choice is set.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];


    /**
     * Adds no behaviour of its own; differs from BeanUpdateRequest only by also implementing
     * WclActionBoundProxyRequest.
     */
    static class BeanUpdateActionRequest extends BeanUpdateRequest implements WclActionBoundProxyRequest
     {
        BeanUpdateActionRequest(Object source, Acvt_RadioButtonNode buttonNode, WRadioButtonGroup button, boolean value)
         {
            super(source, buttonNode, button, value);
        }
    }

    static class BeanUpdateRequest extends DriveBeanUpdate
     {
        /**
         * Captured when the request is built and read later when execute runs.
         */
        Acvt_RadioButtonNode buttonNode = null;
        WRadioButtonGroup button = null;
        boolean value = false;

        BeanUpdateRequest(Object source, Acvt_RadioButtonNode buttonNode, WRadioButtonGroup button, boolean value)
         {
            super(source);
            this.buttonNode = buttonNode;
            this.button = button;
            this.value = value;
        }

        /**
          * Drives the choice of the selected radio button into the bean's selection array.
          */
        public void execute()
         {
            String choiceName = buttonNode.getChoiceName();
            // The group name comes from the node's wcl:name attribute, so for name "Mode" the
            // setter looked up is setModeSelection.
            String group = buttonNode.fetchAttribute("wcl", "name", true);
            PmDataBean theBean = buttonNode.getPanelModel().getDataBean();
            // Beans that are not legacy AUIML DataBean instances are left untouched.
            if (theBean instanceof DataBean)
             {
               Trace.trace(TRACE_MASKF, "---> Change (" + button.getModel().getElementAt(0) + ") to "
                      + (buttonNode.isSelected() ? "selected." : "unselected."));
               Method setSelection = null;
               try
                {
                 Trace.trace(TRACE_MASKF, "looking up method: 'set" + group + "Selection'");
                   // getMethod finds public methods, inherited ones included; if the lookup fails,
                   // setSelection stays null and both writes below are skipped.
                   setSelection = theBean.getClass().getMethod("set" + group + "Selection", AcvtRadioButtonGroup.SETTER_SIGNATURE);
                }
               catch (Exception e)
                {
                 Trace.trace(TRACE_MASKF, "Error looking up setSelection method: " + e.getMessage());
               }
               try
                {
                 if (setSelection != null)
                  {
                   Trace.trace(TRACE_MASKF, "setting to empty array first...");
                   // Clearing first means the bean holds an empty selection between the two calls;
                   // if this call throws, the second write is still attempted.
                   setSelection.invoke(theBean, new Object[] { EMPTY_STRING_ARRAY } );
                  }
                }
                catch (Exception e)
                 {
                   Trace.trace(TRACE_MASKT, "---> Exception driving data into the AUIML bean, ignoring and continuing on.. " + e.getMessage());
                }
                // Prefix the choice name with the panel model's new name, if it has one
                try
                 {
                    if (setSelection != null)
                     {
                       PanelModel ourPanelModel =  buttonNode.getDocumentRoot().getPanelModel();
                      String prefix = "";
                       try
                        {
                         // A failure in the new-name lookup is traced and the empty prefix is
                         // kept, so the bare choice name is written.
                         Method getNewName = ourPanelModel.getClass().getMethod("getNewName");
                          prefix = (String)getNewName.invoke(ourPanelModel, null);
                        if (prefix == null) prefix =  "";
                          if (!prefix.equals("") ) prefix = prefix + ".";
                       }
                       catch (Exception e)
                               {
                         Trace.trace(TRACE_MASKF, e);
                       }
                       Trace.trace(TRACE_MASKF, "prefix: " + prefix);
                       Trace.trace(TRACE_MASKF, "setting to real selection now... ('" + prefix + choiceName + "')");
                      // Example: new name "P2" and choice "fast" store {"P2.fast"}; with no new
                      // name the bean gets {"fast"}.
                      setSelection.invoke(theBean, new Object[] { new String [] { prefix + choiceName } } );
                    }
               }
                catch (Exception e)
                 {
                   Trace.trace(TRACE_MASKT, "---> Exception driving data into the AUIML bean, ignoring and continuing on.. " + e.getMessage());
                }
            }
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
