package com.ibm.hwmca.fw.util.auimlcvt.help;

/**
 * One line of a help plugin book file: the component (a dotted resource name prefix) whose help
 * lives at the book's location, and whether it is INCLUDED or EXCLUDED. Records sort with the
 * longest component first, so the most specific record of a resource is found first.
 */
public class HelpRecord implements Comparable {

    private String location;
    private final String fileName;
    private final boolean excluded;

    /**
     * @exception IllegalArgumentException if the status is neither INCLUDED nor EXCLUDED, or
     *            the file name is empty
     */
    public HelpRecord(String location, String fileName, String status) {
        if (fileName == null || fileName.length() == 0)
            throw new IllegalArgumentException("no file name");
        if (!"INCLUDED".equalsIgnoreCase(status) && !"EXCLUDED".equalsIgnoreCase(status))
            throw new IllegalArgumentException("status must be INCLUDED or EXCLUDED, not " + status);
        this.location = location;
        this.fileName = fileName;
        this.excluded = "EXCLUDED".equalsIgnoreCase(status);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public int compareTo(Object o) {
        HelpRecord other = (HelpRecord) o;
        if (fileName.length() != other.fileName.length())
            return other.fileName.length() - fileName.length();
        return fileName.compareTo(other.fileName);
    }

    public String toString() {
        return fileName + " " + (excluded ? "EXCLUDED" : "INCLUDED") + " at " + location;
    }
}
