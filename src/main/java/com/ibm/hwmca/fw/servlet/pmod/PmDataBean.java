package com.ibm.hwmca.fw.servlet.pmod;

/**
 * Marks the object a panel model binds its markup to. Its bean properties are read and written
 * by the <code>hmc:property</code> attributes of the panel and are reachable as
 * <code>${databean.xxx}</code> while the panel is rendered.
 */
public interface PmDataBean {
}
