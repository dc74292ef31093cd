/*
 * Writes one value from a web form into a property of the panel model's data bean by reflection.
 * Every constructor resolves the property's setter from the model's BeanInfo at once, so an
 * unknown or read-only property fails on creation. execute optionally validates the value and
 * converts it with the formatter or by the property's declared type. It then checks the result
 * against the setter's single parameter and invokes it. When parsing or the setter rejects the
 * data, handleException marks the source component as in error and queues a ComponentReset.
 * shouldExecute lets callers skip the request when a named component is bound to another property.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatter;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_CommonFunctionsNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WTextEntryNode;
import com.ibm.hwmca.fw.servlet.pmod.util.NoStandardFormatterException;
import com.ibm.hwmca.fw.servlet.pmod.util.ObjectFormatter;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.formatters.AuimlDefaultFormatter;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.ui.framework.IllegalUserDataException;

import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Updates a property of the panel model's data bean through its write method,
 * validating and formatting the value first.
 */
public class WclBeanPropertyUpdateRequest extends WclProxyRequest implements WclRequiredValidatorEnabled
{
	private static final String TRACE_MASKT = "XPMWBPRT"; //$NON-NLS-1$
	private static final String TRACE_MASKF = "XPMWBPRF"; //$NON-NLS-1$

	/**
	 * Never null after construction, because getMethod throws rather than return null.
	 */
	private Method method = null;
	/**
	 * Raw value as received. The validator and toString see this value, while the converted form
	 * exists only inside execute.
	 */
	private Object value = null;
	private String  property = null;
	private String id = null;
	private BeanInfo beaninfo = null;
	private PmDataBean bean = null;
	private PmDataFormatter formatter = null;
	/**
	 * Set only by the PropertyChangeEvent constructors when the event source is an
	 * AWInputComponent. While it is null, handleException does nothing.
	 */
	private AWInputComponent component = null;
	/**
	 * Null when built without a validator, which skips validation in execute and password masking
	 * in toString.
	 */
	private WclGlueValidator wclGlueValidator = null;
	/**
	 * Needed by shouldExecute for the namespace index and by handleException to queue
	 * post-serialize actions.
	 */
	private PanelModel model = null;

	public WclBeanPropertyUpdateRequest(Object source,
	                                    PanelModel model,
	                                    PmDataFormatter formatter,
	                                    String property,
	                                    String id,
	                                    PropertyChangeEvent event)
	{
		// Delegates common setup to the value constructor using the event's new value, then keeps
		// the event source as the component to flag on errors.
		this(source, model, formatter, property, id, event.getNewValue());
		if (event.getSource() instanceof AWInputComponent) {
			Trace.trace(TRACE_MASKF, "source was AWInputComponent"); //$NON-NLS-1$
			component = (AWInputComponent)event.getSource();
		} else {
			Trace.trace(TRACE_MASKF, "source was not AWInputComponent"); //$NON-NLS-1$
		}
	}

	public WclBeanPropertyUpdateRequest(Object source,
	                                    PanelModel model,
	                                    PmDataFormatter formatter,
	                                    String property,
	                                    String id,
	                                    PropertyChangeEvent event,
	                                    WclGlueValidator wclGlueValidator)
	{
		// Same as the constructor above, but through the validator-taking constructor, so
		// validation and masking are enabled.
		this(source, model, formatter, property, id, event.getNewValue(), wclGlueValidator);
		if (event.getSource() instanceof AWInputComponent) {
			Trace.trace(TRACE_MASKF, "source was AWInputComponent"); //$NON-NLS-1$
			component = (AWInputComponent)event.getSource();
		} else {
			Trace.trace(TRACE_MASKF, "source was not AWInputComponent"); //$NON-NLS-1$
		}
	}

	public WclBeanPropertyUpdateRequest(Object source,
	                                    PanelModel model,
	                                    PmDataFormatter formatter,
	                                    String property,
	                                    String id,
	                                    Object value)
	{
		super(source);
		Trace.trace(TRACE_MASKF, "WclBeanPropertyUpdateRequest: <ctor> property=" + property); //$NON-NLS-1$
		this.model = model;
		this.value = value;
		this.property = property;
		this.id = id;
		beaninfo = model.getBeanInfo();
		this.formatter = formatter;
		bean = model.getDataBean();
		// Throws RuntimeException here if the property has no write method, so a bad property name
		// fails when the request is built rather than in execute.
		method = getMethod(beaninfo, property);
	}

