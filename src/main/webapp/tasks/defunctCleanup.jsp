<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.text.*" %><%
  ResourceBundle texts = ResourceBundle.getBundle("com.ibm.hwmca.fw.servlet.tasks.res.task", request.getLocale());
  List windowNames = (List) request.getAttribute("windowNames");
  String reconnectURI = (String) request.getAttribute("reconnectURI");
  String reason = (String) request.getAttribute("disconnectReason");
  Date time = (Date) request.getAttribute("disconnectTime");
  String zone = (String) request.getAttribute("userTimeZone");
  DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale());
  if (zone != null) format.setTimeZone(TimeZone.getTimeZone(zone));
%><html>
<head><title>Hardware Management Console</title>
<script type="text/javascript">
function closeSessionWindows() {
<% if (windowNames != null) { for (Iterator i = windowNames.iterator(); i.hasNext(); ) { %>
  try { var win = window.open("", "<%= i.next() %>"); if (win != null && win != window) win.close(); } catch (e) {}
<% } } %>
}
</script>
</head>
<body onload="closeSessionWindows();">
<p id="reason"><%= reason == null ? "" : texts.getString(reason) %></p>
<% if (time != null) { %><p><%= format.format(time) %></p><% } %>
<% if (reconnectURI != null) { %><p><a id="reconnect" href="<%= response.encodeURL(reconnectURI) %>">Reconnect</a></p><% } %>
<button onclick="window.close();">Close</button>
</body>
</html>
