package com.ibm.hwmca.fw.managed;

/**
	<b>ObjectIdLite</b> is the class that provides the bare minimum ObjectId
	needed for base manageable objects.

	<p>A <b>ObjectIdLite</b> value consists of two components: the class identifier
	(<b>ClassId</b>) and a long integer.
	The <i>Class Identifier</i> identifies the type of object.  This is typically
	an <i>ObjectClass</i> instance but the <b>ClassId</b> class can be used directly to
	identify objects defined outside of the normal MOM framework.  The <i>String</i> form
	of a <b>ClassId</b> value begins with the package name in which the object is defined
	followed by the class name within that package (e.g. <i>com.ibm.hwmc.XObject</i>).

	<p>The long value of the <b>ObjectIdLite</b> is the identifier that
	distinguishes instances of the same class.  The <b>String</b> form is
	<pre>
		&lt;packageName&gt;.&lt;className&gt;:&lt;id&gt;
		e.g.
		com.ibm.hwmca.fw.managed.ObjectId:1
	</pre>

	@see com.ibm.hwmca.fw.managed.ObjectId
	@see com.ibm.hwmca.fw.managed.ClassId

*/
public class ObjectIdLite extends ObjectId
	{
	/** long value of the <b>ObjectIdLite</b> instance.

	*/
  	protected long id;
  	/**	hashCode value of the <b>ObjectIdLite</b> instance.  Derived in the
  		constructor.

  	*/
  	protected int  hashCode;

	/*******************************************************************/
	/**	Constructor.

	Constructs a <b>ObjectIdLite</b> for the class with the specified
	identifier.

	@param   packageName  fully qualified package name.

	@param   className    class name.

	@param   id           identifier.

	*/

	public ObjectIdLite(String packageName, String className, long id)
		{
		super(packageName, className);
		this.id = id;
		// Computed once here; later name changes do not update it. (int)id keeps only the low 32
		// bits, so ids 1 and 4294967297 hash alike but stay unequal. A null packageName or
		// className fails at this line.
		hashCode = packageName.hashCode() + className.hashCode() + (int)id;
		}

	/*******************************************************************/
	/**	Gets the long value of this <b>ObjectIdLite</b>.

	@return   identifier.

	*/
	public long getId()
		{
		return id;
		}

	/*******************************************************************/
	/**	Gets the string value of the <b>ObjectIdLite</b>.

	The structure of the <b>ObjectIdLite</b>
	<pre>
	&lt;fullObjectIdLite&gt; ::= &lt;packageName&gt; "." &lt;className&gt; ":" &lt;id&gt;
	&lt;id&gt;               ::= long integer
	</pre>

	<p>Example: package <code>com.ibm.hwmca.fw.managed</code>, class
	<code>ObjectId</code> and id <code>1</code> give
	<code>com.ibm.hwmca.fw.managed.ObjectId:1</code>.

	@return   Returns the <b>ObjectIdLite</b> as a String.

	*/
	public String toString()
		{
		if (string == null)
			{
			// Key properties are not part of this form, so any set on an ObjectIdLite are left out
			// of both the string and the inherited persistent form.
			string = new StringBuffer().append(getPackageName()).append(".").append(getClassName()).append(":").append(Long.toString(id)).toString();
			}

		return string;
		}

	/*******************************************************************/
	/**	Indicates whether some other object is equal to this <b>ObjectIdLite</b>.

	Compares the class identifier and identifier with the other object.
	If the other object is a <b>ObjectIdLite</b> with an equivalent
	package name, class name and identifier, then <code>true</code> is returned,
	otherwise <code>false</code> is returned.

	@param   object       The object with which to compare this <b>ObjectIdLite</b>.

	@return  <code>true</code> if the objects are the same; <code>false</code> otherwise.

	@see     ObjectIdLite#hashCode

	*/
	public boolean equals(Object object)
		{
		boolean result = false;
		// Only another ObjectIdLite can match. Key properties are ignored, and the full 64-bit id
		// is compared.
		if (object != null && object instanceof ObjectIdLite)
			{
			if (((ObjectIdLite)object).id == id &&
				((ObjectIdLite)object).getPackageName().equals(getPackageName()) &&
				((ObjectIdLite)object).getClassName().equals(getClassName()))
				result = true;
			}
		return result;
		}

	/*******************************************************************/
	/**	Returns a hash code value for this object.

	@return   Returns a hash code for this <b>ObjectIdLite</b> instance.

	@see   ObjectIdLite#equals

	*/
	public int hashCode()
		{
		return hashCode;
		}
	}
