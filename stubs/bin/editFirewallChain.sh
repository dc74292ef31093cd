#!/bin/bash
# Stand-in for the console's editFirewallChain.sh: --append, --insert or --delete the rule
# (interface, protocol, source address/mask, port) in a chain kept as a file below the console's
# system root. Deleting a rule the chain lacks ends with 1.
. "$(dirname "$0")/sysroot.sh"
chain="$SYSROOT/var/lib/firewall/$2"
[ -e "$chain" ] || exit 2
rule="$3 $4 $5/$6 $7"
case "$1" in
  --append) echo "$rule" >> "$chain" ;;
  --insert) { echo "$rule"; cat "$chain"; } > "$chain.new" && mv "$chain.new" "$chain" ;;
  --delete) grep -qxF "$rule" "$chain" || exit 1
            grep -vxF "$rule" "$chain" > "$chain.new"; mv "$chain.new" "$chain" ;;
  *) exit 2 ;;
esac
record "$@"
exit 0
