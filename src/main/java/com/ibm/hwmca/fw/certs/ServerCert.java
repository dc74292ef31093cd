/*
 * Models a server certificate's subject, issuer, subject alternative names, validity and serial
 * data, and can write that model out as a new self-signed certificate. An instance is built in one
 * of two ways. From requested values, the first constructor sets a day count and leaves the dates
 * unset. From an existing X509 certificate or file, parse splits the subject DN into fields and
 * the dates, issuer, version and serial number are copied in. Setters and the add/remove methods
 * change the model under the instance lock, and writeToFile turns it into a temporary signing
 * request that is then signed with the given key file. main offers a command line that prints a
 * certificate file or installs a certificate and key pair.
 */
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.security.auth.x500.X500Principal;

/**
 * The return codes are bases: main adds a small offset to some of them, so the value passed to
 * CertUtils.doExit shows both the kind of failure and how many arguments led to it.
 */
class ServerCert implements Serializable, CertMgtConstants
{
    /** Return code indicating success: 0 */
    public static final int RETURN_OK                = 0x00; //  0
    /** Return code indicating invalid number of arguments to the main(String[] args) function: 16 */
    public static final int RETURN_INVALID_NUM_OF_ARGS    = 0x10; // 16
    /** Return code indicating an exception in the main(String[] args) function: 32 */
    public static final int RETURN_EXCEPTION         = 0x20; // 32
    /** Return code indicating insufficient arguments to the main(String[] args) function: 48 */
    public static final int RETURN_INSUFFICIENT      = 0x30; // 48
    /** Return code indicating extraneous arguments to the main(String[] args) function: 64 */
    public static final int RETURN_EXTRANEOUS        = 0x40; // 64
    /** Return code indicating an UNKNOWN error in the main(String[] args) function: 80 */
    public static final int RETURN_UNKNOWN           = 0x50; // 80

    /**
     * Compared with the first command-line argument using equalsIgnoreCase, so "VIEW" and "view"
     * both select the view command.
     */
    private static final String VIEW_PARM     = "view";
    /**
     * Selects install, which takes exactly two more arguments: the certificate file and then the
     * key file.
     */
    private static final String INSTALL_PARM  = "install";

    // The trace mask to be used for debug tracing.
    private static final String TRACE_MASKD  = "XCRTSRVD";

    // The trace mask to be used for function tracing.
    private static final String TRACE_MASKF  = "XCRTSRVF";

    // The trace mask to be used for test tracing.
    private static final String TRACE_MASKT   = "XCRTSRVT";

    /**
     * Requested validity length in days; it stays null for a certificate read from a file or X509
     * object, and writeToFile then derives a length from validTill instead.
     */
    private Integer days = null;
    /**
     * Set only from a parsed certificate or a copy; null for a model built from requested values.
     */
    private Date validFrom = null;
    /**
     * Written only by the certificate and copy constructors, and cleared by setNumOfDays.
     */
    private Date validTill = null;
    /**
     * isSelfSigned compares this with subject through CertPrincipal.equals.
     */
    private CertPrincipal issuer = null;
    private CertPrincipal subject = null;
    /**
     * Null only after setSubjectAltNames(null), for a null certificate, or in a copy of such an
     * instance; the getters then return empty sets, and addDNSName and addIPAddr create it on
     * demand.
     */
    private SubjectAltNames alternativeNames = null;
    /**
     * -1 marks that no certificate version is known; toString prints an empty value for it.
     */
    private int version = -1;
    private BigInteger serialNumber = null;
    /**
     * Passed to CertSignReq.selfSign when writing; it is not compared by equals or equalsSomewhat
     * and not shown by toString.
     */
    private boolean isForCA = false;

