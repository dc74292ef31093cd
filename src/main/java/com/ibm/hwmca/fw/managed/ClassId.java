package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.HException;

import java.io.Serializable;

/**	<b>ClassId</b> identifies a type of object of the Managed Object Model by its package name
	and class name, e.g. <i>com.ibm.hwmca.fw.managed.HMC</i>.
	@see com.ibm.hwmca.fw.managed.ObjectId
*/
public class ClassId implements Serializable, Comparable
	{
	private static final long serialVersionUID = 2417733101478862216L;

	private String packageName;
	private String className;

	/**	Constructor for subclasses that set the names later.
	*/
	protected ClassId()
		{
		}

	public ClassId(String packageName, String className)
		{
		this.packageName = packageName;
		this.className = className;
		}

	/**	Constructs the <b>ClassId</b> of a fully qualified class name.
	*/
	public ClassId(String fullClassName)
		{
		int ix = fullClassName.lastIndexOf('.');
		if (ix == -1)
			throw new IllegalArgumentException("Cannot find the package name in \"" + fullClassName + "\"");
		packageName = fullClassName.substring(0, ix);
		className = fullClassName.substring(ix + 1);
		}

	/**	Constructs the <b>ClassId</b> of the class.
	*/
	public ClassId(Class theClass)
		{
		this(theClass.getName());
		}

	/**	Constructs the <b>ClassId</b> of the class of the object.
	*/
	public ClassId(Object object)
		{
		this(object.getClass().getName());
		}

	public String getPackageName()
		{
		return packageName;
		}

	public void setPackageName(String packageName)
		{
		this.packageName = packageName;
		}

	public String getClassName()
		{
		return className;
		}

	public void setClassName(String className)
		{
		this.className = className;
		}

	public String getFullClassName()
		{
		return packageName + "." + className;
		}

	/**	Whether the class of this identifier is the class or a subclass or implementation of it.
	*/
	public boolean isInstanceOf(Class theClass)
		{
		try
			{
			return theClass.isAssignableFrom(Class.forName(getFullClassName()));
			}
		catch (ClassNotFoundException exc)
			{
			return false;
			}
		}

	/**	Whether the class of this identifier is the named class or a subclass or implementation of it.
	@exception   HException   If the named class is not found.
	*/
	public boolean isInstanceOf(String fullClassName) throws HException
		{
		try
			{
			return isInstanceOf(Class.forName(fullClassName));
			}
		catch (ClassNotFoundException exc)
			{
			throw new HException(exc);
			}
		}

	public boolean equals(Object object)
		{
		return object instanceof ClassId
			&& getFullClassName().equals(((ClassId)object).getFullClassName());
		}

	public int hashCode()
		{
		return getFullClassName().hashCode();
		}

	public String toString()
		{
		return getFullClassName();
		}

	/**	Identifiers are ordered by their <b>String</b> form.
	*/
	public int compareTo(Object object)
		{
		return toString().compareTo(object.toString());
		}
	}
