// Stand-in for the web component library's IValidator: checks a value posted for an input component.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

public interface IValidator {
    boolean validate(TriggerContext tc, WComponent component, Object newValue);
}
