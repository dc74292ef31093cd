package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WButtonNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.RequiredValidator;
import com.ibm.hwmca.fw.servlet.util.HMCCustomScope;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the queued proxy requests of one panel model and drives them in phases: non-action
 * requests, then action-bound ones, then action events. Managers form a tree: recursion walks down
 * through subordinates, while pending-state checks walk up through the superior.
 */
public class WclEventProxyManager {
	private static final String TRACE_MASKT = "XPMWEPMT";
	private static final String TRACE_MASKF = "XPMWEPMF";
	private static final String TRACE_MASKD = "XPMWEPMD";

	private static class EventControl {
		Wcl_WButtonNode cceNode = null;
		Object cceAttribute = null;
		String cceCommand = null;

		public void fireSyntheticTimeChooserCancelEvent(TriggerContext tc) {
			Trace.trace(TRACE_MASKF,
					"WclEventProxyManager (eventControl): fireSyntheticTimeChooserCancelEvent()");
			if (cceNode != null) {
				cceNode.commandPerformed(new FallBackCommandEvent(
						cceAttribute, tc, cceCommand));
			} else {
				Trace
						.trace(
								TRACE_MASKF,
								"WclEventProxyManager (eventControl): fireSyntheticTimeChooserCancelEvent() unable to locate a cancel event data");
			}
		}
	}

	private PmDataBean dataBean = null;
	private HMCCustomScope hmcCustomScope = null;
	/**
	 * Must stay an ArrayList, because every snapshot below casts it to ArrayList in order to clone
	 * it.
	 */
	private List requests = new ArrayList();
	private ArrayList subordinates = null;
	private String pmodTraceId = null;

	private EventControl eventControl = new EventControl();

	private boolean postTriggerActive = false;

	private WclEventProxyManager superiorProxyManager = null;

	private boolean actionEventExists = false;

	private Set nonActionActivity = new HashSet();

	private List requiredValidators = new ArrayList();

	private ValidationException pendingValidationException = null;

	private PanelModel panelModel = null;

	private boolean clearRequestsAllowed = false;

	public WclEventProxyManager(PanelModel panelModel, PmDataBean dataBean,
			HMCCustomScope hmcCustomScope, String pmodTraceId) {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: <ctor>");

		this.panelModel = panelModel;
		this.dataBean = dataBean;
		this.hmcCustomScope = hmcCustomScope;
		this.pmodTraceId = pmodTraceId;
	}

	public void setCancelCommandEventData(Wcl_WButtonNode cceNode,
			Object cceAttribute, String cceCommand) {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: setCancelCommandEventData()");

		eventControl.cceNode = cceNode;
		eventControl.cceAttribute = cceAttribute;
		eventControl.cceCommand = cceCommand;
	}

	public void fireSyntheticTimeChooserCancelEvent(TriggerContext tc) {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: fireSyntheticTimeChooserCancelEvent()");

		eventControl.fireSyntheticTimeChooserCancelEvent(tc);
	}

	public void addSubordinateProxy(WclEventProxyManager wclEventProxy) {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager.addSubordinateProxy()");

		if (subordinates == null) {
			subordinates = new ArrayList();
		}

		subordinates.add(wclEventProxy);

		// The subordinate drops its own EventControl and shares this one. Cancel data set on it
		// before this call is lost, and data set afterwards on any manager in the tree replaces it
		// for all of them.
		wclEventProxy.setEventControl(this.eventControl);
	}

