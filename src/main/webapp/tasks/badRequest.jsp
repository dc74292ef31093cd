<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Hardware Management Console</title></head>
<body>
<p id="errorMessage"><%= request.getAttribute("errorMessage") %></p>
</body>
</html>
