/*
 * Gives names to the one-byte codes that say which component's microcode log is being written to
 * the framework. The codes leave gaps across the byte range and are not in a single run, so a new
 * code must be checked against every existing value before it is added. Because the fields are
 * declared in an interface, they are implicitly public, static and final. A class that implements
 * the interface can use the names without qualifying them.
 */
package com.ibm.hwmca.fw.log;

/**
 * This interface provides the constants used to identify the type of microcode log being written to Framework.
 */

public interface FrameworkLogType
	{
	/**
	 * Codes from 0x00 to 0x7F stay positive after the byte cast. They therefore compare the same
	 * way whether the byte is read as signed or unsigned.
	 */
	public static final byte SYSEVT = (byte)0x00;
	public static final byte RETND = (byte)0x02;
	public static final byte TEAM09 = (byte)0x03;
	public static final byte MSP = (byte)0x09;
	public static final byte DFC = (byte)0x0A;
	public static final byte ALTSE = (byte)0x0F;
	public static final byte KEYHN = (byte)0x11;
	public static final byte TASKDR = (byte)0x12;
	public static final byte CFI = (byte)0x13;
	public static final byte PUSTAT = (byte)0x14;
	public static final byte INIT = (byte)0x15;
	public static final byte SIM = (byte)0x16;
	public static final byte IACOMM = (byte)0x22;
	public static final byte CPCIML = (byte)0x24;
	public static final byte SAVRES = (byte)0x25;
	public static final byte SSKEY = (byte)0x27;
	public static final byte PUI = (byte)0x2D;
	public static final byte OPRATE = (byte)0x2E;
	public static final byte VPDMGR = (byte)0x2F;
	public static final byte SRVHST = (byte)0x30;
	public static final byte CONNSV = (byte)0x31;
	public static final byte PA = (byte)0x32;
	public static final byte SAD = (byte)0x35;
	public static final byte TCP = (byte)0x37;
	public static final byte RVERR = (byte)0x38;
	public static final byte RESETS = (byte)0x39;
	public static final byte ROF1 = (byte)0x3A;
	public static final byte LOGDSP = (byte)0x3B;
	public static final byte ERROR = (byte)0x3D;
	public static final byte IPL = (byte)0x3E;
	public static final byte SSFERR = (byte)0x40;
	/**
	 * NOTIFY and LISTEN both hold 0x41. A byte read back from a log matches both names, and a
	 * switch statement cannot have a case for each of them.
	 */
	public static final byte NOTIFY = (byte)0x41;
	public static final byte LISTEN = (byte)0x41;
	public static final byte MCANAL = (byte)0x45;
	public static final byte RSANAL = (byte)0x46;
	public static final byte PAPUPD = (byte)0x47;
	public static final byte PAPWPD = (byte)0x48;
	public static final byte VRANAL = (byte)0x49;
	public static final byte PAIPPD = (byte)0x4C;
	public static final byte MPMCTL = (byte)0x4E;
	/**
	 * FWORK holds the same value, 0x55, that EventLog passes to FrameworkClassLogInfo as its class
	 * identifier.
	 */
	public static final byte FWORK = (byte)0x55;
	public static final byte MONITOR = (byte)0x5A;
	public static final byte CERTMGT = (byte)0x5B;
	public static final byte PASPPD = (byte)0x5C;
	public static final byte RSDISP = (byte)0x5D;
	public static final byte CLAUTH = (byte)0x5E;
	public static final byte PERSIS = (byte)0x5F;
	public static final byte CONMAN = (byte)0x61;
	public static final byte LGN = (byte)0x62;
	public static final byte SDI = (byte)0x67;
	public static final byte ROUTER = (byte)0x68;
	public static final byte STOD = (byte)0x69;
	public static final byte ACTIVE = (byte)0x6A;
	public static final byte PROFIL = (byte)0x6B;
	public static final byte TIMEOP = (byte)0x6C;
	public static final byte PASHEL = (byte)0x6D;
	public static final byte CSFNLS = (byte)0x6E;
	public static final byte GDS = (byte)0x71;
	public static final byte MPP = (byte)0x72;
	public static final byte CCFMS = (byte)0x73;
	public static final byte GALERT = (byte)0x77;
	public static final byte IPE = (byte)0x78;
	public static final byte CHME = (byte)0x7C;
	public static final byte AOPER = (byte)0x7D;
	public static final byte AOPLG = (byte)0x7E;
	public static final byte POWER = (byte)0x7F;

	/**
	 * From here on, each code is 0x80 or higher, so the byte cast stores it as a negative number.
	 * For example, 0x80 becomes -128 and 0xa0 becomes -96. Compare these codes with other byte
	 * values, or mask them with 0xff before treating them as an unsigned int. Comparing an
	 * unmasked int such as 128 against STP fails.
	 */
	public static final byte STP = (byte)0x80;
	public static final byte DSKIPL = (byte)0x81;
	public static final byte IPC = (byte)0x88;
	public static final byte SLFIME = (byte)0x8A;
	public static final byte SIS = (byte)0x8E;
	public static final byte POKCH = (byte)0x91;
	public static final byte RSCRG = (byte)0x92;
	public static final byte IOPD = (byte)0x93;
	public static final byte SPC = (byte)0x98;
	public static final byte RES = (byte)0x99;
	public static final byte IOCP = (byte)0x9A;
	public static final byte GCF = (byte)0x9B;
	public static final byte SCLP = (byte)0x9E;
	public static final byte EMP = (byte)0x9F;
	public static final byte SITC = (byte)0xa0;
	public static final byte PACM = (byte)0xa1;
	public static final byte RVSPER = (byte)0xa2;
	public static final byte S3270 = (byte)0xa3;
	public static final byte BATCH = (byte)0xa5;
	public static final byte DIAL = (byte)0xa6;
	public static final byte RSFDI = (byte)0xa7;
	public static final byte GID = (byte)0xab;
	public static final byte LPAR = (byte)0xad;
	public static final byte OMARCI = (byte)0xaf;
	public static final byte RSRSCC = (byte)0xb5;
	public static final byte PA00SR = (byte)0xbc;
	public static final byte APPC = (byte)0xbd;
	public static final byte ESCON = (byte)0xc2;
	public static final byte SAWMIL = (byte)0xc3;
	public static final byte REASON = (byte)0xc4;
	public static final byte HNSWAP = (byte)0xc5;
	public static final byte ASKDR = (byte)0xc6;
	public static final byte QYEC = (byte)0xc9;
	public static final byte ECU = (byte)0xca;
	public static final byte SYINF = (byte)0xcb;
	public static final byte REG = (byte)0xcc;
	public static final byte MCCNF = (byte)0xcd;
	public static final byte BUREST = (byte)0xce;
	public static final byte QRYSF = (byte)0xcf;
	public static final byte REQSEND = (byte)0xd0;
	public static final byte MT = (byte)0xd1;
	public static final byte SA = (byte)0xd3;
	public static final byte RSF = (byte)0xd4;
	public static final byte UAT = (byte)0xd5;
	public static final byte CONFG = (byte)0xd6;
	public static final byte RVMCER = (byte)0xd7;
	public static final byte MVSPD = (byte)0xd9;
	public static final byte EXCL = (byte)0xde;
	public static final byte EXCI = (byte)0xdf;
	public static final byte FMTE4 = (byte)0xe4;
	public static final byte FIBER = (byte)0xe9;
	public static final byte DT = (byte)0xea;
	public static final byte TWRSRV = (byte)0xee;
	public static final byte TRACE = (byte)0xf0;
	public static final byte ESA = (byte)0xf3;
	/**
	 * FEDC widens to the int -2. If it is passed to Integer.toHexString without being masked, the
	 * result is "fffffffe" rather than "fe". For this reason the code is shown through a
	 * byte-aware formatter such as HexString, or masked with 0xff first.
	 */
	public static final byte FEDC = (byte)0xfe;

	}
