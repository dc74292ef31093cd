// Stand-in for the web component library's BaseHyperlinkStyleInfo: style overrides for hyperlinks.
package com.ibm.psw.wcl.skins.base;

import com.ibm.psw.wcl.core.skin.AStyleInfo;

public class BaseHyperlinkStyleInfo extends AStyleInfo {
}
