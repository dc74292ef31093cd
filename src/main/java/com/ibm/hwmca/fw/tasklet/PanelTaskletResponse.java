package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.tasklet.impl.response.AddPanelDescriptorResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.DisposeResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.MultipleResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.OpenModalChildResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.RemovePanelDescriptorResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.ReplaceResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.ResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.UpdateResponseData;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Properties;

/**
 * A PanelTaskletResponse is the response to a panel tasklet
 * interaction iteration.
 *
 * <p>A PanelTaskletResponse object can be used to:
 * <ul>
 *   <li>Initiate a replace operation
 *   <li>Initiate an open-modal child operation
 *   <li>Add or remove panel descriptors
 *   <li>Dispose this PanelTasklet's panel construct
 *   <li>Update fields in this or other PanelTasklet's panels
 *   <li>Explicitly terminate the tasklet
 * </ul>
 *
 * <p>Only one response may be set, unless multiple response mode has
 * been enabled.
 *
 * @see TaskletResponse
 */
public class
PanelTaskletResponse
	extends TaskletResponse
{
	private static final String TRACE_MASKT          = "XTSKOPQT";
	private static final String TRACE_MASKF          = "XTSKOPQF";
	private static final String TRACE_MASKD          = "XTSKOPQD";
	
	/**
	 * transient, so this is not serialized and a deserialized response has a null request.
	 */
	private transient PanelTaskletRequest request = null;
	private boolean                       explicitTerminate = false;
/**
 * Sets this PanelTaskletResponse object into multiple response data mode.
 * When multiple response data mode is enabled, each subsequent call to
 * setResponseData() adds the additional response to the
 * MultipleResponseData object.
 */
public void
setMultipleResponseMode()
{
	// This succeeds only while no response data is set yet. The MultipleResponseData becomes the
	// single response, and later setResponseData() calls are added into it. Calling this again
	// while already in multiple mode nests a new MultipleResponseData inside the current one.
	setResponseData(new MultipleResponseData());
}

/**
 * Checks to see if the PanelTaskletResponse is in multiple response data mode.
 * return true if the PanelTaskletResponse is in multiple response data mode,
 * false otherwise.
 */
public boolean
isMultipleResponseMode()
{
	return (  (responseData != null)
	       && (responseData instanceof MultipleResponseData));
}
protected void
setResponseData(ResponseData data)
{
	// In multiple mode each response is appended rather than stored. The set-once check in
	// TaskletResponse therefore applies only to the first call.
	if (isMultipleResponseMode()) {
		((MultipleResponseData)responseData).addResponse(data);
	}
	else {
		super.setResponseData(data);
	}
}
public final void
setRequest(PanelTaskletRequest request)
{
	this.request = request;
}
public final PanelTaskletRequest
getRequest()
{
	return request;
}
/**
 * Instructs the tasklet to replace the current panel with the named panel.
 *
 * @param  panelDefnNamePrefix resource name of the panel definition
 * @param  panelNamePrefix data group of the panel
 * @param  panelBean bean holding the panel data
 */
public void
replace(String panelDefnNamePrefix, String panelNamePrefix, PanelBean panelBean)
{
	DisplayAreaDescriptorData panelDescriptor =
		new DisplayAreaDescriptorData(
				panelDefnNamePrefix, panelNamePrefix, panelBean, null, null, null, null);

	replace(panelDescriptor, null);

}

/** As replace(String, String, PanelBean), for a bean handed on as an Object. */
public void
replace(String panelDefnNamePrefix, String panelNamePrefix, Object panelBean)
{
	replace(panelDefnNamePrefix, panelNamePrefix, (PanelBean) panelBean);
}
public void
replace(String panelDefnNamePrefix, PanelBean panelBean)
{
    replace(panelDefnNamePrefix, null, panelBean);
}

public void
replace(String panelDefnNamePrefix,
		 String panelNamePrefix,
		 PanelBean panelBean,
		 String deploymentName,
	     String tabbedPaneDefnNamePrefix,
	     String tabbedPaneNamePrefix,
	     PanelBean[] panelBeans)
{
	replace(panelDefnNamePrefix, panelNamePrefix, panelBean, deploymentName, null,
	        tabbedPaneDefnNamePrefix, tabbedPaneNamePrefix, panelBeans);
}
public void
replace(String             panelDefnNamePrefix,
		 PanelBean           panelBean,
	     String              deploymentName,
		 String              tabbedPaneDefnNamePrefix,
	     String              tabbedPaneNamePrefix,
	     PanelBean[]         panelBeans)
{
    replace(panelDefnNamePrefix, null, panelBean, deploymentName, tabbedPaneDefnNamePrefix, tabbedPaneNamePrefix, panelBeans);
}

public void
replace(String             panelDefnNamePrefix,
		String             panelNamePrefix,
		PanelBean          panelBean,
		String             deploymentName,
        Properties         panelAttributesProperties,
	    String             tabbedPaneDefnNamePrefix,
	    String             tabbedPaneNamePrefix,
	    PanelBean[]        panelBeans)
{
	DisplayAreaDescriptorData tabbedDescriptors[] = null;
	if (panelBeans != null)
	{
		tabbedDescriptors = new DisplayAreaDescriptorData[panelBeans.length];
		for (int i = 0; i < tabbedDescriptors.length; i++)
		{
			// One tabbed descriptor per bean, all sharing the same tabbed-pane prefixes and
			// deploymentName. For example, three beans give three descriptors. A null panelBeans
			// passes a null array on; an empty one passes an empty array.
			tabbedDescriptors[i] =
				new DisplayAreaDescriptorData(
					tabbedPaneDefnNamePrefix, 
					tabbedPaneNamePrefix, 
					panelBeans[i],
					null,
					null,
					deploymentName);
		}
	}
	
	// deploymentName goes only to the tabbed descriptors, and panelAttributesProperties only to
	// the main one.
	DisplayAreaDescriptorData panelDescriptor =
		new DisplayAreaDescriptorData(
				panelDefnNamePrefix, 
				panelNamePrefix, 
				panelBean, 
				null, 
				null, 
				null,
				panelAttributesProperties);

	replace(panelDescriptor, tabbedDescriptors);
}

public void
replace(String             panelDefnNamePrefix,
	    PanelBean          panelBean,
		String             deploymentName,
        Properties         panelAttributesProperties,
	    String             tabbedPaneDefnNamePrefix,
	    String             tabbedPaneNamePrefix,
	    PanelBean[]        panelBeans)
{
    replace(panelDefnNamePrefix, null, panelBean, deploymentName, panelAttributesProperties, tabbedPaneDefnNamePrefix, tabbedPaneNamePrefix, panelBeans);
}

public void
replace(
DisplayAreaDescriptorData replacePanelDescriptor,
DisplayAreaDescriptor     tabbedPanelDescriptors[])
{
	// Like every response method here, this throws IllegalStateException if a response is already
	// set and multiple mode is off.
	setResponseData(new ReplaceResponseData(replacePanelDescriptor, tabbedPanelDescriptors));
}

/**
 * Instructs the tasklet to open the named panel as a modal child.
 *
 * @param  panelDefnNamePrefix resource name of the panel definition
 * @param  panelNamePrefix data group of the panel
 * @param  panelBean bean holding the panel data
 */
public void
openModalChild(String panelDefnNamePrefix, String panelNamePrefix, PanelBean panelBean)
{
	DisplayAreaDescriptorData panelDescriptor =
		new DisplayAreaDescriptorData(
				panelDefnNamePrefix, panelNamePrefix, panelBean, null, null, null, null);

	openModalChild(panelDescriptor, null);

}

public void
openModalChild(String panelDefnNamePrefix, PanelBean panelBean)
{
    openModalChild(panelDefnNamePrefix, null, panelBean);
}

public void
openModalChild(String panelDefnNamePrefix,
		 String panelNamePrefix,
		 PanelBean panelBean,
		 String deploymentName,
	     String tabbedPaneDefnNamePrefix,
	     String tabbedPaneNamePrefix,
	     PanelBean[] panelBeans)
{
	openModalChild(panelDefnNamePrefix, panelNamePrefix, panelBean,
						deploymentName, null,
						tabbedPaneDefnNamePrefix, tabbedPaneNamePrefix, panelBeans);
}

public void
openModalChild(String panelDefnNamePrefix,
		 PanelBean panelBean,
		 String deploymentName,
	     String tabbedPaneDefnNamePrefix,
	     String tabbedPaneNamePrefix,
	     PanelBean[] panelBeans)
{
	openModalChild(panelDefnNamePrefix, null, panelBean, deploymentName, tabbedPaneDefnNamePrefix, tabbedPaneNamePrefix, panelBeans);
}

public void
openModalChild(
String             panelDefnNamePrefix,
String             panelNamePrefix,
PanelBean          panelBean,
String             deploymentName,
Properties         panelAttributesProperties,
String             tabbedPaneDefnNamePrefix,
String             tabbedPaneNamePrefix,
PanelBean[]        panelBeans)
{
	DisplayAreaDescriptorData tabbedDescriptors[] = null;
	if (panelBeans != null)
	{
		tabbedDescriptors = new DisplayAreaDescriptorData[panelBeans.length];
		for (int i = 0; i < tabbedDescriptors.length; i++)
		{
			// Same per-bean expansion as in replace(): one descriptor per bean, with shared
			// prefixes and deploymentName.
			tabbedDescriptors[i] =
				new DisplayAreaDescriptorData(
					tabbedPaneDefnNamePrefix, tabbedPaneNamePrefix, panelBeans[i],
					null,null,deploymentName);
		}
	}
	
	DisplayAreaDescriptorData panelDescriptor =
		new DisplayAreaDescriptorData(
				panelDefnNamePrefix, panelNamePrefix, panelBean, null, null, null, panelAttributesProperties);

	openModalChild(panelDescriptor, tabbedDescriptors);

}

public void
openModalChild(
String             panelDefnNamePrefix,
PanelBean          panelBean,
String             deploymentName,
Properties         panelAttributesProperties,
String             tabbedPaneDefnNamePrefix,
String             tabbedPaneNamePrefix,
PanelBean[]        panelBeans)
{
	openModalChild(panelDefnNamePrefix, null, panelBean, deploymentName, panelAttributesProperties, tabbedPaneDefnNamePrefix, tabbedPaneNamePrefix, panelBeans);
}


public void
openModalChild(
DisplayAreaDescriptorData openChildDescriptor,
DisplayAreaDescriptor     tabbedPanelDescriptors[])
{
	setResponseData(new OpenModalChildResponseData(
						openChildDescriptor, tabbedPanelDescriptors));
}

public void
openModalChild(DisplayAreaDescriptorDelegate subtaskletDescriptor)
{
	// Clear mount point of subtasklet for modal child.
	subtaskletDescriptor.setMountPoint(null);
	// This is sent as an add-descriptor response, not an open-modal-child response.
	// setMountPoint(null) changes the caller's own descriptor object.
	setResponseData(new AddPanelDescriptorResponseData(
						new DisplayAreaDescriptor[] {subtaskletDescriptor}));
}


/**
 * Adds the given panel descriptors to the response.
 */
public void
addPanelDescriptor(DisplayAreaDescriptor panelDescriptors[])
{
	setResponseData(new AddPanelDescriptorResponseData(panelDescriptors));
}

/**
 * Removes the named display constructs.
 */
public void
removePanelConstruct(String constructNamePrefixes[])
{
	setResponseData(new RemovePanelDescriptorResponseData(constructNamePrefixes));
}
/**
 * Instructs Tasklet to dispose this tasklet's current panel.
 */
public void
dispose()
{
	dispose(null);
}
/**
 * Instructs Tasklet to dispose a specific tasklet's current panel.
 */
public void
dispose(String namePrefix)
{
	Trace.trace(TRACE_MASKF, "[PanelTaskletResponse] dispose(" + namePrefix + ")");
	// dispose() passes a null namePrefix to target this tasklet's own panel.
	setResponseData(new DisposeResponseData(namePrefix));
}
/**
 * Instructs Tasklet to update the named bean with the given data.
 */
public void 
update(String fieldName, Object fieldValue)
{
	// Wraps the single name and value into one-element parallel arrays.
	setResponseData(new UpdateResponseData(new String[] {fieldName}, new Object[] {fieldValue}));
}
/**
 * Instructs Tasklet to update its panel with the given data.
 */
public void 
update(Object fieldValue)
{
	// Passes null field names, so only the value is carried.
	setResponseData(new UpdateResponseData(null, new Object[] {fieldValue}));
}
/**
 * Sets whether the Tasklet is to be explicitly terminated.
 * <p>
 * @param explicitTerminate boolean whether to explicitly terminate or not.
 */
public final void
setExplicitTerminate(boolean explicitTerminate)
{
	Trace.trace(TRACE_MASKF, "[PanelTaskletResponse] setExplicitTerminate(" + explicitTerminate + ")");
	// This flag is independent of the response data and can be set alongside any response.
	this.explicitTerminate = explicitTerminate;
}
/**
 * Returns whether the Tasklet is to be explicitly terminated.
 * <p>
 * @return boolean whether or not this Tasklet should be explicitly terminated
 */
public final boolean
getExplicitTerminate()
{
	return explicitTerminate;
}
public String
toString()
{
	return "PanelTaskletResponse[ResponseData=" + responseData + "]";
}
public void
captureDebugInformation(StringBuffer dbgBuffer)
{
	dbgBuffer.append("\texplicitTerminate = " + explicitTerminate + "\n");

	super.captureDebugInformation(dbgBuffer);
}
public void
debugToTrace()
{
	Trace.trace("XTSK---F", "\texplicitTerminate = " + explicitTerminate);

	super.debugToTrace();
}
}
