#!/bin/bash
# Stand-in for the program that reports the mounted media's space: one line a mounted medium
# (device, file system, size, used and free KB, use, mount point). Arguments: report file, log.
. "$(dirname "$0")/media.sh"
awk '$1 !~ /^#/ && NF > 1 {print $1, $2}' "$FSTAB" | while read dev mp; do
    [ -L "$SYSROOT$mp" ] || continue
    m=$(medium "$dev")
    case "$dev" in /dev/fd*) size=1440 ;; /dev/cdrom*|/dev/dvd*) size=4590000 ;; *) size=1000000 ;; esac
    [ -f "$m.size" ] && size=$(cat "$m.size")
    used=$(find "$m" -type f -printf '%s\n' | awk '{s += $1} END {print int((s + 1023) / 1024)}')
    echo "$dev $(fstype "$dev") $size $used $((size - used)) $((used * 100 / size))% $mp"
done > "$1"
