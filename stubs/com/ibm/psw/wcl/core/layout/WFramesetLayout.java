// Stand-in for the web component library's WFramesetLayout: a frameset of frames and nested framesets.
package com.ibm.psw.wcl.core.layout;

import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.frame.WFrame;

import java.util.ArrayList;
import java.util.List;

public class WFramesetLayout extends WContainer {
    private final List rows = new ArrayList();
    private final List columns = new ArrayList();
    private String frameBorder;

    public void add(WFrame frame) {
        super.add(frame);
    }

    public void add(WFramesetLayout frameset) {
        super.add(frameset);
    }

    public void remove(WFrame frame) {
        super.remove(frame);
    }

    public boolean contains(WFrame frame) {
        return super.contains(frame);
    }

    public void addRow(String size) {
        rows.add(size);
    }

    public void addColumn(String size) {
        columns.add(size);
    }

    public String[] getRows() {
        return (String[]) rows.toArray(new String[rows.size()]);
    }

    public void setRows(String[] sizes) {
        rows.clear();
        for (int i = 0; i < sizes.length; i++) {
            rows.add(sizes[i]);
        }
        setDirty(true);
    }

    public String[] getColumns() {
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    public String getFrameBorder() {
        return frameBorder;
    }

    public void setFrameBorder(String frameBorder) {
        this.frameBorder = frameBorder;
    }
}
