// Stand-in for the web component library's AWInputComponent: a form field (value, label, status, validators, help).
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.layout.FDAContent;
import com.ibm.psw.wcl.core.layout.IFDAContentCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * When its form is posted, each field reads its own request parameter (a field whose parameter
 * is absent keeps its value), the field validators run, and once the whole form is valid the
 * new value is taken, firing the field's property change.
 */
public abstract class AWInputComponent extends WContainer implements IFormField {
    public static final int STATUS_WARNING = 1;
    public static final int STATUS_ERROR = 2;
    public static final int LABEL_BESIDE = 0;
    public static final int LABEL_ABOVE = 1;

    /** Marks that a field's parameter was not in the request. */
    protected static final Object NO_VALUE = new Serializable() {
    };

    private String label;
    private int labelPosition = LABEL_BESIDE;
    private int tabIndex;
    private boolean readOnly;
    private boolean hidden;
    private boolean validated;
    private int status;
    private final String[] statusText = new String[3];
    private final List validators = new ArrayList();
    private Object defaultValue;
    private String fdaTitle;
    private String fdaText;
    private String shownFDAId;
    private IValidationTarget validationTarget;
    private transient Object pending = NO_VALUE;
    private final IFormUpdateCallback update = new InputUpdate();
    private final IFDAContentCallback fda = new InputFDA();

    public AWInputComponent() {
    }

    public static WForm findParentWForm(WComponent component) {
        return findWForm(component);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(int labelPosition) {
        this.labelPosition = labelPosition;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        setDirty(true);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isInForm() {
        return findWForm(this) != null;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasStatus(int type) {
        return (status & type) != 0;
    }

    public void setStatus(int type, boolean on) {
        status = on ? status | type : status & ~type;
        setDirty(true);
    }

    public String getStatusText(int type) {
        return type >= 0 && type < statusText.length ? statusText[type] : null;
    }

    public void setStatusText(String text, int type) {
        if (type >= 0 && type < statusText.length) {
            statusText[type] = text;
        }
    }

    public void addValidator(IValidator validator) {
        validators.add(validator);
    }

    public void removeValidator(IValidator validator) {
        validators.remove(validator);
    }

    public boolean hasValidators() {
        return !validators.isEmpty();
    }

    public Iterator getValidators() {
        return new ArrayList(validators).iterator();
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void reset() {
    }

    public String getFDATitle() {
        return fdaTitle;
    }

    public void setFDATitle(String fdaTitle) {
        this.fdaTitle = fdaTitle;
    }

    public String getFDAText() {
        return fdaText;
    }

    public void setFDAText(String fdaText) {
        this.fdaText = fdaText;
    }

    public String getShownFDAId() {
        return shownFDAId;
    }

    public void setShownFDAId(String shownFDAId) {
        this.shownFDAId = shownFDAId;
    }

    public IValidationTarget getValidationTarget() {
        return validationTarget;
    }

    public void setValidationTarget(IValidationTarget validationTarget) {
        this.validationTarget = validationTarget;
    }

    /** The value being edited. */
    public Object getCurrentValue() {
        return null;
    }

    public IFormUpdateCallback getFormUpdateCallback() {
        return update;
    }

    public IFDAContentCallback getFDAContentCallback() {
        return fda;
    }

    /** The posted value of this field, or NO_VALUE when the request has none. */
    protected Object readRequest(TriggerContext tc) {
        return NO_VALUE;
    }

    /** Takes a posted value, firing the field's property change. */
    protected void commitValue(Object value, TriggerContext tc) {
    }

    private class InputUpdate implements IFormUpdateCallback, Serializable {
        public void setCurrentValue(TriggerContext tc) {
            pending = isEnabled() && !isReadOnly() ? readRequest(tc) : NO_VALUE;
        }

        public boolean validate(TriggerContext tc, AWInputComponent component) {
            if (pending == NO_VALUE || pending == null || validators.isEmpty()) {
                return true;
            }
            boolean ok = true;
            for (Iterator i = getValidators(); i.hasNext();) {
                ok &= ((IValidator) i.next()).validate(tc, component, pending);
            }
            setStatus(STATUS_ERROR, !ok);
            return ok;
        }

        public void formUpdated(TriggerContext tc) {
            Object value = pending;
            pending = NO_VALUE;
            setValidated(true);
            if (value != NO_VALUE && value != null) {
                commitValue(value, tc);
            }
        }
    }

    private class InputFDA implements IFDAContentCallback, Serializable {
        public Vector getFDAContents(RenderingContext rc) {
            if (fdaTitle == null && fdaText == null) {
                return null;
            }
            Vector v = new Vector();
            v.add(new FDAContent(getID(), fdaTitle, fdaText));
            return v;
        }

        public void setFDAId(String id) {
            shownFDAId = id;
        }

        public String getFDAId() {
            return shownFDAId;
        }
    }
}
