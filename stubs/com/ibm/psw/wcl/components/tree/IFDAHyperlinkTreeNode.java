// Stand-in for the web component library's IFDAHyperlinkTreeNode: a tree node with field-level help.
package com.ibm.psw.wcl.components.tree;

public interface IFDAHyperlinkTreeNode {
    String getFDATitle();

    String getFDAText();
}
