/*
 * Holds the fixed key strings for one text bundle, plus the path that the bundle is built from.
 * Each field is a public static final String set to a literal, so it is a compile-time constant.
 * The Java compiler copies such constants into the classes that use them, so a changed value
 * reaches those classes only after they are recompiled. No method here reads the keys. The only
 * runtime step is the no-argument constructor, which passes the path from getBundleName up to
 * CommonResourceBundle.
 */
package com.ibm.hwmca.base.util;

import com.ibm.hwmca.fw.util.CommonResourceBundle;

/**
 * Adds no instance fields and overrides nothing, so all behaviour beyond the constants and the
 * bundle path comes from CommonResourceBundle.
 */
public class BaseTextBundle extends CommonResourceBundle {

	/**
	 * This value is what getBundleName returns and what the constructor passes up. Editing it
	 * changes the source of every instance created afterwards, while the key constants below stay
	 * as they are. The value uses slashes rather than dots between its segments.
	 */
	public static final String TOWER_BUNDLE_NAME = "com/ibm/hwmca/base/res/text"; //$NON-NLS-1$

	// Strings for logd
	public static final String LOGD_EVENTSUMMARY_TITLE = "logd.eventsummary.title"; //$NON-NLS-1$
	/**
	 * This key is not an alias of XLDS_EVENTSUMMARY_ERROR; the two differ in their first segment,
	 * so text set for one is not shared with the other.
	 */
	public static final String LOGD_EVENTSUMMARY_ERROR = "logd.eventsummary.error"; //$NON-NLS-1$
	public static final String LOGD_EVENTSUMMARY_INFO = "logd.eventsummary.info"; //$NON-NLS-1$
	public static final String LOGD_EVENTSUMMARY_BUSY = "logd.eventsummary.busy"; //$NON-NLS-1$
	public static final String LOGD_SEARCH_BUSY = "logd.search.busy"; //$NON-NLS-1$
	public static final String LOGD_WRITE_BUSY = "logd.write.busy"; //$NON-NLS-1$
	public static final String LOGD_BLOCKID_TITLE = "logd.blockid.title"; //$NON-NLS-1$
	public static final String LOGD_BLOCKDATA_TITLE = "logd.blockdata.title"; //$NON-NLS-1$
	/**
	 * Unlike its neighbours, this key mixes case ('secondaryblockId'). Java string comparison is
	 * case-sensitive, so the exact spelling must be kept wherever the key is matched.
	 */
	public static final String LOGD_SECONDARY_BLOCKID_TITLE = "logd.secondaryblockId.title"; //$NON-NLS-1$
	public static final String LOGD_SYSEVENT_TITLE = "logd.sysevent.title"; //$NON-NLS-1$
	public static final String LOGD_FILE_TITLE = "logd.file.title"; //$NON-NLS-1$
	public static final String LOGD_FILE_DISPLAYER_TITLE = "logd.file.displayer.title"; //$NON-NLS-1$
	public static final String LOGD_REFCODE_TITLE = "logd.refcode.title"; //$NON-NLS-1$
	public static final String LOGD_SEARCH_TITLE = "logd.search.title"; //$NON-NLS-1$
	public static final String LOGD_UNKNOWN_EVENT = "logd.unknown.event"; //$NON-NLS-1$
	/**
	 * The key segment 'filenameread.title' does not follow the constant's name. A search for the
	 * name will not find the key text, and a search for the key text will not find the name.
	 */
	public static final String LOGD_FILE_NAME_READ = "logd.filenameread.title"; //$NON-NLS-1$

	// Strings for activate target panel 

	public static final String ACTIVATE_NOLASTPROF_TEXT = "activate.nolastprof.text"; //$NON-NLS-1$
	public static final String ACTIVATE_PROGRESS_TEXT = "activate.progress.text"; //$NON-NLS-1$
	/**
	 * The key uses 'successful' where the constant says SUCCESS, and DEACTIVATE_SUCCESS_TEXT does
	 * the same. Search by the quoted value when tracing these.
	 */
	public static final String ACTIVATE_SUCCESS_TEXT = "activate.successful.text"; //$NON-NLS-1$
	public static final String ACTIVATE_FAILED_TEXT = "activate.failed.text"; //$NON-NLS-1$
	public static final String ACTIVATE_LOCKED_TEXT = "activate.locked.text"; //$NON-NLS-1$
	public static final String DEACTIVATE_PROGRESS_TEXT = "deactivate.progress.text"; //$NON-NLS-1$
	public static final String DEACTIVATE_SUCCESS_TEXT = "deactivate.successful.text"; //$NON-NLS-1$
	public static final String DEACTIVATE_FAILED_TEXT = "deactivate.failed.text"; //$NON-NLS-1$
	public static final String ACTIVATE_BADTARGET_TEXT = "activate.badtarget.text"; //$NON-NLS-1$
	public static final String ACTIVATE_RESULTS_TEXT = "activate.results.text"; //$NON-NLS-1$
	public static final String ACTIVATE_BUSY_TITLE = "activate.busy.title"; //$NON-NLS-1$
	public static final String ACTIVATE_BUSY_TEXT = "activate.busy.text"; //$NON-NLS-1$
	
