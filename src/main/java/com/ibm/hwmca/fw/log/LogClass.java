/*
 * Defines the byte codes for log classes as constants on an interface, so code can use them as
 * LogClass.NAME or by implementing it. Each name has its own value, and the byte type fits the
 * Byte log class arguments that Logger's retrieve methods take.
 */
package com.ibm.hwmca.fw.log;

/**
 * Interface defining the possible valid LogClass data types.
 * 
 */
public interface LogClass {

  public static final byte SYSTEM_EVENTS = 0x00;

  public static final byte CEC_ERRORS = 0x01;

  public static final byte SYSTEM_ACTIVATION = 0x02;

  public static final byte LOAD = 0x03;

  public static final byte TELEPROCESSING = 0x04;

  public static final byte A3_RECORDS = 0x05;

  /**
   * OPERATING_SYSTEM_EVENT (0x06) and OPERATING_SYSTEM_EVENTS (0x08) differ only in the final
   * letter but are separate classes, so check the spelling when choosing one.
   */
  public static final byte OPERATING_SYSTEM_EVENT = 0x06;

  public static final byte INTEGRATED_ADAPTER = 0x07;

  public static final byte OPERATING_SYSTEM_EVENTS = 0x08;

  public static final byte POWER = 0x09;

  public static final byte MICROCODE_END =
    (byte)0x0A;

  public static final byte PROBLEM_ANALYSIS = 0x0B;

  public static final byte MULTI_CHANNEL_COMM_UNIT = 0x0C;

  public static final byte PROCESSOR_CONSOLE_HARDWARE = 0x0D;

  public static final byte PU_DETECTED_IO_ERRORS = 0x0E;

  public static final byte REPAIR_AND_VERIFY = 0x0F;

  public static final byte SYSTEM_EXERCISER = 0x10;

  public static final byte DIAGNOSTICS = 0x11;

  public static final byte AUTO_CHANNEL = 0x12;

  public static final byte MANUAL_CHANNEL = 0x13;

  public static final byte GENERAL_SECURITY = 0x14;

  public static final byte PU_INTERFACE_DETECTED_ERRORS = 0x15;

  public static final byte SERIAL_LINK_FAULT_ISOLATION = 0x16;

  /**
   * Codes run without gaps from 0x00 to 0x16. After that, 0x17, 0x19 and 0x1C have no name. The
   * (byte) casts up to 0x7F change nothing, because those values already fit a signed byte.
   */
  public static final byte CHANNEL_SUBSYSTEM_EVENTS = (byte)0x18;

  public static final byte MTCM_LOGS = (byte)0x1A;

  public static final byte PROBLEM_ANALYSIS_INPUT = (byte)0x1B;

  public static final byte CEC_EVENTS_BOEB = (byte)0x1D;

  public static final byte INTERNAL_DISK_ERRORS = (byte)0x1E;

  public static final byte PCI_ADAPTOR_ERRORS = (byte)0x1F;

  public static final byte INTEGRATED_CLUSTER_BUS = (byte)0x20;

  public static final byte PSCN = (byte)0x21;

  public static final byte IQDIO = (byte)0x22;

  public static final byte XLOG_INFB_Z = (byte)0x23;

  public static final byte CEC_EVENTS_END = 0x2D;

  public static final byte CHANGE_MANAGEMENT_INFO_EVENT = 0x2E;

  public static final byte MEGAMOUTH = (byte)0x30;

  // PI logs

  public static final byte PI_PEL = 0x40;

  public static final byte PI_PEL_RIO = 0x41;

  public static final byte PI_SAEL = 0x42;

  public static final byte MICROCODE_PI = 0x60; // Microcode failure, code PI

  /**
   * From here on, values are above 0x7F, so the cast wraps them to negative bytes. For example,
   * 0xA1 is stored as -95 and LOG_MANAGER (0xFF) as -1. Signed comparisons therefore order these
   * below SYSTEM_EVENTS, and widening to an int needs & 0xFF to get back 161 or 255.
   */
  public static final byte MICROCODE_BOEB_A1 =
    (byte)0xA1; // Microcode failure, BOEB

  public static final byte MICROCODE_POK = (byte)0xA2; // Microcode failure, POK

  public static final byte MICROCODE_BOEB_A3 =
    (byte)0xA3; // Microcode failure, BOEB

  public static final byte EMULATED_IO_ERRORS =
    (byte)0xA4; // Emulated I/O Errors

  public static final byte POUGHKEEPSIE_POWER =
    (byte)0xA5; // Poughkeepsie power info

  public static final byte SHARK_DASD =
    (byte)0xA6; /* Shark Storage errors */

  public static final byte FIBER_SAVER =
    (byte)0xA7; /* Remote fiber saver/extender */

  public static final byte MICROCODE_AUS = (byte)0xA8; // AUS

  public static final byte HARDWARE_RS6000 = (byte)0xA9; // RS6000 hardware

  public static final byte MICROCODE_END_JAVA =
    (byte)0xAA;

  public static final byte SSA_ADAPTER_ERRORS =
    (byte)0xB4; // SSA Adapter error

  public static final byte SN_SWITCH_HARDWARE =
    (byte)0xBB; // SAN Switch hardware

  public static final byte SN_NONSWITCH_HARDWARE =
    (byte)0xBC; // SAN Non Switch hardware

  public static final byte MICROCODE_SN = (byte)0xBD; // SAN Microcode

  /**
   * The A1, A3 and C0 suffixes of the three BOEB constants are their own hex codes. They share one
   * description but are distinct values.
   */
  public static final byte MICROCODE_BOEB_C0 =
    (byte)0xC0; // Microcode failure, BOEB

  public static final byte INFB_SWITCH =
    (byte)0xCB; // InfiniBand Switch hardware

  public static final byte INFB_NON_SWITCH =
    (byte)0xCC; // InfiniBand Non Switch hardware

  public static final byte INFB_SOFTWARE =
    (byte)0xCD; // InfiniBand Software

  public static final byte MTCM =
    (byte)0xD0;

  /**
   * The E0 to E5 codes pair each MICROCODE_END variant with its _JAVA variant on the next value.
   */
  public static final byte MICROCODE_END_zSE = (byte)0xE0;

  public static final byte MICROCODE_END_JAVA_zSE = (byte)0xE1;

  public static final byte MICROCODE_END_ipHMC = (byte)0xE2;

  public static final byte MICROCODE_END_JAVA_ipHMC = (byte)0xE3;

  public static final byte MICROCODE_END_zHMC = (byte)0xE4;

  public static final byte MICROCODE_END_JAVA_zHMC = (byte)0xE5;

  /**
   * LOG_MANAGER2 (0xFE, or -2 as a byte) and LOG_MANAGER (0xFF, or -1) take the top two values of
   * the byte range.
   */
  public static final byte LOG_MANAGER2 = (byte)0xFE;

  public static final byte LOG_MANAGER = (byte)0xFF; // Log Manager log class
}
