<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Hardware Management Console</title></head>
<body>
<p>The request does not belong to a panel that is shown now. Use the current window of the task.</p>
</body>
</html>
