package com.ibm.hwmca.base.loadXML;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The panels of Load Problems from XML: the path and name of the XML file of problems (posted to
 * LoadXMLTasklet as "PathNFile" when it is loaded), and the panels that tell how loading went,
 * which end the task.
 */
public class LoadXMLPanelBean extends PanelBean {

    private String pathNFile;

    public LoadXMLPanelBean(String pathNFile) {
        this.pathNFile = pathNFile;
    }

    public String getPathNFile() {
        return pathNFile;
    }

    public void setPathNFile(String pathNFile) {
        this.pathNFile = pathNFile;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() {
    }

    public void save() {
    }

    public void load() {
    }

    public void panelAction(TaskActionEvent event) {
        if (event.getElementName().equals("LoadButton")) {
            getUserTaskManager().storeAllElements();
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("PathNFile", pathNFile);
            postTaskletRequest(request);
        } else {
            dispose();
        }
    }
}
