package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.MalformedNodeException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_CommonFunctionsNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WComboBoxNode;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.EditEvent;
import com.ibm.psw.wcl.core.form.WComboBox;

import java.beans.PropertyChangeEvent;

/**
 * Rejects null and empty-string values. Also pushes values into the node for widgets that never
 * fired a property change.
 */
public class RequiredValidator
    extends Validator
{
	private static final String TRACE_MASKT = "XPMNVRQT";
	private static final String TRACE_MASKF = "XPMNVRQF";
	private String propertyName;
	private Wcl_CommonFunctionsNode wcl_CommonFunctionsNode;

	/**
	 * Sets the Wcl_CommonFunctionsNode that this validation is occuring on.
	 * 
	 * @param wcl_CommonFunctionsNode The node to set.
	 */
	public void setWclCommonFunctionsNode( Wcl_CommonFunctionsNode wcl_CommonFunctionsNode )
	{
		this.wcl_CommonFunctionsNode = wcl_CommonFunctionsNode;
	}

	/**
	 * Sets the property name that this RequiredValidator is validating.
	 * 
	 * @param propertyName The name of the property that will change value in a syntheic request if need be.
	 */
	public void setPropertyName( String propertyName )
	{
		Trace.trace( TRACE_MASKF,
						new StringBuffer().append( "RequiredValidator.setPropertyName(" )
										.append( propertyName )
										.append( ")" )
										.toString() );
		this.propertyName = propertyName;
	}

	/**
	 * Returns the propertyName.
	 */
	public String getPropertyName()
	{
		return( this.propertyName );
	}

	/**
	 * Validates the supplied node's value.
	 * Throws a validation exception if it is not acceptable.
	 * 
	 * @throws ValidationException
	 */
	public void validate( Object value )
		throws ValidationException
	{
		// Only the exact empty string is rejected, so " " passes. Any non-null non-String value
		// passes.
		if (   ( value == null )
			|| ( value instanceof String && ( ( String )value ).equals( "" ) ) )
		{
			Trace.trace( TRACE_MASKF,
							new StringBuffer().append( "RequiredValidator.validate(" )
											.append( value )
											.append( ") rejected (null)" )
											.toString() );
			fireValidationException();
		}
		Trace.trace( TRACE_MASKF,
						new StringBuffer().append( "RequiredValidator.validate(" )
										.append( value )
										.append( ") accepted" )
										.toString() );
	}

	/**
	 * Reports the exception to the node's glue validator, then always throws, so callers never
	 * continue past this call. setWclCommonFunctionsNode must have been called first.
	 */
	private void fireValidationException()
		throws ValidationException
	{
		ValidationException validationException =
				new ValidationException( new MessageText( "com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.res.validator",
								"RequiredRequired" ) );
		wcl_CommonFunctionsNode.wclGlueValidator().handleValidationException( validationException );
		throw( validationException );
	}

	/**
	 * Some widgets only remember their values on propertyChange events, if no change happens no property change event happens,
	 * so, create a synthetic request to validate if the value was empty or not and set the widget's value if need be.
	 * 
	 * @throws ValidationException If a value is required and it is not present.
	 */
	public void createSyntheticRequest()
		throws ValidationException
	{
		Trace.trace( TRACE_MASKF,
						"-> createSyntheticRequest()" );
		// A disabled node is not validated at all.
		if ( wcl_CommonFunctionsNode.isEnabled() )
		{
			if ( wcl_CommonFunctionsNode instanceof Wcl_WComboBoxNode )
			{
				WComboBox cBox = ( WComboBox )wcl_CommonFunctionsNode.getWComponent();
				int[] selected = ( ( Wcl_WComboBoxNode )wcl_CommonFunctionsNode ).getListModel().getSelected();
				int size = ( ( Wcl_WComboBoxNode )wcl_CommonFunctionsNode ).getListModel().getSize();
				// A selected index equal to the list size, for example 3 for a three-item list,
				// lies past the list items. Only that case reads the typed text entry.
				if ( selected.length != 0 && size == selected[0] )
				{
					if (   cBox.getCurrentTextEntryValue() == null
						|| "".equals( cBox.getCurrentTextEntryValue() ) )
					{
						// Empty typed text stops here. Otherwise the typed text is handed to the
						// node as an added item.
						fireValidationException();
					}
					( ( Wcl_WComboBoxNode )wcl_CommonFunctionsNode ).itemAdded( new EditEvent( cBox,
									cBox.getCurrentTextEntryValue() ) );
				}
			} else
			{
				try
				{
					// The current bean value is fetched so it can be compared with the widget's
					// value below.
					Object beanVal = wcl_CommonFunctionsNode.fetchNamedBeanProperty( wcl_CommonFunctionsNode.getProperty(),
									true );
					Trace.trace( TRACE_MASKF,
									new StringBuffer().append( "beanVal " )
													.append( beanVal )
													.toString() );
					Object wclObject = wcl_CommonFunctionsNode.getWComponent();
					Trace.trace( TRACE_MASKF,
									new StringBuffer().append( "wclObject " )
													.append( wclObject )
													.toString() );
					if ( wclObject instanceof AWInputComponent )
					{
						Object wclVal = ( ( AWInputComponent )wclObject ).getCurrentValue();
						Trace.trace( TRACE_MASKF,
										new StringBuffer().append( "wclVal " )
														.append( wclVal )
														.toString() );
						// A null widget value counts as a missing required value.
						if ( null != wclVal ) // precondition to next logic is that wclVal must != null
						{
							Trace.trace( TRACE_MASKF,
											"wclVal must != null" );
							if ( "".equals( wclVal ) )
							{
								Trace.trace( TRACE_MASKF,
												"\"\".equals(wclVal), firing VE" );
								fireValidationException();
							}
							// A property change is fired only when the widget and bean values
							// differ. The event carries propertyName as the property name.
							if ( !wclVal.equals( beanVal ) )
							{
								Trace.trace( TRACE_MASKF,
												"!wclVal.equals( beanVal ), firing PC" );
								wcl_CommonFunctionsNode.propertyChange( new PropertyChangeEvent( wclObject, // happy propertyChange from WCL
												propertyName,
												beanVal,
												wclVal ) );
							} else
							{
								Trace.trace( TRACE_MASKF,
												"already equal, no worries" );
							}
						} else
						{
							Trace.trace( TRACE_MASKF,
											"wclVal must == null" );
							fireValidationException();
						}
					} else if ( null != wclObject )
					{
						// A rendered component that is not an input component is a hard error, not
						// a validation failure.
						throw( new RuntimeException( "WclObject wasn't an AWInputComponent, don't know how to handle." ) );
					} else
					{
						// A null component means the widget was not rendered, and that is
						// accepted.
						Trace.trace( TRACE_MASKF,
										"WclObject was null, must not be rendered.. we'll take it as OK" );
					}
				} catch ( MalformedNodeException e )
				{
					// Rethrown unchecked so the method declares only ValidationException. The
					// original exception is not attached as the cause.
					throw( new RuntimeException( "Malformed node from within required validator." ) );
				}
			}
		} else
		{
			Trace.trace( TRACE_MASKF,
							"WclObject was disabled, we will not validate" );
		}
		Trace.trace( TRACE_MASKF,
						"<- createSyntheticRequest()" );
	}
}
