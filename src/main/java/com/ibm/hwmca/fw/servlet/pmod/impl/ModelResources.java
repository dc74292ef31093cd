/*
 * Builds the byte stream a panel parser reads by wrapping a document in generated markup. It keeps
 * a lazily loaded resource bundle, leader and terminator constants, and optional front content
 * read once by the static initializer. formParseStream pushes the closing tags first, then the
 * document, then the opening tags, mirroring their order in the markup. If the stream reads the
 * last pushed piece first, this produces properly nested elements. It returns the byte count of
 * the opening markup it added.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ModelResources implements ModelConstants {
	
	public static final String TRACE_MASK = "XPMIMRS";
	
    private ModelResources () {}

    private static ResourceBundle theBundle = null;
    
    /**
     * The bundle is loaded on first use under the class lock. If loading throws
     * MissingResourceException, theBundle stays null and the next call tries again.
     */
    public static synchronized ResourceBundle getModelResources () throws MissingResourceException {
    	if (theBundle == null) {
    		theBundle = ResourceBundle.getBundle("com.ibm.hwmca.fw.servlet.pmod.impl.res.model");
    	}
    	return theBundle;
    }

    /**
     * Leaders that need an attribute value are kept as Strings and completed per call; fixed tags
     * are stored as bytes in the platform default charset.
     */
    public static final String FMT_BUNDLE_LEADER = "\n<fmt:bundle basename=\"";
    
    public static final byte[] FMT_BUNDLE_TERMINATOR = "\n</fmt:bundle>".getBytes();
    
    public static final String HMC_CONTEXT_LEADER = "\n<hmc:context modelID=\"";
    
    public static final byte[] HMC_CONTEXT_TERMINATOR = "\n</hmc:context>".getBytes();
    
    public static final String WCL_FOUNDATION_LEADER = "\n<wcl:Foundation objectScope=\"";
    
    public static final byte[] WCL_FOUNDATION_TERMINATOR = "\n</wcl:Foundation>".getBytes();
    
    public static final byte[] WCL_CONTAINER_LEADER = "\n<wcl:WContainer>".getBytes();
    
    public static final byte[] WCL_CONTAINER_TERMINATOR = "\n</wcl:WContainer>".getBytes();
    
    public static final byte[] WCL_FDA_LAYOUT_LEADER = "\n<wcl:WFDALayout>".getBytes();
    
    public static final byte[] WCL_FDA_LAYOUT_TERMINATOR = "\n</wcl:WFDALayout>".getBytes();
    
    public static final byte[] WCL_FDA_TOGGLER_LEADER = "\n<wcl:FDAToggler/>".getBytes();
    
    /**
     * Stays null if the bundle is missing or has no "obligatory.front.content" key;
     * formParseStream then skips it.
     */
    public static byte[] obligatoryDocumentFrontContent = null;
    
    static {
    	try {
	    	ResourceBundle rb = getModelResources();
	    	boolean done = false;
	    	Enumeration e = rb.getKeys();
	    	// The scan stops at the first key matching "obligatory.front.content".
	    	while (e.hasMoreElements() && !done) {
	    		String key = (String) e.nextElement();
	    		if ("obligatory.front.content".equals(key)) {
	    			obligatoryDocumentFrontContent = rb.getString(key).getBytes();
	    			done = true;
	    		}
	    	}
    	} catch (MissingResourceException e) {
    		// A missing bundle is only printed, so the class still initializes and
    		// obligatoryDocumentFrontContent stays null.
    		e.printStackTrace();
    	}
    }
    
    /**
     * 
     * This method installs into the argument a set of InputStreams which will subsequently
     * be read in the order in which they are pushed and then closed where a next
     * request is made.
     * 
     * The first argument controls whether the document is embedded within an
     * enclosing <wcl:WContainer/> element (nested) or within a WCL Foundation
     * element expected to be at the top level (not nested).
     * 
     * Returns an int reflecting the additional number of bytes added to the contents
     * due to model context initialization.
     *
     */
    
    public static int formParseStream (boolean nested, PanelModel panelModel,
    							   StackedInputStream stackedInputStream,
                                   InputStream documentInputStream,
                                   String wcl_objectScope,
                                   String wcl_objectScopeId,
                                   String fmtBundleBaseName)
        throws PanelModelException {
	Trace.trace("XPMMODCF", "formParseStream() entry");    
        // the fmt bundle terminator is only installed if a fmt bundle leader
        // is installed prior to the document contents.
        boolean includeFmtBundle = fmtBundleBaseName != null && !"".equals(fmtBundleBaseName);
        // accumulator for model added contents bytes
        int modelAddedFrontMatter = 0;
        // Uses the same condition as the fmt leader pushed further down, so a terminator is added
        // only if its opener is.
        if (includeFmtBundle) {
            stackedInputStream.push(
                new ByteArrayInputStream(
                    ModelResources.FMT_BUNDLE_TERMINATOR
                )
            );
        }
        // The Foundation terminator is pushed before the hmc terminator so that, read back, the
        // Foundation closes outside the hmc context it encloses.
        if (!nested) {
        	stackedInputStream.push(
                new ByteArrayInputStream(
                    ModelResources.WCL_FOUNDATION_TERMINATOR
                )
        	);
        }
        stackedInputStream.push(
            new ByteArrayInputStream(
                ModelResources.HMC_CONTEXT_TERMINATOR
            )
        );
        // In nested mode the container closes inside the hmc context, the mirror of its leader
        // being pushed before the hmc leader.
        if (nested) {
            stackedInputStream.push(
                new ByteArrayInputStream(
                    ModelResources.WCL_CONTAINER_TERMINATOR
                )
            );        	
        }
        // document content itself
        stackedInputStream.push(
            new BufferedInputStream(documentInputStream,8192)
        );
        // !optionally! ensure that document contents are contained
        // within a container component.
        if (nested) {
            stackedInputStream.push(
                new ByteArrayInputStream(
                    ModelResources.WCL_CONTAINER_LEADER
                )
            );
            
            // Only opening markup is counted; terminators follow the document and do not count
            // toward the returned value.
            modelAddedFrontMatter += ModelResources.WCL_CONTAINER_LEADER.length;
        }
	    // A null panelModel gives the placeholder id; otherwise the registry supplies the id
	    // written into the hmc context leader.
	    String modelId = "UNREGISTERED";
	    if (panelModel != null) { // a null model should never occur if properly invoked
	       modelId =
	           PanelModelRegistryImpl.
	                getRegistry().
	                    registerModel(
	                        panelModel
	                    );
	    }
        // Built as bytes per call because the model id differs for each invocation.
        byte[] hmcLeader = (new StringBuffer())
            .append(ModelResources.HMC_CONTEXT_LEADER)
            .append(modelId)
            .append("\">")
            .toString()
            .getBytes();
        modelAddedFrontMatter += hmcLeader.length;
        stackedInputStream.push(
            new ByteArrayInputStream(
            	hmcLeader
            )
        );
        if (!nested) {
	        // objectScope and objectScopeId are appended as given inside the attribute quotes.
	        byte[] fndLeader = (new StringBuffer())
	            .append(ModelResources.WCL_FOUNDATION_LEADER)
	            .append(wcl_objectScope)
	            .append("\" objectScopeId=\"")
	            .append(wcl_objectScopeId)
	            .append("\">")
	            .toString()
	            .getBytes();
	        modelAddedFrontMatter += fndLeader.length;
	        stackedInputStream.push(
	            new ByteArrayInputStream(
	            	fndLeader
	            )
	        );
        }
        if (includeFmtBundle) {
            byte[] fmtLeader = new StringBuffer()
                .append(ModelResources.FMT_BUNDLE_LEADER)
                .append(fmtBundleBaseName)
                .append("\">")
                .toString()
                .getBytes();
            modelAddedFrontMatter += fmtLeader.length;
            stackedInputStream.push(
                new ByteArrayInputStream(
                    fmtLeader
                )
            );
        }
        // Front content is used only for top-level documents and is pushed last of all, so it
        // precedes everything else in the assembled markup.
        if (obligatoryDocumentFrontContent != null && !nested) {
            modelAddedFrontMatter += obligatoryDocumentFrontContent.length;
            stackedInputStream.push(
                new ByteArrayInputStream(
                    obligatoryDocumentFrontContent
                )
            );
        }
    // Example: nested, no fmt bundle, model id "M1", single-byte charset: container leader 17 plus
    // hmc leader 23+2+2=27 gives 44.
    return modelAddedFrontMatter;
    }
}
