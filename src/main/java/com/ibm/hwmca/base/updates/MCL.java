/*
 * Models one numbered MCL of an EC stream. The constructor can unpack a matching package from the
 * EC's staging area with an external unzip command. It then parses the ecStream.###.xml cover
 * letter into three dependency sets, a disruptive flag, keyword notifications and an ordered list
 * of MCF objects, sets the starting state from the EC's applied level, and registers with the EC
 * if it follows the staged level. apply, reject, commit and delete walk that MCF list, delegate to
 * each MCF, and update state, the EC's applied level or the EC's MCL list, with inTransition true
 * while they run. Errors pass through three helpers that trace, log and record displayable text.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.IssueCmd;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateCollection;
import com.ibm.hwmca.xfw.updates.UpdateLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementing MCLErrorIds lets the error id constants be used unqualified; the ECStream passed to
 * the superclass is later recovered through getUpdateableComponent and cast back.
 */
public class MCL extends UpdateCollection implements MCLErrorIds
{

    /**
     * The T mask marks method entry and exit traces, F marks file events, command failures and
     * error strings, and D marks detail values such as command text and node names.
     */
    private static final String TRACE_MASKT = "XMCLMCLT";
    private static final String TRACE_MASKF = "XMCLMCLF";
    private static final String TRACE_MASKD = "XMCLMCLD";
    /**
     * Shared by every FrameworkLog entry that the three logging helpers write.
     */
    private static final FrameworkClassLogInfo logInfo =
        new FrameworkClassLogInfo( (byte) 2, "XMCL" );

    /**
     * Stays null unless the constructor registered this MCL with the EC or apply or reject has
     * run, so the getter can return null.
     */
    private Date      lastStatusChangeDate;
    private boolean   error;
    private boolean   disruptive;
    private boolean   inTransition;
    /**
     * Shown code sets 1 and 5 in the constructor, 5 in apply, 1 in reject, 0 in delete and 6 in
     * commit.
     */
    private int       state;
    private int       id;
    private String    stringId;
    /**
     * Null until parseNewMCL runs, which happens only when parsing is not skipped and the cover
     * letter exists; it then holds one MCF per mcf id attribute, in document order.
     */
    private List      updates;
    /**
     * Null when the constructor was told to skip file parsing, so every path built from it then
     * starts with "null".
     */
    private String    stagingAreaPath;
    /**
     * TreeSet keeps the UpdateLevel entries sorted and drops entries that compare equal, so a
     * dependency repeated in the cover letter is stored once.
     */
    private Set       corequisites;
    private Set       prerequisites;
    private Set       hardPrerequisites;
    /**
     * Read only by getHardPrerequisites; the parsed set itself is kept either way.
     */
    private boolean   ignoreHardPrerequisites;
    private LocalizableText displayableError;

    /**
     * Assigned only just before parseNewMCL, because traverse hands it to each new MCF; otherwise
     * it stays null.
     */
    private ECStream ecData;
    private String ecStream;

    public MCL( ECStream ecData,
                int      id ) throws HException
    {
        // Parsing is on by default, so this form touches the staging area.
        this( ecData, id, false );
    }

