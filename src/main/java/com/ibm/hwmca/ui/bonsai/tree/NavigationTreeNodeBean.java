package com.ibm.hwmca.ui.bonsai.tree;

import java.io.Serializable;

/**
 * The data of one node of the navigation tree: its id, the name shown for it, its caption and
 * the URL of its image. Two beans are equal when all four are.
 */
public class NavigationTreeNodeBean implements Serializable
{
    private final String id;
    private final String name;
    private final String caption;
    private final String image;

    public NavigationTreeNodeBean(String id, String name, String caption, String image)
    {
        this.id = id;
        this.name = name;
        this.caption = caption;
        this.image = image;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getImage()
    {
        return image;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof NavigationTreeNodeBean))
        {
            return false;
        }
        NavigationTreeNodeBean other = (NavigationTreeNodeBean) obj;
        return same(id, other.id) && same(name, other.name) && same(caption, other.caption) && same(image, other.image);
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode()
    {
        return id == null ? 0 : id.hashCode();
    }
}
