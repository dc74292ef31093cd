package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**	<b>ObjectId</b> is the class that forms the basis of all Managed
	Object Model (MOM) identifiers.  All MOM objects are identified by an
	<b>ObjectId</b> value.

	<p>A <b>ObjectId</b> value consists of two components: the class identifier
	(<b>ClassId</b>) and an optional collection of properties (key properties).
	The <i>Class Identifier</i> identifies the type of object.  This is typically
	an <i>ObjectClass</i> instance but the <b>ClassId</b> class can be used directly to
	identify objects defined outside of the normal MOM framework.  The <i>String</i> form
	of a <b>ClassId</b> value begins with the package name in which the object is defined
	followed by the class name within that package (e.g. <i>com.ibm.hwmc.XObject</i>).
<div style='margin-left:20px'>
	<pre>
	    // Create a class identifier for the UIInfo class which is defined as
	    // com.ibm.hwmca.fw.ui.UIInfo
	    ClassId id = new ClassId("com.ibm.hwmca.fw.ui", "UIInfo");
or
	    ClassId id = new ClassId("com.ibm.hwmca.fw.managed", "ObjectId");
	</pre>
</div>

	The fully qualified class name is typically unique (if name spacing is properly
	followed) but there may be cases where using the fully qualified class name is
	not sufficient to identify the desired object.  In those cases the optional
	<i>Key Properties</i> can be used as additional values in the
	<b>ObjectId</b> value to identify an object.  A key property is an
	additional class specific identifier for an instance of the specified class.
	For example, to identify an individual dog one key property might be Name
	and another property might be Ancestry.

	<p>Key property values must be of type Boolean, Number, String or ObjectId.

	@see com.ibm.hwmca.fw.managed.ClassId
	@see com.ibm.hwmca.fw.managed.ObjectIdLite

