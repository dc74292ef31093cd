// Scripts of the spinner component: its up and down areas step the value of its text field
// while the mouse is held down; leaving the field brings a typed value into range.
var spinnerTimer = null;

function spinnerValue(field, min) {
  var value = parseInt(field.value, 10);
  return isNaN(value) ? min : value;
}

function spinnerShow(field, value) {
  var text = String(value);
  while (text.length < field.value.length) text = "0" + text;
  field.value = text;
}

// Steps the field once; returns -1, 0 or 1: the carry past its minimum or maximum.
function spinnerStep(field, min, max, inc, wrap, direction) {
  var value = spinnerValue(field, min) + (direction == "nextFunction" ? inc : -inc);
  var carry = 0;
  if (value > max) { carry = 1; value = wrap ? min : max; }
  if (value < min) { carry = -1; value = wrap ? max : min; }
  spinnerShow(field, value);
  return carry;
}

function spinnerRepeat(step, custom) {
  step();
  if (custom != null) custom();
  spinnerTimer = setTimeout(function () { spinnerRepeat(step, custom); }, spinnerTimer == null ? 500 : 100);
}

function startTimer(field, min, max, inc, wrap, direction, custom) {
  stopTimer();
  spinnerRepeat(function () { spinnerStep(field, min, max, inc, wrap, direction); }, custom);
}

// Two fields that wrap, the first carrying into the second (such as minutes into hours).
function startTimer2(field, min, max, inc, field2, min2, max2, inc2, wrap, direction, custom) {
  stopTimer();
  spinnerRepeat(function () {
    var carry = spinnerStep(field, min, max, inc, wrap, direction);
    if (carry != 0) spinnerStep(field2, min2, max2, inc2, wrap, direction);
  }, custom);
}

// Two fields that stop at their limits, the first carrying into the second while it can.
function startTimer3(field, min, max, inc, field2, min2, max2, inc2, direction, custom) {
  stopTimer();
  spinnerRepeat(function () {
    var second = spinnerValue(field2, min2);
    var atEnd = direction == "nextFunction" ? second >= max2 : second <= min2;
    var value = spinnerValue(field, min);
    if (atEnd || (direction == "nextFunction" ? value + inc <= max : value - inc >= min)) {
      spinnerStep(field, min, max, inc, false, direction);
    } else {
      spinnerShow(field, direction == "nextFunction" ? min : max);
      spinnerStep(field2, min2, max2, inc2, false, direction);
    }
  }, custom);
}

function stopTimer() {
  if (spinnerTimer != null) clearTimeout(spinnerTimer);
  spinnerTimer = null;
}

function spinnerClamp(field, min, max, wrap) {
  var value = parseInt(field.value, 10);
  if (isNaN(value)) value = min;
  if (value > max) value = wrap ? min : max;
  if (value < min) value = wrap ? max : min;
  spinnerShow(field, value);
}

function blurHandler(field, min, max, inc, wrap, custom) {
  spinnerClamp(field, min, max, wrap);
  if (custom != null) custom();
}

function blurHandler2(field, min, max, inc, wrap, field2, min2, max2, inc2, custom) {
  spinnerClamp(field, min, max, wrap);
  spinnerClamp(field2, min2, max2, wrap);
  if (custom != null) custom();
}
