#!/bin/bash
# Stand-in for the console's mount program: links the medium of the mount point's drive at the
# mount point below the system root. Arguments: mount point, output file, log file, r or w, and
# the mount options and user. Returns 0 mounted read-write, 3 mounted read-only, 2 mount point
# busy, 5 no medium, 6 no file system, 7 write protected medium asked for read-write.
. "$(dirname "$0")/media.sh"
record "$@"
dev=$(devof "$1"); [ -n "$dev" ] || exit 1
present "$dev" || exit 5
fs=$(fstype "$dev"); [ "$fs" = none ] && exit 6
protected "$dev" && [ "$4" = w ] && exit 7
mp="$SYSROOT$1"; mkdir -p "$(dirname "$mp")"
[ -L "$mp" ] && rm "$mp"
[ -d "$mp" ] && rmdir "$mp" 2>/dev/null
[ -e "$mp" ] && exit 2
ln -s "$(medium "$dev")" "$mp"
echo "$dev on $1 type $fs" > "$2"
{ protected "$dev" || [ "$4" = r ]; } && exit 3
exit 0
