package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.util.LocalizableText;

/**	The properties of a pattern match group: the pattern that the titles of its children match
	and the type of its children.
*/
public interface PatternMatchGroupProperties extends GroupProperties
	{
	String getPattern();

	LocalizableText getGroupType();
	}