*/
public class ObjectId extends ClassId
	{
	/**	Contains the persistent representation of a <b>ObjectId</b> object.

	*/
	class Persistent implements PersistentData
		{
		/*	Serial version identifier.

		*/
        private static final long serialVersionUID = -370637458038671199L;

		/**	ObjectId Id.

		<b>persistentForm</b> contains the <b>String</b> form of the <b>ObjectId</b>
		object.

		*/
		String persistentForm;
	}

	private HashMap keys;

	/**	String value of the object.  Derived in toString() but saved in case
		toString is called again.

	*/
	protected String string = null;

    private static final String    TRACE_MASKT = "XFRMOIDT";
    private static final String    TRACE_MASKF = "XFRMOIDF";
    private static final String    TRACE_MASKD = "XFRMOIDD";

	private static final boolean DEBUG = false;
	private static final long serialVersionUID = -6245973564729479257L;

	/*******************************************************************/
	/**	<b>ObjectId</b> constructor for persistent restore.
	*/
	public ObjectId()
		{
		}

	/*******************************************************************/
	/**	<b>ObjectId</b> constructor.

	Constructs a <b>ObjectId</b> with no key properties.

	<p>Operationally, when constructing a <b>ObjectId</b> key properties may be
	added using the <code>setKeyProperty()</code> or
	<code>setKeyProperties()</code> methods.

	@param   packageName  fully qualified package name.

	@param   className    class name.

	@see   ObjectId#setKeyProperty
	@see   ObjectId#setKeyProperties

	*/
	public ObjectId(String packageName, String className)
		{
		super(packageName, className);
		}

	/*******************************************************************/
	/**	Constructor.

	Constructs a <b>ObjectId</b> for the class of the specified object.

	@param   object       Object whose fully qualified class package and name to use.

	<p>Operationally, when constructing a <b>ObjectId</b> key properties may be
	added using the <code>setKeyProperty()</code> or
	<code>setKeyProperties()</code> methods.

	@see   ObjectId#setKeyProperty
	@see   ObjectId#setKeyProperties

	*/

	public ObjectId(Object object)
		{
		super(object);
		}

	/*******************************************************************/
	/**	Constructor.

	Constructs an <b>ObjectId</b> for the class with key properties
	from the specified <b>String</b>.

	<p>Use the recreate form of the constructor to recreate
	<b>ObjectId</b>'s parsed from the <b>toString()</b> method.

	@param   id  String form of an <b>ObjectId</b>.

	@exception   IllegalArgumentException   If the String cannot be parsed.

	@see   ObjectId#toString

	*/
	public ObjectId(String id)
		{
		// Parse the String form of an ObjectId (eg "com.ibm.XObject")
		String packageName = null;
		String className = null;
		String instance = null;

		// Only the first '[' separates the class name from the key properties. Brackets of nested
		// ref(...) values always come later in the string.
		int separatorIx = id.indexOf('[');
		String objectName;
		if (separatorIx == -1)
			{
			objectName = id;
			}
		else
			{
			objectName = id.substring(0,separatorIx);
			instance = id.substring(separatorIx);
			}
		// The last '.' splits package from class. For example, "com.ibm.XObject" gives separatorIx
		// 8, package "com.ibm" and class "XObject". With no '.', lastIndexOf gives -1, so
		// separatorIx is 0 and the id is rejected.
		separatorIx = objectName.lastIndexOf('.')+1;
		if (separatorIx != 0)
			{
			packageName = objectName.substring(0, separatorIx-1);
			className = objectName.substring(separatorIx);
			setPackageName(packageName);
			setClassName(className);
			}
		else
			throw new IllegalArgumentException("Cannot find the package name in object id \"" + id + "\"");
		if (instance != null)
			{
			if (!instance.endsWith("]"))
				{
				throw new IllegalArgumentException("Instance identifiers does not end in ']' in object id \"" + id + "\"");
				}
			// Strip the outer '[' and ']'. An empty list such as "a.B[]" still reaches
			// parseProperty with "" and is rejected because it has no '='.
			instance = instance.substring(1, instance.length()-1);

			int propertyStart = 0;
			int instanceLen = instance.length();
			// Split on commas that are not inside quotes or brackets
			for (int ix=0; ix < instanceLen; ix++)
				{
				char c = instance.charAt(ix);
				if (c == ',')
					{
					parseProperty(instance.substring(propertyStart, ix).trim());
					propertyStart = ix+1;
					}
				else if (c == '"')
					{
					// skipQuote returns the index of the closing character, and the loop's ix++
					// then steps past it. So commas inside a quoted value or a nested [..] never
					// split a property.
					ix = skipQuote(instance, ix+1, '"');
					}
				else if (c == '[')
					{
					ix = skipQuote(instance, ix+1, ']');
					}
				}
			// The last property has no comma after it, so it is parsed after the loop. A trailing
			// comma leaves an empty piece, which fails for lack of '='.
			parseProperty(instance.substring(propertyStart).trim());
			}
		}

	/*******************************************************************/
	/**	Constructor.

	Constructs an <b>ObjectId</b> from a <b>PersistentData</b>
	representation.

	<p>Use to recreate <b>ObjectId</b> objects from a persisted form
	returned by the <b>getPersistentData</b> method.

	@param   data  Contains the persistent representation.

	@see   ObjectId#getPersistentData
	@see   com.ibm.hwmca.fw.managed.ObjectId.Persistent

	*/
	public ObjectId(PersistentData data)
		{
		// Restores by reparsing the toString form. The data must be an ObjectId.Persistent or the
		// cast fails. Whole numbers come back as an Integer or Long, other numbers as a Double.
		this(((Persistent)data).persistentForm);
		}

	/*******************************************************************/
	/**	Gets the <b>ClassId</b> for this <b>ObjectId</b>.

	@return   Class identifier.

	*/
	public ClassId getClassId()
		{
		// Returns a fresh ClassId carrying only the package and class name; the key properties are
		// left out.
		return new ClassId(getPackageName(), getClassName());
		}

	/*******************************************************************/
	/**	Sets the specified key property.

	<p>Key property values must be of type Boolean, Number, String, or ObjectId.

	@param   name      Key property name.

	@param   value     Key property value.

	@exception   IllegalArgumentException       If the key value is not of type
	Boolean, Number, String, or ObjectId.

	@see   ObjectId#setKeyProperties
	@see   com.ibm.hwmca.fw.managed.ObjectId

	*/
	public void setKeyProperty(String name, Object value)
		{
		// A null value fails every instanceof test and is rejected like a value of the wrong type.
		if ((value instanceof Boolean) || (value instanceof Number) || (value instanceof String) || value instanceof ObjectId)
			{
			// Clear the cached string so toString rebuilds it with the new key. A repeated name
			// replaces the earlier value.
			string = null;
			if (keys==null)
				keys = new HashMap();
			keys.put(name, value);
			}
		else
			throw new IllegalArgumentException("Key property values must be of type Boolean, Number, String or ObjectId");
		}

	/*******************************************************************/
	/**	Sets all the key properties for this <b>ObjectId</b>.  Replaces existing
	key properties.

	<p>Key property keys must be of type String and values must be of type
	Boolean, Number, String, or ObjectId.

	@param   properties        Map containing the key properties.

	@see   ObjectId#setKeyProperty
	@see   com.ibm.hwmca.fw.managed.ObjectId

	*/
	public void setKeyProperties(Map properties)
		{
		// All entries are checked before anything changes. One bad entry therefore leaves the
		// current keys and the cached string untouched.
		Iterator iterator = properties.entrySet().iterator();
		while (iterator.hasNext())
			{
			Map.Entry property = (Map.Entry)iterator.next();
			Object key = property.getKey();
			Object value = property.getValue();
			if (!(key instanceof String))
				throw new IllegalArgumentException("Property key must be of type String: " + key);
			if (!((value instanceof Boolean) || (value instanceof Number) || (value instanceof String) || value instanceof ObjectId))
				throw new IllegalArgumentException("Property value must be of type Boolean, Number, String or ObjectId: " + value);
			}
		string = null;
		// The map is copied, so later changes to the caller's map do not reach this id. An empty
		// map leaves keys non-null but empty.
		keys = new HashMap(properties);
	}

	/*******************************************************************/
	/**	Gets the specified key property value.

	@param   name    Name of the key property to obtain.

	@return   The key property value.

	@see   ObjectId#getKeyProperties

	*/
	public Object getKeyProperty(String name)
		{
		if (keys == null)
			return null;
		return keys.get(name);
		}

	/*******************************************************************/
	/**	Gets the key properties for this <b>ObjectId</b>.

	@return   A copy of all the key properties.

	*/
	public Map getKeyProperties()
		{
		// Callers get a copy, so editing it never changes this id or its cached string.
		// HashMap.clone is shallow, so the values themselves are shared.
		if (keys == null)
			return new HashMap();
		else
			return (Map)keys.clone();
		}

	/*******************************************************************/
	/**	Gets the String value of the <b>ObjectId</b> in the form of the
	Class Identifier rules.

	The structure of a <b>ObjectId</b>
	<pre>
	Structure:                    BNF:
	------------------------------------------------
	Full Object Identifier        &lt;fullObjectId&gt;
	Package Name                  &lt;packageName&gt;
	Class Name                    &lt;className&gt;
	Instance Identifier           &lt;instanceId&gt;
	Instance Value                &lt;instanceValue&gt;

	Definition:
	------------------------------------------------

	&lt;fullObjectId&gt;     ::= &lt;packageName&gt; "." &lt;className&gt; &lt;instanceId&gt;?

	&lt;instanceId&gt;       ::= "[" &lt;instanceValue&gt; ( ", " &lt;instanceValue&gt; )* "]"
	&lt;instanceValue&gt;    ::= name "=" ( "\"" string "\"" | number | boolean |
	                         "ref(" &lt;fullObjectId&gt; ")" )

	</pre>

	<p>Example: <code>com.ibm.hwmca.fw.managed.ObjectId[oid=1234]</code> identifies an
	ObjectId instance with the oid property set to the number 1234.

	@return   Returns the ObjectId as a String.

	*/
	public String toString()
		{
		// Built once and cached. In this class only the key setters reset string to null.
		if (string == null)
			{
			StringBuffer buff = new StringBuffer(super.toString());
			if (keys != null && !keys.isEmpty())
				{
				buff.append("[");
				boolean first = true;

				// keySet and values of the same unmodified HashMap iterate in the same order,
				// which keeps each key paired with its value. That order is the map's hash order,
				// not insertion order.
				Set keySet = keys.keySet();
				Collection values = keys.values();

				Iterator keysIterator = keySet.iterator();
				Iterator valuesIterator = values.iterator();
				while (keysIterator.hasNext())
					{
					String key = (String)keysIterator.next();
					Object value = valuesIterator.next();
					if (first)
						{
						first = false;
						}
					else
						{
						buff.append(", ");
						}
					buff.append(key).append("=");

					// Numbers and Booleans are written bare, ObjectIds as ref(...) using their own
					// toString, and anything else between quotes, each quote in it doubled.
					// parseProperty reads these same three forms back.
					if ((value instanceof Number) || (value instanceof Boolean))
						{
						buff.append(value.toString());
						}
					else if (value instanceof ObjectId)
						{
						buff.append("ref(").append(value.toString()).append(")");
						}
					else
						{
						buff.append("\"").append(value.toString().replace("\"", "\"\"")).append("\"");
						}
					}
				buff.append("]");
				}

			string = buff.toString();
			}

		return string;
		}

	/*******************************************************************/
	/**	Indicates whether some other object is equal to this <b>ObjectId</b>.

	Compares the class identifier and key properties with the other object.
	If the other object is a <b>ObjectId</b> with an equivalent
	<b>ClassId</b> and key properties, then <code>true</code> is returned,
	otherwise <code>false</code> is returned.  Key properties are only
	compared when this <b>ObjectId</b> has key properties.

	@param   object       The object with which to compare this <b>ObjectId</b>.

	@return  <code>true</code> if the objects are the same; <code>false</code> otherwise.

	@see     ObjectId#hashCode

	*/
	public boolean equals(Object object)
		{
		boolean result = false;
		if (object instanceof ObjectId)
			{
			result = super.equals(object);
			if (keys != null)
				result &= keys.equals(((ObjectId)object).keys);
			}
		return result;
		}

	/*******************************************************************/
	/**	Returns a hash code value for this object.

	@return   Returns a hash code for this <b>ObjectId</b> instance.

	@see   ObjectId#equals

	*/
	public int hashCode()
		{
		int result = super.hashCode();
		if (keys != null)
			result += keys.hashCode();
		return result;
		}

	/*******************************************************************/
	/**	Gets the persistent representation of this <b>ObjectId</b>.

	@return   Returns a PersistentData representation of this ObjectId.

	@see   ObjectId#ObjectId(PersistentData)
	@see   com.ibm.hwmca.fw.managed.ObjectId.Persistent

	*/
	public PersistentData getPersistentData()
      {
		Persistent result = new Persistent();
		// The persistent form is just the string form; ObjectId(PersistentData) parses it again.
		result.persistentForm = toString();
		return result;
		}

	/*******************************************************************/
	/*	Parses a <b>String</b> property into a name, value pair.
		Updates the properties table with the resulting property.
	*/
	private void parseProperty(String property)
		{
		// Split at the first '=', so a value may itself contain '='. The name keeps any spaces
		// next to the '=', because only the whole property was trimmed.
		int separator = property.indexOf('=');
		if (separator == -1)
			{
			throw new IllegalArgumentException("Error parsing property.  Cannot find '=' in \"" + property + "\"");
			}

		String propertyName = property.substring(0, separator);
		String propertyValue = property.substring(separator+1);
		Object o;

		// Order matters. Quoted text is checked first, so "\"true\"" stays a String. Then
		// true/false in any case, then ref(...). Anything else must parse as a number. Whole
		// numbers become an Integer, or a Long if too big, e.g. "1234" gives 1234; others a Double.
		if (propertyValue.startsWith("\"") && propertyValue.endsWith("\""))
			{
			o = propertyValue.substring(1,propertyValue.length()-1).replace("\"\"", "\"");
			}
		else if (propertyValue.equalsIgnoreCase("true"))
			{
			o = new Boolean(true);
			}
		else if (propertyValue.equalsIgnoreCase("false"))
			{
			o = new Boolean(false);
			}
		else if (propertyValue.startsWith("ref(") && propertyValue.endsWith(")"))
			{
			// A nested id is parsed with this same constructor, so its key properties may hold
			// further refs.
			o = new ObjectId(propertyValue.substring(4,propertyValue.length()-1));
			}
		else
			{
			try
				{
				o = parseNumber(propertyValue);
				}
			catch (NumberFormatException exc)
				{
				throw new IllegalArgumentException("Error parsing property.  Invalid property value " + propertyValue + " in \"" + property + "\"");
				}
			}
		// Goes through setKeyProperty, so a name that appears twice keeps its last value.
		setKeyProperty(propertyName, o);
		}

	/*	Parses a number as an Integer, a Long, or else a Double.
	*/
	private static Number parseNumber(String value)
		{
		try
			{
			return Integer.valueOf(value);
			}
		catch (NumberFormatException exc)
			{
			}
		try
			{
			return Long.valueOf(value);
			}
		catch (NumberFormatException exc)
			{
			}
		return new Double(Double.parseDouble(value));
		}

	/*	Returns the index of the closing quote character, skipping nested
		quoted and bracketed sections.
	*/
	private int skipQuote(String string, int startIx, char endQuote)
		{
		// Scans from startIx for endQuote. A '"' or '[' found before it opens a nested section
		// that is skipped recursively, but inside a quoted value a '[' is plain text and a doubled
		// quote stands for one quote.
		int result = -1;
		int stringLen = string.length();
		while ((result == -1) && (startIx < stringLen))
			{
			char c = string.charAt(startIx);
			if (c == endQuote && endQuote == '"' && startIx+1 < stringLen && string.charAt(startIx+1) == '"')
				startIx++;
			else if (c == endQuote)
				result = startIx;
			else if (c == '"')
				startIx = skipQuote(string, startIx+1, '"');
			else if (c == '[' && endQuote != '"')
				startIx = skipQuote(string, startIx+1, ']');
			startIx++;
			}
		if (result == -1)
			throw new IllegalArgumentException("Unbalanced quote character in object \"" + string + "\"");
		return result;
		}
	}
