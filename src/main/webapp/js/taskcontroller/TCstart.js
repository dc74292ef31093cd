// Scripts of the hidden task controller frame. The frame's document is a response that the
// server keeps open; each script it sends runs here. When the response ends the document
// loads, and the frame asks for the next one.
var connectedToServer = false;

function initialize() {
  window.onload = reloadHiddenFrame;
  window.onerror = reportError;
}

function reloadHiddenFrame() {
  window.location.replace("/hmc/taskcontroller?reason=reload&hmcUnsolicited=true");
}

function reportError(text, url, line) {
  window.location.replace("/hmc/taskcontroller?reason=error&hmcUnsolicited=true&errorText=" + encodeURIComponent(text)
    + "&errorURL=" + encodeURIComponent(url) + "&errorLine=" + line);
  return true;
}

// Sizes given relative to the screen (in percent) take the place of the window's width and height.
function windowFeatures(options, relativeWidth, relativeHeight) {
  if (relativeWidth > 0) options = options.replace(/width=\d+/, "width=" + Math.round(screen.availWidth * relativeWidth / 100));
  if (relativeHeight > 0) options = options.replace(/height=\d+/, "height=" + Math.round(screen.availHeight * relativeHeight / 100));
  return options;
}

function openWindow(url, windowName, options, relativeWidth, relativeHeight) {
  var win = window.open(url, windowName, windowFeatures(options, relativeWidth, relativeHeight));
  if (win != null) win.focus();
}

function refreshWindow(windowName, url, options, relativeWidth, relativeHeight, focus) {
  var win = window.open("", windowName, windowFeatures(options, relativeWidth, relativeHeight));
  if (win == null) return;
  try { win.hmcLeavingPage = true; } catch (e) {} // its next page, not a closed window
  win.location.replace(url);
  if (focus == "true") win.focus();
}
