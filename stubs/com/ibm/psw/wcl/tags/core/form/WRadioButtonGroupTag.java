// Stand-in for the web component library's WRadioButtonGroup tag: radio buttons over a list model.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;

public class WRadioButtonGroupTag extends AWListComponentTag {
    protected WComponent createComponent() {
        return new WRadioButtonGroup();
    }
}
