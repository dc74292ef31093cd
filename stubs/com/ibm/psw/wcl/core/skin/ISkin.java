// Stand-in for the web component library's ISkin: the style classes and images pages are drawn with.
package com.ibm.psw.wcl.core.skin;

import com.ibm.psw.wcl.core.RenderingContext;

public interface ISkin {
    String getName();

    /** The style info the skin keeps for a component class (made on first use). */
    AStyleInfo getStyleInfo(Class componentClass);

    /** CSS properties of a style class, as "name:value;" pairs ("" when the skin has none). */
    String getCss(String styleClass);

    String getImageURL(RenderingContext rc, String key);

    String getImageWidth(String key);

    String getImageHeight(String key);

    /** A style sheet with every style class of the skin. */
    String getStyleSheet();
}
