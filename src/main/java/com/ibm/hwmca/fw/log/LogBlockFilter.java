package com.ibm.hwmca.fw.log;

import java.io.Serializable;

/**
 * Selects log entries by the content of their blocks when they are retrieved: an entry passes
 * when it holds a block of the filter's id whose data begins with the filter's data. The console's
 * code passes none.
 */
public class LogBlockFilter implements Serializable
{
    private final byte blockId;
    private final byte[] data;

    public LogBlockFilter(byte blockId, byte[] data)
    {
        this.blockId = blockId;
        this.data = data;
    }

    public byte getBlockId()
    {
        return blockId;
    }

    public byte[] getData()
    {
        return data;
    }
}
