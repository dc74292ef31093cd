package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.HException;

/**
 * An XML file does not have the form its reader expects.
 */
public class MalformedXMLException extends HException
{
    public MalformedXMLException(String text)
    {
        super(text);
    }
}
