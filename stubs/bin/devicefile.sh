#!/bin/bash
# Stand-in for the program that resolves a device's symbolic link: the stand-in devices have
# none (return 1). Arguments: device name, result file, log file.
. "$(dirname "$0")/media.sh"
record "$@"
exit 1