    public MCL( ECStream ecData,
                int      id,
                boolean  skipFileParsing ) throws HException
    {
        super( ecData );
        Trace.trace( TRACE_MASKT, "-> MCL()" );

        this.id = id;
        // Captured once; equals, hashCode and every file name rely on this copy rather than asking
        // the EC again.
        this.ecStream = ecData.getECNumber();

        // Format the MCL id as a ###
        NumberFormat nf = NumberFormat.getInstance();
        // The MCL id is padded to at least three digits, so 7 becomes "007" and 42 becomes "042",
        // which matches the file names built below, for example ec1234.007.xml.
        nf.setMinimumIntegerDigits( 3 );
        this.stringId = nf.format( this.id );

        // Search the EC staging area for any newly downloaded files which
        // contain MCL data. Only the first match is processed.
        if( false == skipFileParsing )
        {
            // File names are appended to this path by plain concatenation, so the path must end
            // with a separator for the files to resolve inside the directory.
            stagingAreaPath = ecData.getStagingAreaPath();
            NewMCLDataFileFilter filter =
                new NewMCLDataFileFilter( this.ecStream, id, id );
            File stagingArea = new File( stagingAreaPath );
            // File.list gives no ordering guarantee, so when several names match, which one counts
            // as first depends on the platform.
            String [] newFiles = stagingArea.list( filter );

            if( newFiles.length > 0 )
            {
                String mclFileName = stagingAreaPath + newFiles[ 0 ];
                Trace.trace( TRACE_MASKF,
                             "   MCL()MCF file [" +
                             mclFileName + "] exists. Unpack it." );

                // Unpack the contents of the MCL package. The -o flag
                // overwrites existing files without prompting.
                String patchCmd = "unzip -o " +
                                  mclFileName +
                                  " -d " +
                                  stagingAreaPath;

                Trace.trace( TRACE_MASKD,
                             "UNZIP command is [" +
                             patchCmd +
                             "]" );

                try
                {

                    IssueCmd cmd = new IssueCmd();
                    // The command's exit code decides the outcome: 0 passes silently, 1 is only
                    // traced, and anything above 1 is logged as an error.
                    int rc = cmd.execute( patchCmd );
                    if( 1 == rc )
                    {
                        // Return code "1" is only traced, not treated as an error.
                        Trace.trace( TRACE_MASKF,
                                     "UNZIP [" +
                                     patchCmd +
                                     "] failed with a return code of " +
                                     rc +
                                     "\n" +
                                     "Command output was:\n" +
                                     cmd.getErrorOutput() );
                    }

                    if( rc > 1 )
                    {
                        // The two-argument logError always throws, so the finally block still
                        // deletes the package and the exception then leaves the constructor before
                        // state is set or the MCL is registered.
                        logError( "UNZIP [" +
                                  patchCmd +
                                  "] failed with a return code of " +
                                  rc +
                                  "\n" +
                                  "Command output was:\n" +
                                  cmd.getErrorOutput(),
                                  ERROR_UNZIP_DATA_FILE );
                    }
                }
                finally
                {
                    // Regardless of any errors unpacking the data file,
                    // remove it from the staging area.
                    File mclFile = new File( mclFileName );
                    if( !mclFile.delete() )
                    {
                        // This logError also throws; an exception thrown in a finally block
                        // replaces any exception already leaving the try block.
                        logError( "Error deleting " +
                                  mclFileName,
                                  ERROR_DELETE_DATA_FILE );
                    }
                }
            }

            // The MCL cover letter is named <ecStream>.<id>.xml. Check for
            // that file to see if an MCL was received.
            String testString = this.ecStream +
                                "." +
                                this.stringId +
                                ".xml";

            Trace.trace( TRACE_MASKD,
                         "XML test file=[" + stagingAreaPath + testString + "]" );

            // This check runs whether or not a package was unpacked, so a cover letter already in
            // the staging area is parsed as well.
            File testFile = new File( stagingAreaPath + testString );

            if( testFile.exists() )
            {
                Trace.trace( TRACE_MASKF,
                             "XML file exists. Parse it." );
                try
                {
                    // Must precede parseNewMCL, since traverse passes this field into each MCF it
                    // creates.
                    this.ecData = ecData;
                    parseNewMCL( testString );
                }
                catch( HException e )
                {
                    // parseNewMCL has already logged and wrapped the failure, so it is logged
                    // again here and the same exception is rethrown to the caller.
                    error = true;
                    logError( "Error parsing MCL file " +
                              testString,
                              ERROR_PARSE_MCL_FILE,
                              e );
                    throw e;
                }
            }
        }

        // If the applied MCL level is under the level of this MCL, the MCL
        // is not yet applied (state 1). Otherwise it is applied (state 5).
        if( ecData.getAppliedLevel() < id )
        {
            // For example, with an applied level of 3, MCL 4 starts in state 1 while MCL 3 starts
            // in state 5, because 3 < 3 is false.
            state  = 1;
        }
        else
        {
            state  = 5;
        }

        // Add this MCL to the EC only if it directly follows the staged
        // level, or if no level is staged.
        int stagedLevel = ecData.getStagedLevel();
        // With a staged level of 3, MCL 4 is registered and MCL 5 is not; with -1, any id is
        // registered. An MCL that is not registered keeps a null lastStatusChangeDate.
        if( ( stagedLevel == ( id - 1 ) ) || ( -1 == stagedLevel ) )
        {
            // Set the state change time.
            lastStatusChangeDate = new Date();
            ecData.addMCL( this );
        }

        Trace.trace( TRACE_MASKT, "<- MCL()" );
    }

