#!/bin/bash
# Stand-in for the program that locks or unlocks a drive's door (arguments: lockdoor or unlockdoor, device file, log file): records it.
. "$(dirname "$0")/media.sh"
record "$@"
exit 0
