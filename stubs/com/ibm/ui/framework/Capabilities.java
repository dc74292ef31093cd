package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's Capabilities (com.ibm.ui.framework): what a DataBean offers
 * beyond its get/set pairs. Every bean of the console answers null; no member is called.
 */
public class Capabilities
{
}
