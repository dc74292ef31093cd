#!/bin/bash
# Stand-in for the USB flash memory format program: empties the medium and gives it the file system and
# label. Arguments: device file, file system (1 vfat, 4 ext2, 5 ext3), log file, label.
. "$(dirname "$0")/media.sh"
record "$@"
format "$1" "$2" "$4"
