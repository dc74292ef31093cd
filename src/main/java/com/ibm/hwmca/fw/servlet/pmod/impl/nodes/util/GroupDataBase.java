package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * The groups of one kind in a panel, by group name. A panel and the panels nested in it share one
 * database per kind, kept in the outermost panel's scope under the kind's key.
 */
public class GroupDataBase {

    private final Map groups = new HashMap();

    public static GroupDataBase getGroupDataBase(Node node, String key) {
        PanelModel outer = node.getPanelModel().getImplAccess().getOuterMostPanelModel();
        synchronized (outer) {
            Object db = outer.getImplAccess().getScope().getAttribute(key);
            if (!(db instanceof GroupDataBase)) {
                db = new GroupDataBase();
                outer.getImplAccess().getScope().setAttribute(key, db);
            }
            return (GroupDataBase) db;
        }
    }

    /** The group of that name, made empty by the node the first time it is asked for. */
    public synchronized Group getGroup(GroupManaged node, String name) {
        Group group = (Group) groups.get(name);
        if (group == null) {
            group = node.getEmptyGroup();
            groups.put(name, group);
        }
        return group;
    }
}
