#!/bin/bash
# Stand-in for the console's unmount program: removes the medium's link at the mount point below
# the system root. Arguments: mount point, log file.
. "$(dirname "$0")/media.sh"
record "$@"
mp="$SYSROOT$1"
[ -L "$mp" ] && rm "$mp"
mkdir -p "$mp"
