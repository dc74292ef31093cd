/*
 * Resolves configuration text to Java constants by reflection. A name such as "pkg.Cls.FIELD" is
 * split at its last dot, the class is loaded, and the static field's value is read as a Byte or a
 * String. The plural forms apply this to each token of a delimited list, keeping order and
 * duplicates, while getSetFromTokens just collects the raw tokens into a set. Unless another
 * delimiter is given, ";" separates tokens.
 */
package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public abstract class AbstractNodeRetriever implements NodeRetriever
{
    protected static final String DELIM = ";";

    protected Byte getDeclaredByteField(String fullyQualifiedField) throws BonsaiConfigException
    {
        int index = fullyQualifiedField.lastIndexOf('.');

        // Any failure is reported as the same BonsaiConfigException naming the text, including a
        // name with no dot, a missing class or field, a non-static field or a wrong type.
        try
        {
            return new Byte(Class.forName(fullyQualifiedField.substring(0, index)).getDeclaredField(fullyQualifiedField.substring(index+1)).getByte(null));
        }
        catch (Exception ex)
        {
            throw new BonsaiConfigException("XML is misconfigured!  Unknown field: "+fullyQualifiedField);
        }
    }

    protected List getDeclaredByteFields(String fullyQualifiedFields) throws BonsaiConfigException
    {
        return getDeclaredByteFields(fullyQualifiedFields, DELIM);
    }

    protected List getDeclaredByteFields(String fullyQualifiedFields, String delim) throws BonsaiConfigException
    {
        StringTokenizer fields = new StringTokenizer(fullyQualifiedFields, delim);
        List values = new ArrayList(fields.countTokens());

        while (fields.hasMoreTokens())
        {
            values.add(getDeclaredByteField(fields.nextToken()));
        }

        return values;
    }

    protected String getDeclaredStringField(String fullyQualifiedField) throws BonsaiConfigException
    {
        int index = fullyQualifiedField.lastIndexOf('.');

        try
        {
            // The cast fails for non-String fields, and the catch below turns that into a
            // configuration error too.
            return (String)Class.forName(fullyQualifiedField.substring(0, index)).getDeclaredField(fullyQualifiedField.substring(index+1)).get(null);
        }
        catch (Exception ex)
        {
            throw new BonsaiConfigException("XML is misconfigured!  Unknown field: "+fullyQualifiedField);
        }
    }

    protected List getDeclaredStringFields(String fullyQualifiedFields) throws BonsaiConfigException
    {
        return getDeclaredStringFields(fullyQualifiedFields, DELIM);
    }

    protected List getDeclaredStringFields(String fullyQualifiedFields, String delim) throws BonsaiConfigException
    {
        StringTokenizer fields = new StringTokenizer(fullyQualifiedFields, delim);
        List values = new ArrayList(fields.countTokens());

        while (fields.hasMoreTokens())
        {
            values.add(getDeclaredStringField(fields.nextToken()));
        }

        return values;
    }

    protected Set getSetFromTokens(String tokens)
    {
        return getSetFromTokens(tokens, DELIM);
    }

    protected Set getSetFromTokens(String tokens, String delim)
    {
        // StringTokenizer skips empty tokens, so ";;a;" gives the one-element set {"a"}.
        StringTokenizer tokenizer = new StringTokenizer(tokens, delim);
        Set set = new HashSet();

        while (tokenizer.hasMoreTokens())
        {
            set.add(tokenizer.nextToken());
        }

        return set;
    }

}
