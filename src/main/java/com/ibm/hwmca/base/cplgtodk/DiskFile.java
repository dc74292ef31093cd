package com.ibm.hwmca.base.cplgtodk;

/**
 * One part of the compressed log that goes on one diskette: where it starts in the compressed
 * file, how long it is, and the name of the file it is written to. The part is written beside
 * the log, under the log's name with the diskette number as its extension (iqyylog.001, ...).
 */
class DiskFile
{
    private final String fileName;
    private final long offSet;
    private final int fileSize;

    DiskFile(String name, String path, long offSet, int fileSize, int diskNumber)
    {
        int dot = name.lastIndexOf('.');
        String base = path.substring(0, path.length() - name.length())
                      + (dot > 0 ? name.substring(0, dot) : name);
        this.fileName = base + "." + String.valueOf(1000 + diskNumber).substring(1);
        this.offSet = offSet;
        this.fileSize = fileSize;
    }

    String getFileName()
    {
        return fileName;
    }

    long getOffSet()
    {
        return offSet;
    }

    int getFileSize()
    {
        return fileSize;
    }
}
