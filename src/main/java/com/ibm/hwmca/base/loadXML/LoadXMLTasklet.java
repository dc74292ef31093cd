package com.ibm.hwmca.base.loadXML;

import com.ibm.hwmca.base.util.ProblemFromXML;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LoadXMLTasklet extends PanelTasklet
{
	private static final String TRACE_MASKT = "XPALXMLT";
	private static final String TRACE_MASKF = "XPALXMLF";
	private static final String TRACE_MASKD = "XPALXMLD";
	private long                theNumber   = 0L;

    public LoadXMLTasklet()
    {
        super();
        System.out.println("LoadXMLTasklet.<init>");
    }
    /**
     * @see com.ibm.hwmca.fw.tasklet.Tasklet#logException(Throwable)
     */
    public void logException(Throwable exception)
    {
    }

    /**
     * Shows the load panel on the initial request, then loads the problems
     * from the XML file named in the returned data.
     */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
    {
        // if this is the initial request
        if (request.isInitialRequest())
        {
            // create a bean to be rendered
            LoadXMLPanelBean myBean =
                new LoadXMLPanelBean(
                        "place path to xml file here");
            myBean.setBeanName("A bean Name");
            myBean.setDisplayableBeanName(
                new LocalizableText("Update"));
            // render the panel LoadXML
            response.replace("com.ibm.hwmca.base.loadXML.LoadXML", "LoadXML", myBean);
        }
        else if (!request.isDisposed() && !request.isCanceled())
        {
            // if this is not the initial request then it was forwarded back
        	// get the data map from the request
       	    Map myReqMap = request.getDataMap();
            Set mkset = myReqMap.keySet();
        	/*
        	 * Get the incoming file information, pump it through the xml parser,
        	 * then load it up as active problems
        	 */
        	String PathNFile = null;
            for (Iterator mksetI = mkset.iterator(); mksetI.hasNext();) 
            {
            	String key = (String)mksetI.next();
            	System.out.println( "KEY= " + key + " value= " + myReqMap.get(key) );
                if ( key.equals("PathNFile") )	//  select the path and file only
                {
                	PathNFile = (String)myReqMap.get(key);
                }
            }
        	if (PathNFile != null)
        	{
        		System.out.println( "We have some file information to work with " + PathNFile );
        		// load the problems from this file
        		if ( ProblemFromXML.convertProblems( PathNFile ) != ProblemFromXML.SUCCESS )
        		{
        			// there was a failure in parsing the xml file.
                	LoadXMLPanelBean myBean =
                        new LoadXMLPanelBean(
                                "place path to xml file here");
                    myBean.setBeanName("A bean Name");
                    myBean.setDisplayableBeanName(
                    	new LocalizableText("Update"));
                    // render the panel failureParseXML
        			response.replace("com.ibm.hwmca.base.loadXML.LoadXML", "failureParseXML", myBean);
        		}
        		else
        		{
        			System.out.println( "XPALXMLT" + "Begin Processing of file given to us request = " + request.toString() + " response = " + response.toString() );
        			// load the problems from the persistence we just created
        			try
        			{
        				// get to the instance of the problem manager
        				ProblemManager myPM = ProblemManager.getProblemManager();
        				ProblemManager.reLoadPersistedProblems( myPM );
        			}
        			catch (Exception e)
        			{
        				e.printStackTrace();
                    	LoadXMLPanelBean myBean =
                            new LoadXMLPanelBean(
                                    "place path to xml file here");
                        myBean.setBeanName("A bean Name");
                        myBean.setDisplayableBeanName(
                        	new LocalizableText("Update"));
                        // render the panel failureLoadXML
        				response.replace("com.ibm.hwmca.base.loadXML.LoadXML", "failureLoadXML", myBean);       				
        				return;
        			}
                    // let user know that we did read back in the file
                    LoadXMLPanelBean myPanelBean = new LoadXMLPanelBean( "" );
                    // render the panel LoadedXML
                    response.replace("com.ibm.hwmca.base.loadXML.LoadXML", "LoadedXML", myPanelBean);
        		}
        	}
        }
        else
        { // if the task was canceled, we dont need to continue servicing it
            System.out.println("XPALXMLTLoadXML Terminating the task");
            response.terminate();
            return;
        }
    }
}
