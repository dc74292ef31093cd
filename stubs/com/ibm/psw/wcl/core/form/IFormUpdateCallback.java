// Stand-in for the web component library's IFormUpdateCallback: how a posted form updates one input component.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;

public interface IFormUpdateCallback {
    /** Reads the component's posted value. */
    void setCurrentValue(TriggerContext tc);

    /** Checks the posted value; false stops the form's action. */
    boolean validate(TriggerContext tc, AWInputComponent component);

    /** Takes the posted value once the whole form is valid. */
    void formUpdated(TriggerContext tc);
}
