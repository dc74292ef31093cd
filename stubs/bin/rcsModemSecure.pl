#!/bin/bash
# Stand-in for the console's rcsModemSecure.pl, which finds (--setup) and resets (--reset) the
# console's modem and exits with its type. This machine has no modem: the stand-in records the
# call and exits with 0, no modem.
. "$(dirname "$0")/sysroot.sh"
record "$@"
exit 0
