#!/bin/sh
# Runs the example game (example/) under Robolectric against the server stand-in: the player
# accepts the agreement and signs in as a guest, and the SDK's callbacks are printed.
exec "$(dirname "$0")/test.sh" -Pexample "$@"
