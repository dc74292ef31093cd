// Stand-in for the web component library's CssSkin: a skin whose classes are written as a style sheet.
package com.ibm.psw.wcl.core.skin;

public class CssSkin extends Skin {
    public CssSkin(String name) {
        super(name);
    }
}