	// Strings for service history
	
	public static final String SERVICE_HISTORY_TITLE = "service.history.title"; //$NON-NLS-1$
	public static final String SERVICE_HISTORY_BUSY_TEXT = "servhist.busy.text"; //$NON-NLS-1$
	public static final String SERVICE_HISTORY_CLOSE_TEXT = "servhist.close.text"; //$NON-NLS-1$
	
	// Strings for Primary Appstate Qry Task

	public static final String MANUAL_PA_TITLE = "pa.manual.title"; //$NON-NLS-1$
	public static final String PA_BUSY_TEXT = "pa.busy.text"; //$NON-NLS-1$


	// Strings for Change Updates schedule

	public static final String UPDATES_ENABLED_TEXT = "updates.enabled.text"; //$NON-NLS-1$
	public static final String UPDATES_DISABLED_TEXT = "updates.disabled.text"; //$NON-NLS-1$

	// Strings for Analyze Updates

	public static final String UPDATES_ANALYZE_BUSY_TITLE = "updates.analyze.busy.title"; //$NON-NLS-1$
	public static final String UPDATES_ANALYZE_BUSY_TEXT = "updates.analyze.busy.text"; //$NON-NLS-1$
	/**
	 * The value is UPDATES_ANALYZE_BUSY_TEXT's key with '.import' appended. It is still a separate
	 * key, so neither entry falls back to the other in this class.
	 */
	public static final String UPDATES_ANALYZE_BUSY_TEXT_IMPORT = "updates.analyze.busy.text.import"; //$NON-NLS-1$

	// Strings for Manage Updates

	public static final String UPDATES_CHANGEINT_BUSY_TITLE = "updates.changeint.busy.title"; //$NON-NLS-1$
	/**
	 * The key keeps both 'changeint' and 'concur' segments in the same order as the constant name.
	 * This lets it be found from either side.
	 */
	public static final String UPDATES_CHANGEINT_CONCUR_BUSY_TEXT = "updates.changeint.concur.busy.text"; //$NON-NLS-1$

	// Strings for Manage Updates, Concurrency Conflict Resolution

	public static final String UPDATES_CHANGECONS_BUSY_TITLE = "updates.changecons.busy.title"; //$NON-NLS-1$
	public static final String UPDATES_CHANGECONS_BUSY_TEXT = "updates.changecons.busy.text"; //$NON-NLS-1$

	/**
	 * The three CONFIGSPECIFIC keys share the 'updates.changecons.configspecific' prefix but end
	 * in different last segments ('busy.text', 'title', 'panel.text').
	 */
	public static final String UPDATES_CHANGECONS_CONFIGSPECIFIC_BUSY_TEXT = "updates.changecons.configspecific.busy.text"; //$NON-NLS-1$
	public static final String UPDATES_CHANGECONS_CONFIGSPECIFIC_TITLE = "updates.changecons.configspecific.title"; //$NON-NLS-1$
	public static final String UPDATES_CHANGECONS_CONFIGSPECIFIC_PANEL_TEXT = "updates.changecons.configspecific.panel.text"; //$NON-NLS-1$

	public static final String UPDATES_COMMIT_BUTTON = "updates.commit.button"; //$NON-NLS-1$
	public static final String UPDATES_APPLY_BUTTON = "updates.apply.button"; //$NON-NLS-1$
	public static final String UPDATES_REJECT_BUTTON = "updates.reject.button"; //$NON-NLS-1$
	public static final String UPDATES_IMPORTEXPORT_BUTTON = "updates.importexport.button"; //$NON-NLS-1$
	public static final String UPDATES_DELETE_BUTTON = "updates.delete.button"; //$NON-NLS-1$

