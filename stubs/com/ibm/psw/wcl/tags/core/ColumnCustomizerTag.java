// Stand-in for the web component library's ColumnCustomizer tag: a cell and renderer for one column of the table.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererInfo;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class ColumnCustomizerTag extends AWNestedTag {
    private String viewColumn;
    private String cellScope;
    private String cellScopeId;
    private String rendererInfoScope;
    private String rendererInfoScopeId;
    private String cellRendererClass;

    public void setViewColumn(String viewColumn) {
        this.viewColumn = viewColumn;
    }

    public void setCellScope(String cellScope) {
        this.cellScope = cellScope;
    }

    public void setCellScopeId(String cellScopeId) {
        this.cellScopeId = cellScopeId;
    }

    public void setRendererInfoScope(String rendererInfoScope) {
        this.rendererInfoScope = rendererInfoScope;
    }

    public void setRendererInfoScopeId(String rendererInfoScopeId) {
        this.rendererInfoScopeId = rendererInfoScopeId;
    }

    public void setCellRendererClass(String cellRendererClass) {
        this.cellRendererClass = cellRendererClass;
    }

    protected void act() throws JspException {
        if (!(enclosingComponent() instanceof WTable)) {
            throw new JspTagException("ColumnCustomizer must be nested inside a WTable tag");
        }
        objectScope = cellScope;
        objectScopeId = cellScopeId;
        Object cell = scopedObject();
        objectScope = rendererInfoScope;
        objectScopeId = rendererInfoScopeId;
        Object info = rendererInfoScopeId == null ? RendererInfo.HTML_ALL : scopedObject();
        try {
            ICellRenderer renderer = (ICellRenderer) Class.forName(cellRendererClass).newInstance();
            ((WTable) enclosingComponent()).setColumnRenderer(Integer.parseInt(viewColumn), renderer, (AWCell) cell,
                info instanceof RendererInfo ? (RendererInfo) info : RendererInfo.HTML_ALL);
        } catch (Exception e) {
            throw new JspTagException("Bad column customizer: " + e);
        }
    }
}
