/*
 * Backs a settings panel with eight settings, each kept as a pair: an element id without the mount
 * prefix, and a choice value read from userTaskManager under mount prefix plus id. prepare loads
 * every choice, hides the mounted element when access is not granted, hides any extra elements,
 * and then clears the changed flag. The choice setters set changed whenever a new value differs
 * from the stored one. panelAction reads the selected element name of each choice group when OK is
 * pressed, stores it as that setting's id and posts a commit request that carries this bean. On
 * Cancel with changes pending, it asks for confirmation first. The ids, setAccess and setHideIds
 * must be set before prepare, since prepare builds its lookup keys and hiding from them.
 */
package com.ibm.hwmca.base.hmcservc;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

public class HmcServicesBean extends PanelBean implements HmcServicesErrorIds{
 
	/**
	 * TRACE_MASKT traces entry and exit of prepare, update, panelAction and stripMountPrefix,
	 * while TRACE_MASKF traces the choice and id getters and setters.
	 */
	private static final String TRACE_MASKT = "HSRVBENT";
	private static final String TRACE_MASKF = "HSRVBENF";
	private static final String TRACE_MASKD = "HSRVBEND";
	
	// Panel Tasklet action string
	public static final String ACTION	= "action";
	// Panel Tasklet action to process a 'commit' changes
	public static final String COMMIT = "commit";
	// The name in the request as the bean.
	public static final String BEAN = "bean";
	
	/**
	 *	 Static FrameworkClassLogInfo for this class
	 *
	 *		 These values have the following meaning:
	 *			'D6'x   - High byte is the base field value.
	 *			  "HmcServcBean" - name of the logging class
	 */
	private static FrameworkClassLogInfo logInfo =
		new FrameworkClassLogInfo ( ( byte ) 0xd6, "HmcServcBean" ) ;


    /**
     * Set by the choice setters, cleared at the end of prepare and tested only by the Cancel
     * branch of panelAction. Being transient, it reads false again after deserialization.
     */
    private transient boolean changed;

	/**
	 * Defaults to false, so prepare hides the mounted element unless setAccess(true) was called
	 * before it.
	 */
	private boolean access;

	/**
	 * Each setting has two fields: the choice is the value read in prepare and is transient, while
	 * the id names the element without the mount prefix and is serialized.
	 */
	private transient String remoteOperationChoice;
	private String remoteOperationId;
	public String getRemoteOperationChoice() {
		Trace.trace(TRACE_MASKF, "<> getRemoteOperationChoice(" + remoteOperationChoice + ")");
		return remoteOperationChoice;
	}
	public void setRemoteOperationChoice(String remoteOperationChoice) {
		Trace.trace(TRACE_MASKF, "-> setRemoteOperationChoice(" + remoteOperationChoice + "); changed=[" + changed + "]");
		// The OR keeps changed true once any difference is seen, until prepare resets it. For
		// example, setting "A" then "B" sets it, and setting "A" again leaves it set. The new
		// value must not be null, because equals is called on it.
		changed |= !remoteOperationChoice.equals(this.remoteOperationChoice);
		this.remoteOperationChoice = remoteOperationChoice;
		Trace.trace(TRACE_MASKF, "<- setRemoteOperationChoice(); changed=[" + changed + "]");
	}
	public String getRemoteOperationId() {
		Trace.trace(TRACE_MASKF, "<> getRemoteOperationId(" + remoteOperationId + ")");
		return remoteOperationId;
	}
	public void setRemoteOperationId(String remoteOperationId) {
		// Unlike the choice setters, the id setters never touch changed. panelAction uses them to
		// record the user's selections.
		this.remoteOperationId = remoteOperationId;
	}
	
	private transient String opticalChoice;
	private String opticalId;
	public String getOpticalChoice() {
		Trace.trace(TRACE_MASKF, "<> getOpticalChoice(" + opticalChoice + ")");
		return opticalChoice;
	}
	public void setOpticalChoice(String opticalChoice) {
		Trace.trace(TRACE_MASKF, "-> setOpticalChoice(" + opticalChoice + "); changed=[" + changed + "]");
		changed |= !opticalChoice.equals(this.opticalChoice);
		this.opticalChoice = opticalChoice;
		Trace.trace(TRACE_MASKF, "<- setOpticalChoice(); changed=[" + changed + "]");
	}
	public String getOpticalId() {
		Trace.trace(TRACE_MASKF, "<> getOpticalId(" + opticalId + ")");
		return opticalId;
	}
	public void setOpticalId(String opticalId) {
		this.opticalId = opticalId;
	}
	


