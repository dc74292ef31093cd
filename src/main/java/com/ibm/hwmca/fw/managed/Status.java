package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**	The status of a managed object, shown with its own name and background.
*/
public class Status implements Serializable
	{
	private static final long serialVersionUID = -5309719532924713570L;

	public static final Status OPERATING = new Status("operating");
	public static final Status NOT_OPERATING = new Status("notoperating");
	public static final Status NOT_COMMUNICATING = new Status("notcommunicating");
	public static final Status EXCEPTIONS = new Status("exceptions");
	public static final Status NO_POWER = new Status("nopower");
	public static final Status SERVICE = new Status("service");

	private final String key;

	protected Status(String key)
		{
		this.key = key;
		}

	/**	The UI information of the status; its name is the text "status.&lt;key&gt;" of the
		framework's common bundle.
	*/
	public UIInfo getUIInfo()
		{
		LocalizableText name = new LocalizableText("com/ibm/hwmca/fw/res/common", "status." + key);
		return new UIInfo(name, name);
		}

	public boolean equals(Object object)
		{
		return object != null && object.getClass() == getClass() && key.equals(((Status)object).key);
		}

	public int hashCode()
		{
		return key.hashCode();
		}

	public String toString()
		{
		return key;
		}
	}