    /**
     * Builds a model for a certificate yet to be created: the subject comes from the seven name
     * fields, validity is only a day count, and validFrom, validTill, serialNumber and version
     * stay unset.
     */
    protected ServerCert( int days, String country, String state, String locality,
        String org, String orgUnit, String hostName, String eMailAddr, CertPrincipal  issuer,
        HashSet alternateDNSNames, HashSet ipAddresses, boolean isForCA )
    {
        GregorianCalendar calendar = null;

        // Verify days is greater than 0.
        if( days < 1 )
        {
            // For example, days of 0 or -5 throws here, before any field is assigned.
            throw new IllegalArgumentException( "days can not be less than 1: " + days );
        }

        this.days = new Integer( days );
        calendar = new GregorianCalendar();

        subject = new CertPrincipal( country, state, locality, org, orgUnit, hostName, eMailAddr );
        this.issuer = issuer;

        // Null sets are replaced by new empty sets, so SubjectAltNames receives a set rather than
        // null for both kinds of name.
        alternativeNames = new SubjectAltNames( (alternateDNSNames == null ? new HashSet() : alternateDNSNames),
            (ipAddresses == null ? new HashSet() : ipAddresses));
        this.isForCA = isForCA;
        // Trace output only; it leaves out the issuer and the alternative names.
        Trace.trace( TRACE_MASKT, "<->ServerCert(" + days + ", " + country +
            ", " + state + ", " + locality + ", " + org + ", " + orgUnit + ", "  + hostName +
            ", " + eMailAddr + ", ..., " + isForCA + ")" );
    }

    /**
     * Reads an existing certificate. parse fills the subject from the subject DN; the dates,
     * issuer, version and serial number are copied; days stays null. A null certificate leaves
     * every field at its default, so subject and alternativeNames are null too.
     */
    ServerCert( X509Certificate certificate ) throws HException
    {
        X500Principal subject = null;
        X500Principal tempIssuer = null;
        if( certificate != null )
        {
            parse( certificate.getSubjectX500Principal() );
            validFrom = certificate.getNotBefore();
            validTill = certificate.getNotAfter();
            alternativeNames = new SubjectAltNames( certificate );
            tempIssuer = certificate.getIssuerX500Principal();
            Trace.trace( TRACE_MASKD, "issuer found of " + tempIssuer );

            // A certificate with no issuer principal leaves issuer null, which makes isSelfSigned
            // return false.
            if( tempIssuer != null )
            {
                issuer = new CertPrincipal( tempIssuer );
            }
            else
            {
                issuer = null;
            }
            version = certificate.getVersion();
            serialNumber = certificate.getSerialNumber();
        }
        Trace.trace( TRACE_MASKD, "->ServerCert constructed of " + this );
        Trace.trace( TRACE_MASKT, "<->ServerCert(" + certificate + ")" );
    }

    /**
     * Loads the certificate through CertUtils.createX509Certificate and then reads it as the
     * certificate constructor does; that call's exceptions propagate to the caller.
     */
    ServerCert( String fileName ) throws HException, FileNotFoundException
    {
        this( CertUtils.createX509Certificate( fileName ) );
    }

    // Copy constructor.
    ServerCert( ServerCert certToClone )
    {
        // A null source leaves the new instance with all default fields, as if it had been built
        // from a null certificate.
        if( certToClone != null )
        {
            days = certToClone.days != null ? new Integer( certToClone.days.intValue() ) : null;
            // Dates are rebuilt from their millisecond values, so the copy holds its own Date
            // objects. Principals and alternative names are built through their own copy
            // constructors.
            validFrom = certToClone.validFrom != null ? new Date( certToClone.validFrom.getTime() ) : null;
            validTill = certToClone.validTill != null ? new Date( certToClone.validTill.getTime() ) : null;
            issuer = certToClone.issuer != null ? new CertPrincipal( certToClone.issuer ) : null;
            subject = certToClone.subject != null ? new CertPrincipal( certToClone.subject ) : null;
            alternativeNames = certToClone.alternativeNames != null ? new SubjectAltNames( certToClone.alternativeNames ) : null;
            version = certToClone.version;
            // BigInteger is immutable, so sharing the same instance is enough.
            serialNumber = certToClone.serialNumber;
            isForCA = certToClone.isForCA;
        }
    }

