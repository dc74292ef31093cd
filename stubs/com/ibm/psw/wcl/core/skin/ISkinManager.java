// Stand-in for the web component library's ISkinManager: holds the skins and the current one.
package com.ibm.psw.wcl.core.skin;

public interface ISkinManager {
    ISkin getCurrentSkin();

    ISkin getSkin(String name);
}
