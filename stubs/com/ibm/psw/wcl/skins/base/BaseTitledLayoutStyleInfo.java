// Stand-in for the web component library's BaseTitledLayoutStyleInfo: style overrides for titled layouts.
package com.ibm.psw.wcl.skins.base;

import com.ibm.psw.wcl.core.skin.AStyleInfo;

public class BaseTitledLayoutStyleInfo extends AStyleInfo {
}
