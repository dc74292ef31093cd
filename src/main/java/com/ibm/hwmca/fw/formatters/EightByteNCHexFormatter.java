package com.ibm.hwmca.fw.formatters;

/**
 * Hex formatter for eight bytes (sixteen hex digits).
 **/
public class EightByteNCHexFormatter extends NCHexFormatter {

    // creates an eightbyte hex formatter
    public EightByteNCHexFormatter() {
	// Eight bytes at two hex digits each gives 16 digits.
	padsize=16;
    }

}
