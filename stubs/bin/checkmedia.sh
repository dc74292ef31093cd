#!/bin/bash
# Stand-in for the program that checks for a medium in a drive: 0 when there is one. Arguments:
# device file, media type, log file.
. "$(dirname "$0")/media.sh"
present "$1"
