package com.ibm.hwmca.fw.servlet.renderers.tree;

import com.ibm.ui.framework.NodeDescriptor;

/**
 * A node of a panel's tree that can be disabled: the tree's cell renderer draws a disabled one as
 * an inactive link.
 */
public class CustomTreeNode extends NodeDescriptor {

    private boolean enabled = true;

    public CustomTreeNode(String name, String title) {
        super(name, title);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
