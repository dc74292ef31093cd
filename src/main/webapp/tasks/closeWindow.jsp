<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%
  List windowNames = (List) request.getAttribute("windowNames");
%><html>
<head><title>Hardware Management Console</title>
<script type="text/javascript">
function closeWindows() {
<% if (windowNames != null) { for (Iterator i = windowNames.iterator(); i.hasNext(); ) { %>
  try { var win = window.open("", "<%= i.next() %>"); if (win != null && win != window) win.close(); } catch (e) {}
<% } } %>
  window.close();
}
</script>
</head>
<body onload="closeWindows();">
</body>
</html>
