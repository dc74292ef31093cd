// Stand-in for the web component library's BaseTreeStyleInfo: style overrides for trees.
package com.ibm.psw.wcl.skins.base;

import com.ibm.psw.wcl.core.skin.AStyleInfo;

public class BaseTreeStyleInfo extends AStyleInfo {
}
