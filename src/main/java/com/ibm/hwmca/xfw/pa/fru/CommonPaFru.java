package com.ibm.hwmca.xfw.pa.fru;

import com.ibm.hwmca.fw.pa.system.PASystem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A field-replaceable unit that analysis calls out for a problem: its part, where it is, how
 * likely it is the cause, and whether and when it was replaced before.
 */
public class CommonPaFru implements Serializable {

    private String id;
    private String partNumber;
    private String previousPartNumber;
    private String serialNumber;
    private String description;
    private int percent;
    private ArrayList locationList = new ArrayList();
    private PASystem enclosureSystem;
    private long replacedTimeStamp;
    private boolean replacedPrior;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getPreviousPartNumber() {
        return previousPartNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /** @return the location codes (String) of the unit */
    public ArrayList getLocationList() {
        return locationList;
    }

    /** @return the first location code, or null */
    public String getLocation() {
        return locationList.isEmpty() ? null : (String) locationList.get(0);
    }

    public void addLocation(String location) {
        locationList.add(location);
    }

    public PASystem getEnclosureSystem() {
        return enclosureSystem;
    }

    public void setEnclosureSystem(PASystem enclosureSystem) {
        this.enclosureSystem = enclosureSystem;
    }

    public long getReplacedTimeStamp() {
        return replacedTimeStamp;
    }

    public boolean isReplacedPrior() {
        return replacedPrior;
    }

    /** Records that the unit was replaced now, by a part of the given number. */
    public void replaced(String newPartNumber) {
        previousPartNumber = partNumber;
        partNumber = newPartNumber;
        replacedTimeStamp = System.currentTimeMillis();
        replacedPrior = true;
    }

    public String toString() {
        return "CommonPaFru[" + partNumber + " at " + locationList + ", " + percent + "%]";
    }
}