    private void parseNewMCL( String filename ) throws HException
    {
        Trace.trace( TRACE_MASKT,
                     "-> parseNewMCL(" +
                     filename +
                     ")" );

        try
        {

            // The parser is given the full path, which is the staging area prefix plus the cover
            // letter name.
            MCFFileParser parser = new MCFFileParser( stagingAreaPath +
                                                      filename );
            Document document = parser.getDocument();

            // Fresh collections are created before the walk, so a failure part way through leaves
            // them partly filled rather than null.
            corequisites      = new TreeSet();
            prerequisites     = new TreeSet();
            hardPrerequisites = new TreeSet();
            updates           = new ArrayList();
            traverse( document );

        }
        catch( HException e )
        {
            error = true;
            // The HException is wrapped in a new one and thrown, so the trace below runs only on
            // success.
            logAndRethrowError( "Error parsing MCL file " +
                                filename,
                                ERROR_PARSE_MCL_FILE,
                                e );
        }

        Trace.trace( TRACE_MASKT, "<- parseNewMCL()" );
    }

    private void traverse( Node node ) throws HException
    {
        Trace.trace( TRACE_MASKT, "-> traverse()" );

        try
        {

            short nodeType = node.getNodeType();
            if( nodeType == Node.DOCUMENT_NODE )
            {
                Trace.trace( TRACE_MASKD, "Traversing Document node." );
                Document doc = (Document) node;
                // Only the root element is followed; comments or processing instructions outside
                // it are ignored.
                traverse( doc.getDocumentElement() );
            }
            else if( nodeType == Node.ELEMENT_NODE )
            {
                String text = new String();
                String nodeName = node.getNodeName();
                Trace.trace( TRACE_MASKD,
                             "name of node=[" + nodeName + "]." );

                // Only these container elements are descended into. Other element names and
                // non-element nodes, such as whitespace text between elements, are skipped at this
                // level.
                if( nodeName.equals( "mclfile" ) ||
                    nodeName.equals( "dependencies" ) ||
                    nodeName.equals( "keywords" ) ||
                    nodeName.equals( "mcfs" ) )
                {
                    NodeList children = node.getChildNodes();
                    for( int i = 0; i < children.getLength(); i++ )
                    {
                        traverse( children.item( i ) );
                    }
                }
                else if( nodeName.equals( "disruptive-info" ) )
                {
                    NodeList children = node.getChildNodes();
                    for( int i = 0; i < children.getLength(); i++ )
                    {
                        Node current = children.item( i );
                        if( current.getNodeType() == Node.TEXT_NODE )
                        {
                            // Only direct text children are joined. Text inside nested elements or
                            // CDATA sections has a different node type and is left out.
                            text += current.getNodeValue();
                        }
                    }

                    // Ignore case
                    text = text.toLowerCase();

                    // The match is exact after lowercasing, so "Disruptive" is accepted, but
                    // surrounding whitespace or any other word leaves the flag at its previous
                    // value, which is false unless an earlier element set it.
                    if( text.equals( "nondisruptive" ) )
                    {
                        disruptive = false;
                    }
                    else if( text.equals( "disruptive" ) )
                    {
                        disruptive = true;
                    }

                    Trace.trace( TRACE_MASKD,
                                 "disruptive= " +
                                 ( disruptive ? "true" : "false" ) );
                }
                else if( nodeName.equals( "dependency" ) )
                {
                    NodeList children = node.getChildNodes();
                    for( int i = 0; i < children.getLength(); i++ )
                    {
                        Node current = children.item( i );
                        if( current.getNodeType() == Node.TEXT_NODE )
                        {
                            text += current.getNodeValue();
                        }
                    }

                    // Break the text into tokens.
                    //   "PREREQ = ec1234.002;"
                    // is tokenized to "PREREQ" "ec1234.002"
                    StringTokenizer tokens = new StringTokenizer( text, " =;" );
                    // Text with fewer than two tokens adds nothing.
                    if( tokens.hasMoreTokens() )
                    {
                        String type = tokens.nextToken();
                        if( tokens.hasMoreTokens() )
                        {
                           String dependency = tokens.nextToken();
                           int dotPosition = dependency.indexOf( "." );
                           int equalPosition = dependency.indexOf( "=" );
                           // Because '=' is a delimiter, the token never holds '=', so
                           // equalPosition is -1 and the substring starts at 0: for "ec1234.002",
                           // ecNumber is "ec1234" and level is 2. A token with no dot or a
                           // non-decimal level throws a runtime exception, which the HException
                           // catch below does not handle.
                           String ecNumber = dependency.substring( ( equalPosition + 1 ),
                                                                  dotPosition );

                           int level = Integer.parseInt( dependency.substring( ( dotPosition + 1 ) ),
                                                         10 );

                           UpdateLevel dependencyLevel = new UpdateLevel( ecNumber, level );

                           // Any other type word is only traced and stored nowhere.
                           if( type.equals( "PREREQ" ) )
                           {
                               prerequisites.add( dependencyLevel );
                           }
                           else if( type.equals( "COREQ" ) )
                           {
                               corequisites.add( dependencyLevel );
                           }
                           else if( type.equals( "ACTREQ" ) )
                           {
                               hardPrerequisites.add( dependencyLevel );
                           }

                           Trace.trace( TRACE_MASKD,
                                        "dependency type=[" +
                                        type +
                                        "]" );
                           Trace.trace( TRACE_MASKD,
                                        "dependency=[" +
                                        dependency +
                                        "]" );
                        }
                    }
                }
                else if( nodeName.equals( "keyword" ) )
                {
                    NodeList children = node.getChildNodes();
                    for( int i = 0; i < children.getLength(); i++ )
                    {
                        Node current = children.item( i );
                        if( current.getNodeType() == Node.TEXT_NODE )
                        {
                            text += current.getNodeValue();
                        }
                    }
                    McfKeyword keyword = new McfKeyword( text );
                    // Listeners are called during construction, so they see this MCL before its
                    // state is set or it is registered with the EC.
                    MclKeywordListenerManager.getMclKeywordListenerManager().keywordDiscovered( keyword, this );

                }
                else if( nodeName.equals( "mcf" ) )
                {
                    String name    = new String();
                    String mcfName = new String();
                    NamedNodeMap attributes = node.getAttributes();
                    // Every attribute named id adds one MCF built from the file name id + ".xml";
                    // other attributes are ignored.
                    for( int i = 0; i < attributes.getLength(); i++ )
                    {
                        Node current = attributes.item( i );
                        name = current.getNodeName();
                        if( name.equals( "id" ) )
                        {
                            mcfName = current.getNodeValue() + ".xml";
                            Trace.trace( TRACE_MASKD,
                                         "MCF=[" +
                                         mcfName +
                                         "]." );
                            updates.add( new MCF( ecData, this, mcfName ) );
                        }
                    }
                }
            }
        }
        catch( HException exc )
        {
            // Each recursion level catches, logs and rethrows, so one failure deep in the tree is
            // logged once per level it passes through.
            error = true;
            logError( "Error traversing DOM node ",
                      ERROR_TRAVERSE_NODE,
                      exc );
            throw exc;
        }

        Trace.trace( TRACE_MASKT, "<- traverse()" );
    }

