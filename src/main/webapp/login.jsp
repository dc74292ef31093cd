<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Hardware Management Console Logon</title></head>
<body onload="document.forms[0].j_username.focus();">
<h2>Hardware Management Console</h2>
<% if (request.getParameter("error") != null) { %>
<p id="logonError" style="color:red">The user name or password is not correct. Try again.</p>
<% } %>
<form method="post" action="<%= response.encodeURL("j_security_check") %>">
<table>
<tr><td><label for="j_username">User name:</label></td><td><input type="text" id="j_username" name="j_username"></td></tr>
<tr><td><label for="j_password">Password:</label></td><td><input type="password" id="j_password" name="j_password"></td></tr>
</table>
<input type="submit" id="logon" value="Logon">
</form>
</body>
</html>
