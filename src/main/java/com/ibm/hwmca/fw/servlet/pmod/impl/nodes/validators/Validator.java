package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataValidator;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Locale;

/**
 * Common base of the panel model's validators: it keeps the component and locale they are told
 * of. Their messages come from the validators' bundle.
 */
public abstract class Validator extends PmDataValidator {

    static final String BUNDLE = "com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.res.validator";

    protected WComponent component = null;
    protected Locale locale = null;

    public void setComponent(WComponent component) {
        this.component = component;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    static ValidationException failure(String key, Object[] substitutions) {
        return new ValidationException(new MessageText(BUNDLE, key, substitutions));
    }
}