    /**
     * Entry point to the program.
     * @param args the command line parameters.
     */
    public static void main( String[] args )
    {
        // Joins the arguments, each with a leading space, only for the trace line below.
        int i = 0;
        StringBuffer argsLine = new StringBuffer();

        for( i = 0; i < args.length; i++ )
        {
            argsLine.append( ' ' );
            argsLine.append( args[ i ] );
        }
        Trace.trace( TRACE_MASKD, "main() called with the following parameters :" + argsLine.toString() );
        // Display the help if specified with no arguments.
        if( args.length == 0 )
        {
            // With no arguments the code is RETURN_INSUFFICIENT + 1, that is 48 + 1 = 49.
            displayHelp();
            CertUtils.doExit( RETURN_INSUFFICIENT + 1 );
        }

        try
        {
            // The keyword test ignores case. Any other first argument falls to the last branch,
            // which exits with RETURN_UNKNOWN + 1 = 81 without printing help.
            if( ( args[ 0 ] ).equalsIgnoreCase( VIEW_PARM ) )
            {
                // Display help if invalid arguments specified.
                if( args.length < 2 )
                {
                    displayHelp();
                    // The offset records how many arguments were given: view alone (length 1)
                    // gives 48 + 1 + 1 = 50.
                    CertUtils.doExit( RETURN_INSUFFICIENT + args.length + 1 );
                }
                else if( args.length > 2 )
                {
                    displayHelp();
                    // Any count above two gives 64 + 3 = 67, whatever the actual number.
                    CertUtils.doExit( RETURN_EXTRANEOUS + 3 );
                }
                // Prints the certificate held in the named file.
                view( args[ 1 ] );
            }
            else if( ( args[ 0 ] ).equalsIgnoreCase( INSTALL_PARM ) )
            {
                // Display help if invalid arguments specified.
                if( args.length < 3 )
                {
                    displayHelp();
                    // install with no file or with only the certificate file (length 1 or 2) gives
                    // 50 or 51.
                    CertUtils.doExit( RETURN_INSUFFICIENT + args.length + 1 );
                }
                else if( args.length > 3 )
                {
                    displayHelp();
                    // Four or more arguments give 64 + 4 = 68.
                    CertUtils.doExit( RETURN_EXTRANEOUS + 4 );
                }
                // Installs the certificate file and the key file, passing null and false for the
                // remaining parameters.
                CertUtils.install( args[ 1 ], args[ 2 ], null, false, false, null );
            }
            else
            {
                // Unrecognized first argument.
                CertUtils.doExit( RETURN_UNKNOWN + 1 );
            }
        }
        catch( HException e )
        {
            Trace.trace( TRACE_MASKD, e );
            e.printStackTrace();
            // Both caught exception types end with RETURN_EXCEPTION (32) after the stack trace is
            // printed; other exception types are not caught here.
            CertUtils.doExit( RETURN_EXCEPTION );
        }
        catch( FileNotFoundException e )
        {
            Trace.trace( TRACE_MASKD, e );
            e.printStackTrace();
            CertUtils.doExit( RETURN_EXCEPTION );
        }

        // Reached after a successful view or install, and reports 0.
        CertUtils.doExit( RETURN_OK );
    }
    /**
     *  Display a usage message.
     */
    private static void displayHelp()
    {
        // Prints both usages and then the notation conventions to standard output.
        System.out.println("Usage : 'java' 'com.ibm.hwmca.fw.certs.ServerCert' 'view' serverCertFileToView");
        System.out.println("");
        System.out.println("serverCertFileToView is the fully qualified name of the server certificate file to view.");
        System.out.println("");
        System.out.println("A return code other than 0 indicates an error.");
        System.out.println("");
        System.out.println(" or ");
        System.out.println("");
        System.out.println("Usage : 'java' 'com.ibm.hwmca.fw.certs.ServerCert' 'install' serverCertFileToInstall serverkKeyFileToInstall");
        System.out.println("");
        System.out.println("serverCertFileToInstall is the fully qualified name of the server certificate file to install.");
        System.out.println("serverKeyFileToInstall is the fully qualified name of the server key file to install.");
        System.out.println("");
        System.out.println("A return code other than 0 indicates an error.");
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

    /**
     * Null for a model built from requested values; only the certificate and copy constructors set
     * it.
     */
    Date getNotBefore()
    {
        return validFrom;
    }

    Date getNotAfter()
    {
        return validTill;
    }

    CertPrincipal getSubject()
    {
        return subject;
    }

    /**
     * Returns the DNS names held by alternativeNames, or a new empty set when alternativeNames is
     * null, so writeToFile is never handed null from this method.
     */
    synchronized HashSet getAlternateDNSNames()
    {
        if(alternativeNames != null)
        {
            return alternativeNames.getDNSNames();
        }
        return new HashSet();
    }

    /**
     * Same rule as getAlternateDNSNames, applied to the IP addresses.
     */
    synchronized HashSet getIPAddresses()
    {
        if(alternativeNames != null)
        {
            return alternativeNames.getIPAddrNames();
        }
        return new HashSet();
    }

    /**
     * displays the server cert to standard output.
     * @param fileName the file name of the server cert to view.
     */
    private static void view( String fileName ) throws HException, FileNotFoundException
    {
        X509Certificate cert = null;

        cert = CertUtils.createX509Certificate( fileName );
        // Prints the X509Certificate's own toString text, not the ServerCert summary.
        System.out.println( cert.toString() );
    }

    /**
     * Splits the string form of the DN on commas outside quoted or escaped values, then splits each
     * component on "=". A component is used only when it yields exactly two tokens, so a value that
     * contains "=" is not taken. Matching of property names is case-sensitive. A repeated property
     * keeps its last value. Unknown properties are only traced.
     */
    private synchronized void parse( X500Principal subjectDN )
    {
        // This local holds the DN text and hides the field; the field is assigned only at the end,
        // through this.subject.
        String subject = null;
        StringTokenizer st = null;
        StringTokenizer st2 = null;
        String currentToken = null;
        String currentProperty = null;
        String currentValue = null;
        // Each name field starts null and stays null when the DN has no matching component, so the
        // CertPrincipal built at the end receives null for it.
        String country = null;
        String state = null;
        String locality = null;
        String org = null;
        String orgUnit = null;
        String hostName = null;
        String eMailAddr = null;

        Trace.trace( TRACE_MASKT, "->parse(" + subjectDN + ")" );
        if( subjectDN != null )
        {
            subject = subjectDN.toString();
            if( subject != null )
            {
                // Example: "CN=hmc1, OU=Dev, C=US" splits into "CN=hmc1", " OU=Dev" and " C=US".
                // The trim below drops the leading spaces, giving hostName hmc1, orgUnit Dev and
                // country US.
                st = new StringTokenizer( subject, "," );
                while(st.hasMoreTokens()) 
                {
                    currentToken = st.nextToken();
                    // Rejoins the comma-split pieces, putting the comma back, for as long as
                    // CertPrincipal.isPartOpen reports the text so far as open, so a quoted value
                    // that holds a comma stays one component.
                    while( st.hasMoreTokens() && CertPrincipal.isPartOpen( currentToken ) )
                    {
                        currentToken = currentToken + "," + st.nextToken();
                    }
                    currentToken = currentToken.trim();
                    Trace.trace( TRACE_MASKD, "property and value pair found of " + currentToken );
                    st2 = new StringTokenizer( currentToken, "=" );
                    // An empty value such as "C=" yields a single token and is skipped too.
                    if( st2.countTokens() == 2 )
                    {
                        currentProperty = st2.nextToken();
                        Trace.trace( TRACE_MASKD, "property found of " + currentProperty );
                        // The value is passed through CertPrincipal.unquoteValue before it is
                        // stored.
                        currentValue = CertPrincipal.unquoteValue( st2.nextToken() );
                        Trace.trace( TRACE_MASKD, "value found of " + currentValue );

                        if( currentProperty.equals( "C" ) )
                        {
                            country = currentValue;
                        }
                        else if( currentProperty.equals( "ST" ) )
                        {
                            state = currentValue;
                        }
                        else if( currentProperty.equals( "L" ) )
                        {
                            locality = currentValue;
                        }
                        else if( currentProperty.equals( "O" ) )
                        {
                            org = currentValue;
                        }
                        else if( currentProperty.equals( "OU" ) )
                        {
                            orgUnit = currentValue;
                        }
                        else if( currentProperty.equals( "CN" ) )
                        {
                            hostName = currentValue;
                        }
                        else if( currentProperty.equals( "EMAILADDRESS") )
                        {
                            eMailAddr = currentValue;
                        }
                        else
                        {
                            Trace.trace( TRACE_MASKD, "Unknown property of " + currentProperty + " and value of " + currentValue );
                        }
                    }
                }
                // The subject is replaced whenever the DN text is non-null, even when no component
                // matched; in that case all seven fields are null.
                this.subject = new CertPrincipal( country, state, locality, org, orgUnit, hostName, eMailAddr );
            }
        }
        Trace.trace( TRACE_MASKT, "<-parse(...)" );
    }

    int getVersion()
    {
        return version;
    }

    BigInteger getSerialNumber()
    {
        return serialNumber;
    }

    CertPrincipal getIssuerX500Principal()
    {
        return issuer;
    }

    /**
     * Null for a model read from a file or an X509 object.
     */
    Integer getNumOfDays()
    {
        return days;
    }

    /**
     * Returns the held instance itself, so adding or removing names through it changes this
     * certificate.
     */
    SubjectAltNames getSubjectAltNames()
    {
        return alternativeNames;
    }

    /**
     * Accepts null; the name getters then return empty sets and equals compares against a null
     * value.
     */
    synchronized void setSubjectAltNames( SubjectAltNames altNames )
    {
        alternativeNames = altNames;
    }

    /**
     * For example, setNumOfDays(new Integer(0)) throws, while 30 sets days to 30, and that value
     * is then what writeToFile uses.
     */
    synchronized void setNumOfDays( Integer numOfDays )
    {
        if( numOfDays == null )
        {
            throw new IllegalArgumentException( "numOfDays can not be null." );
        }

        // Verify numOfDays is greater than 0.

        if( numOfDays.intValue() < 1 )
        {
            throw new IllegalArgumentException( "numOfDays can not be less than 1: " + numOfDays.intValue() );
        }

        days = numOfDays;
        validTill = null;  // ensure that the validity period of the certificate is set according to days
    }

    /**
     * Null is refused here, but subject can still be null when the instance came from a null
     * certificate.
     */
    synchronized void setSubject( CertPrincipal subject )
    {
        if( subject == null )
        {
            throw new IllegalArgumentException( "The subject was specified as null." );
        }
        this.subject = subject;
    }

    synchronized void setIssuer( CertPrincipal issuer )
    {
        if( issuer == null )
        {
            throw new IllegalArgumentException( "The issuer was specified as null." );
        }
        this.issuer = issuer;
    }

    /**
     * Self-signed means both principals are set and CertPrincipal.equals reports them equal; a
     * null on either side gives false.
     */
    synchronized boolean isSelfSigned()
    {
        boolean result = false;
        if( subject != null &&
            issuer != null &&
            subject.equals( issuer ) ) result = true;

        return result;
    }

    /**
     * Only a self-signed model can be written. A signing request is written to a temporary file
     * together with the key in serverKeyFile, then signed with that same key into fileName. It
     * returns the pass phrase that CertSignReq.writeToFile gives back, and removePassPhrase is
     * passed through to that call. Any other model raises HException before any file is created.
     */
    synchronized String writeToFile( String fileName, String serverKeyFile, boolean removePassPhrase ) throws HException
    {
        CertSignReq csr = null;
        int daysToUseOnCreate = 0;
        CertPrincipal tempSubject = null;
        String passPhrase = null;
        String tempCSRFileName = null;
        File tempCSRFile = null;
        String tempDir = null;

        if( isSelfSigned() )
        {
            // Get the temp dir to put the temporary CSR file.
            tempDir = CertUtils.getConfiguredTempDir();

            try
            {
                // Create the temporary CSR file, prefixed with the test trace mask.
                try
                {
                    // With a null suffix, File.createTempFile uses ".tmp". The canonical path is
                    // what CertSignReq receives.
                    tempCSRFile = File.createTempFile( TRACE_MASKT, null, new File( tempDir ) );
                    tempCSRFileName = tempCSRFile.getCanonicalPath(); 
                } 
                catch( IOException e )
                {
                    // The IOException is logged at info level and rethrown inside an HException;
                    // finally still runs, but tempCSRFile is still null, so nothing is deleted.
                    new FrameworkLog( LOG_INFO, ERRID_000C, e ).log();
                    throw new HException( e );
                }
                tempSubject = getSubject();
                // A missing subject gives a request whose seven name fields are all null. The
                // alternative names come from the getters, which return empty sets rather than
                // null.
                csr = new CertSignReq(
                    (tempSubject != null ? tempSubject.getCountry() : null ),
                    (tempSubject != null ? tempSubject.getState() : null ),
                    (tempSubject != null ? tempSubject.getLocality() : null ),
                    (tempSubject != null ? tempSubject.getOrg() : null ),
                    (tempSubject != null ? tempSubject.getOrgUnit() : null ),
                    (tempSubject != null ? tempSubject.getHostName() : null ),
                    (tempSubject != null ? tempSubject.getEMailAddr() : null ),
                    getAlternateDNSNames(), getIPAddresses());

                passPhrase = csr.writeToFile( tempCSRFileName, serverKeyFile, removePassPhrase, false );

                // A set day count takes priority. Otherwise validity comes from the parsed end
                // date: when wholeDaysGreater reports 10 between notAfter and now, the new
                // certificate gets 11 days.
                if( days != null )
                {
                    daysToUseOnCreate = days.intValue();
                }
                else
                {
                    daysToUseOnCreate = CertUtils.wholeDaysGreater( getNotAfter(), new Date() ) + 1;
                }
                // The pass phrase from the request step is handed on to selfSign together with the
                // same key file.
                csr.selfSign( tempCSRFileName, serverKeyFile, daysToUseOnCreate, isForCA, passPhrase, fileName, false );
            }
            finally
            {
                if( tempCSRFile != null )
                {
                    // Runs on both success and failure, so the request file does not outlive the
                    // call.
                    tempCSRFile.delete();
                }
            }
        }
        else
        {
            throw new HException( "Server certificate can not be generated since it is not self-signed." );
        }
        return passPhrase;
    }

    /**
     * Compares days, both dates, issuer, subject, alternative names, version and serial number;
     * two null values count as equal, and isForCA is not compared.
     */
    public synchronized boolean equals( Object otherObject )
    {
        boolean result = false;
        ServerCert other = null;

        if( otherObject != null && otherObject instanceof ServerCert )
        {
            other = (ServerCert) otherObject;

            if( ( days == null ? other.days == null : days.equals( other.days ) ) &&
                ( validFrom == null ? other.validFrom == null : validFrom.equals( other.validFrom ) ) &&
                ( validTill == null ? other.validTill == null : validTill.equals( other.validTill ) ) &&
                ( issuer == null ? other.issuer == null : issuer.equals( other.issuer ) ) &&
                ( subject == null ? other.subject == null : subject.equals( other.subject ) ) &&
                ( alternativeNames == null ? other.alternativeNames == null : alternativeNames.equals( other.alternativeNames ) ) &&
                version == other.version &&
                ( serialNumber == null ? other.serialNumber == null :  serialNumber.equals( other.serialNumber ) ) )

            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Always throws, so instances cannot be placed in a HashSet or used as HashMap keys.
     */
    public int hashCode() throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike equals, it ignores the dates, days, version and serial number, so a model built from
     * requested names can match a certificate read back from a file with the same names.
     */
    public synchronized boolean equalsSomewhat( Object otherObject )
    {
        boolean result = false;
        ServerCert other = null;

        if( otherObject != null && otherObject instanceof ServerCert )
        {
            other = (ServerCert) otherObject;

            // Only the issuer, subject and alternative names are compared.
            if( ( issuer == null ? other.issuer == null : issuer.equals( other.issuer ) ) &&
                ( subject == null ? other.subject == null : subject.equals( other.subject ) ) &&
                ( alternativeNames == null ? other.alternativeNames == null : alternativeNames.equals( other.alternativeNames ) ) )
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Obtain a human readable representation of the object which can be conveniently read by a developer.
     * @return a human readable representation of the object.
     */
    public synchronized String toString()
    {
        StringBuffer result = null;

        result = new StringBuffer();
        // Unset fields appear with an empty value rather than "null", and dates use
        // SimpleDateFormat's default pattern for the locale.
        CertUtils.appendPropertyValue( "days", ( days != null ? days.toString() : "" ), result );
        CertUtils.appendPropertyValue( "validFrom", ( validFrom != null ? (new SimpleDateFormat()).format(validFrom) : "" ), result );
        CertUtils.appendPropertyValue( "validTill", ( validTill != null ? (new SimpleDateFormat()).format((validTill)) : "" ), result );
        CertUtils.appendPropertyValue( "issuer", ( issuer != null ? issuer.toString() : "" ), result );
        CertUtils.appendPropertyValue( "subject", ( subject != null ? subject.toString() : "" ), result );
        CertUtils.appendPropertyValue( "alternativeNames", ( alternativeNames != null ? alternativeNames.toString() : "" ), result );
        CertUtils.appendPropertyValue( "version", ( version != -1 ? String.valueOf(version) : "" ), result );
        CertUtils.appendPropertyValue( "serialNumber", ( serialNumber != null ? serialNumber.toString() : "" ), result );
        return result.toString();
    }

    /**
     * The self-signed test must run before the subject changes: if only the subject got the new
     * host name, subject and issuer would differ and the issuer would keep the old one. Updating
     * both keeps isSelfSigned true, so writeToFile still accepts the model. subject must be set
     * before this is called.
     */
    synchronized void setHostName( String hostName ) 
    {
        if( isSelfSigned() )
        {
            issuer.setHostName( hostName );
        }
        subject.setHostName( hostName );
    }

    /**
     * Creates the alternative names on first use, so a model that has none can still gain a DNS
     * name.
     */
    synchronized void addDNSName( String dNSName )
    {
        if( alternativeNames == null )
        {
            alternativeNames = new SubjectAltNames();
        }
        alternativeNames.addDNSName( dNSName );
    }

    /**
     * On a model without alternative names this does nothing.
     */
    synchronized void removeDNSName( String dNSName )
    {
        if( alternativeNames != null )
        {
            alternativeNames.removeDNSName( dNSName );
        }
    }

    /**
     * IP addresses use the same on-demand creation as DNS names.
     */
    synchronized void addIPAddr( String iPAddr )
    {
        if( alternativeNames == null )
        {
            alternativeNames = new SubjectAltNames();
        }
        alternativeNames.addIPAddrName( iPAddr );
    }

    synchronized void removeIPAddr( String iPAddr )
    {
        if( alternativeNames != null )
        {
            alternativeNames.removeIPAddrName( iPAddr );
        }
    }
}
