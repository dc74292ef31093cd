// Stand-in for the web component library's BasePopupMenuStyleInfo: style overrides for pop-up menus.
package com.ibm.psw.wcl.skins.base;

import com.ibm.psw.wcl.core.skin.AStyleInfo;

public class BasePopupMenuStyleInfo extends AStyleInfo {
}