    /**
     * Two MCLs are equal when their ids match and this MCL's captured EC number equals the other's
     * current EC number; subclass instances never equal an MCL, because the classes must be
     * identical.
     */
    public boolean equals( Object obj )
    {
        boolean same = false;

        if( this == obj )
        {
            same = true;
        }
        else if( obj != null && obj.getClass() == this.getClass() )
        {
            MCL otherMCL = (MCL) obj;
            if( ( this.id == otherMCL.getId() ) &&
                ( this.ecStream.equals( otherMCL.getUpdateableComponent().getECNumber() ) ) )
            {
                same = true;
            }
        }
        else
        {
            same = false;
        }

        Trace.trace( TRACE_MASKT,
                     "<> MCL.equals() returns " +
                     same );

        return( same );
    }

    /**
     * The hash combines the same id and EC number that equals compares. For example, id 2 with a
     * null EC number gives 31 * 7 + 2 = 219, then 219 * 31 + 0 = 6789.
     */
    public int hashCode()
    {
        int     hash;

        // Multiplying and adding primes (of which 7 is one) is supposed to
        // increase the area of the hashcode domain in which chance collisions
        // are statistically less likely.
        hash = 7;

        // Start with the id number
        hash = 31 * hash + this.id;

        String data = "Exception";
        try
        {
            data = this.ecStream;
        }
        catch( Exception e )
        {
        }

        hash = 31 * hash + ( null == data ? 0 : data.hashCode() );

        return hash;
    }

