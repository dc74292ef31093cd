package com.ibm.hwmca.base.vseclogs;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.EventLog;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * View Security Logs: the events of the console's security log (the E4 log), a page at a time,
 * the latest page first; earlier and later pages, the page of a date and time, the events of the
 * kind of the one chosen (Search by Event; Open Security Log shows all again), and the details of
 * an event.
 */
public class ViewSecurityLogsTasklet extends PanelTasklet
{
	private static final String TRACE_MASKT = "VE4LT  T";

	private static final String AUIML = "com.ibm.hwmca.base.vseclogs.res.ViewSecurityLogsRes";
	private static final String LIST_PANEL = "ViewSecurityLogsPanel";
	private static final String DATE_PANEL = "ViewSecurityLogsDatePanel";
	private static final String LIST_BEAN = "ListBean";
	private static final String DATE_BEAN = "DateBean";

	/** The events shown at a time. */
	private static final int PAGE = 50;

	/** The events of the log, the earliest first. */
	private EventLog[] events = new EventLog[0];
	/** The index of the first event shown. */
	private int first;

	public void logException(Throwable e)
	{
		Trace.trace(TRACE_MASKT, e);
	}

	public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
	{
		if (request.isInitialRequest()) {
			readLog();
			first = Math.max(0, events.length - PAGE);
			ViewSecurityLogsBean bean = new ViewSecurityLogsBean();
			bean.setBeanName(LIST_BEAN);
			bean.setPanelName(LIST_PANEL);
			bean.setE4data(page());
			response.replace(AUIML, LIST_PANEL, bean);
			return;
		}
		if (request.isDisposed() || request.isCanceled()) {
			response.dispose();
			return;
		}
		String source = (String) request.getData("source");
		String command = (String) request.getData("command");
		E4LogsInterface e4Data = (E4LogsInterface) request.getData("e4data");
		Trace.trace(TRACE_MASKT, "<> service(" + source + ", " + command + ")");
		if (DATE_PANEL.equals(source)) {
			// the date panel goes and the list shows the page: two answers to one request
			response.setMultipleResponseMode();
			response.dispose(DATE_BEAN);
			if (e4Data != null) {
				// the page that ends with the last event at or before the time
				int last = -1;
				for (int i = 0; i < events.length; i++)
					if (!events[i].getTimestamp().after(e4Data.time))
						last = i;
				first = Math.max(0, last + 1 - PAGE);
				response.update(LIST_BEAN, page());
			}
			else {
				response.update(LIST_BEAN, null);
			}
		}
		else if (command.endsWith("ShowEarlierEventsButton")) {
			first = Math.max(0, first - PAGE);
			response.update(LIST_BEAN, page());
		}
		else if (command.endsWith("ShowLaterEventsButton")) {
			first = Math.min(first + PAGE, Math.max(0, events.length - PAGE));
			response.update(LIST_BEAN, page());
		}
		else if (command.endsWith("ByDateMENUITEM")) {
			ViewSecurityLogsDateBean bean = new ViewSecurityLogsDateBean();
			bean.setBeanName(DATE_BEAN);
			bean.setPanelName(DATE_PANEL);
			bean.setE4data(e4Data);
			response.openModalChild(AUIML, DATE_PANEL, bean);
		}
		else if (command.endsWith("ByEventMENUITEM")) {
			// the events of the kind (the event name) of the event chosen, the latest page first
			String name = events[first + e4Data.index].getEventName();
			List found = new ArrayList();
			for (int i = 0; i < events.length; i++)
				if (name != null && name.equals(events[i].getEventName()))
					found.add(events[i]);
			events = (EventLog[]) found.toArray(new EventLog[found.size()]);
			first = Math.max(0, events.length - PAGE);
			response.update(LIST_BEAN, page());
		}
		else if (command.endsWith("OpenSecurityLogItem")) {
			readLog();
			first = Math.max(0, events.length - PAGE);
			response.update(LIST_BEAN, page());
		}
		else if (command.endsWith("DetailsItem")) {
			showDetails(events[first + e4Data.index]);
			response.update(LIST_BEAN, null);
		}
		else {
			response.update(LIST_BEAN, null);
		}
	}

	// Reads the events of the security log
	private void readLog() throws TaskletException
	{
		try {
			Log[] entries = Log.retrieve(new Byte[] { new Byte((byte) 0) }, null, null, null, Log.E4);
			events = new EventLog[entries == null ? 0 : entries.length];
			// the log gives the latest first
			for (int i = 0; i < events.length; i++)
				events[i] = new EventLog(entries[entries.length - 1 - i]);
		}
		catch (HException e) {
			throw new TaskletException(e);
		}
	}

	// The events shown from the first one on
	private E4LogsInterface page()
	{
		Locale locale = locale();
		E4LogsInterface data = new E4LogsInterface();
		data.numLogs = Math.min(PAGE, events.length - first);
		data.logTimestampList = new Date[data.numLogs];
		data.logTextList = new String[data.numLogs];
		for (int i = 0; i < data.numLogs; i++) {
			EventLog event = events[first + i];
			data.logTimestampList[i] = event.getTimestamp();
			LocalizableText[] details = event.getEventDetailsText();
			data.logTextList[i] = (details != null && details.length > 0 ? "*" : "") + event.getEventText().toString(locale);
		}
		int max = Log.getMaxSize(Log.E4);
		data.percentFull = (short) (max > 0 ? Math.min(100, Log.getSize(Log.E4) * 100L / max) : 0);
		data.eofFlag = (first == 0 ? 1 : 0) | (first + data.numLogs >= events.length ? 2 : 0);
		// each event of the log carries its name, the kind it is searched by
		data.cfgLoaded = true;
		return data;
	}

	private void showDetails(EventLog event) throws TaskletException
	{
		StringBuffer text = new StringBuffer();
		LocalizableText[] details = event.getEventDetailsText();
		for (int i = 0; details != null && i < details.length; i++)
			text.append(i == 0 ? "" : "\n").append(details[i].toString(locale()));
		showMessageBox(true, new LocalizableText(BaseTextBundle.getBundleName(), "e4.details.title"),
				new MessageText(null, text.toString()), MsgType.INFORMATION_MESSAGE, null);
	}

	private static Locale locale()
	{
		UserContext context = UserContext.getCurrentUserContext();
		return context == null || context.getLocale() == null ? Locale.getDefault() : context.getLocale();
	}
}
