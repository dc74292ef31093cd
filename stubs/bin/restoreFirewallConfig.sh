#!/bin/bash
# Stand-in for the console's restoreFirewallConfig.sh, which puts back the firewall the machine
# boots with: the chains below the console's system root are dropped.
. "$(dirname "$0")/sysroot.sh"
rm -rf "$SYSROOT/var/lib/firewall"
record
exit 0
