// Scripts of the pages that a servlet task shows in its frame.

// A page shown inside a servlet task's frame hides its own cancel control: the task window's
// close button ends the task.
function hideCancel() {
  var cancel = document.getElementById("cancel");
  if (cancel != null && window != window.top) cancel.style.display = "none";
}