    // Return a copy so callers cannot modify the internal date
    public Date getLastStatusChangeDate()
    {
        // A clone is returned only when the date is set; otherwise null is passed through.
        Date out = lastStatusChangeDate;
        if( out != null )
        {
            out = (Date)lastStatusChangeDate.clone();
        }
        return( out );
    }

    /**
     * This and the other collection getters return the internal object, so a caller's changes
     * alter this MCL; each is null if the cover letter was never parsed.
     */
    public Set getCorequisites()
    {
        return( corequisites );
    }

    public Set getHardPrerequisites()
    {
        // When ignoring, a new empty set is returned and the parsed set is untouched; otherwise
        // the internal set is returned, which may be null.
        Set hp = new TreeSet();
        if( !ignoreHardPrerequisites )
        {
            hp = hardPrerequisites;
        }
        return( hp );
    }

    public Set getPrerequisites()
    {
        return( prerequisites );
    }

    public List getUpdates()
    {
        return( updates );
    }

    public int getState()
    {
        return( state );
    }

    public int getId()
    {
        return( id );
    }

    // Return something which humans can read, not just an integer
    public String getDisplayableName()
    {
        // Gives the same form as the cover letter's base name, for example "ec1234.002".
        return( this.ecStream + "." + this.stringId );
    }

    public boolean isError()
    {
        return( error );
    }

    public boolean isDisruptive()
    {
        return( disruptive );
    }

    public boolean isInTransition()
    {
        return( inTransition );
    }

    public void setIgnoreHardPrerequisites( boolean ignore )
    {
        ignoreHardPrerequisites = ignore;
    }

    public void delete() throws HException
    {
        Trace.trace( TRACE_MASKT,
                     "-> delete(" +
                     id +
                     ")" );

        this.inTransition = true;
        // A component that is not an ECStream causes a ClassCastException here, before the try
        // block, so inTransition stays true.
        ECStream ec = (ECStream) super.getUpdateableComponent();

        try
        {
            String xmlFile = stagingAreaPath +
                            this.ecStream +
                            "." +
                            this.stringId +
                            ".xml";
            File xmlFileToDelete = new File( xmlFile );

            // Every MCF is deleted, whether or not it is configuration-specific.
            List allMCFs = getUpdates();
            Iterator counterOfMCFs = allMCFs.iterator();
            while ( counterOfMCFs.hasNext() )
            {
                MCF nextMCF = (MCF) counterOfMCFs.next();
                try
                {
                    nextMCF.delete( true );
                }
                catch ( Exception e )
                {
                    // The three-argument logError does not throw, so one failing MCF does not stop
                    // the rest from being deleted.
                    logError( "Unable to delete an MCF within this MCL",
                              ERROR_DELETING_MCF_IN_MCL,
                              e );
                }
            }

            // State becomes 0 and the MCL leaves the EC's list before its cover letter is removed;
            // the result of File.delete is ignored.
            this.state = 0;
            this.inTransition = false;
            ec.removeMCL( this );

            Trace.trace( TRACE_MASKF,
                         "The MCL file" + xmlFile + " is being deleted." );
            xmlFileToDelete.delete();

        }
        catch ( Exception e )
        {
            // Any exception, including runtime ones, is wrapped, inTransition is cleared, and the
            // error is logged and rethrown.
            HException hexc = new HException( e );
            this.inTransition = false;
            logAndRethrowError( "Unable to delete MCL " + this.id + " " + e,
                                ERROR_DELETE_MCL,
                                hexc );
        }

        Trace.trace( TRACE_MASKT,
                     "<- delete()" );
    }

