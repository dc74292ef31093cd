/*
 * Holds the data for the CommonResultsAnd3ButtonGroup panel: a results text, a location, and which
 * of three radio buttons is chosen. The choice is kept as a one-element array of control names,
 * starting as RadioButton1. Each selection check compares element 0 with a button name, and the
 * proceed, retry and delay checks answer for buttons one, two and three. Titles go through
 * setCaption, and load fills an empty location or description from the common string bundle.
 */
package com.ibm.hwmca.fw.service.panel;

public class ResultsAnd3ButtonGroupDataBean extends TextAndFRUInfoDataBean implements ThreeButtonGroupContainer
{
	/**
	 * Defaults to the first button, so isProceedButtonSelected is true until a selection is set.
	 */
	protected String[] m_astrButtongroupSelection = { "RadioButton1" };
	protected String m_strResults = "";
	
	public String getTemplateName() { return "CommonResultsAnd3ButtonGroup"; }
	
	/**
	 * Sets the buttongroup selection.
	 * 
	 * @param selected
	 *            An array, of length 1, whose value is the control's
	 *            channel that is to be made selected.
	 */
	public void setButtongroupSelection( String[] selected )
	{
		// Stores the caller's array itself; it must hold at least one non-null name, or the
		// selection checks throw.
		m_astrButtongroupSelection = selected;
	}

	/** gets the buttongroup selection.
	 * @return array of selected control names, array is one element long.
	 */
	public String[] getButtongroupSelection()
	{
		return m_astrButtongroupSelection;
	}
	
	public void setResults( String s )
	{
		m_strResults = s;
	}

	public String getResults()
	{
		return m_strResults;
	}
	
	public void setLocation( String s )
	{
		m_strLocation = s;
	}

	public String getLocation()
	{
		return m_strLocation;
	}

	/*************************************************************************************
	* Set the title of the buttongroup border 
	*************************************************************************************/
	public void setButtongroupTitle( String strPassed )
	{
		setCaption("ButtonGroup1", strPassed );
	}

	/*************************************************************************************
	* Sets the title of radiobutton #1 
	*************************************************************************************/
	public void setRadioButton1Title(String strPassed)
	{
	    setCaption("RadioButton1", strPassed);
	}

	/*************************************************************************************
	* Sets the title of radiobutton #2 
	*************************************************************************************/
	public void setRadioButton2Title(String strPassed)
	{
		setCaption("RadioButton2",strPassed);
	}

	/*************************************************************************************
	* Sets the title of radiobutton #3 
	*************************************************************************************/
	public void setRadioButton3Title(String strPassed) 
	{
		setCaption("RadioButton3",strPassed);
	}
	
	public boolean isFirstRadioButtonSelected()
	{
		boolean bReturn = false;
		
		// The comparison ignores case, so "radiobutton1" also counts; only element 0 is read.
		if ( m_astrButtongroupSelection[0].equalsIgnoreCase( "RadioButton1" ) )
		{
			bReturn = true;
		}
		
		return bReturn;
	}
	
	public boolean isSecondRadioButtonSelected()
	{
		boolean bReturn = false;
		
		if ( m_astrButtongroupSelection[0].equalsIgnoreCase( "RadioButton2" ) )
		{
			bReturn = true;
		}
		
		return bReturn;
	}
	
	public boolean isThirdRadioButtonSelected()
	{
		boolean bReturn = false;
		
		if ( m_astrButtongroupSelection[0].equalsIgnoreCase( "RadioButton3" ) )
		{
			bReturn = true;
		}
		
		return bReturn;
	}
	
	/**
	 * Fixed aliases by position: proceed, retry and delay are buttons one, two and three.
	 */
	public boolean isProceedButtonSelected() {	return isFirstRadioButtonSelected();	}
	
	public boolean isRetryButtonSelected() { return isSecondRadioButtonSelected(); }
		
	public boolean isDelayButtonSelected() { return isThirdRadioButtonSelected(); }

	public void load()
	{
		super.load();
		
		// length() requires m_strLocation to be non-null; an empty value is replaced by the common
		// bundle's location.substitution text, otherwise the current value is passed back through
		// setLocation.
		if ( m_strLocation.length() == 0 ) setLocation( getString( "_common.location.substitution" ) );
		else setLocation( m_strLocation );
		
		// An empty description becomes the common bundle's description.substitution text; a
		// non-empty one is passed back through the inherited setDescription.
		if ( m_strDescription.length() == 0 ) setDescription( getString( "_common.description.substitution" ) );
		else setDescription( m_strDescription );
	}
}