	public static final String UPDATES_APPLYSTART_TEXT = "updates.applystart.text"; //$NON-NLS-1$
	public static final String UPDATES_APPLYDONE_TEXT = "updates.applydone.text"; //$NON-NLS-1$
	public static final String UPDATES_APPLYFAIL_TEXT = "updates.applyfail.text"; //$NON-NLS-1$
	public static final String UPDATES_REJECTSTART_TEXT = "updates.rejectstart.text"; //$NON-NLS-1$
	public static final String UPDATES_REJECTDONE_TEXT = "updates.rejectdone.text"; //$NON-NLS-1$
	public static final String UPDATES_REJECTFAIL_TEXT = "updates.rejectfail.text"; //$NON-NLS-1$
	public static final String UPDATES_IMPORTSTART_TEXT = "updates.importstart.text"; //$NON-NLS-1$
	public static final String UPDATES_IMPORTEXPORTDONE_TEXT = "updates.importexportdone.text"; //$NON-NLS-1$
	public static final String UPDATES_IMPORTEXPORTFAIL_TEXT = "updates.importexportfail.text"; //$NON-NLS-1$
	public static final String UPDATES_EXPORTSTART_TEXT = "updates.exportstart.text"; //$NON-NLS-1$
	public static final String UPDATES_ACTSTOP_TEXT = "updates.actstop.text"; //$NON-NLS-1$
	public static final String UPDATES_SELECTED_TEXT = "updates.selected.text"; //$NON-NLS-1$
	public static final String UPDATES_NOTSELECTED_TEXT = "updates.notselected.text"; //$NON-NLS-1$

	/**
	 * These three keys end in '.mediaservices.name', all lower case.
	 * UPDATES_SSM_MEDIASERVICES_NAME further down uses a different spelling, so the pattern cannot
	 * be relied on across groups.
	 */
	public static final String UPDATES_CHANGECONS_MEDIASERVICES_NAME = "updates.changecons.mediaservices.name"; //$NON-NLS-1$
	public static final String UPDATES_RETRIEVE_MEDIASERVICES_NAME = "updates.retrieve.mediaservices.name"; //$NON-NLS-1$
	public static final String UPDATES_ANALYZE_MEDIASERVICES_NAME = "updates.analyze.mediaservices.name"; //$NON-NLS-1$
	/**
	 * The middle segment of the key is spelled differently from the constant's name, so a text
	 * search on one will not turn up the other. UPDATES_ANALYZE_COMLETION_WARNING on the next line
	 * is the same.
	 */
	public static final String UPDATES_ANALYZE_COMLETION_FAILURE = "updates.analyze.completion.failure"; //$NON-NLS-1$
	public static final String UPDATES_ANALYZE_COMLETION_WARNING = "updates.analyze.completion.warning"; //$NON-NLS-1$

	public static final String UPDATES_OBJECTLIST_BUTTON = "updates.objectlist.button"; //$NON-NLS-1$
	public static final String UPDATES_APPLYCONCURR_BUTTON = "updates.applyconcurr.button"; //$NON-NLS-1$
	public static final String UPDATES_APPLYDISRUPT_BUTTON = "updates.applydisrupt.button"; //$NON-NLS-1$
	public static final String UPDATES_REJECTCONCURR_BUTTON = "updates.rejectconcurr.button"; //$NON-NLS-1$

	public static final String UPDATES_MANAGEDOBJ_UNABLETOQUERY_TEXT = "updates.managedobj.unabletoquery.text"; //$NON-NLS-1$
	public static final String UPDATES_MANAGEDOBJ_NOAPPLICABLE_TEXT = "updates.managedobj.noapplicable.text"; //$NON-NLS-1$
	public static final String UPDATES_MANAGEDOBJ_ALLCONCURRENT_TEXT = "updates.managedobj.allconcurrent.text"; //$NON-NLS-1$
	public static final String UPDATES_MANAGEDOBJ_SOMECONCURRENT_TEXT = "updates.managedobj.someconcurrent.text"; //$NON-NLS-1$
	public static final String UPDATES_MANAGEDOBJ_ALLDISRUPTIVE_TEXT = "updates.managedobj.alldisruptive.text"; //$NON-NLS-1$
	public static final String UPDATES_MANAGEDOBJ_CONCURUPDATEDISABLED_TEXT = "updates.managedobj.concurupdatedisabled.text"; //$NON-NLS-1$

	/**
	 * These five keys match the UPDATES_MANAGEDOBJ_* set above segment for segment, except
	 * 'updcomponent' and the two 'concurrentupto' and 'concurrentdownto' endings. The two sets are
	 * still separate keys.
	 */
	public static final String UPDATES_UPDCOMPONENT_NOAPPLICABLE_TEXT = "updates.updcomponent.noapplicable.text"; //$NON-NLS-1$
	public static final String UPDATES_UPDCOMPONENT_ALLCONCURRENT_TEXT = "updates.updcomponent.allconcurrent.text"; //$NON-NLS-1$
	public static final String UPDATES_UPDCOMPONENT_CONCURRENTUPTO_TEXT = "updates.updcomponent.concurrentupto.text"; //$NON-NLS-1$
	public static final String UPDATES_UPDCOMPONENT_CONCURRENTDOWNTO_TEXT = "updates.updcomponent.concurrentdownto.text"; //$NON-NLS-1$
	public static final String UPDATES_UPDCOMPONENT_ALLDISRUPTIVE_TEXT = "updates.updcomponent.alldisruptive.text"; //$NON-NLS-1$

