package com.ibm.hwmca.base.vpdmgr;

/**
 * The commands a VpdData request carries to the VpdManager. Each command is one shared instance,
 * so callers compare them with ==.
 */
public class VpdRequestValue
{
    public static final VpdRequestValue CONFIG_REQUEST = new VpdRequestValue(1);
    public static final VpdRequestValue CONFIG_ALTER_NULL = new VpdRequestValue(2);
    public static final VpdRequestValue SEARCH_LOCATION = new VpdRequestValue(3);
    public static final VpdRequestValue SEARCH_PN = new VpdRequestValue(4);
    public static final VpdRequestValue SEARCH_CCIN = new VpdRequestValue(5);
    public static final VpdRequestValue SEARCH_MACHINE_TYPE = new VpdRequestValue(6);
    public static final VpdRequestValue ALTER_NULL = new VpdRequestValue(7);
    public static final VpdRequestValue DELETE = new VpdRequestValue(8);

    private final int value;

    private VpdRequestValue( int value )
    {
        this.value = value;
    }

    public int intValue()
    {
        return this.value;
    }
}