    public void commit() throws HException
    {
        Trace.trace( TRACE_MASKT,
                     "-> commit(" +
                     id +
                     ")" );

        this.inTransition = true;
        ECStream ec = (ECStream) super.getUpdateableComponent();

        try
        {
            String xmlFile = stagingAreaPath +
                             this.ecStream +
                             "." +
                             this.stringId +
                             ".xml";
            File xmlFileToDelete = new File( xmlFile );

            List allMCFs = getUpdates();
            Iterator counterOfMCFs = allMCFs.iterator();
            while ( counterOfMCFs.hasNext() )
            {
                MCF nextMCF = (MCF) counterOfMCFs.next();
                // Unlike delete, commit skips configuration-specific MCFs, and so do apply and
                // reject.
                if ( ! nextMCF.isConfigurationSpecific() )
                {
                    try
                    {
                        nextMCF.commit();
                    }
                    catch ( Exception e )
                    {
                        // Logged without throwing, so the remaining MCFs are still committed.
                        logError( "Unable to commit an MCF within this MCL",
                                  ERROR_ACCEPTING_MCF_IN_MCL,
                                  e );
                    }
                }
            }

            // After the MCFs, state becomes 6 and the MCL is removed from the EC just as in
            // delete.
            this.state = 6;
            this.inTransition = false;
            ec.removeMCL( this );

            Trace.trace( TRACE_MASKF,
                         "The MCL file" + xmlFile + " is being deleted." );
            xmlFileToDelete.delete();
        }
        catch ( Exception e )
        {
            HException hexc = new HException( e );
            this.inTransition = false;
            logAndRethrowError( "Unable to accept MCL " + this.id + " " + e,
                                ERROR_ACCEPT_MCL,
                                hexc );
        }

        Trace.trace( TRACE_MASKT,
                     "<- commit()" );
    }

    public void apply() throws HException
    {
        Trace.trace( TRACE_MASKT,
                     "-> apply(" +
                     id +
                     ")" );

        this.inTransition = true;
        ECStream ec = (ECStream) super.getUpdateableComponent();

        try
        {
            List allMCFs = getUpdates();
            // The list is null when parsing was skipped or no cover letter existed; an empty list
            // lets apply still set the state and the applied level.
            if( null == allMCFs )
            {
                allMCFs = new ArrayList();
            }
            Iterator counterOfMCFs = allMCFs.iterator();
            while ( counterOfMCFs.hasNext() )
            {
                MCF nextMCF = (MCF) counterOfMCFs.next();
                if ( ! nextMCF.isConfigurationSpecific() )
                {
                    // An HException from any MCF ends the loop, so later MCFs are not applied and
                    // neither state nor the applied level changes.
                    nextMCF.apply( true );
                }
            }

            this.state = 5;
            lastStatusChangeDate = new Date();
            // The EC records this id with the same timestamp just stored in lastStatusChangeDate.
            ec.setAppliedLevel( this.id,
                                lastStatusChangeDate );
        }
        catch( HException e )
        {
            this.inTransition = false;
            logError( "Unable to install and activate MCL " +
                      this.id +
                      " " +
                      e,
                      ERROR_ACTIVATE_MCL );
        }

        this.inTransition = false;
        Trace.trace( TRACE_MASKT,
                     "<- apply()" );
    }

