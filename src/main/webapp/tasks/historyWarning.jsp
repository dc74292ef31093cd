<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Hardware Management Console</title></head>
<body>
<p>This page is no longer the current page of its task.</p>
<p><a href="<%= response.encodeURL((String) request.getAttribute("taskURI")) %>" target="<%= request.getAttribute("expectedWindowName") %>">Show the current page of the task</a></p>
</body>
</html>
