package com.ibm.hwmca.fw.pa.config;

/**
 * An event generator (&lt;generator&gt;): the class that turns what happens on the console into analysis events.
 */
public class EventGeneratorData extends ConfigClassData {
}
