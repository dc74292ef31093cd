package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's NodeDescriptor (com.ibm.ui.framework): a node of a tree.
 */
public class NodeDescriptor extends AbstractDescriptor
{
    private String imageSrc;
    private String imageSrcOpened;
    private boolean leaf;
    private boolean expandRequested;

    public NodeDescriptor(String name, String title)
    {
        super(name, title);
    }

    public String getImageSrc()
    {
        return imageSrc;
    }

    public String getImageSrcOpened()
    {
        return imageSrcOpened;
    }

    public boolean isLeaf()
    {
        return leaf;
    }

    public boolean isExpandRequested()
    {
        return expandRequested;
    }

    public void setExpandRequested(boolean expandRequested)
    {
        this.expandRequested = expandRequested;
    }
}
