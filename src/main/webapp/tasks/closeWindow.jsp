<%@ page contentType="text/html; charset=UTF-8" session="false" import="java.util.*" %><%
  List windowNames = (List) request.getAttribute("windowNames");
  // After a logoff the HTTP session is gone: a window that stays open (the main window, which no
  // script may close) shows the logon page.
  boolean loggedOff = request.getSession(false) == null;
%><html>
<head><title>Hardware Management Console</title>
<script type="text/javascript">
function closeWindows() {
<% if (windowNames != null) { for (Iterator i = windowNames.iterator(); i.hasNext(); ) { %>
  try { var win = window.open("", "<%= i.next() %>"); if (win != null && win != window) { win.close();<% if (loggedOff) { %> if (!win.closed) win.location.replace("<%= request.getContextPath() %>/");<% } %> } } catch (e) {}
<% } } %>
  window.close();
}
</script>
</head>
<body onload="closeWindows();">
</body>
</html>
