package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of a panel that belong together by a group name, such as the radio buttons of one
 * choice.
 */
public abstract class Group {

    protected List elements = new ArrayList();
}
