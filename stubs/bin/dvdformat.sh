#!/bin/bash
# Stand-in for the DVD-RAM format program: empties the medium and gives it a UDF file system and
# the label. Arguments: device file, log file, label.
. "$(dirname "$0")/media.sh"
record "$@"
format "$1" 2 "$3"
