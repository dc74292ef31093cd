package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.security.cert.X509Certificate;
import java.util.HashSet;

/**
 * A SelfSignedServerCert represents a self-signed X.509 server certificate.<p>
 * This class contains main() which allows it to be run/executed
 * from the command line with input parameters. Run SelfSignedServerCert
 * with no arguments for usage information.
 *
 */
public class SelfSignedServerCert extends ServerCert implements CertMgtConstants {

    /** The command completed successfully */
    public static final int RETURN_OK             =  0;
    /** Too few or too many arguments were supplied to the command. */
    public static final int RETURN_INVALID_NUM_OF_ARGS      =  16;
    /** An exception occurred while the command was running. */
    public static final int RETURN_EXCEPTION      =  32;
    /** Too few arguments were supplied; the argument count is added to this value. */
    public static final int RETURN_INSUFFICIENT   =  48;
    /** Too many arguments exist because too many fixed arguments were supplied. */
    public static final int RETURN_EXTRANEOUS     =  64;
    /** An error occurred which was not enumerated in this file. */
    public static final int RETURN_UNKNOWN        =  80;


    /** The index of the last fixed (required) argument */
    private static int INDEX_OF_LAST_FIXED_ARG = 11;

    private static final String TRACE_MASKT = "XCRTSSST";
    private static final String TRACE_MASKD = "XCRTSSSD";
    private static final String TRACE_MASKF = "XCRTSSSF";


    /**
     * Constructs an instance of SelfSignedServerCert
     * from the indicated arguments.
     *
     * @param daysValid the number of days the certificate will be valid for.
     * @param country the country of the certificate to be created.
     * @param state the state or province of the certificate to be created.
     * @param locality the locality of the certificate to be created.
     * @param org the organization of the certificate to be created.
     * @param orgUnit the organization unit of the certificate to be created.
     * @param hostName the fully qualified host name of the server
     *        for which the certificate is requested.
     * @param eMailAddress the email address to be included in the certificate.
     *        Can be <code>null</code>. If <code>null</code>, no email address
     *        will be added to the certificate.
     * @param alternateDNSNames alternate DNS names by which the host is known.
     * @param altenateIPAddresses IP addresses by which the host is known.
     * @param isCA true if the resulting certificate is to be used
     * by a certificate authority.
     *
     */
    SelfSignedServerCert(int daysValid, String country, String state, String locality, String org, String orgUnit,
        String hostName, String eMailAddress, HashSet alternateDNSNames, HashSet altenateIPAddresses, boolean isCA) {

        // The CertPrincipal is built from the same subject fields that are passed individually, so
        // the two always agree.
        super(daysValid, country, state, locality, org, orgUnit, hostName, eMailAddress, new CertPrincipal(
            country, state, locality, org, orgUnit, hostName, eMailAddress), alternateDNSNames, altenateIPAddresses, isCA);

        Trace.trace(TRACE_MASKT, "<->SelfSignedServerCert(" + daysValid + ", " + country + ", " + state + ", "
            + locality + ", " + org + ", " + orgUnit + ", " + hostName + ", " + eMailAddress + ", ..., " + isCA + ")");

    }


    /**
     * Constructs an instance of SelfSignedServerCert from an existing certificate.
     *
     * @param certificate the X.509 certificate.
     *
     * @exception HException if the certificate cannot be used.
     */
    SelfSignedServerCert(X509Certificate certificate) throws HException {

        super(certificate);

        Trace.trace(TRACE_MASKT, "<->SelfSignedServerCert(" + certificate + ")");

    }


