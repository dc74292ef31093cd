#!/bin/bash
# Stand-in for the console's device detection (a hardware probe): lists the diskette drives
# (--floppy), optical drives (--cdrom) or USB devices holding a medium (--usb) of the stand-in
# file system table in the probe's report form. Arguments: mode, report file, log file.
. "$(dirname "$0")/media.sh"
record "$@"
case "$1" in
--floppy*) awk '$1 ~ /^\/dev\/fd/ {printf "%d: floppy\n  [Created at floppy.112]\n  Unique ID: %s\n  Hardware Class: floppy\n  Device File: %s\n\n", NR, $1, $1}' "$FSTAB" > "$2" ;;
--cdrom*) awk '$1 ~ /^\/dev\/(cdrom|dvd)/ {printf "%d: IDE CD-ROM%s\n  Device File: %s\n\n", NR, (/DVD-RAM/ ? " DVD-RAM" : ""), $1}' "$FSTAB" > "$2" ;;
--usb*)
    : > "$2"
    grep -o '^/dev/[^ ]*.*# *usb-[^ ]*' "$FSTAB" | while read dev rest; do
        [ -d "$(medium "$dev")" ] && printf '  Unique ID: %s\n  Hardware Class: disk\n' "$(echo "$rest" | grep -o 'usb-[^ ]*')" >> "$2"
    done ;;
esac
exit 0
