package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class contains the contents of
 * a certificate signing request.
 * 
 */
public class CertSignReq
	implements
		CertMgtConstants
{

	/**
	 * This field is the return code for a successful execution.
	 */
	public static final int RETURN_OK = 0;

	/**
	 * This field is the return code for an invalid number of
	 * arguments.
	 */
	public static final int RETURN_INVALID_NUM_OF_ARGS = 16;

	/**
	 * This field is the return code for an exception.
	 */
	public static final int RETURN_EXCEPTION = 32;

	/**
	 * This field is the return code for an insufficient number of
	 * arguments.
	 */
	public static final int RETURN_INSUFFICIENT = 48;

	/**
	 * This field is the return code for an extraneous number of
	 * arguments.
	 */
	public static final int RETURN_EXTRANEOUS = 64;

	/**
	 * This field is the return code for an unknown token.
	 */
	public static final int RETURN_UNKNOWN = 80;

	/**
	 * The index of the last fixed argument
	 * in the args array of arguments that is
	 * passed to main().
	 */
	private static int INDEX_OF_LAST_FIXED_ARG = 10;
	
	/**
	 * This field is a trace mask
	 * used in the main method.
	 */
	private static final String TRACE_MASKD = "XCRTCSRD";

	/**
	 * This field is a trace mask.
	 */
	private static final String TRACE_MASKF = "XCRTCSRF";

	/**
	 * This field is a trace mask.
	 */
	private static final String TRACE_MASKT = "XCRTCSRT";

	/**
	 * This field is the literal token for
	 * the 'view' keyword.
	 */
	private static final String VIEW_PARM = "view";

	/**
	 * This field is the literal token for
	 * the 'create' keyword.
	 */
	private static final String CREATE_PARM = "create";
	
	/**
	 * This field is the literal token for
	 * the 'signTill' keyword.
	 */
	private static final String SIGN_TILL_PARM = "signTill";
	
	/**
	 * This field is the literal token for
	 * the 'signFor' keyword.
	 */
	private static final String SIGN_FOR_PARM = "signFor";
	
	/**
	 * This field is the literal token for
	 * the 'showDate' keyword.
	 */
	private static final String SHOW_DATE_PARM = "showDate";
	
	/**
	 * This member is the simple date formatter used to
	 * format dates: ASN1 UTC time (YYMMDDHHMMSSZ).
	 */
	public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyMMddHHmmss'Z'");

	static {
		DATE_FORMATTER.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * This field is the country.
	 */
	private String country = null;
	
	/**
	 * This field is the state.
	 */
	private String state = null;
	
	/**
	 * This field is the locality.
	 */
	private String locality = null;
	
	/**
	 * This field is the organization.
	 */
	private String org = null;
	
	/**
	 * This field is the organization unit.
	 */
	private String orgUnit = null;
	
	/**
	 * This field is the host name.
	 */
	private String hostName = null;
	
	/**
	 * This field is the email address.
	 */
	private String eMailAddr = null;

	/**
	 * This field is the hash set of alternate DNS
	 * names for the server.
	 */
	private HashSet alternateDNSNames = null;

	/**
	 * This field is the hash set of IP
	 * addresses for the server.
	 */
	private HashSet ipAddresses = null;

	/**
	 * This method is the constructor for the
	 * CertSignReq.
	 * 
	 * @param stringCountry The country.
	 * @param stringState The state.
	 * @param stringLocality The locality.
	 * @param stringOrg The organization.
	 * @param stringOrgUnit The organization unit.
	 * @param stringHostName The host name.
	 * @param stringEMailAddr The email address.
	 * @param eAlternateDNSNames The alternate DNS host names for the server.
	 * @param eIPAddresses The IP addresses for the server
	 */
	CertSignReq(
		String stringCountry,
		String stringState,
		String stringLocality,
		String stringOrg,
		String stringOrgUnit,
		String stringHostName,
		String stringEMailAddr,
		HashSet eAlternateDNSNames,
		HashSet eIPAddresses)
	{
		// The two sets are kept by reference, so later changes the caller makes to them show up in
		// the subjectAltName built from them.
		this.country = stringCountry;
		this.state = stringState;
		this.locality = stringLocality;
		this.org = stringOrg;
		this.orgUnit = stringOrgUnit;
		this.hostName = stringHostName;
		this.eMailAddr = stringEMailAddr;
		this.alternateDNSNames = eAlternateDNSNames;
		this.ipAddresses = eIPAddresses;
		// The trace lists the subject fields but not the alternate names or IP addresses.
		Trace.trace(TRACE_MASKT,
						"<->CertSignReq("
							+ stringCountry
							+ ", "
							+ stringState
							+ ", "
							+ stringLocality
							+ ", "
							+ stringOrg
							+ ", "
							+ stringOrgUnit
							+ ", "
							+ stringHostName
							+ ", "
							+ stringEMailAddr
							+ ")");
	} // constructor
	
	/**
	 * This method is used to invoke this class from
	 * the command line.
	 * 
	 * This method expects the following arguments
	 * (a return code of 0 indicates success, non 0
	 * indicates an error) :
	 * 
	 * [0] the operation to perform
	 *     The operation can be 'view', 'create', 'signTill',
	 *     'signFor' or 'showDate'.
	 * 		
	 * If the operation is 'view' :
	 * 
	 * 		[1] certificateSigningRequestFileToView
	 *     is the certificate signing request file to
	 *     view.
     * 
	 * If the operation is 'create' :
	 * 
	 * 		[1] certificateSigningRequestFileToCreate
	 *     is the certificate signing request file to create.
	 * 
	 * 		[2] serverKeyFileToCreate is the name the server
	 *     key file to create.
	 * 
	 * 		[3] country is the country (e.g. US).
	 * 
	 * 		[4] state is the state or province (e.g. CA).
	 * 
	 * 		[5] locality is the locality (e.g. Los Angeles).
	 * 
	 * 		[6] organization is the organization.
	 * 
	 * 		[7] organizationUnit is the organization unit
	 *     (e.g. Hardware Management Console).
	 * 
	 * 		[8] hostName is the fully qualified TCP/IP host name.
	 * 
	 * 		[9] eMailAddress is the email address; 'NULL' if
	 *     none should be added.
	 * 
	 * 		[10] removePassPhrase is the indicator of whether
	 *     the passphrase should be removed from the resulting
	 *     server key file.
	 *     
	 *  Any further arguments are alternate IP addresses
	 *  and/or alternate DNS host names for the server.
	 *  Each one that is an IP address is added as an
	 *  alternate IP address; all others are added as
	 *  alternate DNS names.
	 * 
	 * If the operation is 'signTill' :
	 * 
	 * 		[1] certificateSigningRequestFileToSign
	 *     is the certificate signing request file to sign.
     * 
	 * 		[2] signingKeyFile is the key file used to sign the
	 *     certificate signing request.
     * 
	 * 		[3] CACertFile is the CA certificate file.
     * 
	 * 		[4] databaseFile is the CA database file.
     * 
	 * 		[5] serialFile is the CA serial file.
     * 
	 * 		[6] startDate is the start date of the certificate.
	 *     The start date is formatted in the ASN1 UTC time format
	 *     (YYMMDDHHMMSSZ).
     * 
	 * 		[7] end date is the end date of the certificate.
	 *     The end date is formatted in the ASN1 UTC time format
	 *     (YYMMDDHHMMSSZ).
     * 
	 * 		[8] resultingCertificateFileToCreate
	 *     is the certificate file to create.
     * 
     * If the operation is 'signFor' :
     * 
	 * 		[1] certificateSigningRequestFileToSign
	 *     is the certificate signing request file to sign.
     * 
	 * 		[2] signingKeyFile is the key file used to sign the
	 *     certificate signing request.
     * 
	 * 		[3] CACertFile is the CA certificate file.
     * 
	 * 		[4] databaseFile is the CA database file.
     * 
	 * 		[5] serialFile is the CA serial file.
     * 
	 * 		[6] startDate is the start date of the certificate.
	 *     The start date is formatted in the ASN1 UTC time format
	 *     (YYMMDDHHMMSSZ).
     * 
	 * 		[7] numOfDays is the number of days for which the certificate
	 *     is valid.
     * 
	 * 		[8] resultingCertificateFileToCreate
	 *     is the certificate file to create.
     * 
     * If the operation is 'showDate' :
     * 
     *      [1] numOfDays is the number of days from now for the date to be shown.
     * 
	 *     
	 * @param args
	 *            These are the arguments that are passed.
	 * 
	 */
	public static void main(String[] args)
	{
		String fileName = null;
		HashSet eAlternateDNSNames = null;
		HashSet eIPAddresses = null;
		boolean removePassPhrase = false;
		String passPhrase = null;
		Date startDate = null;
		Date endDate = null;
		Date now = null;
		GregorianCalendar endDateCalendar = null;
		Date tillDate = null;
		String eMailAddr = null;
		StringBuffer argsLine = new StringBuffer();
		int i = 0;

		// The traced line is built before the "0x20" replacement below, so it shows the arguments
		// exactly as they were passed.
		for (i = 0; i < args.length; i++)
		{
			argsLine.append(' ');
			argsLine.append(args[i]);
		}

		Trace.trace(TRACE_MASKD, "main() called with the following parameters :" + argsLine.toString());
		
		// An empty argument list is rejected here because every branch below reads args[0].
		if (args.length < 1) 
		{
			displayHelp();
			CertUtils.doExit(RETURN_INVALID_NUM_OF_ARGS);
		}

		// Replace each embedded "0x20" with a space.
		for (int argNum = 0; argNum < args.length; argNum++)
		{
			// The replacement runs before the operation keyword is compared and applies to every
			// argument, file names included, so a literal "0x20" inside a path also becomes a
			// space. The text "0x20" holds no regular expression metacharacters, so only that
			// exact four-character sequence is replaced.
			args[argNum] = args[argNum].replaceAll("0x20", " ");
		}

		try
		{
			if (args[0].equalsIgnoreCase(VIEW_PARM)) 
			{
				// view takes exactly two arguments, the keyword and the file name.
				if (args.length != 2) 
				{
					displayHelp();
					CertUtils.doExit(RETURN_INVALID_NUM_OF_ARGS);
				}
				fileName = args[1];
				view(fileName);
			}
			else if (args[0].equalsIgnoreCase(CREATE_PARM))
			{
				// create needs at least 11 arguments, indices 0 through 10. The reads of args[9]
				// and args[10] below depend on this check.
				if (args.length < 
						(INDEX_OF_LAST_FIXED_ARG + 1))
				{
					displayHelp();
					CertUtils.doExit(RETURN_INVALID_NUM_OF_ARGS);
				}
				
				eAlternateDNSNames = new HashSet();
				eIPAddresses = new HashSet();
				
				// Every argument after index 10 is an alternate name. With 13 arguments, indices
				// 11 and 12 are sorted into IP addresses or DNS names. Being sets, repeated values
				// collapse to one entry, and their later iteration order need not follow the
				// command-line order.
				for (int altIndex = (INDEX_OF_LAST_FIXED_ARG + 1); altIndex < args.length; altIndex++)
				{
					
					if (CertUtils.isIPAddress(args[altIndex]))
					{
						eIPAddresses.add(args[altIndex]);
					}
					else
					{
						eAlternateDNSNames.add(args[altIndex]);
					}
				}
				
				// Any capitalization of NULL, such as "null" or "Null", leaves eMailAddr null, so
				// writeToFile picks a configuration file without an email entry.
				if (!(args[9].equalsIgnoreCase("NULL")))
				{
					eMailAddr = args[9];
				}
				
				// Only "true", in any capitalization, removes the passphrase. Any other value,
				// such as "yes" or "1", keeps it, and the generated passphrase is printed below.
				if (args[10].equalsIgnoreCase("true"))
				{
					removePassPhrase = true;
				}
			
				// writeToFile returns null when the passphrase was removed, so passPhrase is only
				// meaningful in the !removePassPhrase case below.
				passPhrase = new CertSignReq(
					args[3],
					args[4],
					args[5],
					args[6],
					args[7],
					args[8],
					eMailAddr,
					eAlternateDNSNames,
					eIPAddresses).writeToFile(
						args[1],
						args[2],
						removePassPhrase,
						true);
					
				// Standard error is the only place the caller learns the generated passphrase of
				// the new key file.
				if (!removePassPhrase)
				{
					System.err.println(
						"The passphrase of the server key file " 
							+ args[2] 
							+ " is " 
							+ passPhrase 
							+ ".");
				}
			}
			else if (args[0].equalsIgnoreCase(SIGN_TILL_PARM))
			{
				// signTill takes exactly nine arguments, indices 0 through 8.
				if (args.length != 9) 
				{
					displayHelp();
					CertUtils.doExit(RETURN_INVALID_NUM_OF_ARGS);
				}
				try
				{
					// DATE_FORMATTER is a single shared SimpleDateFormat, and that class keeps
					// state while parsing and formatting, so uses of it from several threads must
					// not overlap. Its pattern reads twelve digits, yyMMddHHmmss, followed by a
					// zone offset such as "+0000". An unparseable value exits with 32.
					startDate = DATE_FORMATTER.parse(args[6]);
					endDate = DATE_FORMATTER.parse(args[7]);
					
					signByCA(
						args[1],
						args[2],
						args[3],
						args[4],
						args[5],
						startDate,
						endDate,
						args[8]);
				}
				catch (ParseException p)
				{
					p.printStackTrace();
					CertUtils.doExit(RETURN_EXCEPTION);
				}
			}
			else if (args[0].equalsIgnoreCase(SIGN_FOR_PARM))
			{
				if (args.length != 9) 
				{
					displayHelp();
					CertUtils.doExit(RETURN_INVALID_NUM_OF_ARGS);
				}
				
				// signFor measures the end date from the current time, not from the startDate in
				// args[6]. For example, numOfDays 365 gives the same clock time 365 calendar days
				// after now. A value that Integer.parseInt rejects throws NumberFormatException,
				// which the HException handler below does not catch.
				now = new Date();
				endDateCalendar = new GregorianCalendar();
				endDateCalendar.setTime(now);
				endDateCalendar.add(Calendar.DATE,
					Integer.parseInt(args[7]));
				tillDate = endDateCalendar.getTime();
				
				try
				{
					startDate = DATE_FORMATTER.parse(args[6]);
					
					signByCA(
						args[1],
						args[2],
						args[3],
						args[4],
						args[5],
						startDate,
						tillDate,
						args[8]);
				}
				catch (ParseException p)
				{
					p.printStackTrace();
					CertUtils.doExit(RETURN_EXCEPTION);
				}
			}
			else if (args[0].equalsIgnoreCase(SHOW_DATE_PARM))
			{
				if (args.length != 2) 
				{
					displayHelp();
					CertUtils.doExit(RETURN_INVALID_NUM_OF_ARGS);
				}
				
				// As with signFor, a negative count gives a date in the past. The printed text
				// uses Date.toString in the default time zone.
				now = new Date();
				endDateCalendar = new GregorianCalendar();
				endDateCalendar.setTime(now);
				endDateCalendar.add(Calendar.DATE,
					Integer.parseInt(args[1]));
				tillDate = endDateCalendar.getTime();
				
				System.out.println(
					args[1] + " days from now is " 
						+ endDateCalendar.getTime());
			}

			else
			{
				displayHelp();
				// An unrecognized operation exits with 81, which is RETURN_UNKNOWN plus one.
				CertUtils.doExit(RETURN_UNKNOWN + 1);
			}

		} catch (HException hExcep) 
		{
			// An HException from view, writeToFile or signByCA is traced and printed, and it maps
			// to RETURN_EXCEPTION, 32.
			Trace.trace(TRACE_MASKD,
				hExcep);
			hExcep.printStackTrace();
			CertUtils.doExit(RETURN_EXCEPTION);
		}
		// Each branch that finishes its work falls through to here and reports 0.
		CertUtils.doExit(RETURN_OK);

	} // main
	
	/**
	 * This method displays the syntax for calling
	 * the main method.
	 */
	private static void displayHelp()
	{
		// All help text goes to standard output. Callers see only the exit code for the failure
		// itself.
		System.out.println("Usage : 'java' 'com.ibm.hwmca.fw.certs.CertSignReq"
			+ " " + CREATE_PARM + "' csrFile"
			+ " serverKeyFile country state");
		System.out.println("          locality org orgUnit hostName eMailAddr"
			+ " removePassPhrase");
		System.out.println("          [altDNSName | altIPAddress]...");
		System.out.println("");
		System.out.println("csrFile is the fully qualified name"
			+ " of the certificate signing request file to create.");
		System.out.println("serverKeyFile is the fully qualified name of the server"
			+ " key file to create.");
		System.out.println("country the two letter country code (e.g. US).");
		System.out.println("state the state or province (e.g. CA).");
		System.out.println("locality the locality (e.g. Los Angeles).");
		System.out.println("org the organization (e.g. Example Corp).");
		System.out.println("orgUnit the organization unit (e.g. HMC).");
		System.out.println("hostName the fully qualified host name of the server for which the"
			+ " certificate is requested.");
		System.out.println("eMailAddr the email address to put in the certificate signing"
			+ " request; \'NULL\' if none should be added.");
		
		System.out.println("removePassPhrase remove the passphrase from the resulting"
			+ " server key file to create if");
		System.out.println(" this argument is specified as 'true'; do not remove the"
			+ " passphrase and write it to");
		System.out.println(" to stdout otherwise.");
		System.out.println("altDNSName is a DNS name, other than the fully qualified host name, by"
			+ " which the host");
		System.out.println("  is known. The name(s) will be added to the certificate in the"
			+ " subjectAltName field.");
		System.out.println("altIPAddress is an IP address by which the host is known. The"
			+ " address(es) will be");
		System.out.println("  added to the certificate in the subjectAltName field.");
		System.out.println("");
		System.out.println("A return code other than 0 indicates an error.");
		System.out.println("");
		System.out.println(" or ");
		System.out.println("");
		System.out.println("Usage : 'java' 'com.ibm.hwmca.fw.certs.CertSignReq"
			+ " " + VIEW_PARM + "' certificateSigningRequestFileToView");
		System.out.println("");
		System.out.println("certificateSigningRequestFileToView"
			+ " is the fully qualified name of the certificate signing request file to view.");
		System.out.println("");
		System.out.println(" or ");
		System.out.println("");
		System.out.println("Usage : 'java' 'com.ibm.hwmca.fw.certs.CertSignReq"
			+ " " + SIGN_TILL_PARM + "' certificateSigningRequestFileToSign");
		System.out.println("          signingKeyFile signingCertFile databaseFile serialFile startDate"
			+ " endDate resultingCertificateFile");
		System.out.println("");
		System.out.println("certificateSigningRequestFileToSign"
			+ " is the fully qualified name of");
		System.out.println(" the certificate signing request file to sign.");
		System.out.println("signingKeyFile is the fully qualified name of the key file"
			+ " used to sign");
		System.out.println(" the certificate signing request.");
		System.out.println("signingCertFile is the fully qualified name of the CA certificate file.");
		System.out.println("databaseFile"
			+ " is the fully qualified name of the CA database file.");
		System.out.println("serialFile"
			+ " is the fully qualified name of the CA serial file.");
		System.out.println("startDate the date that the certificate is valid from."
			+ " It is specified in the ASN1");
		System.out.println(" UTCTime format (YYMMDDHHMMSSZ).");
		System.out.println("endDate the date that the certificate is valid till."
			+ " It is specified in the ASN1");
		System.out.println(" UTCTime format (YYMMDDHHMMSSZ).");
		System.out.println("resultingCertificateFile is the fully qualified name of where the resulting");
		System.out.println(" certificate file will be written.");
		System.out.println("");
		System.out.println("A return code other than 0 indicates an error.");
		System.out.println("");
		System.out.println(" or ");
		System.out.println("");
		System.out.println("Usage : 'java' 'com.ibm.hwmca.fw.certs.CertSignReq"
			+ " " + SIGN_FOR_PARM + "' certificateSigningRequestFileToSign");
		System.out.println("          signingKeyFile signingCertFile databaseFile serialFile startDate"
			+ " numOfDays resultingCertificateFile");
		System.out.println("");
		System.out.println("certificateSigningRequestFileToSign"
			+ " is the fully qualified name of");
		System.out.println(" the certificate signing request file to sign.");
		System.out.println("signingKeyFile is the fully qualified name of the key file"
			+ " used to sign");
		System.out.println(" the certificate signing request.");
		System.out.println("signingCertFile is the fully qualified name of the CA certificate file.");
		System.out.println("databaseFile"
			+ " is the fully qualified name of the CA database file.");
		System.out.println("serialFile"
			+ " is the fully qualified name of the CA serial file.");
		System.out.println("startDate the date that the certificate is valid from."
			+ " It is specified in the ASN1");
		System.out.println(" UTCTime format (YYMMDDHHMMSSZ).");
		System.out.println("numOfDays the number of days that the certificate is valid for.");
		System.out.println("resultingCertificateFile is the fully qualified name of where the resulting");
		System.out.println(" certificate file will be written.");
		System.out.println("");
		System.out.println("A return code other than 0 indicates an error.");
		System.out.println("");
		System.out.println(" or ");
		System.out.println("");
		System.out.println("Usage : 'java' 'com.ibm.hwmca.fw.certs.CertSignReq"
			+ " " + SHOW_DATE_PARM + "' numOfDays");
		System.out.println("");
		System.out.println("numOfDays the number of days from now for the date to be shown");
		System.out.println("");
		System.out.println("A return code other than 0 indicates an error.");
		System.out.println("");
		System.out.println("Any substring, found within an argument, to be equal to "
			+ "\"0x20\" (without the quotes),");
		System.out.println("will be replaced with a space character. This is to allow "
			+ "blanks to be embedded in");
		System.out.println("the arguments if needed. Yes, I know this is a hack but "
			+ "time is money.");
		System.out.println("");
		System.out.println("The above command syntax above uses the following conventions:");
		System.out.println("");
		System.out.println("Literal tokens in the specified command are denoted by "
			+ "being enclosed in single quotes.");
		System.out.println("When specified, the single quotes should not be specified.");
		System.out.println("");
		System.out.println("Tokens that are not literal tokens should be replaced "
			+ "with the appropriate value.");
		System.out.println("");
		System.out.println("Tokens that are optional are enclosed in square brackets."
			+ " If more than one token is");
		System.out.println("included and separated by a vertical bar, you can chose "
			+ "one or none of the tokens.");
		System.out.println("Neither the square brackets or vertical bars should be "
			+ "specified on the command.");
		System.out.println("");
		System.out.println("If there are multiple token choices but one is required,"
			+ " the tokens are enclosed in");
		System.out.println("braces and separated by a vertical bar.");
		System.out.println("Neither the braces or vertical bars should be specified on the command.");
		System.out.println("");
		System.out.println("If a token or group of tokens, grouped by square brackets"
			+ " or braces, can be repeated,");
		System.out.println("a sequence of three periods will follow the token or token group.");
		
	} // displayHelp

	/**
	 * This method writes a certificate signing request to a
	 * file.
	 * 
	 * @param fileName The fully qualified file name of where
	 * the certificate signing request should be written to.
	 * @param serverKeyFile This is the fully qualified file name of the
	 * serer key file that is created with this file; its
	 * passphrase is returned to the caller if the new
	 * passphrase should not be removed from the file.
	 * @param removePassPhrase Indicates whether the passphrase
	 * should be removed from the server key file or returned
	 * to the caller.  "true" indicates that the pass phrase 
	 * should be removed from the file; "false" indicates that
	 * it should be returned to the caller.
	 * @param traceOutAndErr Indicates whether standard output
	 * and standard error should be traced out.
	 * @return The passphrase used to create the server key file
	 * if the passphrase removal flag was false; null if the
	 * removal flag was true.
	 * @throws HException an HException is thrown when an
	 * error occurs during I/O.
	 */
	String writeToFile(String fileName, 
		String serverKeyFile,
		boolean removePassPhrase,
		boolean traceOutAndErr)
		throws HException
	{
		String tempPassPhrase = null;
		String csrCommand = null;
		String removePassCommand = null;
		File randomFile = null;
		String randomFileName = null;
		String[] env = null;
		String subjectAltNames = null;
		File tempDirFile = null;
		String openSSLPath = null;
		String configFileWithAltsAndEMail = null;
		String configFileWithoutAltsButEMail = null;
		String configFileWithAltsButNoEMail = null;
		String configFileWithoutAltsOrEMail = null;
		String tempDir = null;
		
		// All four configuration file names are resolved up front, even though only one is used
		// per call.
		configFileWithAltsAndEMail = 
			CertUtils.getFQFileName("CSR.cnf");
		
		configFileWithoutAltsButEMail = 
			CertUtils.getFQFileName("CSRNoAlts.cnf");
		
		configFileWithAltsButNoEMail = 
			CertUtils.getFQFileName("CSRNoEMail.cnf");
		
		configFileWithoutAltsOrEMail = 
			CertUtils.getFQFileName("CSRNoAltsOrEMail.cnf");
		
		openSSLPath = CertUtils.getConfiguredOpenSSLDir();
		tempDir = CertUtils.getConfiguredTempDir();
		
		// Generate the passphrase for the new server key file.
		tempPassPhrase = CertUtils.getRandomString();
		
		csrCommand = openSSLPath + "openssl req -new"
				+ " -out " + fileName
				+ " -passout pass:" + tempPassPhrase
				+ " -keyout " + serverKeyFile;

		try
		{
			// Add the random file environment variable.
			tempDirFile = new File(tempDir);
			// The temporary file is named to openssl as RANDOM_FILE. It is created under the
			// configured temp directory and deleted in the finally block whether or not the
			// commands succeed.
			randomFile = File.createTempFile("XCRTCSRT", null, tempDirFile);
			randomFileName = randomFile.getCanonicalPath();
			
			subjectAltNames = getSubjectAltNamesAsString();
		
			// Two conditions pick one of four configuration files: a non-empty subjectAltName and
			// a non-null email address. Indices 0 to 6 always hold the same seven variables, so
			// the array is sized 7 plus one slot per optional variable. That gives 9 with both, 8
			// with one and 7 with neither. If the size and the filled slots disagree, a null entry
			// is left or ArrayIndexOutOfBoundsException is thrown.
			if (subjectAltNames.length() > 0)
			{
				if (eMailAddr != null)
				{
					env = new String[9];
					env[7] = "EMAIL_ADDRESS=" + eMailAddr;
					env[8] = "SUBJECT_ALT_NAME=" + subjectAltNames;
	
					csrCommand += " -config " + configFileWithAltsAndEMail;
				}
				else
				{
					env = new String[8];
					env[7] = "SUBJECT_ALT_NAME=" 
							+ subjectAltNames;
					
					csrCommand += " -config " + configFileWithAltsButNoEMail;
				}
			}
			else
			{
				if (eMailAddr != null)
				{
					env = new String[8];
					env[7] = "EMAIL_ADDRESS=" + eMailAddr;
				
					csrCommand += " -config " + configFileWithoutAltsButEMail;
				}
				else
				{
					env = new String[7];
					csrCommand += " -config " + configFileWithoutAltsOrEMail;
				}
			}
			
			env[0] = "RANDOM_FILE=" + randomFile;
			env[1] = "COUNTRY=" + country;
			env[2] = "STATE=" + state;
			env[3] = "LOCALITY=" + locality;
			env[4] = "ORGANIZATION=" + this.org;
			env[5] = "ORGANIZATION_UNIT=" + orgUnit;
			env[6] = "COMMON_NAME=" + hostName;
			
			CertUtils.executeCommand(csrCommand, env,
				false, false, traceOutAndErr, traceOutAndErr,
				false, Long.MAX_VALUE);
			
			if (removePassPhrase)
			{
				// Input and output are the same file, so the encrypted key is replaced in place by
				// the unencrypted one. This runs only after the request command has returned.
				removePassCommand = openSSLPath + "openssl rsa -in " + serverKeyFile
					+ " -out " + serverKeyFile
					+ " -passin pass:" + tempPassPhrase;
				
				CertUtils.executeCommand(removePassCommand, null,
					false, false, traceOutAndErr, traceOutAndErr,
					false, Long.MAX_VALUE);
				
				// Clearing the passphrase makes the method return null once the key no longer uses
				// it.
				tempPassPhrase = null;
			}
		}
		catch (IOException i)
		{
			// An IOException from creating the temporary file or resolving its path is logged and
			// rethrown as HException, so callers deal with a single exception type.
			new FrameworkLog(LOG_INFO,
				ERRID_000C,
				i).log();
			throw new HException(i);
		}
		finally
		{
			if (randomFile != null) 
			{
				randomFile.delete();
				randomFile = null;
			}
		}
		
		return tempPassPhrase;
	} // writeToFile
	
	/**
	 * This method self signs a certificate signing request.
	 * 
	 * @param cSRFileName the certificate signing request to sign.
	 * @param keyFile the key file used to sign the request.
	 * @param daysToUseOnCreate the number of days from the creation date
	 * for which the resulting file will be valid.
	 * @param isForCA indicates whether this certificate
	 * is to be used by a CA; if true, the CA extensions
	 * are used.
	 * @param passPhrase The pass phrase of the key if
	 * the key uses a passphrase; otherwise null;.
	 * @param certFile the name of the created certificate.
	 * @param traceOutAndErr Indicates whether standard output
	 * and standard error should be traced out.
	 * @throws HException an HException is thrown when an
	 * error occurs during I/O.
	 */
	void selfSign(String cSRFileName, String keyFile, int daysToUseOnCreate,
		boolean isForCA,
		String passPhrase,
		String certFile, boolean traceOutAndErr)
		throws HException
	{
		String createCertCommand = null;
		String openSSLPath = null;
		String selfSignedConfigFile = null;
		String selfSignedCAConfigFile = null;
		String selfSignedConfigFileNoAlts = null;
		String selfSignedCAConfigFileNoAlts = null;
		String[] env = null;
		String subjectAltNames = null;
		
		selfSignedConfigFile = CertUtils.getFQFileName(
			"selfSignedCert.cnf");
		selfSignedCAConfigFile = CertUtils.getFQFileName(
			"CACert.cnf");
		selfSignedConfigFileNoAlts = CertUtils.getFQFileName(
			"selfSignedCertNoAlts.cnf");
		selfSignedCAConfigFileNoAlts = CertUtils.getFQFileName(
			"CACertNoAlts.cnf");
		
		openSSLPath = CertUtils.getConfiguredOpenSSLDir();
		
		subjectAltNames = getSubjectAltNamesAsString();
		
		// getSubjectAltNamesAsString never returns null, so only the length decides. env stays
		// null when there are no alternate names, and that null also selects the NoAlts
		// configuration files below.
		if ((subjectAltNames != null)
			&&
			(subjectAltNames.length() > 0))
		{
			env = new String[1];
			env[0] = "SUBJECT_ALT_NAME=" + subjectAltNames;
		}
		
		createCertCommand = openSSLPath + "openssl x509 -in " + cSRFileName
			+ " -out " + certFile
			+ " -req"
			+ " -signkey " + keyFile
			+ " -days " + daysToUseOnCreate;

		// -passin is added only when a passphrase is given, which matches a key that was written
		// with its passphrase kept.
		if (passPhrase != null)
		{
			createCertCommand += " -passin pass:" + passPhrase;
		}
		
		// isForCA chooses the extension section, v3_self_signed_CA or v3_self_signed. The presence
		// of alternate names chooses between the normal file and the NoAlts file that holds that
		// section.
		if (isForCA)
		{
			if (env != null)
			{
				createCertCommand += " -extfile " 
					+ selfSignedCAConfigFile
					+ " -extensions " + "v3_self_signed_CA";
			}
			else
			{
				createCertCommand += " -extfile " 
					+ selfSignedCAConfigFileNoAlts
					+ " -extensions " + "v3_self_signed_CA";
			}
		}
		else
		{
			if (env != null)
			{
				createCertCommand += " -extfile " 
					+ selfSignedConfigFile
					+ " -extensions " + "v3_self_signed";
			}
			else
			{
				createCertCommand += " -extfile " 
					+ selfSignedConfigFileNoAlts
					+ " -extensions " + "v3_self_signed";
			}
		}
	
		CertUtils.executeCommand(createCertCommand, env,
			false, false, traceOutAndErr, traceOutAndErr,
			false, Long.MAX_VALUE);
	} // selfSign
	
	/**
	 * This method signs a certificate signing request
	 * with a certificate authority certificate that
	 * is valid from now till daysToUseOnCreate days from now.
	 * 
	 * @param cSRFileName the certificate signing request to sign.
	 * @param keyFile the key file used to sign the request.
	 * @param cACertFile The CA's certificate file name.
	 * @param databaseFile The CA's database file name.
	 * @param serialFile The CA's serial file name.
	 * @param daysToUseOnCreate the number of days from the creation date
	 * for which the resulting file will be valid.
	 * @param isForCA not used.
	 * @param certFile the name of the created certificate.
	 * @throws HException an HException is thrown when an
	 * error occurs during I/O.
	 */
	void signByCA(String cSRFileName, String keyFile, 
		String cACertFile, String databaseFile, String serialFile,
		int daysToUseOnCreate, 
		boolean isForCA,
		String certFile)
		throws HException 
	{
		// isForCA is not used here. The certificate starts now and ends daysToUseOnCreate calendar
		// days later at the same clock time. For example, 30 gives a validity of 30 days from the
		// moment of the call.
		Date now = null;
		GregorianCalendar endDateCalendar = null;
		Date tillDate = null;
		
		endDateCalendar = new GregorianCalendar();
		now = new Date();
		endDateCalendar.setTime(now);
		endDateCalendar.add(Calendar.DATE, daysToUseOnCreate);
		tillDate = endDateCalendar.getTime();
		
		signByCA(
			cSRFileName,
			keyFile,
			cACertFile,
			databaseFile,
			serialFile,
			now,
			tillDate,
			certFile);
	} // signByCA
	
	/**
	 * This method signs a certificate signing request
	 * with a certificate authority certificate that
	 * is valid from startDate till endDate.
	 * 
	 * @param cSRFileName the certificate signing request to sign.
	 * @param keyFile the key file used to sign the request.
	 * @param cACertFile The CA's certificate file name.
	 * @param databaseFile The CA's database file name.
	 * @param serialFile The CA's serial file name.
	 * @param startDate the start date that the certificate is valid from.
	 * @param endDate the end date that the certificate is valid up to.
	 * @param certFile the name of the created certificate.
	 * @throws HException an HException is thrown when an
	 * error occurs during I/O.
	 */
	private static void signByCA(String cSRFileName, String keyFile, 
		String cACertFile, String databaseFile, String serialFile,
		Date startDate, 
		Date endDate,
		String certFile)
		throws HException 
	{
		String createCertCommand = null;
		String openSSLPath = null;
		String cASignedConfigFile = null;
		String[] env = null;
		String certFileDir = null;
		
		Trace.trace(TRACE_MASKT,
			"->signByCA("
				+ cSRFileName
				+ ", "
				+ keyFile
				+ ", "
				+ cACertFile
				+ ", "
				+ databaseFile
				+ ", "
				+ serialFile
				+ ", "
				+ startDate
				+ ", "
				+ endDate
				+ ", "
				+ certFile 
				+ ")");
		
		cASignedConfigFile = CertUtils.getFQFileName(
			"CASignedCert.cnf");
		
		openSSLPath = CertUtils.getConfiguredOpenSSLDir();
		
		// File.getParent looks only at the path text, so a bare name such as "server.pem" yields
		// null.
		certFileDir = new File(certFile).getParent();
		
		// Use the root directory as the new certificate
		// directory when the certificate file has no parent.
		env = new String[3];
		env[0] = "NEW_CERTS_DIR=" + 
			(certFileDir != null ? certFileDir :
				File.separator);
		env[1] = "DATABASE=" + databaseFile;
		env[2] = "SERIAL=" + serialFile;
		
		createCertCommand = openSSLPath + "openssl ca"
			+ " -in " + cSRFileName
			+ " -out " + certFile
			+ " -config " + cASignedConfigFile
			+ " -keyfile " + keyFile 
			+ " -batch"
			+ " -startdate " + DATE_FORMATTER.format(startDate)
			+ " -enddate " + DATE_FORMATTER.format(endDate);

		createCertCommand += " -extensions " + "v3_CA_signed"
			+ " -cert " + cACertFile;

		
		CertUtils.executeCommand(createCertCommand, env);
		
		Trace.trace(TRACE_MASKT,
			"<-signByCA()");
	} // signByCA
	
	/**
	 * This method views the contents of a
	 * certificate signing request file.
	 * 
	 * @param fileName the fully qualified file name of
	 * the file to display.
	 * @throws HException an HException is thrown when an
	 * error occurs during I/O.
	 */
	private static void view(String fileName)
		throws HException 
	{
		String viewCommand = null;
		String openSSLPath = null;
		
		openSSLPath = CertUtils.getConfiguredOpenSSLDir();
		
		// -text prints the request in readable form. No file is written.
		viewCommand = openSSLPath + "openssl req"
			+ " -in " + fileName
			+ " -text";
		
		CertUtils.executeCommand(viewCommand, null, true, true, true, false, true, Long.MAX_VALUE);
	} // view
	
	/**
	 * This method builds the subjectAltName value from the
	 * alternate DNS names and IP addresses.
	 * 
	 * @return A comma separated list of "DNS:" and "IP:" entries;
	 * empty if there are none.
	 */
	private String getSubjectAltNamesAsString()
	{
		StringBuffer subjectAltNameBuf = null;
		Iterator i = null;
		
		boolean addedEntry = false;
		
		subjectAltNameBuf = new StringBuffer();
		
		if (alternateDNSNames != null)
		{
			i = alternateDNSNames.iterator();
			
			while (i.hasNext())
			{
				if (addedEntry) {subjectAltNameBuf.append(',');}
				subjectAltNameBuf.append("DNS:");
				subjectAltNameBuf.append((String)i.next());
				addedEntry = true;
			}
		}
		
		if (ipAddresses != null)
		{
			i = ipAddresses.iterator();
			
			while (i.hasNext())
			{
				if (addedEntry) {subjectAltNameBuf.append(',');}
				subjectAltNameBuf.append("IP:");
				subjectAltNameBuf.append((String)i.next());
				addedEntry = true;
			}
		}
		
		
		return subjectAltNameBuf.toString();
	} // getSubjectAltNamesAsString
	
} // class CertSignReq
