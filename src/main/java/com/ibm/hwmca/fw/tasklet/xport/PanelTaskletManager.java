/*
 * Runs a panel tasklet's server-side session on top of TaskletManager, and turns busy, progress,
 * message-box and post requests into control requests for the remote display. request and init
 * call tooBusyToTerminate(true) before their work and tooBusyToTerminate(false) in a finally
 * block. When a response opens panels or adds descriptors, the subtasklets it names are registered
 * with this tasklet, and their init data is kept on the tasklet. A child's init later draws that
 * data from its parent. Progress listeners are held here from startProgress or changeProgress
 * until a finished response arrives, and proxied cancel and ended responses are sent to them.
 */
package com.ibm.hwmca.fw.tasklet.xport;

import com.ibm.hwmca.fw.task.ProgressCancelListener;
import com.ibm.hwmca.fw.task.ProgressChangeEvent;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressEndedListener;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.tasklet.impl.TaskletData;
import com.ibm.hwmca.fw.tasklet.impl.TaskletInitialRequest;
import com.ibm.hwmca.fw.tasklet.impl.TaskletRegistryEntry;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.DestroyBusyDialogControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.EndProgressDialogControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.PostRequestControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ProxiedProgressCancelControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ProxiedProgressEndedControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ProxiedProgressFinishedControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ShowBusyDialogControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ShowMessageBoxControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ShowMessageBoxControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.StartProgressDialogControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.UpdateProgressDialogControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.response.AddPanelDescriptorResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.ErrorResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.NoActionResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.OpenPanelResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.ResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.TerminateResponseData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

public final class PanelTaskletManager extends TaskletManager {

	private static final String TRACE_MASKT = "XTSKSPMT";
	private static final String TRACE_MASKF = "XTSKSPMF";
	private static final String TRACE_MASKD = "XTSKSPMD";

	/**
	 * Listeners taken out of progress events before those are posted. Each posted request carries
	 * only a flag saying whether the listener is non-null. A finished response sets both back to
	 * null.
	 */
	private ProgressCancelListener progressCancelListener = null;
	private ProgressEndedListener progressEndedListener = null;

