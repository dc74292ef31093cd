/*
 * Packs microcode log options into the attribs_ bit field inherited from LogAttributes: trace
 * selection, JVM dump and restart kind, on top of the base flags set by the superclass
 * constructor. The main constructor maps each boolean or restart value to a bit, and each accessor
 * tests one bit. The three trace options are stored inverted as omit bits, while dump and restart
 * are stored as set bits. Static presets provide common combinations, and the shorter constructors
 * delegate to the main one.
 */
package com.ibm.hwmca.fw.log;

/**
 * Log attributes used to specify behavior for Microcode logs.
 */
public class MicrocodeLogAttributes extends LogAttributes
   implements TraceAttributes, RestartAttributes, DumpAttributes
{

   /**
    * These boolean pairs exist only to make constructor calls readable; the constructor compares
    * arguments against them.
    */
   public static final boolean FULL_TRACE = true;
   public static final boolean OMIT_FULL_TRACE = false;

   public static final boolean PROCESS_TRACE = true;
   public static final boolean OMIT_PROCESS_TRACE = false;

   public static final boolean THREAD_TRACE = true;
   public static final boolean OMIT_THREAD_TRACE = false;

   public static final boolean JVM_DUMP = true;
   public static final boolean NO_JVM_DUMP = false;

   /**
    * Any byte other than 1 or 2 sets no restart bit, so it behaves like NO_RESTART.
    */
   public static final byte RESTART_APP = 2;
   public static final byte RESTART_SYS = 1;
   public static final byte NO_RESTART = 0;

   /* Some pre-defined attribute combinations */
   public static final MicrocodeLogAttributes ERROR_LOG =
      new MicrocodeLogAttributes (true,
                                  false,
                                  true,
                                  FULL_TRACE,
                                  PROCESS_TRACE,
                                  THREAD_TRACE,
                                  NO_JVM_DUMP,
                                  NO_RESTART);

   /**
    * Same as ERROR_LOG except that the error and display-as-error flags are false.
    */
   public static final MicrocodeLogAttributes INFO_LOG =
      new MicrocodeLogAttributes (false,
                                  false,
                                  false,
                                  FULL_TRACE,
                                  PROCESS_TRACE,
                                  THREAD_TRACE,
                                  NO_JVM_DUMP,
                                  NO_RESTART);

   /**
    * Sets all three omit bits, 0x0200 | 0x0400 | 0x0800 = 0x0E00, so every trace accessor returns
    * false.
    */
   public static final MicrocodeLogAttributes ERROR_LOG_NO_TRACE =
      new MicrocodeLogAttributes (true,
                                  false,
                                  true,
                                  OMIT_FULL_TRACE,
                                  OMIT_PROCESS_TRACE,
                                  OMIT_THREAD_TRACE,
                                  NO_JVM_DUMP,
                                  NO_RESTART);

   public static final MicrocodeLogAttributes INFO_LOG_NO_TRACE =
      new MicrocodeLogAttributes (false,
                                  false,
                                  false,
                                  OMIT_FULL_TRACE,
                                  OMIT_PROCESS_TRACE,
                                  OMIT_THREAD_TRACE,
                                  NO_JVM_DUMP,
                                  NO_RESTART);

   /**
    * Adds the JVM dump bit 0x2000 and the application restart bit 0x1000, so these two bits
    * contribute 0x3000 to attribs_.
    */
   public static final MicrocodeLogAttributes ERROR_LOG_RESTART =
      new MicrocodeLogAttributes (true,
                                  false,
                                  true,
                                  FULL_TRACE,
                                  PROCESS_TRACE,
                                  THREAD_TRACE,
                                  JVM_DUMP,
                                  RESTART_APP);

   /**
    * Differs from ERROR_LOG_RESTART only in using RESTART_ATTR (0x0100) instead of
    * RESTART_APP_ATTR.
    */
   public static final MicrocodeLogAttributes ERROR_LOG_RESTART_SYS =
      new MicrocodeLogAttributes (true,
                                  false,
                                  true,
                                  FULL_TRACE,
                                  PROCESS_TRACE,
                                  THREAD_TRACE,
                                  JVM_DUMP,
                                  RESTART_SYS);

   /**
    * An alias to the ERROR_LOG object itself, not a separate instance.
    */
   public static final MicrocodeLogAttributes DEFAULT =
      ERROR_LOG;

   /**
    * Each mask is a distinct single bit from 0x0100 to 0x2000, so the options can be combined by
    * OR without overlap.
    */
   private static final short RESTART_ATTR            = (short)0x0100;
   private static final short RESTART_APP_ATTR        = (short)0x1000;
   private static final short OMIT_FULL_TRACE_ATTR    = (short)0x0200;
   private static final short OMIT_PROCESS_TRACE_ATTR = (short)0x0400;
   private static final short OMIT_THREAD_TRACE_ATTR  = (short)0x0800;
   private static final short JVM_DUMP_ATTR           = (short)0x2000;


   /**
    * The trace flags are stored as "omit" bits, so a cleared bit
    * means the trace is taken.
    */
   public MicrocodeLogAttributes (boolean error,
                                  boolean modifyLogBlock,
                                  boolean displayAsError,
                                  boolean fullTrace,
                                  boolean processTrace,
                                  boolean threadTrace,
                                  boolean jvmDump,
                                  byte    restart)
   {
      // The second superclass argument is fixed to true for every instance, since both other
      // constructors delegate here.
      super (error, true, modifyLogBlock, displayAsError);

      // For example, fullTrace = false matches OMIT_FULL_TRACE, sets 0x0200, and isFullTrace later
      // returns false.
      if (fullTrace == OMIT_FULL_TRACE)
         attribs_ |= OMIT_FULL_TRACE_ATTR;

      if (processTrace == OMIT_PROCESS_TRACE)
         attribs_ |= OMIT_PROCESS_TRACE_ATTR;

      if (threadTrace == OMIT_THREAD_TRACE)
         attribs_ |= OMIT_THREAD_TRACE_ATTR;

      // Unlike the trace options, the dump bit is set when the option is on.
      if (jvmDump == JVM_DUMP)
        attribs_ |= JVM_DUMP_ATTR;

      // The else-if means one restart bit at most is set here, so isApplicationRestart and
      // isSystemRestart are not both true for an instance built by this constructor.
      if (restart == RESTART_APP)
         attribs_ |= RESTART_APP_ATTR;
      else if (restart == RESTART_SYS)
         attribs_ |= RESTART_ATTR;
   }

   /**
    * Uses the error flag for both error and displayAsError, with all traces on and no dump or
    * restart; passing true gives the same settings as ERROR_LOG.
    */
   public MicrocodeLogAttributes (boolean error)
   {
      this (error,
            false,
            error,
            FULL_TRACE,
            PROCESS_TRACE,
            THREAD_TRACE,
            NO_JVM_DUMP,
            NO_RESTART);
   }

   /**
    * Produces the same settings as ERROR_LOG, in a new instance.
    */
   public MicrocodeLogAttributes ()
   {
      this (true,
            false,
            true,
            FULL_TRACE,
            PROCESS_TRACE,
            THREAD_TRACE,
            NO_JVM_DUMP,
            NO_RESTART);
   }

   public boolean isFullTrace()
   {
      // Inverted test: a cleared omit bit means the full trace is taken.
      return ((attribs_ & OMIT_FULL_TRACE_ATTR) == 0);
   }

   public boolean isProcessTrace()
   {
      return ((attribs_ & OMIT_PROCESS_TRACE_ATTR) == 0);
   }

   public boolean isThreadTrace()
   {
      return ((attribs_ & OMIT_THREAD_TRACE_ATTR) == 0);
   }

   /**
    * Positive test, unlike the three trace accessors above.
    */
   public boolean isJvmDump()
   {
      return ((attribs_ & JVM_DUMP_ATTR) != 0);
   }

   public boolean isApplicationRestart()
   {
      return ((attribs_ & RESTART_APP_ATTR) != 0);
   }

   public boolean isSystemRestart()
   {
      // Tests RESTART_ATTR (0x0100), the bit set for RESTART_SYS.
      return ((attribs_ & RESTART_ATTR) != 0);
   }

   public String toString()
   {
      // Each flag prints its short name when set or with a "~" prefix when clear; restart prints
      // RsrtApp first, then RsrtSys, then ~Rsrt.
      StringBuffer result = new StringBuffer
         (this.getClass().getName())
            .append("@")
            .append(this.hashCode())
            .append(isError() ? "[Error," : "[Info,")
            .append(isStandardBlock() ? "Std," : "~Std,")
            .append(isModifyBlock() ? "Mod," : "~Mod,")
            .append(isDisplayAsError() ? "Err," : "~Err,")
            .append(isFullTrace() ? "FTrc," : "~FTrc,")
            .append(isProcessTrace() ? "PTrc," : "~PTrc,")
            .append(isThreadTrace() ? "TTrc," : "~TTrc,")
            .append(isJvmDump() ? "Dmp," : "~Dmp,")
            .append(isApplicationRestart() ? "RsrtApp]" : 
              isSystemRestart() ? "RsrtSys]" : "~Rsrt]");

        return result.toString();

   }
}