	public static final String UPDATES_REJECTDISRUPT_BUTTON = "updates.rejectdisrupt.button"; //$NON-NLS-1$

	public static final String UPDATES_COMMIT_SELECTION_LABEL = "updates.commit.selection.label"; //$NON-NLS-1$
	public static final String UPDATES_REJECT_SELECTION_LABEL = "updates.reject.selection.label"; //$NON-NLS-1$

	/**
	 * The four RETRVINT progress keys share the 'updates.retrvint.progress' prefix. The last three
	 * add 'hmc' before their final segment, but the first does not.
	 */
	public static final String UPDATES_RETRVINT_PROGRESS_INITIAL = "updates.retrvint.progress.initial"; //$NON-NLS-1$
	public static final String UPDATES_RETRVINT_PROGRESS_HMC_QUERY = "updates.retrvint.progress.hmc.query"; //$NON-NLS-1$
	public static final String UPDATES_RETRVINT_PROGRESS_HMC_RETRIEVE = "updates.retrvint.progress.hmc.retrieve"; //$NON-NLS-1$
	public static final String UPDATES_RETRVINT_PROGRESS_HMC_DISTRIBUTE = "updates.retrvint.progress.hmc.distribute"; //$NON-NLS-1$

	public static final String UPDATES_NULL_UPDATESOWNER = "updates.null.updatesowner";	//$NON-NLS-1$

	public static final String UPDATES_SELECTEDOBJECTS_BUTTON = "updates.selectedobjects.button"; //$NON-NLS-1$
	public static final String UPDATES_ALLOBJECTS_BUTTON = "updates.allobjects.button"; //$NON-NLS-1$

	/**
	 * The CCICR keys below are all separate. 'complete.more' is a key in its own right, not a
	 * variation of 'complete'.
	 */
	public static final String UPDATES_CCICR_SUBDATA_NONE = "updates.ccicr.subdata.none"; //$NON-NLS-1$
	public static final String UPDATES_CCICR_SUBDATA_INSTALL = "updates.ccicr.subdata.install"; //$NON-NLS-1$
	public static final String UPDATES_CCICR_SUBDATA_REMOVE = "updates.ccicr.subdata.remove"; //$NON-NLS-1$
	public static final String UPDATES_CCICR_SUBDATA_COMPLETE = "updates.ccicr.subdata.complete"; //$NON-NLS-1$
	public static final String UPDATES_CCICR_SUBDATA_COMPLETE_MORE = "updates.ccicr.subdata.complete.more"; //$NON-NLS-1$
	public static final String UPDATES_CCICR_NAME = "updates.ccicr.name"; //$NON-NLS-1$

	// Strings for Software Service Management
	
	public static final String UPDATES_SSM_PROGRESS_START_RETRIEVE_AND_APPLY = "updates.ssm.progress.startRetrieveAndApply"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_START_APPLY = "updates.ssm.progress.startApply"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_START_REMOVE = "updates.ssm.progress.startRemove"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_VERIFY = "updates.ssm.progress.verify"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_BACKUP = "updates.ssm.progress.backup"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_COMMIT = "updates.ssm.progress.commit"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_IMPORT = "updates.ssm.progress.import"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_RECALL = "updates.ssm.progress.recall"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_APPLY = "updates.ssm.progress.apply"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_REJECT = "updates.ssm.progress.reject"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_TSAD = "updates.ssm.progress.tsad"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_REBOOT = "updates.ssm.progress.reboot"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_COMPLETED = "updates.ssm.progress.completed"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_FAILED = "updates.ssm.progress.failed"; //$NON-NLS-1$
	public static final String UPDATES_SSM_PROGRESS_CANCELED = "updates.ssm.progress.canceled"; //$NON-NLS-1$

	/**
	 * This key sits under the 'progress' segment but ends in 'restart.name'. It belongs with the
	 * progress keys above, not with the button keys that follow.
	 */
	public static final String UPDATES_SSM_PROGRESS_RESTART_NAME = "updates.ssm.progress.restart.name"; //$NON-NLS-1$
	
	
	public static final String UPDATES_SSM_BUTTON_APPLY = "updates.ssm.button.apply"; //$NON-NLS-1$
	public static final String UPDATES_SSM_BUTTON_RETRIEVE_AND_APPLY = "updates.ssm.button.retrieveAndApply"; //$NON-NLS-1$
	public static final String UPDATES_SSM_BUTTON_REMOVE = "updates.ssm.button.remove"; //$NON-NLS-1$
	public static final String UPDATES_SSM_BUTTON_CONTINUE = "updates.ssm.button.continue"; //$NON-NLS-1$

