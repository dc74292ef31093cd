// Stand-in for the web component library's WBoxLayout: children in a row or a column, each with an alignment.
package com.ibm.psw.wcl.core.layout;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;

import java.util.HashMap;
import java.util.Map;

public class WBoxLayout extends WContainer {
    private final boolean horizontal;
    private final Map alignments = new HashMap();
    private int gap;
    private String width = "100%";

    public WBoxLayout() {
        this("vertical");
    }

    public WBoxLayout(String orientation) {
        horizontal = "horizontal".equalsIgnoreCase(orientation);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setAlignment(WComponent child, String alignment) {
        alignments.put(child.getUniqueId(), alignment);
    }

    public String getAlignment(WComponent child) {
        return (String) alignments.get(child.getUniqueId());
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