	private transient String licChangeChoice;
	private String licChangeId;
	/**
	 * @return the lICChangeChoice
	 */
	public String getLICChangeChoice() {
		Trace.trace(TRACE_MASKF, "<> getLICChangeChoice(" + licChangeChoice + ")");
		return licChangeChoice;
	}
	/**
	 * @param changeChoice the lICChangeChoice to set
	 */
	public void setLICChangeChoice(String changeChoice) {
		Trace.trace(TRACE_MASKF, "-> setLICChangeChoice(" + changeChoice + "); changed=[" + changed + "]");
		// Same change test as the other choice setters; a null changeChoice fails on equals.
		changed |= !changeChoice.equals(licChangeChoice);
		licChangeChoice = changeChoice;
		Trace.trace(TRACE_MASKF, "<- setLICChangeChoice(); changed=[" + changed + "]");
	}
	/**
	 * @return the lICChangeId
	 */
	public String getLICChangeId() {
		Trace.trace(TRACE_MASKF, "<> getLICChangeId(" + licChangeId + ")");
		return licChangeId;
	}
	/**
	 * @param changeId the lICChangeId to set
	 */
	public void setLICChangeId(String changeId) {
		licChangeId = changeId;
	}

	
	
	private transient String cimManagementChoice;
	private String cimManagementId;
	/**
	 * @return the cimManagementChoice
	 */
	public String getCIMManagementChoice() {
		Trace.trace(TRACE_MASKF, "<> getCIMManagementChoice(" + cimManagementChoice + ")");
		return cimManagementChoice;
	}
	/**
	 * @param newCimManagementChoice the cim management choice to set
	 */
	public void setCIMManagementChoice(String newCimManagementChoice) {
		Trace.trace(TRACE_MASKF, "-> setCIMManagementChoice(" + newCimManagementChoice + "); changed=[" + changed + "]");
		changed |= !newCimManagementChoice.equals(cimManagementChoice);
		cimManagementChoice = newCimManagementChoice;
		Trace.trace(TRACE_MASKF, "<- setCIMManagementChoice(); changed=[" + changed + "]");
	}
	/**
	 * @return the cimManagementId
	 */
	public String getCIMManagementId() {
		Trace.trace(TRACE_MASKF, "<> getCIMManagementId(" + cimManagementId + ")");
		return cimManagementId;
	}
	/**
	 * @param newCIMManagementId the cim management Id to set
	 */
	public void setCIMManagementId(String newCIMManagementId) {
		cimManagementId = newCIMManagementId;
	}
	
	
	
	
	
	private transient String paChoice;
	private String paId;
	/**
	 * @return the paChoice
	 */
	public String getPaChoice() {
		Trace.trace(TRACE_MASKF, "<> getPaChoice(" + paChoice + ")");
		return paChoice;
	}
	/**
	 * @param paChoice the paChoice to set
	 */
	public void setPaChoice(String paChoice) {
		Trace.trace(TRACE_MASKF, "-> setPaChoice(" + paChoice + "); changed=[" + changed + "]");
		changed |= !paChoice.equals(this.paChoice);
		this.paChoice = paChoice;
		Trace.trace(TRACE_MASKF, "<- setPaChoice(); changed=[" + changed + "]");
	}
	/**
	 * @return the paId
	 */
	public String getPaId() {
		Trace.trace(TRACE_MASKF, "<> getPaId(" + paId + ")");
		return paId;
	}
	/**
	 * @param paId the paId to set
	 */
	public void setPaId(String paId) {
		this.paId = paId;
	}

