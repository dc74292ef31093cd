<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Hardware Management Console</title>
<script type="text/javascript">
var details = "<%= request.getAttribute("details") %>";
function showDetails() {
  document.getElementById("details").appendChild(document.createTextNode(details));
}
</script>
</head>
<body onload="showDetails();">
<p>The task ended with an error while its panel was shown.</p>
<pre id="details"></pre>
<button onclick="window.close();">Close</button>
</body>
</html>
