#!/bin/bash
# Stand-in for the programs that read a medium's volume label, in their report forms: an optical
# medium's label before "32+0", else "Volume in drive A is <label>". Arguments: device file,
# report file, log file, DOS drive.
. "$(dirname "$0")/media.sh"
record "$@"
present "$1" || exit 1
label=$(cat "$(medium "$1").label" 2>/dev/null)
case "$1" in
/dev/cdrom*|/dev/dvd*) if [ -n "$label" ]; then echo "$label 32+0"; else echo "32+0 records in"; fi ;;
*) if [ -n "$label" ]; then echo " Volume in drive A is $label"; else echo " Volume in drive A has no label"; fi ;;
esac > "$2"
