<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Hardware Management Console</title></head>
<body>
<p>The chosen session could not be reconnected. It may have ended or have been reconnected by another logon.</p>
<p><a href="<%= response.encodeURL((String) request.getAttribute("connectURL")) %>">Choose a session again</a></p>
</body>
</html>
