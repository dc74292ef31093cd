package com.ibm.hwmca.fw.connserv;

/**
 * Why a communication path is asked for: the description of the request it serves.
 */
public class PathRequestInfo {

    private String description;

    public PathRequestInfo(String description) {
        this.description = description;
    }

    public String toString() {
        return "PathRequestInfo[" + description + "]";
    }
}
