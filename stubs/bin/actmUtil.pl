#!/bin/bash
# Stand-in for the console's actmUtil.pl, which the internal code changes (base.updates PatchFile,
# MCF) run as root for file operations outside the console data and for the commands of an MCF:
#   -command=1 -target=F  exists (0 yes, 1 no)       -command=2 -target=D  mkdirs (0 made, 1 there)
#   -command=3 -target=F  delete (0 deleted)         -command=4 -target=F  is a folder (0 yes)
#   -command=5 -target=F [owner=O] [group=G] [flags=755]  set permissions (0 done)
#   -command=7 -commandString=CMD  run an MCF's command
# This machine gives the console no root: the stand-in works on the files as the console's user,
# records owners and groups and the MCF commands in the actions log, and runs no command.
. "$(dirname "$0")/sysroot.sh"
record "$@"
cmd=; target=; flags=
for a in "$@"; do
  case "$a" in
    -command=*) cmd=${a#-command=} ;;
    -target=*) target=${a#-target=} ;;
    flags=*) flags=${a#flags=} ;;
  esac
done
case "$cmd" in
  1) [ -e "$target" ] || exit 1 ;;
  2) [ -d "$target" ] && exit 1; mkdir -p "$target" || exit 2 ;;
  3) rm -rf "$target" || exit 1 ;;
  4) [ -d "$target" ] || exit 1 ;;
  5) [ -e "$target" ] || exit 1; [ -z "$flags" ] || chmod "$flags" "$target" || exit 1 ;;
  7) ;;
  *) exit 2 ;;
esac
exit 0
