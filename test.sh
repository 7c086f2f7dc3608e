#!/bin/sh
# Builds the SDK and runs its tests under Robolectric, installing Debian's aapt and
# android-framework-res first where they are missing.
set -e
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    SUDO=""
    [ "$(id -u)" -ne 0 ] && SUDO=sudo
    $SUDO apt-get update
    $SUDO apt-get install -y aapt android-framework-res
fi
exec mvn -B test "$@"