	public PanelTaskletManager() {
		super();
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] <init>");
	}

	/**
	 * A synchronous request may only yield a noAction, error or terminate response; any other kind
	 * raises TaskletException. An asynchronous response that opens panels or adds descriptors has
	 * its delegate descriptors registered as subtasklets before it is returned.
	 */
	public synchronized TaskletResponse request(TaskletRequest passedRequest) throws TaskletException {
		try {
			tooBusyToTerminate(true);
			TaskletResponse response = super.request(passedRequest);
			// The cast assumes every request reaching this manager is a PanelTaskletRequest; any
			// other type fails here with ClassCastException after super.request has already run.
			if (((PanelTaskletRequest)passedRequest).isSynchronous()) {
				ResponseData rd = response.getResponseData();
				// Sanity check for synchronous callers!
				if ( !(rd instanceof NoActionResponseData)
					&& !(rd instanceof ErrorResponseData)
					&& !(rd instanceof TerminateResponseData)
					) {
					Trace.trace(TRACE_MASKF, " ERROR: Synchronous responses must be: 'noAction', 'terminate' or 'error'!");
					throw new TaskletException(" ERROR: Synchronous response was not appropriate!");
				}
			} else {
				if (response.getResponseData() instanceof OpenPanelResponseData) {
					registerSubtaskletsWithParent(((OpenPanelResponseData)response.getResponseData()).getDescriptors());
				} else if (response.getResponseData() instanceof AddPanelDescriptorResponseData) {
					registerSubtaskletsWithParent(((AddPanelDescriptorResponseData)response.getResponseData()).getDescriptors());
				}
			}
			return response;
		} catch (TaskletException e) {
			throw e;
		} finally {
			// Runs on success and on exception, so the flag set before super.request is always
			// reset.
			tooBusyToTerminate(false);
		}
	}
	/**
	 * A null array is skipped, as is any descriptor that is not a DisplayAreaDescriptorDelegate.
	 * For each delegate, its subtasklet name is added as authenticated on this manager's tasklet,
	 * and its init data is stored there under that name.
	 */
	private void registerSubtaskletsWithParent(DisplayAreaDescriptor[] descriptors) {
		// register the subtasklets of a parent tasklet as authenticated and hand over their init data
		if (descriptors != null) {
			for (int i=0; i<descriptors.length; i++) {
				if (descriptors[i] instanceof DisplayAreaDescriptorDelegate) {
					DisplayAreaDescriptorDelegate delegate = (DisplayAreaDescriptorDelegate)descriptors[i];
					String subtaskletName = delegate.getSubTaskletName();
					((PanelTasklet)tasklet).addAuthenticatedSubtasklet(subtaskletName);
					((PanelTasklet)tasklet).addSubtaskletInitData(subtaskletName,delegate.getInitData());
					// Clears the delegate's copy after the hand-over, leaving the parent tasklet
					// as the holder of the init data.
					delegate.setInitData(null);
				}
			}
		}
	}

	// process a response to this tasklet
	public void processResponse(ControlResponse response) {
		// Any proxied progress response is dispatched to its listener first. After that, every
		// response, of any kind, goes to the outstanding request if there is one.
		// outstandingRequest is cleared in both cases, so a response is delivered at most once.
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] processResponse("+response+")");
		if (response instanceof ProxiedProgressCancelControlResponse) {
			processResponse((ProxiedProgressCancelControlResponse)response);
		} else if (response instanceof ProxiedProgressEndedControlResponse) {
			processResponse((ProxiedProgressEndedControlResponse)response);
		} else if (response instanceof ProxiedProgressFinishedControlResponse) {
			processResponse((ProxiedProgressFinishedControlResponse)response);
		}
		if (outstandingRequest != null) {
			Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] posting outstanding request..");
			outstandingRequest.postResponse(response);
		}
		outstandingRequest = null;
	}
	private void processResponse(ProxiedProgressCancelControlResponse response) {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] [ProxiedProgressCancelControlResponse] processResponse("+response+")");
		if (progressCancelListener != null) {
			Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] PanelTaskletManager POSTS CANCEL LISTENER");
			progressCancelListener.progressCanceled(response.getId());
		}
	}
	private void processResponse(ProxiedProgressEndedControlResponse response) {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] [ProxiedProgressEndedControlResponse] processResponse("+response+")");
		if (progressEndedListener != null) {
			Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] PanelTaskletManager POSTS ENDED LISTENER");
			progressEndedListener.progressEnded(response.getId());
		}
	}
	private void processResponse(ProxiedProgressFinishedControlResponse response) {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] [ProxiedProgressFinishedControlResponse] processResponse("+response+")");
		// Later cancel or ended responses then find null listeners and notify nobody.
		progressCancelListener = null;
		progressEndedListener = null;
	}

	/**
	 * A parent id of -1 means no parent. When the parent is found in the registry, it
	 * authenticates the child's server class, and the child's initialization data is replaced by
	 * the parent's presentation task parms. Authorization checking is then exempted for this
	 * manager. Otherwise the exemption is set to false, so a value left by an earlier session does
	 * not carry over.
	 */
	protected TaskletRequest newSession(TaskletRequest request) throws ClassNotFoundException, InstantiationException, IllegalAccessException, TaskletException {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] newSession("+request+")");
		if (request instanceof TaskletInitialRequest) {
			TaskletData taskletData = ((TaskletInitialRequest)request).getTaskletData();
			int parentId = taskletData.getParentTaskletId();
			TaskletInitialRequest iReq = (TaskletInitialRequest)request;
			if ((parentId != -1 ) && registry.contains(parentId)) {
				TaskletRegistryEntry tre = registry.get(parentId);
				PanelTasklet parent = (PanelTasklet)tre.tasklet;
				parent.authenticateSubtasklet(iReq.getTaskletData().getServerTaskletClass());
				taskletData.setInitializationData(parent.getPresentationTaskParms());
				exemptFromTaskletAuthorizationChecking = true;
			} else {
				exemptFromTaskletAuthorizationChecking = false;
			}
		}
		return super.newSession(request);
	}

	public synchronized TaskletResponse init(TaskletInitialRequest initialRequest) throws TaskletException {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] init("+initialRequest+") entry");
		try {
			tooBusyToTerminate(true);
			int parentId =  initialRequest.getTaskletData().getParentTaskletId();
			// newSession runs first, so the parent has authenticated the child before any request
			// is made.
			TaskletRequest firstRequest = newSession(initialRequest);
			if ((parentId != -1 ) && registry.contains(parentId)) {
				Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] init() new tasklet has a parent (pid="+parentId+").");
				PanelTasklet parent = (PanelTasklet)registry.get(parentId).tasklet;
				// The parent's stored data replaces the first request's data map only when no
				// redirect data is present. With redirect data, the map built by newSession is
				// kept.
				if (redirectData == null) {
					Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] obtaining initial request data from parent");
					firstRequest.setDataMap(parent.getSubtaskletInitData(initialRequest.getTaskletData().getServerTaskletClass()));
				} else {
					Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] subtasklet redirection appears to be occuring, initial request data taken from redirect response data.");
				}
			} else {
				Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] init() new tasklet appears to have no parent (pid="+parentId+").");
			}
			return request(firstRequest);
		} catch (Throwable throwable) {
			// Any Throwable, including TaskletException, is returned as a response from
			// processThrowable instead of being thrown.
			return processThrowable(throwable);
		} finally {
			tooBusyToTerminate(false);
		}
	}

	protected TaskletResponse getEmptyResponse() {
		return new PanelTaskletResponse();
	}

	/**
	 * Builds a fresh PanelTaskletRequest marked as initial. The cause's data map is copied only
	 * when doesDataExist reports data; otherwise the new request has none.
	 */
	protected TaskletRequest getFirstRequest(TaskletRequest cause) {
		TaskletRequest request =  new PanelTaskletRequest();
		request.setInitialRequest(true);
		if (cause.doesDataExist()) {
			request.setDataMap(cause.getDataMap());
		}
		return request;
	}

	//--- Special Tasklet Request support methods ---

	public void showBusyDialog(LocalizableText title, LocalizableText text) throws TaskletException {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] showBusyDialog("+title+","+text+")");
		// Returns as soon as the request is posted, without waiting for the dialog to appear.
		postControlRequest(new ShowBusyDialogControlRequest(title, text));
	}


	public void destroyBusyDialog() throws TaskletException {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] destroyBusyDialog()");
		ControlRequest request = new DestroyBusyDialogControlRequest();
		postControlRequest(request);
		// Blocks until the display answers, so the caller continues only after the busy dialog has
		// been dealt with.
		request.waitForResponse(); // wait for the request to be dealt with
	}

	public void startProgress(ProgressStartEvent evt) throws TaskletException {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] startProgress("+evt+")");
		// The listeners are kept here and removed from the event, so the posted request carries
		// only booleans. Cancel and ended replies come back as proxied responses through
		// processResponse.
		progressCancelListener = evt.getProgressCancelListener();
		progressEndedListener = evt.getProgressEndedListener();
		// clear listeners from event (as they will be proxied locally)
		evt.setProgressCancelListener(null);
		evt.setProgressEndedListener(null);
		postControlRequest(new StartProgressDialogControlRequest(evt, progressCancelListener != null, progressEndedListener != null));
	}

	public void changeProgress(ProgressChangeEvent evt) throws TaskletException {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] changeProgress("+evt+")");
		// if cancel changed, store it.
		if (evt.getChangeType() == 3) {
			progressCancelListener = evt.getProgressCancelListener();
		// same for end listener.
		} else if (evt.getChangeType() == 4) {
			progressEndedListener = evt.getProgressEndedListener();
		}
		// clear listeners in event (as they will be proxied)
		evt.setProgressCancelListener(null);
		evt.setProgressEndedListener(null);
		postControlRequest(new StartProgressDialogControlRequest(evt, progressCancelListener != null, progressEndedListener != null));
	}

	public void endProgress(ProgressEndEvent evt) throws TaskletException {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] endProgress("+evt+")");

		// The stored listeners are left in place here; only a finished response clears them.
		postControlRequest(new EndProgressDialogControlRequest(evt));
	}

	public void updateProgress(ProgressUpdateEvent evt) throws TaskletException {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] updateProgress("+evt+")");
		postControlRequest(new UpdateProgressDialogControlRequest(evt));
	}

	// post a PanelTaskletRequest to the named destination
	public void postRequest(String beanName, PanelTaskletRequest request) throws TaskletException {
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] postRequest("+beanName+","+request+")");
		// The request is wrapped with the destination bean name and posted without waiting for any
		// reply.
		postControlRequest(new PostRequestControlRequest(beanName, request));
	}

	// display a message box
	public LocalizableText showMessageBox(boolean modal, LocalizableText title, MessageText[] message, String msgId, MsgType type, LocalizableText[] options) throws TaskletException {

		// message[0] is read for the trace, so a null or empty message array throws before
		// anything is posted.
		Trace.trace(TRACE_MASKF, "[PanelTaskletManager:"+traceId+"] showMessageBox("+modal+","+title+","+message[0]+","+msgId+","+type+",...)");
		// construct request
		ShowMessageBoxControlRequest controlRequest = new ShowMessageBoxControlRequest(modal, title, message, msgId, type, options);
		// post request
		postControlRequest(controlRequest);
		// wait for response
		ShowMessageBoxControlResponse answer = (ShowMessageBoxControlResponse)controlRequest.waitForResponse();
		// return answer to caller
		return answer.getAnswer();
	}

	// ----- toString()
	public String toString() {
		// Returns a fixed text, with no trace id or state.
		return "PanelTaskletManager[...]";
	}
}
