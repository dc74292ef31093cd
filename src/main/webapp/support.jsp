<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.hwmca.fw.managed.HMC,com.ibm.hwmca.fw.servlet.ServletAuthorized,com.ibm.hwmca.fw.servlet.util.ServletRuntime" %><%
  // The page of Console Support (SupportTask, base.task.support): the console the user supports
  // and its support tools, for a user who may run the task.
  ServletRuntime.getRuntime().attachUserContextToServletThread(request);
  if (!ServletAuthorized.isAuthorized(request, response, "base.task.support")) {
    return;
  }
  HMC hmc = HMC.getHMC();
%><html>
<head><title>Console Support</title></head>
<body>
<h2 id="title"><%= HMC.getTitle() %></h2>
<table cellpadding="4">
<tr><td>Machine type</td><td id="type"><%= hmc.getMachineType() == null ? "" : hmc.getMachineType() %></td></tr>
<tr><td>Model</td><td id="model"><%= hmc.getMachineModel() == null ? "" : hmc.getMachineModel() %></td></tr>
<tr><td>Serial number</td><td id="serial"><%= hmc.getMachineSerial() == null ? "" : hmc.getMachineSerial() %></td></tr>
</table>
<p><a id="logs" href="<%= request.getContextPath() %>/logd">View Console Logs</a></p>
</body>
</html>