	public static final String UPDATES_SSM_DETAILS_PATCH_NOT_ENABLED = "updates.ssm.details.patchNotEnabled"; //$NON-NLS-1$
	public static final String UPDATES_SSM_DETAILS_REMOTE_SUPPORT_NOT_AVAILABLE = "updates.ssm.details.remoteSupportNotAvailable"; //$NON-NLS-1$
	public static final String UPDATES_SSM_DETAILS_MEDIA_NOT_AVAILABLE = "updates.ssm.details.mediaNotAvailable"; //$NON-NLS-1$
	/**
	 * The key ends in 'mediaServices.myName'. This differs in case and last segment from the
	 * '.mediaservices.name' keys in the earlier updates group, despite the similar constant names.
	 */
	public static final String UPDATES_SSM_MEDIASERVICES_NAME = "updates.ssm.mediaServices.myName"; //$NON-NLS-1$
	
	public static final String UPDATES_SSE_DEFAULT_MSG = "updates.sse.default.msg";	//$NON-NLS-1$

	// Strings for VPD
	
	public static final String VPD_REBUILD_BUSY_TITLE = "vpd.rebuild.busy.title"; //$NON-NLS-1$
	public static final String VPD_REBUILD_BUSY_TEXT = "vpd.rebuild.busy.text"; //$NON-NLS-1$

	public static final String VPD_TRANSMIT_TITLE = "vpd.transmit.title"; //$NON-NLS-1$
	public static final String VPD_TRANSMIT_BUSY_TITLE = "vpd.transmit.busy.title"; //$NON-NLS-1$
	/**
	 * The keys with 1 and 2 in them are two separate entries. This class does not combine them or
	 * choose between them.
	 */
	public static final String VPD_TRANSMIT_BUSY1_TEXT = "vpd.transmit.busy1.text"; //$NON-NLS-1$
	public static final String VPD_TRANSMIT_BUSY2_TEXT = "vpd.transmit.busy2.text"; //$NON-NLS-1$

	// Strings for User Profile Task
		
	public static final String USERPROF_BUSY_TITLE = "usrprof.init.busy.title"; //$NON-NLS-1$
	public static final String USERPROF_BUSY_TEXT = "usrprof.init.busy.text"; //$NON-NLS-1$
	public static final String USERPROF_UPDATE_TEXT = "usrprof.init.update.text"; //$NON-NLS-1$

	/**
	 * The grouping keys also carry the 'init' segment even though the constant names leave it out.
	 */
	public static final String GROUPING_BUSY_TITLE = "grouping.init.busy.title"; //$NON-NLS-1$
	public static final String GROUPING_BUSY_TEXT = "grouping.init.busy.text"; //$NON-NLS-1$

	public static final String USERROLE_BUSY_TITLE = "usrrole.init.busy.title"; //$NON-NLS-1$
	public static final String USERROLE_BUSY_TEXT = "usrrole.init.busy.text"; //$NON-NLS-1$
	public static final String USERROLE_UPDATE_TEXT = "usrrole.init.update.text"; //$NON-NLS-1$

	// Strings for View Console Events
	
	public static final String VCONEVNT_GENERAL_TITLE = "vconevent.general.title"; //$NON-NLS-1$
	public static final String VCONEVNT_BUSY_TITLE = "vconevent.busy.title"; //$NON-NLS-1$
	public static final String VCONEVNT_BUSY_TEXT = "vconevent.busy.text"; //$NON-NLS-1$

	// Strings for Create Puplicmcabundle
	
	public static final String CPLGFMDK_BUSY_TITLE = "cplgfmdk.busy.title"; //$NON-NLS-1$

	/**
	 * The keys from here to the problem-reporting strings pair a four-letter segment after 'cplg'
	 * with a 'busy.title' or 'busy.text' ending. Each constant's prefix matches its key's first
	 * segment.
	 */
	public static final String CPLGREST_BUSY_TEXT = "cplgrest.busy.text"; //$NON-NLS-1$

	public static final String CPLGTODK_BUSY_TITLE = "cplgtodk.busy.title"; //$NON-NLS-1$
	public static final String CPLGCOMP_BUSY_TEXT = "cplgcomp.busy.text"; //$NON-NLS-1$

	public static final String CPLGFORM_BUSY_TEXT = "cplgform.busy.text"; //$NON-NLS-1$

	public static final String CPLGCREA_BUSY_TEXT = "cplgcrea.busy.text"; //$NON-NLS-1$

	// Strings for Reporting Problems

