// Stand-in for the web component library's WForm: an HTML form whose posting updates its fields and runs an action.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.trigger.TriggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * A posted form first has every field read its value, then validated, then (all valid) take it.
 * The hidden field "wh" names the component whose action the posting carries (a button, or a
 * component that posts the form as its validation target); its action is the parameter of the
 * same name, or "wa". Without one, the form's own command listeners hear the posting.
 */
public class WForm extends WContainer implements IValidationTarget {
    private String method = "post";

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getFormActionURL(TriggerFactory factory, Properties parameters) {
        return factory.createTriggerURL(this, parameters);
    }

    /** Every field inside the form (IFormField), including those inside cells of tables. */
    public List getInputComponents() {
        List inputs = new ArrayList();
        collect(this, inputs);
        return inputs;
    }

    private static void collect(WContainer container, List inputs) {
        for (Iterator i = container.getChildComponents(); i.hasNext();) {
            WComponent c = (WComponent) i.next();
            if (c instanceof IFormField) {
                inputs.add(c);
            }
            if (c instanceof WContainer) {
                collect((WContainer) c, inputs);
            }
        }
    }

    /** Handles a posting of this form. */
    public void submit(TriggerContext tc) {
        List inputs = getInputComponents();
        for (Iterator i = inputs.iterator(); i.hasNext();) {
            ((IFormField) i.next()).getFormUpdateCallback().setCurrentValue(tc);
        }
        boolean valid = true;
        for (Iterator i = inputs.iterator(); i.hasNext();) {
            IFormField c = (IFormField) i.next();
            valid &= c.getFormUpdateCallback().validate(tc, c instanceof AWInputComponent ? (AWInputComponent) c : null);
        }
        if (!valid) {
            return;
        }
        for (Iterator i = inputs.iterator(); i.hasNext();) {
            ((IFormField) i.next()).getFormUpdateCallback().formUpdated(tc);
        }
        String actor = tc.getParameter(WclFacade.HIDDEN_PARAMETER);
        WComponent source = actor == null || actor.length() == 0 ? null : findNamed(actor);
        for (Iterator i = inputs.iterator(); source == null && i.hasNext();) {
            WComponent c = (WComponent) i.next();
            if ((c instanceof WButton || c instanceof WImageButton)
                && (tc.getParameter(c.getName()) != null || tc.getParameter(c.getName() + ".x") != null)) {
                source = c;
            }
        }
        if (source != null) {
            String action = actor == null ? null : tc.getParameter(actor);
            if (action == null || action.length() == 0 || source instanceof WButton) {
                action = tc.getAction();
            }
            source.handleTrigger(tc, action);
        } else {
            fireCommand(tc, getName());
        }
    }

    /** The component with the name inside the form, else anywhere in its page. */
    public WComponent findNamed(String name) {
        WComponent found = findNamed(this, name);
        if (found == null && getPage() != null) {
            found = findNamed(getPage(), name);
        }
        return found;
    }

    private static WComponent findNamed(WComponent c, String name) {
        if (name.equals(c.getName()) || name.equals(c.getUniqueId())) {
            return c;
        }
        if (c instanceof WContainer) {
            for (Iterator i = ((WContainer) c).getChildComponents(); i.hasNext();) {
                WComponent found = findNamed((WComponent) i.next(), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
