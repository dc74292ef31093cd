/*
 * Three fixed codes, built only by the private constructor and compared by name.
 */
package com.ibm.hwmca.fw.report;

import java.io.Serializable;

/**
 * How an operation on an object ended.
 */
public final class CompletionReportCode implements Serializable
{
    public static final CompletionReportCode SUCCESS = new CompletionReportCode("SUCCESS");
    public static final CompletionReportCode PARTIAL_SUCCESS = new CompletionReportCode("PARTIAL_SUCCESS");
    public static final CompletionReportCode FAIL = new CompletionReportCode("FAIL");

    private final String name;

    private CompletionReportCode(String name)
    {
        this.name = name;
    }

    /**
     * Equality is by name, not by identity: deserializing a code creates a new object that equals
     * the constant but is a different instance, so codes must be compared with equals and not ==.
     */
    public boolean equals(Object other)
    {
        return other instanceof CompletionReportCode && name.equals(((CompletionReportCode) other).name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        return name;
    }
}
