package com.ibm.hwmca.base.pa.ar;

/**
 * A rule of the class 0D rule base: the type id, reference code, extension and extension data
 * it applies to.
 */
public class HardwareEvent0DRule extends HardwareEventRule {

    private String typeID;
    private String refCode;
    private String extension;
    private String extensionData;

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setExtensionData(String extensionData) {
        this.extensionData = extensionData;
    }
}
