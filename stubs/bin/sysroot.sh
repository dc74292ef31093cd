# Stand-in helper, sourced by the other stand-in scripts of this folder: the system files and
# programs the console would touch on its own machine live below "$CONSOLE_PATH/sysroot" (or, when
# CONSOLE_PATH is not set, below the folder above the one these scripts were copied to), never in
# this machine's own /etc.
ROOT="${CONSOLE_PATH:-$(cd "$(dirname "$0")/.." && pwd)}"
SYSROOT="$ROOT/sysroot"
mkdir -p "$SYSROOT/var/log"
record() { echo "$(date '+%Y-%m-%d %H:%M:%S') $(basename "$0") $*" >> "$SYSROOT/var/log/console-actions.log"; }