	/**
	 * Element names, without the mount prefix, that prepare hides after the mounted element
	 * itself.
	 */
	private String[] hideIds;
	private transient String exclusiveChoice;
	private String exclusiveId;
	public String getExclusiveChoice() {
		Trace.trace(TRACE_MASKF, "<> getExclusiveChoice(" + exclusiveChoice + ")");
		return exclusiveChoice;
	}
	public void setExclusiveChoice(String exclusiveChoice) {
		Trace.trace(TRACE_MASKF, "-> setExclusiveChoice(" + exclusiveChoice + "); changed=[" + changed + "]");
		changed |= !exclusiveChoice.equals(this.exclusiveChoice);
		this.exclusiveChoice = exclusiveChoice;
		Trace.trace(TRACE_MASKF, "<- setExclusiveChoice(); changed=[" + changed + "]");
	}
	public String getExclusiveId() {
		Trace.trace(TRACE_MASKF, "<> getExclusiveId(" + exclusiveId + ")");
		return exclusiveId;
	}
	public void setExclusiveId(String exclusiveId) {
		this.exclusiveId = exclusiveId;
	}
	
	private transient String autoswitchChoice;
	private String autoswitchId;
	public String getAutoSwitchChoice() {
		Trace.trace(TRACE_MASKF, "<> getAutoSwitchChoice(" + autoswitchChoice + ")");
		return autoswitchChoice;
	}
	public void setAutoSwitchChoice(String autoswitchChoice) {
		Trace.trace(TRACE_MASKF, "-> setAutoSwitchChoice(" + autoswitchChoice + "); changed=[" + changed + "]");
		changed |= !autoswitchChoice.equals(this.autoswitchChoice);
		this.autoswitchChoice = autoswitchChoice;
		Trace.trace(TRACE_MASKF, "<- setAutoSwitchChoice(); changed=[" + changed + "]");
	}
	public String getAutoSwitchId() {
		Trace.trace(TRACE_MASKF, "<> getAutoSwitchId(" + autoswitchId + ")");
		return autoswitchId;
	}
	public void setAutoSwitchId(String autoswitchId) {
		this.autoswitchId = autoswitchId;
	}

	private transient String cbuChoice;
	private String cbuId;
	public String getCbuChoice() {
		Trace.trace(TRACE_MASKF, "<> getCbuChoice(" + cbuChoice + ")");
		return cbuChoice;
	}
	public void setCbuChoice(String cbuChoice) {
		Trace.trace(TRACE_MASKF, "-> setCbuChoice(" + cbuChoice + "); changed=[" + changed + "]");
		changed |= !cbuChoice.equals(this.cbuChoice);
		this.cbuChoice = cbuChoice;
		Trace.trace(TRACE_MASKF, "<- setCbuChoice(); changed=[" + changed + "]");
	}
	public String getCbuId() {
		Trace.trace(TRACE_MASKF, "<> getCbuId(" + cbuId + ")");
		return cbuId;
	}
	public void setCbuId(String cbuId) {
		this.cbuId = cbuId;
	}


	// The selection of each choice of the panel (get/set<choice>Selection) is the element named by
	// its id, so the panel shows the choices kept and the ids follow the user's clicks.
	public String[] getRemoteOperationChoiceSelection() { return new String[] { remoteOperationId }; }
	/**
	 * Each selection setter here goes through chosen, so a selection arriving with the mount
	 * prefix is stored bare, as the ids are.
	 */
	public void setRemoteOperationChoiceSelection(String[] selection) { remoteOperationId = chosen(selection, remoteOperationId); }
	public String[] getOpticalChoiceSelection() { return new String[] { opticalId }; }
	public void setOpticalChoiceSelection(String[] selection) { opticalId = chosen(selection, opticalId); }
	public String[] getLICChangeChoiceSelection() { return new String[] { licChangeId }; }
	public void setLICChangeChoiceSelection(String[] selection) { licChangeId = chosen(selection, licChangeId); }
	public String[] getPAChoiceSelection() { return new String[] { paId }; }
	public void setPAChoiceSelection(String[] selection) { paId = chosen(selection, paId); }
	public String[] getCIMManagementChoiceSelection() { return new String[] { cimManagementId }; }
	public void setCIMManagementChoiceSelection(String[] selection) { cimManagementId = chosen(selection, cimManagementId); }
	public String[] getExclusiveChoiceSelection() { return new String[] { exclusiveId }; }
	public void setExclusiveChoiceSelection(String[] selection) { exclusiveId = chosen(selection, exclusiveId); }
	public String[] getAutoSwitchChoiceSelection() { return new String[] { autoswitchId }; }
	public void setAutoSwitchChoiceSelection(String[] selection) { autoswitchId = chosen(selection, autoswitchId); }
	public String[] getCbuChoiceSelection() { return new String[] { cbuId }; }
	public void setCbuChoiceSelection(String[] selection) { cbuId = chosen(selection, cbuId); }