	public static final String	REPTPROB_GENERAL_TITLE = "reptprob.general.title"; //$NON-NLS-1$
	public static final String	REPTPROB_BUSY_TITLE = "reptprob.busy.title"; //$NON-NLS-1$
	public static final String	REPTPROB_BUSY_TEXT = "reptprob.busy.text"; //$NON-NLS-1$

	// Strings for System Information

	public static final String SYSINFO_PROGRESS_TITLE = "sysinfo.progress.title"; //$NON-NLS-1$
	/**
	 * This constant has no _TEXT suffix, although its key ends in '.text', as does
	 * SYSINFO_TOWER_PROGRESS on the next line.
	 */
	public static final String SYSINFO_MO_PROGRESS = "sysinfo.mo.progress.text"; //$NON-NLS-1$
	public static final String SYSINFO_TOWER_PROGRESS = "sysinfo.tower.progress.text"; //$NON-NLS-1$
	/**
	 * The key uses 'noncomm', while the constant names spell out NO_COMMUNICATION. The 'goodcomm'
	 * key below follows the same short form.
	 */
	public static final String SYSINFO_NO_COMMUNICATION_STATUS_TITLE = "sysinfo.noncomm.status.title"; //$NON-NLS-1$
	public static final String SYSINFO_NO_COMMUNICATION_STATUS_TEXT = "sysinfo.noncomm.status.text"; //$NON-NLS-1$
	public static final String SYSINFO_GOOD_COMMUNICATION_STATUS_TEXT = "sysinfo.goodcomm.status.text"; //$NON-NLS-1$
	public static final String SYSINFO_NO_ECS_RETURNED_TEXT = "sysinfo.no.ecs.text"; //$NON-NLS-1$
	public static final String SYSINFO_NO_DATA_TEXT = "sysinfo.no.data.text"; //$NON-NLS-1$

	// Target filter dialog
	
	public static final String TARGET_FILTER = "target.filter.title"; //$NON-NLS-1$
	/**
	 * The key ends in 'no.data', while the constant name ends in _DATA. TARGET_FILTER, just above,
	 * ends in 'title' without saying so in its name.
	 */
	public static final String TARGET_FILTER_DATA = "target.filter.no.data"; //$NON-NLS-1$
	
	// AICC strings
	
	public static final String AICC_TITLE = "aicc.title"; //$NON-NLS-1$
	public static final String AICC_DISABLE_TEXT = "aicc.disable.text"; //$NON-NLS-1$
	public static final String AICC_ENABLE_TEXT = "aicc.enable.text"; //$NON-NLS-1$
	public static final String AICC_CONSOLE_SE_TEXT = "aicc.console.se.text"; //$NON-NLS-1$
	public static final String AICC_CONSOLE_TKE_TEXT = "aicc.console.tke.text"; //$NON-NLS-1$
	
	// Generic string for E4 
	
	public static final String E4_PERCENT_FULL_TEXT = "e4.percent.full.text"; //$NON-NLS-1$
	
	// Generic strings for File Open Dialog
	
	public static final String FILED_OPEN_SELECTED_TEXT = "filed.open.selected.text"; //$NON-NLS-1$
	
	// Action text
	
	public static final String SHUTDOWN_TASK_NAME = "task.shutdown.name"; //$NON-NLS-1$
	
	/**
	 * These four keys use the 'shutdown.reason' prefix, and the SHUTDOWN_TYPE_* keys that follow
	 * use 'shutdown.type' with the same four endings. Neither set uses the 'task.shutdown' prefix
	 * of SHUTDOWN_TASK_NAME, so the three prefixes must not be merged.
	 */
	public static final String SHUTDOWN_TASK_RESTART_APP = "shutdown.reason.restart.app"; //$NON-NLS-1$
	public static final String SHUTDOWN_TASK_RESTART_CONS = "shutdown.reason.restart.cons"; //$NON-NLS-1$
	public static final String SHUTDOWN_TASK_SHUTDOWN_CONS = "shutdown.reason.shutdown.cons"; //$NON-NLS-1$
	public static final String SHUTDOWN_TASK_POWEROFF_CONS = "shutdown.reason.poweroff.cons"; //$NON-NLS-1$

	public static final String SHUTDOWN_TYPE_RESTART_APP = "shutdown.type.restart.app"; //$NON-NLS-1$
	public static final String SHUTDOWN_TYPE_RESTART_CONS = "shutdown.type.restart.cons"; //$NON-NLS-1$
	public static final String SHUTDOWN_TYPE_SHUTDOWN_CONS = "shutdown.type.shutdown.cons"; //$NON-NLS-1$
	public static final String SHUTDOWN_TYPE_POWEROFF_CONS = "shutdown.type.poweroff.cons"; //$NON-NLS-1$

	// Strings for HMC Configuration
	