    /**
     * Expects the following arguments(required):
     * daysValid
     * fileNameServerCert
     * fileNameServerKey
     * country
     * state
     * locality
     * org
     * orgUnit
     * hostName
     * eMailAddr
     * isForCA
     * removePassPhrase
     * followed by zero or more alternate DNS names or IP addresses.
     *
     * @param arg The arguments to main() must be as described above.
     */
    public static void main(String[] arg) {

        HashSet alternateDNSNames = null;
        HashSet IPAddresses = null;
        boolean isCA = false;
        boolean removePassPhrase = false;
        String passPhrase = null;
        String eMailAddr = null;

        final StringBuffer loggedArgs = new StringBuffer();
        for (int i = 0; i < arg.length; i++) {
            loggedArgs.append(' ');
            loggedArgs.append(arg[i]);
        }
        Trace.trace(TRACE_MASKD, "main() called with the following parameters :" + loggedArgs.toString());

        //
        // check to see if enough of the required number of arguments are here.
        //
        if (arg.length < INDEX_OF_LAST_FIXED_ARG + 1) {
            displayHelp();
            CertUtils.doExit(RETURN_INSUFFICIENT + arg.length + 1);
        }

        //
        // Replace each "0x20" in the arguments with a space.
        //
        for (int i = 0; i < arg.length; i++) {
            // The replacement runs on every argument before any of them is interpreted. An
            // alternate name such as "my0x20host" is therefore classified with the space already
            // in it. "0x20" has no regular-expression metacharacters, so replaceAll matches it
            // literally.
            arg[i] = arg[i].replaceAll("0x20", " ");
        }

        //
        // Check the passed in argument list for zero or more
        // alternate hostNames and/or IP Addresses.
        //
        alternateDNSNames = new HashSet();
        IPAddresses = new HashSet();
        // Only arguments after removePassPhrase are alternate names or addresses. Each one goes to
        // exactly one set, depending on CertUtils.isIPAddress. Duplicates collapse in the HashSet
        // and the argument order is not kept.
        for (int i = INDEX_OF_LAST_FIXED_ARG + 1; i < arg.length; i++) {
            if (CertUtils.isIPAddress(arg[i])) {
                IPAddresses.add(arg[i]);
            } else {
                alternateDNSNames.add(arg[i]);
            }
        }

        // "NULL" in any letter case means no email address, and the null is passed on to the
        // constructor.
        if (!arg[9].equalsIgnoreCase("NULL")) {
            eMailAddr = arg[9];
        }

        // Only "true", ignoring case, sets the flag. Any other text, including "yes" or "1",
        // leaves it false.
        if (arg[10].equalsIgnoreCase("true")) {
            isCA = true;
        }

        // As with isForCA, only "true" in any case removes the passphrase.
        if (arg[11].equalsIgnoreCase("true")) {
            removePassPhrase = true;
        }

        try {
            // Argument mapping: 0 daysValid, 1 certificate file, 2 key file, 3 country, 4 state, 5
            // locality, 6 org, 7 orgUnit, 8 hostName. Indices 9 to 11 were consumed above.
            passPhrase = new SelfSignedServerCert(Integer.parseInt(arg[0]), arg[3], arg[4], arg[5], arg[6], arg[7],
                arg[8], eMailAddr, alternateDNSNames, IPAddresses, isCA).writeToFile(arg[1], arg[2], removePassPhrase);
            // When the passphrase is kept in the key file, this line is the only place it is
            // reported, and it goes to standard error.
            if (!removePassPhrase) {
                System.err.println("The passphrase of the server key file " + arg[2] + " is " + passPhrase + ".");
            }
        } catch (HException e) {
            Trace.trace(TRACE_MASKD, e);
            e.printStackTrace();
            // Any HException from building or writing the certificate ends the command with exit
            // code 32.
            CertUtils.doExit(RETURN_EXCEPTION);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CertUtils.doExit(RETURN_EXCEPTION);
        }

        // Reached only after the files were written without an HException.
        CertUtils.doExit(RETURN_OK);

    }


    /**
     * Prints usage information to standard output.
     */
    private static void displayHelp() {
        // The usage text goes to standard output, while the passphrase and stack traces go to
        // standard error.
        System.out.println("Usage : 'java' 'com.ibm.hwmca.fw.certs.SelfSignedServerCert' daysValid serverCertFile");
        System.out.println("          serverKeyFile country state locality org orgUnit hostName eMailAddr isForCA removePassPhrase");
        System.out.println("          [altDNSName | altIPAddress]...");
        System.out.println("");
        System.out.println("daysValid is the number of days that the certificate will be valid for.");
        System.out.println("serverCertFile is the fully qualified name of the server certificate file to create.");
        System.out.println("serverKeyFile is the fully qualified name of the server key file to create.");
        System.out.println("country the two letter country code (e.g. US).");
        System.out.println("state the state or province (e.g. CA).");
        System.out.println("locality the locality (e.g. Los Angeles).");
        System.out.println("org the organization (e.g. ExampleOrg).");
        System.out.println("orgUnit the organization unit (e.g. HMC).");
        System.out.println("hostName the fully qualified host name of the server for which the certificate is requested.");
        System.out.println("eMailAddr the email address of the self-signed certificate; 'NULL' if none should be added to");
        System.out.println("  the certificate.");
        System.out.println("isForCA 'true' if the certificate will be used by a CA, anything else if not.");
        System.out.println("removePassPhrase remove the passphrase from the resulting server key file to create if");
        System.out.println(" this argument is specified as 'true'; do not remove the passphrase and write it to");
        System.out.println(" to stdout otherwise.");
        System.out.println("altDNSName is a DNS name, other than the fully qualified host name, by which the host");
        System.out.println("  is known. The name(s) will be added to the certificate in the subjectAltName field.");
        System.out.println("altIPAddress is an IP address by which the host is known. The address(es) will be");
        System.out.println("  added to the certificate in the subjectAltName field.");
        System.out.println("");
        System.out.println("An exit status code other than " + RETURN_OK + " indicates an error.");
        System.out.println("");
        System.out.println("Any substring, found within an argument, to be equal to \"0x20\" (without the quotes),");
        System.out.println("will be replaced with a space character. This is to allow blanks to be embedded in");
        System.out.println("the arguments if needed. Yes, I know this is a hack but time is money.");
        System.out.println("");
        System.out.println("The above command syntax above uses the following conventions:");
        System.out.println("");
        System.out.println("Literal tokens in the specified command are denoted by being enclosed in single quotes.");
        System.out.println("When specified, the single quotes should not be specified.");
        System.out.println("");
        System.out.println("Tokens that are not literal tokens should be replaced with the appropriate value.");
        System.out.println("");
        System.out.println("Tokens that are optional are enclosed in square brackets. If more than one token is");
        System.out.println("included and separated by a vertical bar, you can chose one or none of the tokens.");
        System.out.println("Neither the square brackets or vertical bars should be specified on the command.");
        System.out.println("");
        System.out.println("If there are multiple token choices but one is required, the tokens are enclosed in");
        System.out.println("braces and separated by a vertical bar.");
        System.out.println("Neither the braces or vertical bars should be specified on the command.");
        System.out.println("");
        System.out.println("If a token or group of tokens, grouped by square brackets or braces, can be repeated,");
        System.out.println("a sequence of three periods will follow the token or token group.");
    }


}