	public WclBeanPropertyUpdateRequest(Object source,
	                                    PanelModel model,
	                                    PmDataFormatter formatter,
	                                    String property,
	                                    String id,
	                                    Object value,
	                                    WclGlueValidator wclGlueValidator)
	{
		super(source);
		Trace.trace(TRACE_MASKF, "WclBeanPropertyUpdateRequest: <ctor> property=" + property); //$NON-NLS-1$
		this.model = model;
		this.value = value;
		this.property = property;
		this.id = id;
		beaninfo = model.getBeanInfo();
		this.formatter = formatter;
		bean = model.getDataBean();
		method = getMethod(beaninfo, property);
		this.wclGlueValidator = wclGlueValidator;
 	}

    /**
     * If the underlying node is representative of a password field, ensure that the reported
     * representation of the property value is masked in some fashion.
     *
     * @return The representation of this property update request as a string.
     */
    @Override
    public String toString()
    {
    	Object valToDisplay = value;
    	if (wclGlueValidator != null) {
    		Node node = wclGlueValidator.getNode();
    		if (node instanceof Wcl_WTextEntryNode) {
    			// We have a WTextEntry node.  Look for definitive indication it is a password field.
    			if ("true".equals(node.fetchAttribute("wcl", "isPassword", false))) {
    				// A fixed ten-asterisk mask hides both the value and its length. The trace at
    				// the start of execute goes through this method, so it shows the mask too.
    				valToDisplay = "**********";
    			}
    		}
    	}
    	return new StringBuffer().
    		append("WclBeanPropertyUpdateRequest {i=")
    		.append(id)
    		.append(",p=")
    		.append(property)
    		.append(",v=")
    		.append(valToDisplay)
    		.append("}")
    		.toString();
    }


	public String getPropertyName()
	{
		return property;
	}

	public Object getValue()
	{
		return value;
	}

	public String getId() {
		return id;
	}

	/**
	 * Scans the descriptors for the first one whose name equals property and takes its write
	 * method, and the loop stops once a setter is found. Example: property "name" with a
	 * descriptor carrying setName yields setName. A read-only descriptor or no matching name
	 * leaves null, which is turned into a RuntimeException.
	 */
	private Method getMethod(BeanInfo info, String property)
	{
		Method aMethod = null;
		PropertyDescriptor[] pd = info.getPropertyDescriptors();

		for (int i = 0; i < pd.length && aMethod == null; ++i) {
			if (property.equals(pd[i].getName())) {
				aMethod = pd[i].getWriteMethod();
			}
		}

		if (aMethod == null) {
		    throw new RuntimeException(new StringBuffer()
		        .append("No write method for bean property specified ( ") //$NON-NLS-1$
		        .append(property).append(" ).").toString()); //$NON-NLS-1$
		}
		return aMethod;
	}