    public void reject() throws HException
    {
        Trace.trace( TRACE_MASKT,
                     "-> reject(" +
                     id +
                     ")" );

        this.inTransition = true;
        ECStream ec = (ECStream) super.getUpdateableComponent();

        try
        {
            List allMCFs = getUpdates();
            Iterator counterOfMCFs = allMCFs.iterator();
            while ( counterOfMCFs.hasNext() )
            {
                MCF nextMCF = (MCF) counterOfMCFs.next();
                if ( ! nextMCF.isConfigurationSpecific() )
                {
                    nextMCF.reject( true );
                }
            }

            this.state = 1;
            lastStatusChangeDate = new Date();
            // For MCL 5 the applied level becomes 4, which is the same applied-below-id condition
            // under which the constructor gives state 1.
            ec.setAppliedLevel( this.id - 1,
                                lastStatusChangeDate );
        }
        catch( HException e )
        {

            this.inTransition = false;
            // As in apply, this logError throws a new HException after logging.
            logError( "Unable to remove and activate MCL " +
                      this.id +
                      " " +
                      e,
                      ERROR_REMOVE_MCL );
        }

        this.inTransition = false;
        Trace.trace( TRACE_MASKT,
                     "<- reject()" );
    }

    /** This method reads data from the given <CODE>BufferedReader</CODE> until exactly the length of the
     * <CODE>buffer</CODE> has been read. If the end of the stream is reached before the buffer is filled then an
     * <CODE>IOException</CODE> is thrown.
     */
    protected void readFully( BufferedReader instream,
                              char [] buffer) throws IOException
    {
        Trace.trace( TRACE_MASKF,
                     "-> readFully()" );
        int allBytesRead = 0;
        // An empty buffer returns at once without reading.
        while( allBytesRead < buffer.length )
        {
            // Each read starts at the count already filled and asks only for the remainder. For a
            // 100-char buffer, a read of 60 is followed by a request for 40 at offset 60.
            int bytesRead = instream.read( buffer,
                                           allBytesRead,
                                           ( buffer.length - allBytesRead ) );
            // read returns -1 at end of stream; zero or more means the loop continues.
            if( bytesRead < 0 )
            {
                throw new IOException( "End of stream after " + allBytesRead + " bytes." );
            }
            allBytesRead += bytesRead;
            Trace.trace( TRACE_MASKD,
                         "<- read() read " +
                         bytesRead +
                         " bytes." );
        }
        Trace.trace( TRACE_MASKF,
                     "<- readFully() read " +
                     allBytesRead +
                     " bytes." );
    }

    /**
     * Logs, records the text for display, and always throws the new HException, so no caller code
     * after this call runs.
     */
    protected void logError( String errorString,
                             short  errorId ) throws HException
    {
        Trace.trace( TRACE_MASKD,
                     "-> logError()" );
        Trace.trace( TRACE_MASKF,
                     errorString );
        HException hexc = new HException( errorString );
        new FrameworkLog( logInfo,
                          errorId,
                          hexc ).log();


        // Localize the error
        displayableError = new LocalizableText( errorString );

        throw hexc;
    }

    /**
     * Logs the given exception and records the text but does not throw, so the caller carries on.
     */
    protected void logError( String    errorString,
                             short     errorId,
                             Exception hexc )
    {
        Trace.trace( TRACE_MASKD,
                     "-> logError()" );
        Trace.trace( TRACE_MASKF,
                     errorString );
        new FrameworkLog( logInfo,
                          errorId,
                          hexc ).log();


        // Localize the error
        displayableError = new LocalizableText( errorString );
    }

    protected void logAndRethrowError( String    errorString,
                                       short     errorId,
                                       Exception e ) throws HException
    {
        Trace.trace( TRACE_MASKD,
                     "-> logAndRethrowError()" );

        Trace.trace( TRACE_MASKF,
                     errorString );

        // Localize the error
        displayableError = new LocalizableText( errorString );

        // The caller's exception is wrapped in a new HException, which is logged and then thrown.
        HException hexc = new HException( e );
        new FrameworkLog( logInfo,
                          errorId,
                          hexc ).log();
        throw hexc;
    }

}
