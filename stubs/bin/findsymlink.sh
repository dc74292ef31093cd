#!/bin/bash
# Stand-in for the program that tells where a link below the system root points ("<link> ->
# <target>" into the answer file; return 1 when it is no link). Arguments: link, answer file, log.
. "$(dirname "$0")/media.sh"
record "$@"
t=$(readlink "$SYSROOT$1") || exit 1
echo "$1 -> $t" > "$2"