	public static final String HMCCONFIG_BUSY_TITLE = "hmcconfig.busy.title"; //$NON-NLS-1$
	public static final String HMCCONFIG_BUSY_TEXT = "hmcconfig.busy.text"; //$NON-NLS-1$
	
	public static final String HMCCONFIG_SUCCESS_TITLE = "hmcconfig.success.title"; //$NON-NLS-1$
	public static final String HMCCONFIG_FAILED_TITLE = "hmcconfig.failed.title"; //$NON-NLS-1$
	
	// Other strings
	
	public static final String OBJECT_LOCKING_NAME = "objectlocking.name"; //$NON-NLS-1$
	public static final String OBJECT_LOCKING_CAPTION = "objectlocking.caption"; //$NON-NLS-1$
	
	/**
	 * The key ends in 'tabname', while the constant name ends in _NAME.
	 */
	public static final String TOGGLE_VIEWS_NAME = "toggleviews.tabname"; //$NON-NLS-1$

    /**
     * Every constant from here to the end of the field list has the XLDS_ prefix and a value
     * starting with 'xlds.'.
     */
    public static final String	XLDS_EVENTSUMMARY_TITLE = "xlds.eventsummary.title";

	public static final String	XLDS_BLOCK_TITLE = "xlds.block.title";

	public static final String	XLDS_BLOCKDATA_TITLE = "xlds.blockdata.title";

	public static final String	XLDS_TEXT_TITLE = "xlds.text.title";

	public static final String	XLDS_HEX_TITLE = "xlds.hex.title";

	public static final String	XLDS_REFCODE_TITLE = "xlds.refcode.title";

	public static final String	XLDS_STANDARD_TITLE = "xlds.standard.title";

	public static final String	XLDS_SYSTEMEVENT_TITLE = "xlds.systemevent.title";

	public static final String	XLDS_VIEWDATA_TITLE = "xlds.viewdata.title";

	/**
	 * Its companion selection key, XLDS_GET_FILENAME_SEL, is declared much further down. Both
	 * share the 'xlds.getfilename' prefix.
	 */
	public static final String	XLDS_GET_FILENAME_TITLE = "xlds.getfilename.title";
	
	public static final String	XLDS_LINK_BACK = "xlds.link.back.name";
	
	public static final String	XLDS_OK = "xlds.ok.name";

	public static final String	XLDS_ZIP = "xlds.zip.name";
	
	public static final String	XLDS_LINK_REFRESH = "xlds.link.refresh.name";
	
	public static final String	XLDS_LINK_PURGE = "xlds.link.purge.name";
	
	public static final String	XLDS_LINK_HELP = "xlds.link.help.name";
	
	public static final String	XLDS_LINK_READ_LOG = "xlds.link.read.log.name";
	
	public static final String	XLDS_LINK_SELECT_CLASSES = "xlds.link.select.classes.name";
	
	public static final String	XLDS_LINK_SELECT_ALL = "xlds.link.select.all.name";
	
	public static final String	XLDS_LINK_EBCDIC = "xlds.link.ebcdic.name";

	public static final String	XLDS_LINK_ASCII = "xlds.link.ascii.name";

	/**
	 * Although the constant name has no BLOCK in it, the key sits under 'xlds.block', alongside
	 * the XLDS_BLOCK_* keys that follow.
	 */
	public static final String	XLDS_VIEW_DATA_LIST = "xlds.block.viewdatalist.name";
	
	public static final String	XLDS_BLOCK_PRIMARY = "xlds.block.primary.name";
	
	public static final String	XLDS_BLOCK_STANDARD = "xlds.block.standard.name";

	public static final String	XLDS_BLOCK_MODIFY = "xlds.block.modify.name";
	
	public static final String	XLDS_BLOCK_SYSTEM_EVENT = "xlds.block.systemevent.name";

	public static final String	XLDS_BLOCK_ENG_DATA = "xlds.block.engdata.name";

	public static final String	XLDS_BLOCK_MCODE = "xlds.block.mcode.name";
	
	public static final String	XLDS_BLOCK_DATA = "xlds.block.data.name";
	
	public static final String	XLDS_BLOCK_HDW_DATA = "xlds.block.hdwdata.name";
	
	public static final String	XLDS_BLOCK_SECONDARY = "xlds.block.secondary.name";

	public static final String	XLDS_EVENTSUMMARY_TYPE = "xlds.eventsummary.type";

	public static final String	XLDS_EVENTSUMMARY_EVENTID = "xlds.eventsummary.eventid";
	
	public static final String	XLDS_EVENTSUMMARY_DATE = "xlds.eventsummary.date";

	public static final String	XLDS_EVENTSUMMARY_TIME = "xlds.eventsummary.time";

	public static final String	XLDS_EVENTSUMMARY_NAME = "xlds.eventsummary.name";

