package com.ibm.hwmca.fw;

import org.w3c.dom.Node;

/**
 * An object that writes itself as XML and reads itself back from it.
 */
public interface XMLEncodeable
{
    void toXML(StringBuffer sb);

    void fromXML(Node node);
}
