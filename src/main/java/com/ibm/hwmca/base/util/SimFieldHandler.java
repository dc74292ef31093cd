/*
 * Contract for Java code that reads and writes one sim field's bytes.
 */
package com.ibm.hwmca.base.util;

import com.ibm.hwmca.fw.HException;

public interface SimFieldHandler
{
   void writeSim(int simfieldID, byte[] value) throws HException;
   byte[] readSim(int simfieldID) throws HException;
}
