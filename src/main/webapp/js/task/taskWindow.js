// Scripts of a task window (written into each task panel by the hmc:panel tag).
var hmcTaskId = null;
var hmcMainWindowName = null;
// Set when the page is left for the task's next page (a link or a form of the panel); an unload
// without it means the user closed the window.
var hmcLeavingPage = false;

function initializeWinProps(taskId, mainWindowName) {
  hmcTaskId = taskId;
  hmcMainWindowName = mainWindowName;
}

// Grows the window so that the panel fits, to at least the given size.
function adjustWindowSize(minWidth, minHeight) {
  var table = document.getElementById("hmcPanelTable");
  if (table == null) return;
  var width = Math.max(minWidth, table.offsetWidth + 40);
  var height = Math.max(minHeight, table.offsetHeight + 80);
  try {
    window.resizeTo(Math.min(width, screen.availWidth), Math.min(height, screen.availHeight));
  } catch (e) {}
}

function hmcNoteLeaving(form) {
  hmcLeavingPage = true;
  if (form != null && form.elements["hmcWindowPosition"] == null) {
    var position = document.createElement("input");
    position.type = "hidden";
    position.name = "hmcWindowPosition";
    position.value = window.screenX + "," + window.screenY;
    form.appendChild(position);
  }
}

// Tells the console when the user closes the task window.
function trapWindowClose() {
  for (var i = 0; i < document.forms.length; i++) {
    var form = document.forms[i];
    var submit = form.submit;
    form.addEventListener("submit", function (e) { hmcNoteLeaving(e.target); });
    form.submit = (function (f, s) { return function () { hmcNoteLeaving(f); s.call(f); }; })(form, submit);
  }
  document.addEventListener("click", function (e) {
    for (var node = e.target; node != null; node = node.parentNode) {
      if (node.tagName == "A" && node.href) { hmcNoteLeaving(null); break; }
    }
  }, true);
  window.addEventListener("unload", function () {
    if (!hmcLeavingPage && hmcTaskId != null) {
      navigator.sendBeacon("/hmc/task?op=windowclose&taskId=" + hmcTaskId);
    }
  });
}