	public void removeSubordinateProxy(WclEventProxyManager wclEventProxy) {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager.removeSubordinateProxy()");

		if (subordinates != null) {
			if (subordinates.contains(wclEventProxy)) {
				subordinates.remove(wclEventProxy);
			} else {
				Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
						+ "WclEventProxyManager: "
						+ "Warning, subordinate unknown, ignoring invocation.");
			}
		} else {
			Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
					+ "WclEventProxyManager: "
					+ "Warning, no subordinates existed, ignoring invocation.");
		}
	}

	/**
	 * Only the upward link. The downward link comes from addSubordinateProxy on the superior, and
	 * both are needed for recursion and pending checks to reach each other.
	 */
	public void setSuperiorProxy(WclEventProxyManager superiorProxyManager) {
		this.superiorProxyManager = superiorProxyManager;
	}

	public void dispose() {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: dispose()");

		// Only detaches from the superior. The superior field is kept, so a second dispose call
		// ends up on the "subordinate unknown" trace path.
		if (superiorProxyManager != null) {
			superiorProxyManager.removeSubordinateProxy(this);
		}
	}

	// intended for internal use only
	void setEventControl(EventControl eventControl) {
		this.eventControl = eventControl;
	}

	public PmDataBean getBean() {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: getBean()");

		return dataBean;
	}

	public HMCCustomScope getScope() {
		return hmcCustomScope;
	}

	/**
	 * Drops action events left over from an earlier trigger, in this manager and every
	 * subordinate. It also resets the flag that suppresses fall-back actions.
	 */
	public void preTriggerManager() {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: preTriggerManager()");

		// clone to avoid concurrent modification exceptions for tight loppers
		Iterator iterator = ((List) ((ArrayList) requests).clone()).iterator();

		while (iterator.hasNext()) {
			Object request = iterator.next();
			if (request instanceof WclProxyActionEventRequest) {
				this.requests.remove(request);
			}
		}

		if (subordinates != null) {
			iterator = ((ArrayList) subordinates.clone()).iterator();
			while (iterator.hasNext()) {
				((WclEventProxyManager) iterator.next()).preTriggerManager();
			}
		}

		this.actionEventExists = false;
	}

	public void failedTriggerManager() {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: failedTriggerManager()");

		if (subordinates != null) {
			Iterator iterator = ((List) subordinates.clone()).iterator();
			while (iterator.hasNext()) {
				((WclEventProxyManager) iterator.next()).failedTriggerManager();
			}
		}
	}

	public void driveNonActionEvents() throws ValidationException {
		driveNonActionEvents(null);
	}

	public void findRequests(Object source, List accumulator) {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "findRequests(" + source + ",...)");

		Iterator iterator = requests.iterator();
		WclProxyRequest req = null;
		while (iterator.hasNext()) {
			req = (WclProxyRequest) iterator.next();
			// Matches by identity, not equals.
			if (req.getSource() == source) {
				Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
						+ "adding request: " + req);
				accumulator.add(req);
			}
		}

		if (subordinates != null) {
			iterator = ((List) subordinates.clone()).iterator();
			while (iterator.hasNext()) {
				((WclEventProxyManager) iterator.next()).findRequests(source,
						accumulator);
			}
		}
	}

	public void findRequests(Class targetClass, List accumulator) {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "findRequests(" + targetClass + ",...)");

		Iterator iterator = requests.iterator();
		WclProxyRequest req = null;
		while (iterator.hasNext()) {
			req = (WclProxyRequest) iterator.next();
			if (targetClass.isInstance(req)) {
				Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
						+ "adding request: " + req);
				accumulator.add(req);
			}
		}

		if (subordinates != null) {
			iterator = ((List) subordinates.clone()).iterator();
			while (iterator.hasNext()) {
				((WclEventProxyManager) iterator.next()).findRequests(
						targetClass, accumulator);
			}
		}
	}

	public void driveNonActionEvents(String hmcId) throws ValidationException {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager:driveNonActionEvents(" + hmcId + ")");
		debug();

		// The guard is keyed by hmcId, and the no-argument overload passes null, which a HashSet
		// accepts as a key. Re-entry with the same id while a drive is running returns at once.
		if (nonActionActivity.contains(hmcId)) {
			Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") "
					+ "driveNonActionEvents()"
					+ " supresses recursive invocation attempt");
			return;
		}

		try {
			nonActionActivity.add(hmcId);

			if (!requiredValidators.isEmpty()) {
				// It's possible that we have 'required' validators be
				// registered,
				// but no coresponding property bean updates queued. Attempt to
				// detect
				// this (by tracking validators as well) and supply a
				// 'synthetic'
				// value update. This will ensure that property updates
				// occur.
				// IFF
				// a) we have required validators, then
				// b) examine if we have a corresponding update.
				// c) no: supply a synthetic request with
				// d) a value being the return from a getter invocation,
				// e) an implementation supplied by the subclass.
				Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") "
						+ "processing 'required' validators...");
				debug();
				String propertyName = null;

				Iterator iterator = requiredValidators.iterator();
				while (iterator.hasNext()) {
					try {
						RequiredValidator rv = (RequiredValidator) iterator
								.next();

						propertyName = rv.getPropertyName();

						if (propertyName != null) {
							Iterator pending = requests.iterator();
							boolean found = false;

							while (pending.hasNext() && !found) {
								Object obj = pending.next();
								// It would be nice to get this finer-grained,
								// NonActionBoundUpdate will require some
								// more
								// thought
								if (obj instanceof WclRequiredValidatorEnabled) {
									// Only WclRequiredValidatorEnabled requests count as covering
									// a property. Other request types naming the same property do
									// not.
									found = propertyName
											.equals(((WclRequiredValidatorEnabled) obj)
													.getPropertyName());
								}
							}

							if (!found) {
								Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId
										+ ") " + "RequiredValidator: '"
										+ propertyName + "', "
										+ "appears absent from pending updates"
										+ ", causing possible validation"
										+ " falure");
								// Runs before the non-action loop below, so anything it queues is
								// executed in this same call.
								rv.createSyntheticRequest();
							}
						} else {
							Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId
									+ ") "
									+ "Warning: propertyName from RequiredValidator was null");
						}
					} catch (ValidationException ve) {
						Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") "
								+ "caught ValidationException, saving for"
								+ " later throw.");
						// The loop keeps going so every validator is visited. Only the first saved
						// exception survives.
						saveValidationException(ve);
					}
				}
			}

			// A pending exception here or in any superior skips this manager's requests. The
			// subordinates below are still driven.
			if (!isValidationExceptionPending()) {
				Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") "
						+ "processing non-action requests...");
				debug();

				// clone to avoid concurrent modification exceptions for tight
				// loppers
				boolean processActionEvents = true;
				List returns = new ArrayList();
				try {
					// Repeats until a pass executes nothing, because an executed request may queue
					// more requests. Requests refused by shouldExecute do not set the flag, so
					// they stay queued without keeping the loop alive.
					while (processActionEvents) {
						processActionEvents = false;

						Iterator iterator = ((List) ((ArrayList) requests)
								.clone()).iterator();
						while (iterator.hasNext()) {
							WclProxyRequest request = (WclProxyRequest) iterator
									.next();
							try {
								if (!(request instanceof WclProxyActionEventRequest)) {
									if (!(request instanceof WclBeanPropertyUpdateRequest)
											|| ((WclBeanPropertyUpdateRequest) request)
													.shouldExecute(hmcId)) {
										processActionEvents = true;
										Trace.trace(TRACE_MASKF,
												"Pmod(" + pmodTraceId
														+ ") - removing: "
														+ request);
										// Removed before execute, so a request that queues itself
										// again is run on the next pass rather than duplicated.
										this.requests.remove(request);

										Trace.trace(TRACE_MASKF,
												"Pmod(" + pmodTraceId
														+ ") - executing: "
														+ request);
										request.execute();
									} else {
										Trace.trace(TRACE_MASKF,
												"Pmod(" + pmodTraceId
														+ ") - supressed: "
														+ request);
									}
								}
							} catch (WclProxyException wpe) {
								if (wpe.getCause() instanceof ValidationException) {
									Trace
											.trace(
													TRACE_MASKT,
													"Pmod("
															+ pmodTraceId
															+ ") - Non-action resulted in ValidationException,"
															+ " continuing with remaining non-actions. "
															+ wpe);
									Trace.trace(TRACE_MASKF,
											"adding requests back.");
									// Failed requests are parked in returns rather than re-queued
									// at once. Otherwise the outer loop would pick them up again
									// and never finish.
									returns.add(request);
									saveValidationException((ValidationException) wpe
											.getCause());
								} else if (wpe.getCause() instanceof IllegalUserDataException) {
									Trace
											.trace(
													TRACE_MASKT,
													"Pmod("
															+ pmodTraceId
															+ ") - Non-action resulted in a IllegalUserDataException,"
															+ " rethrowing. "
															+ wpe.getCause());
									Trace.trace(TRACE_MASKF,
											"adding requests back.");
									returns.add(request);
									// This method declares only ValidationException, so
									// IllegalUserDataException is unchecked. Its branch must stay
									// ahead of the RuntimeException branch, or the request would
									// be dropped instead of returned.
									throw (IllegalUserDataException) wpe
											.getCause();
								} else if (wpe.getCause() instanceof RuntimeException) {
									Trace
											.trace(
													TRACE_MASKT,
													"Pmod("
															+ pmodTraceId
															+ ") - Non-action resulted in a RuntimeException,"
															+ " rethrowing. "
															+ wpe.getCause());
									// Here the request was already removed and is not returned, so
									// it leaves the queue.
									throw (RuntimeException) wpe.getCause();
								} else {
									Trace
											.trace(
													TRACE_MASKT,
													"Pmod("
															+ pmodTraceId
															+ ") - Non-action resulted in a non-RuntimeException,"
															+ " rethrowing as Runtime. "
															+ wpe.getCause());
									throw new RuntimeException(wpe.getCause());
								}
							}
						}
					}
				} finally {
					// Returned requests go back to the end of the queue, both after normal
					// completion and when an exception is thrown.
					requests.addAll(returns);
				}
			}

			// recurse through children (if any) so they can run their property
			// updates.
			if (subordinates != null) {
				Iterator iterator = ((List) subordinates.clone()).iterator();
				while (iterator.hasNext()) {
					((WclEventProxyManager) iterator.next())
							.driveNonActionEvents(hmcId);
				}
			}
		} finally {
			nonActionActivity.remove(hmcId);

			// If validation exeption was received, throw it here.
			if (pendingValidationException != null) {
				ValidationException toThrow = pendingValidationException;
				pendingValidationException = null;

				Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") "
						+ "throwing pending validation exception: " + toThrow);
				// A throw from this finally replaces any exception already propagating. A
				// subordinate throwing its own pending exception stops the remaining subordinates.
				throw toThrow;
			}
		}
	}

	/**
	 * Does nothing when no failing element is named. Every NonActionBoundUpdate met before a
	 * property update whose id matches is notified. The first match is notified and ends the
	 * search, so later items are not reached.
	 */
	private void handleIllegalUserDataException(
			IllegalUserDataException illegalUserDataException) {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager:handleIllegalUserDataException(" + illegalUserDataException + ")");

		//
		// Search to see if we where able to identify the issue. If we haven't
		// notify all
		// WclBeanPropertyUpdateRequest / WclGlueListModel.NonActionBoundUpdate
		// items that it occurred.
		//
		if (illegalUserDataException.getFailingElement() != null) {
			WclBeanPropertyUpdateRequest wreq = null;

			String failingElement = illegalUserDataException.getFailingElement();
			List clonedRequests = (List) ((ArrayList) this.requests).clone();
			for (Iterator it = this.requests.iterator(); it.hasNext();) {
				Object obj = it.next();
				WclProxyRequest req = (WclProxyRequest) obj;
				if (req instanceof WclBeanPropertyUpdateRequest) {
					wreq = (WclBeanPropertyUpdateRequest) req;
					Trace.trace(TRACE_MASKF,
							"Pmod(" + pmodTraceId + ") checking wreq:" + wreq);
					if (failingElement.equals(wreq.getId())) {
						Trace
								.trace(
										TRACE_MASKF,
										"Pmod("
												+ pmodTraceId
												+ ") - handing specific request to handle exception ("
												+ wreq + ")");
						((WclBeanPropertyUpdateRequest) req).handleException(illegalUserDataException);
						return;
					}
				} else if (req instanceof WclGlueListModel.NonActionBoundUpdate) {
					Trace.trace(TRACE_MASKF, "NonActionBoundUpdate");
					((WclGlueListModel.NonActionBoundUpdate) req).handleException(illegalUserDataException);
				}
			}
		}
	}

	protected void driveActionEvents() {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager:driveActionEvents()");

		WclProxyRequest request = null;

		// clone to avoid concurrent modification exceptions for tight loppers
		boolean processActionEvents = true;
		// Action-bound requests repeat until a pass finds none, since executing one may queue
		// another. Action events then get a single pass.
		while (processActionEvents) {
			processActionEvents = false;
			Iterator iterator = ((List) ((ArrayList) requests).clone())
					.iterator();

			while (iterator.hasNext()) {

				request = (WclProxyRequest) iterator.next();

				try {
					if (request instanceof WclActionBoundProxyRequest) {
						processActionEvents = true;
						Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId
								+ ") - removing: " + request);
						this.requests.remove(request);

						Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId
								+ ") - executing: " + request);
						request.execute();

						// Set a flag to indicate that this request's source
						// wants
						// to cause
						// all remaining request queues to get cleared without
						// executing them.
						// Has applications where the temporal state of a key
						// item(s), don't require
						// any actions occur once the user has proceeded to the
						// next panel (or refreshes
						// the panel).
						this.clearRequestsAllowed = this.clearRequestsAllowed ? true
								: request.allowClearRequests();
					}
				} catch (IllegalUserDataException iude) {
					Trace.trace(TRACE_MASKF,
							"adding request back since it failed to be accepted by the bean 1");
					// The failed request is re-queued at the end and processing stops. Remaining
					// requests here and in all subordinates are not run on this call.
					this.requests.add(request);
					handleIllegalUserDataException(iude);
					return;
				} catch (Exception e) {
					Trace.trace(TRACE_MASKT, "Pmod(" + pmodTraceId + ") - "
							+ "ActionBound event resulted in exception.");
					Trace.trace(TRACE_MASKT, e);

					// intently break out of further event processing
					Trace.trace(TRACE_MASKT, "Pmod(" + pmodTraceId + ") - "
							+ "rethrowing.");
					throw new RuntimeException("WclEventProxyManager catches exception"
							+ " while driving action bound events",e);
				}
			}
		}

		Iterator iterator = ((List) ((ArrayList) requests).clone()).iterator();

		while (iterator.hasNext()) {

			request = (WclProxyRequest) iterator.next();

			try {
				if (request instanceof WclProxyActionEventRequest) {
					// A fall-back action runs only if no non-fall-back action event was queued
					// since the last preTriggerManager. A suppressed fall-back stays queued until
					// it is cleared or removed by the next pre-trigger.
					if (!this.actionEventExists
							|| !(request instanceof WclProxyFallBackActionEventRequest)) {
						Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId
								+ ") - removing: " + request);
						this.requests.remove(request);

						Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId
								+ ") - executing: " + request);
						request.execute();

						// Set a flag to indicate that this request's source
						// wants
						// to cause
						// all remaining request queues to get cleared without
						// executing them.
						// Has applications where the temporal state of a key
						// item(s), don't require
						// any actions occur once the user has proceeded to the
						// next panel (or refreshes
						// the panel).
						this.clearRequestsAllowed = this.clearRequestsAllowed ? true
								: request.allowClearRequests();
					} else {
						Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId
								+ ") - Supressing 'fall back' action,"
								+ " pure action exists.");
					}
				}
			} catch (IllegalUserDataException iude) {
				Trace.trace(TRACE_MASKF,
						"adding request back since it failed to be accepted by the bean 2");
				this.requests.add(request);
				handleIllegalUserDataException(iude);
				return;
			} catch (Exception e) {
				Trace.trace(TRACE_MASKT, "Pmod(" + pmodTraceId + ") - "
						+ "Action event resulted in exception.");
				Trace.trace(TRACE_MASKT, e);

				// intently break out of further event processing
				Trace.trace(TRACE_MASKT, "Pmod(" + pmodTraceId + ") - "
						+ "throwing back to task interface.");
				throw new RuntimeException("WclEventProxyManager catches exception while driving action events",e);
			}
		}

		// recurse through children (if any) so they can run their action
		// events.
		if (subordinates != null) {
			iterator = ((List) subordinates.clone()).iterator();
			while (iterator.hasNext()) {
				((WclEventProxyManager) iterator.next()).driveActionEvents();
			}
		}
	}

	public void postTriggerManager() {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: postTriggerManager()");
		debug();

		try {
			postTriggerActive = true;

			driveActionEvents();

			// Clears only this manager's queue. It is reached only when driveActionEvents returns
			// normally, which includes the re-queue path. So a request re-queued after
			// IllegalUserDataException is also discarded if clearing was allowed. After an
			// exception the flag stays set for the next call.
			clearRequests();
		} finally {
			postTriggerActive = false;
		}
	}

	/**
	 * A quick indicator for determining if any WclEventProxyManager in the
	 * current nested structure is in a post trigger command.
	 * 
	 * @return true if this manager or one of its superiors is in a post
	 *         trigger command
	 */
	public boolean isPostTriggerActive() {
		// True if this manager or any manager up the superior chain is inside postTriggerManager.
		if (postTriggerActive)
			return true;
		if (superiorProxyManager != null)
			return superiorProxyManager.isPostTriggerActive();
		return false;
	}

	public void dequeueRequest(WclProxyRequest request) {
		// This method effectively removes an item from the List of requests
		// that
		// otherwise would have been executed. Typical scenario is that a
		// request
		// was queued, but the condition that caused the request to be queued
		// was detected to be invalid.

		if (!this.panelModel.getImplAccess().isSerializationInProgress()) {
			Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
					+ "WclEventProxyManager: dequeueRequest(" + request + ")");

			requests.remove(request);
		} else {
			Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
					+ "Warning: dequeueRequest()"
					+ " supresses request due to active serialization in"
					+ " the PM.");
		}
	}

	public void queueRequest(WclProxyRequest request) {
		// We can not queue up new requests during serialization, the state of
		// the bean
		// is complete as if the request has been previously dispatched.
		// Logically the bean should be in the same state and the current
		// request
		// would no-op (assuming it's implemented correctly). This serves as a
		// fall back layer of protection.
		if (!this.panelModel.getImplAccess().isSerializationInProgress()) {

			Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
					+ "WclEventProxyManager: queueRequest(" + request + ")");

			// Collapses duplicates by property name, so the newest update wins and moves to the
			// end of the order. Property names of queued updates must be non-null, since equals is
			// called on them.
			if (request instanceof WclBeanPropertyUpdateRequest) {
				// if the name of the bean property currently exists in the
				// queue, remove it. (Collapse the duplicate)
				// It's possible that we may want to verify the existing
				// 'value', but we'll wait for any issue to get reported first.
				// clone to avoid concurrent modification exceptions for tight
				// loppers
				Iterator iterator = ((List) ((ArrayList) requests).clone())
						.iterator();
				while (iterator.hasNext()) {
					Object req = iterator.next();
					if (req instanceof WclBeanPropertyUpdateRequest
							&& ((WclBeanPropertyUpdateRequest) req)
									.getPropertyName().equals(
											((WclBeanPropertyUpdateRequest) request)
													.getPropertyName())) {
						requests.remove(req);

					}
				}
			}

			// Add our request to our collective request queue.
			requests.add(request);

			// Fall-back events never set this flag, so they cannot suppress each other.
			if (request instanceof WclProxyActionEventRequest
					&& !(request instanceof WclProxyFallBackActionEventRequest)) {
				this.actionEventExists = true;
			}
		} else {
			Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
					+ "Warning: queueRequest()"
					+ " supresses request due to active serialization in"
					+ " the PM.");
		}

		// Runs even when the request was refused.
		debug();
	}

	public void allowClearRequests() {
		this.clearRequestsAllowed = true;
	}

	public void clearRequests() {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") <>"
				+ " clearRequests()");

		try {
			// The flag is reset whether or not the clear happened. One allowance therefore covers
			// exactly one clearRequests call.
			if (this.clearRequestsAllowed) {
				Trace.trace(TRACE_MASKF, "clearing()");
				this.requests.clear();
			}
		} finally {

			this.clearRequestsAllowed = false;
		}
	}

	public void debug() {
		Trace.trace(TRACE_MASKF, "*** queued WclEventProxyManager requests ***");
		// clone to avoid concurrent modification exceptions for tight loppers
		Iterator iterator = ((List) ((ArrayList) requests).clone()).iterator();

		while (iterator.hasNext()) {
			Trace.trace(TRACE_MASKF, "  " + iterator.next());
		}
		Trace.trace(TRACE_MASKF, "*** end requests ***");

	}

	boolean isValidationExceptionPending() {
		// Walks up the superior chain. A subordinate therefore sees an exception held by any
		// ancestor.
		if (pendingValidationException != null)
			return true;
		if (superiorProxyManager != null)
			return superiorProxyManager.isValidationExceptionPending();
		return false;
	}

	void saveValidationException(ValidationException ve) {
		// Keeps only the first exception in the chain. If a superior already holds one, this
		// manager stores nothing, and only the superior throws.
		if (!isValidationExceptionPending()) {
			pendingValidationException = ve;
		}
	}

	public void addRequiredValidator(RequiredValidator requiredValidator) {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: addRequiredValidator("
				+ requiredValidator + ")");

		requiredValidators.add(requiredValidator);
	}

	public void clearRequiredValidators() {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: clearRequiredValidators()");

		requiredValidators.clear();
	}

	public void removeRequiredValidator(RequiredValidator requiredValidator) {
		Trace.trace(TRACE_MASKF, "Pmod(" + pmodTraceId + ") - "
				+ "WclEventProxyManager: removeRequiredValidator("
				+ requiredValidator + ")");

		requiredValidators.remove(requiredValidator);
	}

	public Iterator getRequiredValidatorsIterator() {
		// Returns an iterator over a copy, so callers may add or remove validators while
		// iterating.
		return ((List) ((ArrayList) requiredValidators).clone()).iterator();
	}
}
