#!/bin/bash
# Stand-in for the console's flushFirewallChain.sh: empties a chain kept as a file below the
# console's system root. A missing chain ends with 1.
. "$(dirname "$0")/sysroot.sh"
chain="$SYSROOT/var/lib/firewall/$1"
[ -e "$chain" ] || exit 1
: > "$chain"
record "$@"
exit 0
