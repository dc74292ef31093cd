#!/bin/bash
# Stand-in for the program that ejects the medium of a drive (arguments: device file, log file): records it.
. "$(dirname "$0")/media.sh"
record "$@"
exit 0
