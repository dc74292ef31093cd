/*
 * Finds a panel's markup on the class path and opens it, preferring a pre-serialized .hmcser
 * archive over .hmcml source. Both lookups go through ResourceLoader.getMarkupResource, which
 * tries each locale from most to least specific before the bare name. Each getInputStream call
 * also records which form was found in strata and source, so getStrata and getSource describe the
 * last successful call. Before any call, source is null and strata holds the native value.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipInputStream;

public class ResourceLookupInputSource implements PanelModelInputSource
{

  private static final String TRACE_MASKF = "XPMIRLIF";

  protected String  resourceName;
  protected String  source = null;
  protected String  strata = "Strata:nativePanel";
  protected Locale[] locales;

  public ResourceLookupInputSource( String resourceName, Locale[] locales )
  {
    Trace.trace( TRACE_MASKF, "ResourceLookupInputSource <ctor> res='"+resourceName+"'" );
    this.resourceName = resourceName;
    this.locales      = locales;
  }

  /**
   * What strata created the model.
   * @return String, corresponds to the strata id of the model.
   */
  public String getStrata()
  {
    return strata;
  }

  /**
   * Get input source identifying string
   * @return String, input source identifying string.
   */
  public String getSource()
  {
    return source;
  }

  /**
   * Get an input stream onto the input source.
   * @return InputStream, handle to the input stream.
   */
  public InputStream getInputStream() throws PanelModelException
  {
    Trace.trace( TRACE_MASKF, "ResourceLookupInputSource getInputStream()" );
    ResourceLoaderResult resourceLoaderResult;
    ZipInputStream       zis = null;

    // check for pre-serialized markup
    resourceLoaderResult = 
      ResourceLoader.getMarkupResource( resourceName, locales, "hmcser" );

    if ( resourceLoaderResult != null )
    {
      Trace.trace( TRACE_MASKF, "ResourceLookupInputSource getInputStream() working with serialized panel." );
      this.strata = "Strata:serializedPanel";
      this.source = resourceLoaderResult.getSource();

      // Only the first zip entry is read, and PanelCompiler writes exactly one entry per .hmcser
      // file.
      try
      {
        zis = 
          new ZipInputStream( 
            new BufferedInputStream(
              resourceLoaderResult.getStream(),
              10240
              )
            );
        zis.getNextEntry();
        return new BufferedInputStream( zis, 20480);
      }
      catch (IOException e)
      {
        Trace.trace( TRACE_MASKF, "IOException working with serialized panel, no dice, trying hmcml now." );
        // Closing the zip stream also closes the buffered and resource streams it wraps, so the
        // unreadable archive is released before the .hmcml lookup starts.
        if ( zis != null )
        {
          try
          {
            zis.close();
          }
          catch (IOException ce)
          {
          }
        }
      }
      resourceLoaderResult = null;
    }

    resourceLoaderResult = 
      ResourceLoader.getMarkupResource( resourceName, locales, "hmcml" );

    if ( resourceLoaderResult != null )
    {
      Trace.trace( TRACE_MASKF, "ResourceLookupInputSource getInputStream() working with hmcml panel." );
      // Set again because the serialized attempt may already have changed strata and source before
      // its unzip failed.
      this.strata = "Strata:nativePanel";
      this.source = resourceLoaderResult.getSource();
      return resourceLoaderResult.getStream();
    }

    // Reached when neither suffix resolves under any locale or the base name, or when only an
    // unreadable .hmcser exists.
    throw new PanelModelException( "Unable to locate specified resource: '"+ this.resourceName +"'" );
  }

} //  End class ResourceLookupInputSource
