<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%
  ResourceBundle texts = ResourceBundle.getBundle("com.ibm.hwmca.fw.servlet.connect.res.connect", request.getLocale());
  List windowNames = (List) request.getAttribute("windowNames");
  List windowURIs = (List) request.getAttribute("windowURIs");
  List windowOptions = (List) request.getAttribute("windowOptions");
%><html>
<head><title><%= texts.getString((String) request.getAttribute("uiTitleKey")) %></title>
<script type="text/javascript">
<% if (request.getAttribute("closeWindow") == null) { %>window.name = "<%= request.getAttribute("mainWindowName") %>";<% } %>
function reopenTaskWindows() {
<% if (windowNames != null) { for (int i = 0; i < windowNames.size(); i++) { %>
  window.open("<%= windowURIs.get(i) %>", "<%= windowNames.get(i) %>", "<%= windowOptions.get(i) %>");
<% } } %>
}
</script>
</head>
<% if (request.getAttribute("closeWindow") != null) { %>
<body onload="window.open('<%= response.encodeURL(request.getContextPath() + "/connect") %>', '<%= request.getAttribute("mainWindowName") %>'); window.close();">
</body>
<% } else { %>
<frameset rows="*,0" border="0" onload="reopenTaskWindows();">
  <frame name="hmcmainui" src="<%= response.encodeURL((String) request.getAttribute("uiURL")) %>">
  <frame name="taskcontroller" src="<%= response.encodeURL(request.getContextPath() + "/taskcontroller?reason=start") %>">
</frameset>
<% } %>
</html>
