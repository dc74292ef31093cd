package com.ibm.hwmca.fw.servlet.pmod.datamodel;

import java.util.Properties;

/**
 * A validator set up by the attributes of the tag that adds it.
 */
public interface PmCustomDataValidator {

    public void setProperties(Properties properties);
}