	/** The element chosen, without the mount prefix; an empty selection keeps the id. */
	private String chosen(String[] selection, String id) {
		// A selection without the prefix is stored as it is, because stripMountPrefix returns it
		// unchanged.
		return selection.length == 0 ? id : this.stripMountPrefix(selection[0]);
	}

	public void setAccess(boolean access) {
		this.access = access;
	}
	public void setHideIds(String[] hideIds) {
		if(hideIds != null){
			// Copies into a new array, so later writes to the caller's array do not alter the
			// names prepare hides. A null argument clears the list instead.
			this.hideIds = new String[hideIds.length];
			for(int i = 0; i < hideIds.length; i++){
				this.hideIds[i] = hideIds[i];
			}
		}else{
			this.hideIds = null;
		}
	}
		
	
	// --- required methods	
	public Capabilities getCapabilities(){return null;}
	
	public void load(){}
		
	public void prepare() {
		Trace.trace(TRACE_MASKT, "-> prepare()");
		// Reads each choice under mount prefix plus id. An id still null when this runs turns into
		// the key prefix plus "null" by string concatenation. Because the setters compare against
		// the previous values, these calls can set changed.
		this.setRemoteOperationChoice(this.userTaskManager.getValue(this.getMountPrefix() + remoteOperationId));
		this.setOpticalChoice	(this.userTaskManager.getValue(this.getMountPrefix() + opticalId));
		this.setLICChangeChoice	(this.userTaskManager.getValue(this.getMountPrefix() + licChangeId));
		this.setPaChoice		(this.userTaskManager.getValue(this.getMountPrefix() + paId));
		this.setCIMManagementChoice(this.userTaskManager.getValue(this.getMountPrefix() + cimManagementId));
		this.setExclusiveChoice	(this.userTaskManager.getValue(this.getMountPrefix() + exclusiveId));
		this.setAutoSwitchChoice(this.userTaskManager.getValue(this.getMountPrefix() + autoswitchId));
		this.setCbuChoice       (this.userTaskManager.getValue(this.getMountPrefix() + cbuId));
		
		// hide the mounted element when access is not granted
		if(!access){
			// Drops the prefix's last character to name the mounted element itself; a prefix of
			// "Panel." would hide "Panel". The prefix must not be empty, since substring(0, -1)
			// throws.
			this.userTaskManager.setShown(this.getMountPrefix().substring( 0, this.getMountPrefix().length() - 1), false);
		}
		
		if(hideIds!=null){
			for (int i=0;i<hideIds.length;i++){				
				// Each name is prefixed the same way as the lookup keys above.
				this.userTaskManager.setShown(this.getMountPrefix()+hideIds[i],false);				
			}
		}
		// Cleared last, because on a first prepare every choice moves from null to a value.
		// Without this reset, Cancel would ask for confirmation even when nothing was edited.
		changed = false;
		Trace.trace(TRACE_MASKT, "<- prepare()");
	}
	
	/**
	 * Only traces the update object and keeps no state from it.
	 */
	public void update(Object updateObj){
		Trace.trace(TRACE_MASKT, "-> update(" + updateObj + ")");
		Trace.trace(TRACE_MASKT, "<- update()");
	}

	public void save(){		
	}
	
	public void verifyChanges(){
	}
	
