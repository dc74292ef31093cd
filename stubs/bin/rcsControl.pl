#!/bin/bash
# Stand-in for the console's rcsControl.pl, which brings up and down the links of the remote
# support (call home) facility: the internet VPN, the remote service VPNs, dialed PPP, and the
# modem's answering. This machine has no VPN or modem to drive: the stand-in records each action
# in the console's system root and keeps which link is up; a VPN comes up when the configuration
# the console stored (rcsConfiguration.xml, given with --data) names its server.
. "$(dirname "$0")/sysroot.sh"
STATE="$SYSROOT/var/run/rcs"
mkdir -p "$STATE"
record "$@"
config() { sed -n "s:.*<property key=\"$1\">\(.*\)</property>.*:\1:p" "$(cat "$STATE/data" 2>/dev/null)/rcsConfiguration.xml" 2>/dev/null | head -1; }
up() { [ -n "$(config "$2")" ] || { record "no $2 configured"; exit 1; }; echo "$(config "$2")" > "$STATE/$1"; }
case "$1" in
  --data) echo "$2" > "$STATE/data" ;;
  --checkdaemon) [ -f "$STATE/data" ] || exit 1 ;;
  --startvpn|--startremvpn|--startremvpnbkp) up vpn vpn_server ;;
  --startservicevpn) up servicevpn vpn_server ;;
  --startdial|--startservicedial|--startremdial) up dial att_auth_user ;;
  --stopvpn|--stopremvpn|--stopremvpnbkp) rm -f "$STATE/vpn" ;;
  --stopservicevpn) rm -f "$STATE/servicevpn" ;;
  --stopdial|--stopservicedial|--stopremdial) rm -f "$STATE/dial" ;;
  --servicestatus) [ -f "$STATE/servicevpn" ] || exit 1 ;;
  --runmodemanswer) touch "$STATE/modemanswer" ;;
  --stopmodemanswer) rm -f "$STATE/modemanswer" ;;
  --updateconfig|--quit) ;;
  *) exit 2 ;;
esac
exit 0
