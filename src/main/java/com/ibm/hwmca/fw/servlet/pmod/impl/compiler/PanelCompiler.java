/*
 * Command-line tool that turns one panel source file into one or more .hmcser files. The
 * constructor splits the path into directory and base name and queues requests: one for an .hmcml
 * file, or one per data group for an .auiml file. compile drains the queue, and for each request
 * parse builds a NamespaceIndex and a DocumentRootNode through the model parser. MyVisitor then
 * prints the tree, and both objects are written as a SerializedPanel into a one-entry zip beside
 * the input, the layout ResourceLookupInputSource reads back. Every parse shares the nodeStack
 * field.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.compiler;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.LegacyResourceLookupInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.ModelResources;
import com.ibm.hwmca.fw.servlet.pmod.impl.NamespaceIndex;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelParserElementHandler;
import com.ibm.hwmca.fw.servlet.pmod.impl.StackedInputStream;
import com.ibm.hwmca.fw.servlet.pmod.impl.StreamInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.DocumentRootNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.StopVisitException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParser;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParserFactory;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParserSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParserSourceImpl;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.pmod.util.TracingHandler;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.auimlcvt.AUIMLParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PanelCompiler
implements ModelConstants
{

  public static final String TRACE_MASK = "XPMCPCC";
	public static final String SERIALIZED_SUFFIX =  "hmcser";

  /**
   * Print usage and exit.
   */

  private static void
  useage()
  {
    System.out.println( "java PanelCompiler sourceFile" );
    System.exit( 1 );
  }
  
  public static void
  main( String[] args )
  {
    // Any argument count other than one ends the run here through System.exit.
    if (args.length != 1) useage();

    // Constructed only for its side effects; the instance is not kept.
    new PanelModelTaskPortal( null, null );
    
    PanelCompiler pc;

    System.out.println(
      "\n\nPanelCompiler begins processing file: "+args[0] );
    
    pc = new PanelCompiler( args[0] );
    pc.compile();

    System.out.println(
      "\nPanelCompiler completes processing file: "+args[0] );

    System.exit( 0 );
  }
  
  /**
   * Prints a node tree as indented text: common prints a node's text and unvisit prints its
   * closing tag, both indented by the current depth.
   */
  class MyVisitor
  extends Visitor
  {
    /**
     * Nesting level used for indentation; deeper and shallower keep it balanced around each child,
     * even when the child's visit throws.
     */
    private int depth;
    
    MyVisitor()
    {
      super();
      this.depth = 0;
    }

    /**
     * Visit an entire node tree.
     * @param node Node; The root node from which to start the tree traversal.
     * @param myVisitor MyVisitor; The visitor used for this traversal.
     * @exception PanelModelException; Thrown if the visit() doesn't go as
     *            planned.
     */
    public void
    visit( Node node, MyVisitor myVisitor )
    throws PanelModelException
    {
      if (node != null)
      {
        node.visit( myVisitor );
        List children = node.getChildren();
        // PmEmptyList marks a node with no children. Any other children list must be an ArrayList,
        // because it is cloned through that type.
        if (!(children instanceof PmEmptyList)) {
          Node child = null;
          // Iterates over a shallow copy, so a node's child list may change during the visit
          // without disturbing this loop.
          for ( Iterator iter = 
                  ((List) ((ArrayList) children).clone()).iterator();
                iter.hasNext() ; )
          {
            // A StopVisitException from a child's subtree ends only that subtree, and the loop
            // goes on with the next sibling. The finally block still prints the child's closing
            // tag and restores depth.
            try
            {
              deeper();
              child = (Node) iter.next();
              this.visit( child, myVisitor );
            }
            catch (StopVisitException sve)
            {
            }
            finally
            {
              unvisit(child);
              shallower();
            }
          }
        } // END IF children present
      } // END IF node not null
    } // END function visit
    
    private void
    deeper()
    {
      depth++;
    }
    
    private void
    shallower()
    {
      depth--;
    }

    public void
    unvisit( Node node )
    throws PanelModelException
    {
      System.out.println( TracingHandler.indent(depth) + "</"+node.getFullName()+">" );
    }

    public void common( Node node )
    throws PanelModelException
    {
      System.out.println( TracingHandler.indent(depth) + node.toString() );
    }

  }
  
  /**
   * Pending SerRequests, filled by the constructor and drained by compile.
   */
  private FastStack            requests = new FastStack();
  /**
   * Passed to every element handler and never reset, so all parses in one run share it.
   */
  private FastStack            nodeStack = new FastStack();
  /**
   * Both are replaced for each request: compile makes a new index, and parse stores the root it
   * built.
   */
  private NamespaceIndex       namespaceIndex = null;
  private DocumentRootNode     documentRoot = null;
  
  // a pending request to parse and serialize one panel
  private static class SerRequest
  {
    PanelModelInputSource inputSource;
    String                name;
    String                dir;
    SerRequest( PanelModelInputSource inputSource, String dir, String name )
    {
      this.inputSource = inputSource;
      this.dir = dir;
      this.name        = name;
    }
  }

  /**
   * Example with '/' as separator: 'panels/Foo.hmcml' gives dir 'panels' and request name 'Foo',
   * later written as 'panels/Foo.hmcser'. An IOException is only printed; the constructor does not
   * exit.
   */
  public PanelCompiler( String inputFileName )
  {
    int i;
    String dir;
    String name;

    try
    {
      i = inputFileName.lastIndexOf( File.separator );
      if ( i == -1 )
      {
        // no path spec, so use the current directory
        dir = ".";
        name = inputFileName;
      }
      else
      {
        dir  = inputFileName.substring( 0, i );
        name = inputFileName.substring( i + 1 );
      }

      if ( name.endsWith( ".hmcml" ) )
      {
        requests.push(
          new SerRequest(
            new StreamInputSource( 
              new BufferedInputStream( new FileInputStream( inputFileName ) )
            ),
            dir,
            name.substring(0, name.lastIndexOf( ".hmcml" ) )
          )
        );
      }
      else if ( name.endsWith( ".auiml" ) )
      {
        // The parser gets the path without its extension. Each data group it finds becomes its own
        // request named base$group, for example 'Foo$main' for group 'main'. That request's source
        // gets the path with '/' turned into '.', the default locale and the group.
        AUIMLParser auimlParser =
          new AUIMLParser( inputFileName.substring(
                             0,
                             inputFileName.lastIndexOf( ".auiml" )
                           )
                         );
        String dataGroups[] = auimlParser.findDataGroupNames();
        for ( int j = 0 ; j < dataGroups.length ; j++ )
        {

          requests.push( 
            new SerRequest(
              new LegacyResourceLookupInputSource(
                inputFileName.substring(
                  0,
                  inputFileName.lastIndexOf( ".auiml" )
                ).replace( '/', '.' ),
                new Locale[] { Locale.getDefault() },
                dataGroups[j]
              ),
              dir,
              name.substring(0,name.lastIndexOf( ".auiml" ) ) +
              "$" + 
              dataGroups[j]
            ) );
        }
      }
      else
      {
        System.err.println(
          "PanelCompiler: Encountered file that can not be handled.  " +
          "Only '.auiml' and '.hmcml' can be processed."
        );
        System.exit(1);
      }    
    }
    catch ( IOException e )
    {
      System.err.println(
        "PanelCompiler: IOException creating stream using: '"+ inputFileName +"'"
      );
    }
  }

  public void
  compile()
  {
    while ( !requests.empty() )
    {
      SerRequest request = (SerRequest) requests.pop();
   
      // A fresh index per request keeps one panel's namespaces out of the next panel's serialized
      // form.
      namespaceIndex = new NamespaceIndex();
      documentRoot = null;

      System.out.println(
        "\nPanelCompiler.compile(): processing request: "+ request.name
      );

      // After a failed parse, documentRoot stays null, so nothing is traced or written for this
      // request.
      if ( !parse( request.inputSource ) ) continue;
      
      try
      {
        MyVisitor myVisitor = new MyVisitor();
        System.out.println( "PanelCompiler.compile(): Tracing document contents" );
        // Tracing failures are printed but do not stop serialization of the same tree.
        myVisitor.visit( documentRoot, myVisitor );
      }
      catch ( PanelModelException e )
      {
        e.printStackTrace();
      }

      // OK, now serialize the NamespaceIndex and DocumentRootNode
      ZipOutputStream zos = null;
      File outputFile = null;
      try
      {
        // Output goes beside the input; for example, dir 'panels' and name 'Foo$main' give
        // 'panels/Foo$main.hmcser'. The zip entry takes the same full path as its name.
        String outputName = request.dir+File.separator+request.name+"."+SERIALIZED_SUFFIX;
        System.out.println( "PanelCompiler.compile(): writing: "+outputName );
        outputFile = new File( outputName );
        zos =
          new ZipOutputStream( new FileOutputStream( outputName ) );
          zos.putNextEntry( new ZipEntry( outputName ) );
        ObjectOutputStream oos =
          new ObjectOutputStream( zos );
        oos.writeObject( new SerializedPanel( namespaceIndex, documentRoot ) );
        // Closing the object stream also closes the zip stream and finishes the archive. zos is
        // then set to null, so the finally block leaves the file in place.
        oos.close();
        zos.close();
        zos = null;
      }
      catch (IOException e)
      {
        System.err.println("PanelCompiler.compile() IOException writing file: "+e);
      }
      finally
      {
        // zos is still set only when writing failed, so the partial file is closed and deleted.
        if ( zos != null )
        {
          try { zos.close(); } catch ( IOException ce ) { }
          outputFile.delete();
        }
      }

      System.out.println("*** Done ***");
    }

  }

  /**
   * parse the input into the document tree
   * @return true if the parse completed normally
   */
  private boolean
  parse( PanelModelInputSource inputSource )
  {
    InputStream documentInputStream;
    try
    {
      documentInputStream = inputSource.getInputStream();

      ModelParser ns_aware_parser = ModelParserFactory.getParser();
      StackedInputStream stackedInputStream = new StackedInputStream();
      // Fills stackedInputStream from the document stream and returns the length that the parser
      // source is given.
      int totalLength = ModelResources.formParseStream( 
        false,
        null,
        stackedInputStream,
        documentInputStream, 
        "*", "*", "*"
      );

      ModelParserSource source = new ModelParserSourceImpl( stackedInputStream, totalLength );

      PanelModelParserElementHandler handler = 
        new PanelModelParserElementHandler(
          null,
          inputSource,
          source,
          this.nodeStack,
          this.namespaceIndex
        );

      ns_aware_parser.setHandler( handler );

      System.out.println( "parse() invoking parse impl." );

      ns_aware_parser.parse( source );
      // Report any problem the element handler recorded during the parse.
      handler.checkException();
      // Save the document root node.
      this.documentRoot = handler.getDocumentRoot();
    }
    catch ( Exception e )
    {
      // Any exception from opening, parsing or checkException ends up here, and compile then skips
      // this request.
      System.err.println( "Exception during parse()."+e.getMessage() );
      e.printStackTrace();
      return false;
    }
    System.out.println( "parse() completes normally." );
    return true;
  }

}
