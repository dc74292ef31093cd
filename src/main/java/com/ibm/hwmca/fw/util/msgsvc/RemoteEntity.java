package com.ibm.hwmca.fw.util.msgsvc;

import com.ibm.hwmca.fw.HException;

import java.net.InetAddress;

/**
 * RemoteEntityThread keys its threads on toString(), so it should be stable and distinct per
 * entity.
 */
public interface RemoteEntity 
{
    /** Publishes a message to the entity */
    public void publish(Message msg) throws HException;
    
    /** Returns a String representation of the MTMS */
    public String getMTMS();
    
    /** Returns a String representation of the entity */
    public String toString();
    
    /** Returns all IP addresses assoc w/ entity */
    public InetAddress[] getNicAddresses();
}
