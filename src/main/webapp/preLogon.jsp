<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.hwmca.fw.servlet.preloginmonitor.PreLoginMonitor" %><%
  // The monitor is kept in the pre-logon user's session and asked for the current status on each view.
  PreLoginMonitor monitor = (PreLoginMonitor) session.getAttribute("preLoginMonitor");
  if (monitor == null) {
    monitor = new PreLoginMonitor();
    session.setAttribute("preLoginMonitor", monitor);
  }
  monitor.getCurrentStatus();
  String images = request.getContextPath() + "/res/com/ibm/hwmca/ui/bonsai/images/";
%><html>
<head><title><%= monitor.getWelcomeTitle() %></title>
<meta http-equiv="refresh" content="30">
</head>
<body>
<h2 id="welcome"><%= monitor.getWelcomeTitle() %></h2>
<table cellpadding="6">
<tr id="objects"><td><img src="<%= images + monitor.getMOAcceptableStateImage() %>" alt=""></td><td>Managed objects</td></tr>
<tr id="hwmsgs" style="background-image:url('<%= images + monitor.getHWMessagesBackgroundImage() %>')">
  <td><img src="<%= request.getContextPath() + monitor.getHWMessagesIconImage() %>" alt=""></td>
  <td title="<%= monitor.getHWMessagesCaptionText() %>"><%= monitor.getHWMessagesNameText() %></td></tr>
<tr id="osmsgs" style="background-image:url('<%= images + monitor.getOSMessagesBackgroundImage() %>')">
  <td><img src="<%= request.getContextPath() + monitor.getOSMessagesIconImage() %>" alt=""></td>
  <td title="<%= monitor.getOSMessagesCaptionText() %>"><%= monitor.getOSMessagesNameText() %></td></tr>
</table>
<p><a id="logon" href="<%= monitor.getWelcomePage() %>">Log on</a></p>
</body>
</html>
