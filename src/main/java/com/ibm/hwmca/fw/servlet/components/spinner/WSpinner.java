package com.ibm.hwmca.fw.servlet.components.spinner;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.layout.FDAContent;
import com.ibm.psw.wcl.core.layout.IFDAContentCallback;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

public class WSpinner
	extends WTextEntry
{
	/**
	 * Class does not override hashCode, so this is an identity hash. It is only meaningful for
	 * comparisons within the running JVM, not across runs or in persisted data.
	 */
	public static final int WSPINNER_TYPE = WSpinner.class.hashCode();

	private static final long serialVersionUID = -1823799409325459060L;
	private int minimum;
	private int maximum;
	private int increment;
	private int minimum2;
	private int maximum2;
	private int increment2;
	private String spinner2Name = null;
	private boolean wrap;
	private String customJavascriptName = null;

	public static final String FDA_ID_SPINNER_BUTTON = "WSpinnerButton";
	public static final String RESOURCE_BUNDLE = "com.ibm.hwmca.fw.servlet.components.spinner.res.spinner";
	public static final String SPINNER_BUTTON_FDA_TITLE = "SpinnerFDATitle";
	public static final String SPINNER_BUTTON_FDA_TEXT = "SpinnerFDAText";
	public static final String SPINNER_BUTTON_ALT_TEXT = "SpinnerAltText";
	public static final String SPINNER_DISABLED_BUTTON_ALT_TEXT = "SpinnerDisabledAltText";
	public static final String IMG_SPINNER_BUTTON = "IMG_SPINNER_BUTTON";
	public static final String IMG_SPINNER_BUTTON_DISABLED = "IMG_SPINNER_BUTTON_DISABLED";
	public static final String IMG_SPINNER_BUTTON_UP = "IMG_SPINNER_BUTTON_UP";
	public static final String IMG_SPINNER_BUTTON_DOWN = "IMG_SPINNER_BUTTON_DOWN";
	
	public static final String SELECTED_VALUE = "selectedValue";
	public static final String CURRENT_VALUE = "currentValue";
	public static final String MINIMUM = "minimum";
	public static final String MAXIMUM = "maximum";
	public static final String INCREMENT = "increment";
	public static final String MINIMUM2 = "minimum2";
	public static final String MAXIMUM2 = "maximum2";
	public static final String INCREMENT2 = "increment2";
	public static final String WRAP = "wrap";
	public static final String SPINNER2NAME = "spinner2name";
	public static final String CUSTOMJAVASCRIPTNAME = "customJavascriptName";

	int currentValue;
	int selectedValue;

	private ESpinnerUpdateCallback spinnerUpdate_		= null;
	private ESpinnerValidator	spinnerValidator_		= null;
	private IFDAContentCallback	spinnerFDACallback_		= null;
	

	public WSpinner(int currentValue, int minVal, int maxVal, int incrVal, boolean wrapVal, String js) {
		// The second spinner is disabled by passing zero bounds and increment and no name.
		this (currentValue, minVal, maxVal, incrVal, 0, 0, 0, null, wrapVal, js);
	}
	public WSpinner(int currentValue,
			int minVal,
			int maxVal,
			int incrVal,
			int minVal2, 
			int maxVal2, 
			int incrVal2, 
			String spinner2Name, 
			boolean wrapVal, 
			String js) {
		super();
		this.currentValue = currentValue;
		this.selectedValue = currentValue;
		// Stored as an Integer so that reset() can restore this starting value.
		this.setDefaultValue(new Integer(currentValue));
		this.minimum = minVal;
		this.maximum = maxVal;
		this.increment = incrVal;
		this.wrap = wrapVal;
		this.minimum2 = minVal2;
		this.maximum2 = maxVal2;
		this.increment2 = incrVal2;
		this.spinner2Name = spinner2Name;
		this.customJavascriptName = js;
		
		setLayering(true);
		
		this.spinnerUpdate_		= new ESpinnerUpdateCallback();
		this.spinnerValidator_		= new ESpinnerValidator();
		this.spinnerFDACallback_	= new ESpinnerFDACallback();
		this.addValidator(this.spinnerValidator_);
	}

	public void destroy() {
		// The validator is detached from the component before its reference is dropped. The null
		// check lets destroy() run more than once.
		if (this.spinnerValidator_ != null) {
			this.removeValidator(this.spinnerValidator_);
			this.spinnerValidator_		= null;
		}
		this.spinnerUpdate_		= null;
		this.spinnerFDACallback_	= null;
		this.spinner2Name = null;
			
		super.destroy();
	}
	
	public boolean isOfType(int type) {
		if (WSPINNER_TYPE == type) return true;
		return super.isOfType(type);
	}

	/**
	 * Sets the minimum property for this spinner.
	 * 
	 * @param min the minimum value for this spinner
	 */
	public void setMinimum(int min) {
		// Property change events fire only on a real change. This holds for every setter below as
		// well.
		if (min != this.minimum) {
			int oldMinimum = this.minimum;
			this.minimum = min;
			firePropertyChange(MINIMUM, new Integer(oldMinimum), new Integer(min));
		}
	}

	/**
	 * Returns the minimum value allowed for this spinner.
	 * 
	 * @return the minimum value allowed for this spinner.
	 */
	public int getMinimum() {
		return minimum;
	}


	/**
	 * Sets the maximum property for this spinner.
	 * 
	 * @param max the maximum value for this spinner
	 */
	public void setMaximum(int max) {
		if (max != this.maximum) {
			int oldMaximum = this.maximum;
			this.maximum = max;
			firePropertyChange(MAXIMUM, new Integer(oldMaximum), new Integer(max));
		}
	}

	/**
	 * Returns the maximum value allowed for this spinner.
	 * 
	 * @return the maximum value allowed for this spinner.
	 */
	public int getMaximum() {
		return maximum;
	}

	
	/**
	 * Sets the increment property for this spinner.
	 * 
	 * @param inc the increment value for this spinner
	 */
	public void setIncrement(int inc) {
		if (inc != this.increment) {
			int oldIncrement = this.increment;
			this.increment = inc;
			firePropertyChange(INCREMENT, new Integer(oldIncrement), new Integer(inc));
		}
	}

	/**
	 * Returns the increment value allowed for this spinner.
	 * 
	 * @return the increment value allowed for this spinner.
	 */
	public int getIncrement() {
		return increment;
	}
	
	
	/**
	 * The following methods relate to the second spinner 
	 * controlled by this component
	 * 
	 */

	/**
	 * Sets the minimum property for the second spinner.
	 * 
	 * @param min the minimum value for the second spinner
	 */
	public void setMinimum2(int min) {
		if (min != this.minimum2) {
			int oldMinimum = this.minimum2;
			this.minimum2 = min;
			firePropertyChange(MINIMUM2, new Integer(oldMinimum), new Integer(min));
		}
	}

	/**
	 * Returns the minimum value allowed for the second spinner.
	 * 
	 * @return the minimum value allowed for the second spinner.
	 */
	public int getMinimum2() {
		return minimum2;
	}


	/**
	 * Sets the maximum property for the second spinner.
	 * 
	 * @param max the maximum value for the second spinner
	 */
	public void setMaximum2(int max) {
		if (max != this.maximum2) {
			int oldMaximum = this.maximum2;
			this.maximum2 = max;
			firePropertyChange(MAXIMUM2, new Integer(oldMaximum), new Integer(max));
		}
	}

	/**
	 * Returns the maximum value allowed for the second spinner.
	 * 
	 * @return the maximum value allowed for the second spinner.
	 */
	public int getMaximum2() {
		return maximum2;
	}

	
	/**
	 * Sets the increment property for the second spinner.
	 * 
	 * @param inc the increment value for the second spinner
	 */
	public void setIncrement2(int inc) {
		if (inc != this.increment2) {
			int oldIncrement = this.increment2;
			this.increment2 = inc;
			firePropertyChange(INCREMENT2, new Integer(oldIncrement), new Integer(inc));
		}
	}

	/**
	 * Returns the increment value allowed for the second spinner.
	 * 
	 * @return the increment value allowed for the second spinner.
	 */
	public int getIncrement2() {
		return increment2;
	}
	
	/**
	 * The following methods apply to the aggregate behavior of this component,
	 * not just one or the other spinner.
	 * 
	 */
	
	/**
	 * Sets wrap.
	 * 
	 * @param wrapVal the wrap value for this spinner
	 */
	public void setWrap(boolean wrapVal) {
		if (wrapVal != this.wrap) {
			this.wrap = wrapVal;
			// The change fires only when the value differs, so the old value is always the
			// negation of the new one.
			firePropertyChange(WRAP, wrapVal ? Boolean.FALSE : Boolean.TRUE, wrapVal ? Boolean.TRUE : Boolean.FALSE);			
		}
	}

	/**
	 * Returns wrap value for this spinner.
	 * 
	 * @return wrap value for this spinner.
	 */
	public boolean getWrap() {
		return wrap;
	}
	
	/**
	 * Sets the spinner2Name property for this spinner.
	 * 
	 * @param name the name of the second spinner 
	 */
	public void setSpinner2Name(String name) {
		// The change fires only when the name actually differs, with two nulls counted as equal.
		if ((name != null && this.spinner2Name == null) ||
				(name == null && this.spinner2Name != null) || 
				(name != null && !name.equals(this.spinner2Name))) {
			String oldSpinnerName = this.spinner2Name;
			this.spinner2Name = name;
			firePropertyChange(SPINNER2NAME, oldSpinnerName, name);
		}
	}
	
	/**
	 * Returns the name of the second spinner controlled by this component.
	 * 
	 * @return the name of the second spinner controlled by this component
	 */
	public String getSpinner2Name() {
		return this.spinner2Name;
	}
	
	/**
	 * Sets the customJavascriptName property for this spinner.
	 * 
	 * @param customJavascriptName the function called when the up/down button is clicked
	 */
	public void setCustomJavascriptName(String customJavascriptName) {
		// Same comparison as setSpinner2Name: two nulls count as equal, so no event fires for
		// them.
		if ((customJavascriptName != null && this.customJavascriptName == null) ||
				(customJavascriptName == null && this.customJavascriptName != null) || 
				(customJavascriptName != null && !customJavascriptName.equals(this.customJavascriptName))) {
			String oldCustomJavascriptName = this.customJavascriptName;
			this.customJavascriptName = customJavascriptName;
			firePropertyChange(CUSTOMJAVASCRIPTNAME, oldCustomJavascriptName, customJavascriptName);
		}
	}
	
	/**
	 * Returns the name of the custom javascript function called for the up/down buttons
	 * associated with this spinner.
	 * 
	 * @return the name of the custom javascript function
	 */
	public String getCustomJavascriptName() {
		return this.customJavascriptName;
	}
	/**
	 * 
	 * The following methods apply to value checking for the spinner
	 * 
	 */

	/**
	 * Resets the spinner to its initial default value.
	 */
	public void reset() {
		// The text and currentValue are restored here, to 0 when the default is not an Integer;
		// selectedValue is never touched.
		Object old = this.getDefaultValue();
		if (old instanceof Integer) {
			this.setText(old.toString());
			this.currentValue = ((Integer) old).intValue();
		}
		else {
			this.setText("0");
	    	this.currentValue = 0;
		}
	}

	/**
	 * Returns the current value of the spinner as entered in the text field.
	 * 
	 * @return the current spinner value
	 */
	public Object getCurrentValue() {
		// This is the raw text of the field, not the parsed int, and it may be null.
		return this.getText();
	}
	public int getSelectedValue() {
		// Once validated, this returns the committed selection. Until then it returns the value
		// being edited.
		return this.isValidated() ? selectedValue : this.currentValue;
	}
	public void setSelectedValue(int val) {
		if (val != selectedValue) {
			int old = selectedValue;
			selectedValue = val;
			firePropertyChange(SELECTED_VALUE, new Integer(old), new Integer(selectedValue));
		}
	}
	
	public IFormUpdateCallback getFormUpdateCallback() {
		return this.spinnerUpdate_;
	}
	public IFDAContentCallback getFDAContentCallback() {
		return this.spinnerFDACallback_;
	}
	
	private void writeObject(ObjectOutputStream out)
	throws IOException {
		ObjectOutputStream.PutField fields = out.putFields();
		fields.put(CURRENT_VALUE, currentValue);
		fields.put(SELECTED_VALUE, selectedValue);

		fields.put(MINIMUM, minimum);
		fields.put(MAXIMUM, maximum);
		fields.put(INCREMENT, increment);
		fields.put(MINIMUM2, minimum2);
		fields.put(MAXIMUM2, maximum2);
		fields.put(INCREMENT2, increment2);
		fields.put(WRAP, wrap);
		// Null strings and callbacks are left out of the stream rather than written as null.
		// readObject then supplies null for them.
		if (this.spinner2Name != null) {
			fields.put("spinner2Name", this.spinner2Name);
		}
		if (this.customJavascriptName != null) {
			fields.put(CUSTOMJAVASCRIPTNAME, this.customJavascriptName);
		}
 		if (null != this.spinnerUpdate_) {
		    fields.put("spinnerUpdate_", this.spinnerUpdate_);			
		}		
 		if (null != this.spinnerValidator_) {
		    fields.put("spinnerValidator_", this.spinnerValidator_);			
		}		
 		if (null != this.spinnerFDACallback_) {
		    fields.put("spinnerFDACallback_", this.spinnerFDACallback_);
		}
		out.writeFields();
	}
	
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {	
		ObjectInputStream.GetField fields = 
		                                       in.readFields();
        // Fields absent from the stream fall back to 0, false or null. Each object field is read
        // in its own try block, so a failure reading one field leaves only that field null.
        currentValue = fields.get(CURRENT_VALUE, 0);
        selectedValue = fields.get(SELECTED_VALUE, 0);

        minimum = fields.get(MINIMUM, 0);
        maximum = fields.get(MAXIMUM, 0);
        increment = fields.get(INCREMENT, 0);
        minimum2 = fields.get(MINIMUM2, 0);
        maximum2 = fields.get(MAXIMUM2, 0);
        increment2 = fields.get(INCREMENT2, 0);
        wrap = fields.get(WRAP, false);
		try {
			spinner2Name = (String)fields.get("spinner2Name", null);
		} catch (Throwable t) {
			spinner2Name = null;
		}
		try {
			customJavascriptName = (String)fields.get(CUSTOMJAVASCRIPTNAME, null);
		} catch (Throwable t) {
			customJavascriptName = null;
		}
		try {
			spinnerUpdate_ = (ESpinnerUpdateCallback) 
			fields.get("spinnerUpdate_", null);
		} catch (Throwable t) {
			spinnerUpdate_ = null;
		}
		try {
			spinnerValidator_ = (ESpinnerValidator) 
			fields.get("spinnerValidator_", null);
		} catch (Throwable t) {
			spinnerValidator_ = null;
		}
		try {
			spinnerFDACallback_ = (IFDAContentCallback)
			fields.get("spinnerFDACallback_", null);
		} catch (Throwable t) {
			spinnerFDACallback_ = null;
		}
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer(400)
			.append(this.getClass().getName() + "@@ \n")
		    .append("[SelectedValue: " + this.selectedValue + "] \n")
		    .append("[CurrentValue: " + this.currentValue + "] \n")
		    .append("[Minimum: " + this.minimum + "] \n")
		    .append("[Maximum: " + this.maximum + "] \n")
		    .append("[Increment: " + this.increment + "] \n")
		    .append("[Minimum2: " + this.minimum2 + "] \n")
		    .append("[Maximum2: " + this.maximum2 + "] \n")
		    .append("[Increment2: " + this.increment2 + "] \n")
		    .append("[Wrap: " + this.wrap + "] \n")
		    .append("[Spinner2Name: " + this.spinner2Name + "] \n")
		    .append("[CustomJavascriptName: " + this.customJavascriptName + "] \n")
		    .append("[SUPERCLASS: " + super.toString() + "]");
		return sb.toString();
	}

    private class ESpinnerFDACallback 
		implements IFDAContentCallback, Serializable
    {

    	public Vector getFDAContents(RenderingContext rc) {
    		// With neither a title nor text set, no help is offered, not even the entry for the
    		// spinner button.
    		if ((null == WSpinner.this.getFDATitle()) && (null == WSpinner.this.getFDAText())) {
    			return null;
    		}
    		Vector fdaContents = new Vector();
    		FDAContent inputContent = null;
    		inputContent = new FDAContent(WSpinner.this.getID(), 
    				WSpinner.this.getFDATitle(), 
    				WSpinner.this.getFDAText());
    		fdaContents.add(inputContent);

  // Add the FDAContent for the spinner button.
			ResourceBundle spinnerRB = ResourceBundle.getBundle(RESOURCE_BUNDLE, rc.getLocale());		
			inputContent = new FDAContent(FDA_ID_SPINNER_BUTTON, 
					spinnerRB.getString(SPINNER_BUTTON_FDA_TITLE), 
					spinnerRB.getString(SPINNER_BUTTON_FDA_TEXT));
			fdaContents.add(inputContent);

    		return fdaContents;
    	}


        public void setFDAId(String shownFDAId) {
            WSpinner.this.setShownFDAId(shownFDAId);
        }

        public String getFDAId() {
            return WSpinner.this.getShownFDAId();
        }

    }    
    
    private class ESpinnerValidator 
		implements IValidator, Serializable
	{
    	/**
    	 * A null value always fails. A value that is not an Integer makes the cast throw
    	 * ClassCastException.
    	 */
    	public boolean validate(TriggerContext tc, WComponent comp, Object newValue) {
    		WSpinner spinner = (WSpinner)comp;
    		Integer integer  = (Integer) newValue;

    		// is there a value
    		if (integer != null) {
    			int intVal    = integer.intValue();
    			// Only the first spinner's minimum, maximum and increment are checked here. The
    			// second spinner's bounds play no part in validation.
    			int min		  = spinner.getMinimum();
    			int max		  = spinner.getMaximum();
    			int increment = spinner.getIncrement();
    			if (intVal < min) {
    				return false;
    			}
    			else if (intVal > max) {
    				return false;
    			}
				// The increment must be nonzero, or the modulo throws ArithmeticException. Steps
				// are counted from zero, not from the minimum. With minimum 0, maximum 100 and
				// increment 5, 15 passes, while 17 (17 % 5 = 2) and 105 fail. With minimum 3 and
				// increment 5, 8 fails even though it is 3 + 5. A negative multiple such as -10
				// passes, because -10 % 5 is 0.
				if (intVal % increment != 0) {
    				return false;
				}
    			return true;
    		}
    		return false;
    	}
    }
    
    private class ESpinnerUpdateCallback 
		implements IFormUpdateCallback, Serializable
	{

    	public void formUpdated(TriggerContext tc) {
    		// upon 'Selecting' the ESpinner, we set its new model
    		WSpinner.this.setValidated(true);
    		// A hidden spinner is marked validated but keeps its previous selectedValue.
    		int value = WSpinner.this.currentValue;
    		if (!WSpinner.this.isHidden()) {
    			WSpinner.this.setSelectedValue(value);
    		}
    	}
    	
    	
    	public boolean validate( TriggerContext tc, AWInputComponent comp ) {
    		boolean validated = true;
    		// reset the validated state
    		WSpinner.this.setValidated(false);

    		// With no validators registered, the value counts as valid and the error status is
    		// left as it was.
    		if (WSpinner.this.hasValidators()) {
    			// get all of the validators and execute them
    			Iterator			iter;
    			IValidator			validator;
    			for (iter = WSpinner.this.getValidators(); iter.hasNext(); ) {
    				validator = (IValidator) iter.next();
    				boolean	result = validator.validate(tc, comp, new Integer(WSpinner.this.currentValue));
    				// Every validator runs, even after one has failed, so each one sees the value.
    				// The result stays false once any validator returns false.
    				if (validated) validated = result;
    			}
    			if (!validated) {
    				// flag the error status
    				WSpinner.this.setStatus(AWInputComponent.STATUS_ERROR, true);
    			}
    			else {
    				// The validated flag is raised only around getStatus() and ends false either
    				// way. Only formUpdated leaves it true after a successful form update.
    				WSpinner.this.setValidated(true);
    				WSpinner.this.getStatus();  
    				WSpinner.this.setValidated(false);
    				// clear the error status
    				WSpinner.this.setStatus(AWInputComponent.STATUS_ERROR, false);
    			}
    		}
    		return validated;
    	}

    	public void setCurrentValue(TriggerContext tc) {
    		String parm = tc.getParameter(WSpinner.this.getName());
    		// An absent request parameter leaves the text, currentValue and the validated flag
    		// untouched.
    		if (parm == null) return;
    		Object old = WSpinner.this.getCurrentValue();
    		WSpinner.this.setValidated(false);

    		if ( (parm != null) && !WSpinner.this.isHidden() ) {
    			parm = parm.trim();
    			
    			// keep the text entry in step with the current value,
    			// since getCurrentValue() returns the text
    			WSpinner.this.setText(parm);
    			
    			try {
    				WSpinner.this.currentValue = Integer.parseInt(parm);
    			} catch (NumberFormatException nfe) {
    				// Unparseable input stores 0 in currentValue, but the text keeps the raw
    				// trimmed input, so getCurrentValue() and currentValue can then disagree.
    				WSpinner.this.currentValue = 0; 
    			}
    		}
    		else {
    			// A hidden spinner has its text cleared and its value set to 0, whatever was
    			// submitted.
    			WSpinner.this.setText(null);
    			WSpinner.this.currentValue = 0; 
    		}
    		if (old != WSpinner.this.getCurrentValue()) {
    			WSpinner.this.firePropertyChange(CURRENT_VALUE, old, WSpinner.this.getCurrentValue());
    		}
    	}
    }



}
