<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Hardware Management Console</title></head>
<body onload="window.open('<%= request.getContextPath() %>/tasks/defunctCleanup.jsp', '', 'width=400,height=300,top=' + ((screen.availHeight-300)/2) + ',left=' + ((screen.availWidth-400)/2) + ',scrollbars=yes,resizable=yes');">
</body>
</html>
