#!/bin/bash
# Stand-in for the console's iqzmShutdownProcessing.pl, which runs at shutdown (the console's
# shutdown scripts) and sets the owners, groups and permissions that internal code changes
# deferred to the restart (base.updates FilePermissionsChanger) on the files they name: the
# records of iqzmPermissions.dat in the console's data folder ("< file>F", then "<owner>O",
# "<group>G", "<flags>755" lines). The stand-in sets the permissions, records owners and groups in
# the actions log, and removes the data file once done.
. "$(dirname "$0")/sysroot.sh"
data="$ROOT/data/iqzmPermissions.dat"
[ -f "$data" ] || exit 0
file=
while IFS= read -r line; do
  case "$line" in
    "< file>"*) file=${line#< file>} ;;
    "<flags>"*) [ -e "$file" ] && chmod "${line#<flags>}" "$file" ;;
    "<owner>"*|"<group>"*) record "$file $line" ;;
  esac
done < "$data"
rm -f "$data"
exit 0