	public static final String	XLDS_EVENTSUMMARY_DATA = "xlds.eventsummary.data";
	
	public static final String	XLDS_EVENTSUMMARY_ERROR = "xlds.eventsummary.error";

	public static final String	XLDS_EVENTSUMMARY_INFO = "xlds.eventsummary.info";
	
	/**
	 * The key compresses the type letter into the last segment ('typee').
	 * XLDS_EVENTSUMMARY_TYPE_I_MSG does the same with 'typei'.
	 */
	public static final String	XLDS_EVENTSUMMARY_TYPE_E_MSG = "xlds.eventsummary.typee";

	public static final String	XLDS_EVENTSUMMARY_TYPE_I_MSG = "xlds.eventsummary.typei";

	public static final String	XLDS_HEX_EBCDIC = "xlds.hex.ebcdic.name";

	public static final String	XLDS_HEX_ASCII = "xlds.hex.ascii.name";
	
	public static final String	XLDS_HEX_ADDRESSES = "xlds.hex.addresses.name";
	
	public static final String	XLDS_HEX_ADDRESS = "xlds.hex.address.name";

	public static final String	XLDS_CLASS_SEL = "xlds.class.sel";
	
	public static final String XLDS_ZIP_SEL = "xlds.zip.sel";

	/**
	 * The title key is the value of XLDS_CLASS_SEL with '.title' appended. They are still two
	 * independent keys.
	 */
	public static final String	XLDS_CLASS_SEL_TITLE = "xlds.class.sel.title";

	public static final String	XLDS_HELP_TITLE = "xlds.help.title";

	public static final String	XLDS_INFO_TITLE = "xlds.info.title";
	
	public static final String XLDS_GET_FILENAME_SEL = "xlds.getfilename.sel";

	public static final String XLDS_STANDARD_VERSION = "xlds.standard.version.name";

	public static final String XLDS_STANDARD_PROGRAM = "xlds.standard.program.name";

	public static final String XLDS_STANDARD_CURRENT_PROCESS = "xlds.standard.currentprocess.name";

	public static final String XLDS_STANDARD_PARENT_PROCESS = "xlds.standard.parentprocess.name";

	public static final String XLDS_STANDARD_CURRENT_THREAD_PRIORITY = "xlds.standard.currentthreadpriority.name";

	public static final String XLDS_STANDARD_CURRENT_THREAD_ID = "xlds.standard.currentthreadid.name";

	public static final String XLDS_STANDARD_SCREEN_GROUP = "xlds.standard.screengroup.name";

	public static final String XLDS_STANDARD_SUBSCREEN_GROUP = "xlds.standard.subscreengroup.name";

	public static final String XLDS_STANDARD_CURRENT_FOREGROUND_PROCESS = "xlds.standard.currentforegroundprocess.name";

	/**
	 * The key ends in 'currentforegroundscreen.name', with no 'group' segment, so it does not
	 * mirror the constant name word for word.
	 */
	public static final String XLDS_STANDARD_CURRENT_FOREGROUND_SCREEN_GROUP = "xlds.standard.currentforegroundscreen.name";

	/**
	 * The plain, 1 and 2 description keys are separate entries. The same goes for the plain and 1
	 * search keys below, so each must exist on its own.
	 */
	public static final String XLDS_HELP_TYPE_DESC = "xlds.help.type.desc";
	
	public static final String XLDS_HELP_TYPE_DESC1 = "xlds.help.type.desc1";
	
	public static final String XLDS_HELP_TYPE_DESC2 = "xlds.help.type.desc2";
	
	public static final String XLDS_HELP_SEARCH_DESC = "xlds.help.search.desc";
	
	public static final String XLDS_HELP_SEARCH_DESC1 = "xlds.help.search.desc1";
	
	public static final String XLDS_INFO_LOG_VERSION = "xlds.info.log.version";

	public static final String XLDS_INFO_LOG_BLOCK_VERSION = "xlds.info.log.block.version";

	/**
	 * The key includes a 'log' segment ('xlds.info.log.type') that the constant name does not.
	 */
	public static final String XLDS_INFO_TYPE = "xlds.info.log.type";

	/**
	 * Declared static so the constructor can call it inside super(...), where instance members are
	 * not yet usable. A static method is hidden rather than overridden, so a subclass declaring
	 * its own getBundleName does not change what this constructor passes.
	 */
	public static String getBundleName() {
		return TOWER_BUNDLE_NAME;
	}

	/**
	 * A public no-argument constructor. Its only work is to forward this class's bundle path to
	 * CommonResourceBundle.
	 */
	public BaseTextBundle() {

		// Java requires the superclass call to be the first statement, which is why the path comes
		// from a static call and not from an instance method or field.
		super(getBundleName());
	}

}
