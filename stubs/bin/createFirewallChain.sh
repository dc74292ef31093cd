#!/bin/bash
# Stand-in for the console's createFirewallChain.sh, which creates a firewall chain for an
# interface: each chain is a file of rule lines below the console's system root. An existing chain
# ends with 1.
. "$(dirname "$0")/sysroot.sh"
dir="$SYSROOT/var/lib/firewall"; mkdir -p "$dir"
[ -e "$dir/$1" ] && exit 1
: > "$dir/$1"
record "$@"
exit 0
