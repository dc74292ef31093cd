// Stand-in for the web component library's BaseCellStyleInfo: style overrides for table and tree cells.
package com.ibm.psw.wcl.skins.base;

import com.ibm.psw.wcl.core.skin.AStyleInfo;

public class BaseCellStyleInfo extends AStyleInfo {
}
