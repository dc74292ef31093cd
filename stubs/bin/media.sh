# Stand-in helper, sourced by the media stand-ins of this folder. The media drives of the console
# are the devices of "$SYSROOT/etc/fstab". The medium in a drive is the folder
# "$SYSROOT/media/<device>" (no folder: no medium), with beside it <device>.label (its volume
# label), <device>.fs (its file system; "none" when unformatted, else the type of fstab or vfat),
# <device>.ro (it is write protected) and <device>.size (its size in KB). Fixed partitions (no
# "noauto" in fstab) always hold their medium. A mounted medium is a link at its mount point
# below "$SYSROOT"; the console's machine itself is never touched.
. "$(dirname "$0")/sysroot.sh"
FSTAB="$SYSROOT/etc/fstab"
devof() { awk -v m="$1" '$1 !~ /^#/ && $2 == m {print $1; exit}' "$FSTAB"; }
lineof() { awk -v d="$1" '$1 == d {print; exit}' "$FSTAB"; }
medium() { echo "$SYSROOT/media/$(basename "$1")"; }
present() {
    case "$(lineof "$1")" in *noauto*) ;; "") return 1 ;; *) mkdir -p "$(medium "$1")" ;; esac
    [ -d "$(medium "$1")" ]
}
fstype() {
    if [ -f "$(medium "$1").fs" ]; then cat "$(medium "$1").fs"; return; fi
    t=$(lineof "$1" | awk '{print $3}'); [ "$t" = auto ] && t=vfat; echo "$t"
}
protected() { [ -e "$(medium "$1").ro" ]; }
# empties the medium and gives it a file system (1 vfat, 2 udf, 4 ext2, 5 ext3) and a label
format() {
    present "$1" || return 1
    protected "$1" && return 1
    m=$(medium "$1"); rm -rf "$m" && mkdir -p "$m"
    case "$2" in 2) echo udf ;; 4) echo ext2 ;; 5) echo ext3 ;; *) echo vfat ;; esac > "$m.fs"
    if [ -n "$(echo $3)" ]; then echo "$3" > "$m.label"; else rm -f "$m.label"; fi
}
