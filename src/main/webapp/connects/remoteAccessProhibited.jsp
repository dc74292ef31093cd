<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Hardware Management Console</title></head>
<body>
<p>This user is not permitted to use the console from a remote location.</p>
</body>
</html>
