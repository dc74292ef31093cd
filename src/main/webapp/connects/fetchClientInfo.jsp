<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Hardware Management Console</title>
<script type="text/javascript">
function sendClientInfo() {
  var now = new Date();
  var january = new Date(now.getFullYear(), 0, 1);
  var july = new Date(now.getFullYear(), 6, 1);
  var usesDST = january.getTimezoneOffset() != july.getTimezoneOffset();
  var url = "<%= request.getContextPath() %>/connect?<%= request.getAttribute("reqparms") %>"
    + "availableScreenSize=" + screen.availWidth + "," + screen.availHeight
    + "&time=" + now.getTime()
    + "&timeString=" + encodeURIComponent(now.toString())
    + "&usesDST=" + usesDST
    + "&tzOffset=" + now.getTimezoneOffset();
  window.location.replace(url);
}
</script>
</head>
<body onload="sendClientInfo();">
</body>
</html>