	/**
	 * Only the OK and Cancel elements under the mount prefix are acted on; any other element is
	 * only traced.
	 */
	public void panelAction(TaskActionEvent event){
		Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");
		try {
			String element = event.getElementName();
			Trace.trace(TRACE_MASKT, "element = " + element);

			if (element.equals(this.getMountPrefix() + "OkButton")){
				
				// Runs before any selection is read, in the same order as in the Cancel branch.
				userTaskManager.storeAllElements();
				
				// Takes the first selected name of the group and strips the prefix. An empty
				// selection throws here; the general catch below logs that and disposes the panel,
				// so no commit is posted.
				String remoteOp = this.stripMountPrefix(this.userTaskManager.getSelectedElementNames(this.getMountPrefix()+"RemoteOperationChoice")[0]);
				this.setRemoteOperationId(remoteOp);
				
				// check if remote operation is going to be enabled
				if ( "EnabledRemoteOperationItem".equals(remoteOp) ) {
					// check for apache SSL
					boolean usingSSL = System.getProperty("USING_APACHE_SSL" ,"false").equalsIgnoreCase("true");
					if ( ! usingSSL ) {
						// tell the user secure remote operation is not available
						CommonMsgApp.showMessageBox(
								userTaskManager,
								new LocalizableText("Insecure Remote Operation"),
								new MessageText(null,"          <b>Insecure</b> remote operation will be enabled.\nTo enable <b>secure</b> remote operation use the \n\"Certificate Management\" task to create a self-signed certificate."),
										MsgType.INFORMATION_MESSAGE
						);
					}//endif using SSL
				}//endif remote operation enabled
				
				// The remaining ids are read the same way. All of them are set before the request
				// is posted, because the request carries this bean rather than copies of its
				// values.
				this.setOpticalId(this.stripMountPrefix(this.userTaskManager.getSelectedElementNames(this.getMountPrefix()+"OpticalChoice")[0]));
				this.setPaId(this.stripMountPrefix(this.userTaskManager.getSelectedElementNames(this.getMountPrefix()+"PAChoice")[0]));
				this.setLICChangeId(this.stripMountPrefix(this.userTaskManager.getSelectedElementNames(this.getMountPrefix()+"LICChangeChoice")[0]));
				this.setCIMManagementId(this.stripMountPrefix(this.userTaskManager.getSelectedElementNames(this.getMountPrefix()+"CIMManagementChoice")[0]));
				this.setExclusiveId(this.stripMountPrefix(this.userTaskManager.getSelectedElementNames(this.getMountPrefix()+"ExclusiveChoice")[0]));
				this.setAutoSwitchId(this.stripMountPrefix(this.userTaskManager.getSelectedElementNames(this.getMountPrefix()+"AutoSwitchChoice")[0]));
				this.setCbuId(this.stripMountPrefix(this.userTaskManager.getSelectedElementNames(this.getMountPrefix()+"CbuChoice")[0]));

				// send the commit tasklet request
				PanelTaskletRequest request = new PanelTaskletRequest();
				// The request has two entries: ACTION maps to COMMIT, and BEAN maps to this bean,
				// which holds the ids just collected.
				request.setData(ACTION, COMMIT);
				request.setData(BEAN, this);
				this.postTaskletRequest(request);	
			}else if (element.equals(this.getMountPrefix() + "CancelButton")){
				
				this.userTaskManager.storeAllElements();
				
				// The confirmation appears only when a choice setter has seen a different value
				// since the last prepare. With no changes, the panel is disposed straight away.
				if (this.changed){
					boolean ans = CommonMsgApp.showDataChangedConfirmation(userTaskManager);
					if(!ans) {
						Trace.trace(TRACE_MASKF, "throw IllegalUserDataException <- " + "panelAction()");
						// Declining the confirmation throws, which skips dispose and leaves the
						// bean in place.
						throw new IllegalUserDataException();
					}						
				}
				this.dispose();									
			}			
		}catch (IllegalUserDataException e){
			// Rethrown unchanged, so a declined cancel reaches the caller instead of being logged
			// and disposed by the general catch below.
			throw e;
		} catch (Exception e) {
			// Any other failure in either branch is logged with logInfo and then ends the panel
			// through dispose.
			new FrameworkLog(logInfo, (short) 5, e).log();
			this.dispose();
		}
		Trace.trace(TRACE_MASKT, "<- panelAction()");
	}
	
	private String stripMountPrefix(String inStr){
		Trace.trace(TRACE_MASKT, "-> stripMountPrefix(" + inStr + ")");
		String retStr = inStr;
		// Only a leading prefix is removed. With a prefix "Panel.", "Panel.OpticalItem" becomes
		// "OpticalItem", while "OpticalItem" comes back unchanged.
		if (inStr.startsWith(this.getMountPrefix())) {
			retStr = inStr.substring(this.getMountPrefix().length(),inStr.length());
		}
		Trace.trace(TRACE_MASKT, "" + retStr + " <- stripMountPrefix()");
		return retStr;
	}
	
	
	
	
}
