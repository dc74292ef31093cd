package com.ibm.hwmca.fw.servlet.pmod.impl.parser;

/**
 * Gives out the parsers for panel markup. A parser reads one document at a time, so each caller
 * gets a new one.
 */
public class ModelParserFactory {

    private ModelParserFactory() {}

    public static ModelParser getParser() {
        return new ModelParser();
    }
}
