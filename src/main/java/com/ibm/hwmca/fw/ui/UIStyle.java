package com.ibm.hwmca.fw.ui;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract base class for a UI style.  It holds the UIInfo, the
 * identifier, the initial URI and the mappings of servlet names to
 * servlet class names and servlet URIs.
 */
public abstract class UIStyle implements Serializable
{
	public static final String UI_URI = "/ui";

	private UIInfo uiInfo;
	private String identifier;	
	private String initialURI;
	private HashMap servletClassNames = new HashMap();
	private HashMap servletURIs = new HashMap();
	
	public UIStyle()
	{
	}

	public UIInfo getUIInfo()
	{
		if (uiInfo == null)
			throw new IllegalStateException( "UIInfo is null." );

		return uiInfo;
	}

	protected void setUIInfo( UIInfo uiInfo )
	{
		this.uiInfo = uiInfo;
	}

	/**
	 * Returns a Set of the names of the servlets in the Style.
	 */
	public Set getServletNames()
	{
		if (servletClassNames == null || servletClassNames.isEmpty() || 
			 servletURIs == null || servletURIs.isEmpty())
			return new HashSet( 0 );

		return servletClassNames.keySet();
	}
	
	/**
	 * Returns the servlet class name given the servlet name.
	 */
	public String getServletClassName( String servletName )
		throws IllegalStateException
	{
		if (servletClassNames == null || servletClassNames.isEmpty())
			throw new IllegalStateException( "The servlet name to servlet class name map is empty or null." );

		return (String) servletClassNames.get( servletName );
	}

	/**
	 * Returns the servlet URI given the servlet name.
	 */
	public String getServletURI( String servletName )
		throws IllegalStateException
	{
		if (servletURIs == null || servletURIs.isEmpty())
			throw new IllegalStateException( "The servlet name to servlet URI map is empty or null." );

		return (String) servletURIs.get( servletName );
	}



	public String getInitialURI()
	{
		if( initialURI == null )
		{
			throw new IllegalStateException( "The initial URI is null." );
		}

		return initialURI;
	}


	public final String getIdentifier()
	{
		if( identifier == null )
		{
			throw new IllegalStateException( "Class " + getClass() + " did not set the identifier." );
		}

		return identifier;
	}


	/**
	 * The default implementation for this method returns false.
	 * Subclasses should override this only if they support
	 * colors and patterns.
	 */
	public boolean isColorsPatternsSupported()
		{
		  return false;
		}


	protected void setIdentifier( String identifier )
	{
		if( identifier == null || identifier.length() == 0 )
			throw new IllegalArgumentException( "The identifier argument is null or an empty string." );

		this.identifier = identifier;
	}

	protected void setInitialURI( String initialURI )
	{
		this.initialURI = UI_URI + initialURI;
	}


	protected void addMapping( String servletName, String servletURI, 
							   String servletClassName )
	{
		servletURIs.put( servletName, UI_URI + servletURI );
		servletClassNames.put( servletName, servletClassName );
	}
	
}
