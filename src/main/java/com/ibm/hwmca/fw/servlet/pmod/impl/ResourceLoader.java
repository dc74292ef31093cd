package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.util.Trace;

import java.io.InputStream;
import java.util.Locale;

/**
 * Loads class-path resources named in dotted form, either directly or by trying locale-specific
 * names before the base name.
 */
public class ResourceLoader
{

  private static final String TRACE_MASKF = "XPMIRSLF";
	static Class resourceLoaderClass;
	/**
	 * Resolved by name once, when the class is initialized; its class loader serves every lookup
	 * in this class.
	 */
	private static Class theClass = 
				  (resourceLoaderClass == null)
	              ? ( resourceLoaderClass = 
	                  class$( "com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLoader" )
	                )
	              : resourceLoaderClass;

	/**
	 * Load a resource through the class loader.  Dots in the resource name
	 * are turned into slashes and the suffix is appended as given.
	 * 
	 * @param resourceArg - name of resource to load, in dotted form (eg.
	 *                      com.ibm.hwmca.console.view.page.HwmcMainPage)
	 * @param suffix - text appended to the resource path
	 * @return InputStream - an input stream for the resource, or null if not found.
	 */
	static public InputStream loadResourceAsStream( String resourceArg
												  , String suffix
												  )
	{
		ClassLoader  cl = theClass.getClassLoader();
		// Every dot becomes a slash, so the suffix, which is appended after this, is the only
		// place a literal dot can appear.
		String name = resourceArg.replace( '.', '/' );
		return cl.getResourceAsStream( name.concat( suffix ) );
	}

  /**
   * Returns the first resource found, or null if none is found; the caller then owns the stream.
   * Example: "a.b.Page", locale fr_CA and suffix "hmcml" try a/b/Page_fr_CA.hmcml, then
   * a/b/Page_fr.hmcml, then every later locale, and finally a/b/Page.hmcml.
   */
  static public ResourceLoaderResult getMarkupResource( String resourceName
                                                      , Locale[] locales
                                                      , String suffix
                                                      )
  {
    int i;
    String[] candidates;
    ClassLoader cl;
    InputStream stream;
    String   theString;
    
    // Pass the suffix without its dot.
    suffix = "."+suffix;
    
    Trace.trace( TRACE_MASKF, "ResourceLoader getMarkupResource('"+resourceName+"', ..., '"+suffix+"' )" );

    resourceName = resourceName.replace( '.', '/' );
    cl = theClass.getClassLoader();

    // Try each supplied locale in order, from its most specific name to
    // its least specific one, and finally fall back to the base name.

    if ( locales != null )
    {
      for ( i = 0 ; i < locales.length ; i++ )
      {
        candidates = createNames( resourceName, locales[i] );

        for ( int j = 0 ; j < candidates.length ; j++ )
        {
          // Locale components that are absent leave null slots, which are skipped.
          if ( candidates[j] != null )
          {
            theString = candidates[j].concat( suffix );
            Trace.trace( TRACE_MASKF, "ResourceLoader trying: "+theString );
            stream = 
              cl.getResourceAsStream( theString );
    
            if ( stream != null )
            {
              return
                new ResourceLoaderResult( theString, stream );
            }
          }
        }
      }
    }

    // The base name is tried even when locales is null or empty.
    theString = resourceName.concat( suffix );
    Trace.trace( TRACE_MASKF, "ResourceLoader trying: "+theString );
    stream = cl.getResourceAsStream( theString );

    if ( stream != null )
    {
      return new ResourceLoaderResult( theString, stream );
    }

    return null;
  }

  /**
   * Return the Java standard names for the locale supplied.  If a component
   * is not present then the corresponding position in the resultant array will
   * be null.  A null Locale will produce all nulls.
   * <ul>
   *   <li>array indices go from most to least specific.</li>
   * </ul>
   * 
   * @param baseName
   * @param l
   * @return array containing appropriate Java standard names for the given
   *         locale
   */
  private static String[] createNames( String baseName, Locale l )
  {
    // Index 0 adds language, country and variant; index 1 adds language and country; index 2 adds
    // only the language.
    String[] names = { null, null, null };

    if ( l != null )
    {
      String   language = l.getLanguage();
      String   country  = l.getCountry();
      String   variant  = l.getVariant();
  
      names[2] = baseName.concat( "_" ).concat( language );
      names[1] = names[2].concat( "_" ).concat( country );
      names[0] = names [1].concat( "_" ).concat( variant );
  
      // drop each name whose own component is empty
      if ( language.length() <= 0 ) names[2] = null;
      // Each name is dropped only for its own empty component, so an empty language with country
      // CA still leaves names[1] as base__CA.
      if ( country.length() <= 0 ) names[1] = null;
      if ( variant.length() <= 0 ) names[0] = null;
    }

    return names;
  }

  /**
   * Turns the checked ClassNotFoundException into an error so this can run inside a static field
   * initializer.
   */
  static Class class$( String x )
  {
    try
    {
      return Class.forName( x );
    }
    catch ( ClassNotFoundException ex )
    {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

} //  End class ResourceLoader