	/**
	 * Converts argument to the declared type of the matching property descriptor through
	 * ObjectFormatter.convert. Every path that does not return throws RuntimeException: a null
	 * property or bean info, no descriptor with that name, or no standard conversion for the
	 * argument's class.
	 */
	private Object attemptImplicitFormat(Object argument)
	{
		if (property != null && beaninfo != null) {
			Trace.trace(TRACE_MASKF,
				"WclBeanPropertyUpdateRequest: no formatter exists, attempting to infer conversion from property type."); //$NON-NLS-1$
			try {
				PropertyDescriptor[] pd = beaninfo.getPropertyDescriptors();
				for (int i = 0; i < pd.length; ++i) {
					if (property.equals(pd[i].getName())) {
						return ObjectFormatter.convert(argument, pd[i].getPropertyType());
					}
				}
			} catch (NoStandardFormatterException e) {
				Trace.trace(TRACE_MASKF,
					"WclBeanPropertyUpdateRequest: no standard formatter, letting it go 'as is'."); //$NON-NLS-1$
				throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') fails:") //$NON-NLS-1$
					.append(" no standard formatter for class: ") //$NON-NLS-1$
					.append(argument.getClass()).toString());
			}
		}
		throw new RuntimeException(new StringBuffer()
			.append("Unable to determine property type (property='") //$NON-NLS-1$
			.append(property).append("') from beaninfo.").toString()); //$NON-NLS-1$
	}

    /**
     * Decides whether this update belongs to the component named targetedName. It returns true
     * when no name is given. When the name resolves to a Wcl_CommonFunctionsNode with a bound
     * property, it compares that property with this request's property. Every other case returns
     * false.
     */
    public boolean shouldExecute(String targetedName)
    {
    	Trace.trace(TRACE_MASKF, "WclBeanPropertyUpdateRequest: shouldExecute(" + targetedName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (targetedName == null) {
    		// We do not have information on the GUI component that fired the property update.
    		return true;
    	}
    	// The name may or may not be prefixed so try it both ways.
    	// Consult against namespace index for the specified object which we will want to verify
    	// is a node that contains a property.
    	Node node = model.getImplAccess().getNamespaceIndex().get(targetedName);
    	if (node == null) {
    		int lastDot = targetedName.lastIndexOf(".");
    		// The short name is tried only when the last dot has text on both sides. Example:
    		// "form.userId" gives lastDot 4 and short name "userId". ".userId" (lastDot 0) and
    		// "form." (lastDot 4, length 5) are not retried.
    		if (lastDot > 0 && lastDot +1 < targetedName.length()) {
    			String shortName = targetedName.substring(lastDot + 1);
    			Trace.trace(TRACE_MASKF, "Using short name ... " + shortName); //$NON-NLS-1$
    			node = model.getImplAccess().getNamespaceIndex().get(shortName);
    		}
    	}
    	if (node != null) {
    		if (node instanceof Wcl_CommonFunctionsNode) {
    			// Retrieve node's bound property name and compare with the bean property this
    			// request targets.
    			String nodesProperty = ((Wcl_CommonFunctionsNode)node).getProperty();
    			if (nodesProperty != null) {
    				return property.equals(nodesProperty);
    			} else {
    				Trace.trace(TRACE_MASKF, "WARNING: property name obtained from node but it was null"); //$NON-NLS-1$
    			}
    		} else {
    			Trace.trace(TRACE_MASKF, "WARNING: specified name does not denote a node that contains a property"); //$NON-NLS-1$
    		}
    	} else {
    		Trace.trace(TRACE_MASKF, "WARNING: specified name not located in namespace index"); //$NON-NLS-1$
    	}
        return false;
    }

	/**
	 * The steps run in a fixed order: validation, formatting, a type check against the setter's
	 * parameter, then the reflective call. Validation and rejected-data failures surface as
	 * WclProxyException. Type mismatches and reflection errors surface as RuntimeException.
	 */
	public void execute()
	{
		Trace.trace(TRACE_MASKF, toString() + " execute()"); //$NON-NLS-1$
		Trace.trace(TRACE_MASKF, "value (class)=" + (value == null ? "null" : value.getClass().toString())); //$NON-NLS-1$
		// The validator sees the raw value, before any formatting.
		if (wclGlueValidator != null) {
			try {
				wclGlueValidator.validate(value);
			} catch (ValidationException e) {
				// Thrown before the try block, so this failure reaches the caller without
				// handleException flagging the component.
				throw new WclProxyException(e);
			}
		}
		try {
			Object argument = value;
			// A null value bypasses both the formatter and implicit conversion and reaches the
			// type dispatch as null.
			if (argument != null) {
				if (formatter != null) {
					try {
						Trace.trace(TRACE_MASKF,
							"WclBeanPropertyUpdateRequest: formatter exists, using it prior to bean update."); //$NON-NLS-1$
						argument = formatter.parse(argument);
						// For AuimlDefaultFormatter number properties, the parsed result is
						// further converted to the bean property's declared type before it reaches
						// the type check.
						if (formatter instanceof AuimlDefaultFormatter &&
							((AuimlDefaultFormatter) formatter).isNumberProperty()) {
							argument =  attemptImplicitFormat(argument);
						}
					} catch (ValidationException e) {
						Trace.trace(TRACE_MASKF,
							"WclBeanPropertyUpdateRequest: validation exception when calling parse() on the formatter, rethrowing as IllegalUserDataException."); //$NON-NLS-1$
						// Because this throw is inside the try, the catch below takes it and lets
						// handleException flag the component before it is rethrown.
						throw new WclProxyException(e);
					}
				} else {
					// Without a formatter, each non-null value must be convertible by property
					// type, or execute fails with a RuntimeException.
					argument =  attemptImplicitFormat(argument);
				}
			}
			Class[] methodArguments = method.getParameterTypes();
			// The resolved write method must take exactly one parameter, which is the value to be
			// set.
			if (methodArguments.length != 1) {
			    Trace.trace(TRACE_MASKT, "SEVERE: WclBeanPropertyUpdateRequest: The parameter " + //$NON-NLS-1$
			    		"list for the named property must accept one argument. "); //$NON-NLS-1$
				throw new BeanPropertyUpdateException(new RuntimeException("Property not appropriately defined")); //$NON-NLS-1$
			}
			Class expected = methodArguments[0];
			// Each branch checks the converted argument against the setter's parameter type before
			// invoking. For String, a null argument becomes the empty string, so clearing a field
			// writes "" rather than null.
			if (expected == String.class) {
			    if (argument != null && !(argument instanceof String)) {
					throw new RuntimeException(new StringBuffer()
						.append("Attempt to call property setter (property='") //$NON-NLS-1$
						.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: String, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
			    }
			    method.invoke(bean, new Object[] {argument == null ? "" : argument});//$NON-NLS-1$
			} else if (expected == boolean.class) {
			    if (argument instanceof Boolean) {
			    	method.invoke(bean, new Object[] {argument});
			    } else if (argument != null) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: boolean, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
				}
			} else if (expected == Boolean.class) {
			    if (argument != null && !(argument instanceof Boolean)) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: Boolean, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
			    }
				method.invoke(bean, new Object[] { argument });
			} else if (expected == int.class) {
			    if (argument instanceof Integer) {
			    	method.invoke(bean, new Object[] {argument});
			    } else if (argument != null) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: int, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
				}
			} else if (expected == Integer.class) {
			    if (argument != null && !(argument instanceof Integer)) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: Integer, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
			    }
				method.invoke(bean, new Object[] { argument });
			} else if (expected == long.class) {
			    if (argument instanceof Long) {
			    	method.invoke(bean, new Object[] {argument});
			    } else if (argument != null) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: long, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
				}
			} else if (expected == Long.class) {
			    if (argument != null && !(argument instanceof Long)) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: Long, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
			    }
				method.invoke(bean, new Object[] { argument });
			} else if (expected == short.class) {
			    if (argument instanceof Short) {
			    	method.invoke(bean, new Object[] {argument});
			    } else if (argument != null) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: short, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
				}
			} else if (expected == Short.class) {
			    if (argument != null && !(argument instanceof Short)) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: Short, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
			    }
				method.invoke(bean, new Object[] { argument });
			} else if (expected == float.class) {
			    if (argument instanceof Float) {
			    	method.invoke(bean, new Object[] {argument});
			    } else if (argument != null) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: float, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
				}
			} else if (expected == Float.class) {
			    if (argument != null && !(argument instanceof Float)) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: Float, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
			    }
				method.invoke(bean, new Object[] { argument });
			} else if (expected == double.class) {
			    if (argument instanceof Double) {
			    	method.invoke(bean, new Object[] {argument});
			    } else if (argument != null) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: double, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
				}
			} else if (expected == Double.class) {
			    if (argument != null && !(argument instanceof Double)) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: Double, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
			    }
				method.invoke(bean, new Object[] { argument });
			} else if (expected == char.class) {
			    if (argument instanceof Character) {
			    	method.invoke(bean, new Object[] {argument});
			    } else if (argument != null) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: char, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
				}
			} else if (expected == Character.class) {
			    if (argument != null && !(argument instanceof Character)) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: Character, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
			    }
				method.invoke(bean, new Object[] { argument });
			} else if (expected == byte.class) {
			    if (argument instanceof Byte) {
			    	method.invoke(bean, new Object[] {argument});
				} else if (argument != null) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: byte, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
				}
			} else if (expected == Byte.class) {
			    if (argument != null && !(argument instanceof Byte)) {
					throw new RuntimeException(new StringBuffer()
					.append("Attempt to call property setter (property='") //$NON-NLS-1$
					.append(property).append("') deemed inappropriate:").append(//$NON-NLS-1$
						" expected argument type: Byte, but received: ") //$NON-NLS-1$
						.append(argument.getClass().toString()).toString());
			    }
				method.invoke(bean, new Object[] { argument });
			} else {
				// Any other parameter type is passed to the setter unchecked, and a mismatch
				// surfaces from invoke as IllegalArgumentException.
				Trace.trace(TRACE_MASKT, "Invoking method.  argument=" + argument ); //$NON-NLS-1$
			    method.invoke(bean, new Object[] {argument});
			}
		} catch (IllegalAccessException e) {
			Trace.trace(TRACE_MASKT, new StringBuffer()
			       .append("IllegalAccessException caught while attempting to update bean property (property='") //$NON-NLS-1$
			       .append(property)
			       .append("').  Wrapping a RuntimeException around it and sending it on.").toString()); //$NON-NLS-1$
			// The original exception is kept as the cause so the access failure stays visible to
			// callers.
			throw new RuntimeException(new StringBuffer()
			       .append("IllegalAccessException caught while attempting to update bean property (property='") //$NON-NLS-1$
				   .append(property).append("').").toString(), e); //$NON-NLS-1$
		} catch (InvocationTargetException e) {
			Trace.trace(TRACE_MASKT, new StringBuffer()
			       .append("InvocationTargetException caught while attempting to update bean property (property='") //$NON-NLS-1$
			       .append(property)
			       .append("').").toString()); //$NON-NLS-1$
		    Throwable te = e.getTargetException();
		    // A setter may reject user data by throwing IllegalUserDataException. The component is
		    // flagged first, then the failure is rethrown as a ValidationException with its text.
		    if (te instanceof IllegalUserDataException) {
				Trace.trace(TRACE_MASKT, "WclBeanPropertyUpdateRequest: execute() catches IllegalUserDataExecption. "); //$NON-NLS-1$
			    Trace.trace(TRACE_MASKT, te);
			    handleException((IllegalUserDataException)te);
			    throw new WclProxyException(
			    	new ValidationException(te.getMessage()));
		    }
			// Any other exception thrown by the setter is wrapped in a RuntimeException with the
			// InvocationTargetException as cause.
			throw new RuntimeException(new StringBuffer()
			       .append("InvocationTargetException caught while attempting to update bean property (property='") //$NON-NLS-1$
				   .append(property).append("').").toString(), e); //$NON-NLS-1$
		} catch (WclProxyException e) {
		    Throwable te = e.getCause();
		    if (te instanceof ValidationException) {
				Trace.trace(TRACE_MASKT, "WclBeanPropertyUpdateRequest: execute() catches ValidationExecption. "); //$NON-NLS-1$
			    Trace.trace(TRACE_MASKT, te);
			    handleException((ValidationException)te);
		    	throw e;
		    }
		}
	}
	
	/**
	 * Acts only when a component was recorded. It puts the component into error status with the
	 * exception's localized message, or an empty string when that message is null, and marks it
	 * dirty. It then queues a ComponentReset on the model to undo this after serialization and
	 * passes the exception to the validator if there is one.
	 */
	void handleException(Exception exception)
	{
		Trace.trace(TRACE_MASKT, "<-> handleException()"); //$NON-NLS-1$
		if (component != null) {
			component.setStatus(AWInputComponent.STATUS_ERROR, true);
			String msg = exception.getLocalizedMessage();
			component.setStatusText(msg == null ? "" : msg, AWInputComponent.STATUS_ERROR); //$NON-NLS-1$
			component.setDirty(true);
			
			// The reset shares this validator, so the errors it records are cleared together with
			// the component's status.
			model.getImplAccess().addPostSerializeAction(
				new ComponentReset(component, wclGlueValidator));
			if (wclGlueValidator != null) {
				wclGlueValidator.handleValidationException(exception);
			}
		}
	}
}
