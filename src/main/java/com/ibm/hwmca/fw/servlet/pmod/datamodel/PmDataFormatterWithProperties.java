package com.ibm.hwmca.fw.servlet.pmod.datamodel;

import java.util.Properties;

/**
 * A formatter set up by the attributes of its <code>hmc:Format</code> tag, with
 * <code>property</code> naming the bean property of the field it formats.
 */
public interface PmDataFormatterWithProperties extends PmDataFormatter {

    public void setProperties(Properties properties);
}
