#!/usr/bin/env bash
# The start: runs the appinit stand-in server (stubs/AppInitServer.java) and launches the app
# under Robolectric through LaunchExample, which prints each screen, toast and the game URL.
#   bash run.sh          allows the phone-state prompt: splash -> guide -> game
#   bash run.sh deny     refuses it: the app closes
set -euo pipefail
cd "$(dirname "$0")"
port=18080
java stubs/AppInitServer.java "$port" &
server=$!
trap 'kill "$server" 2>/dev/null' EXIT
for _ in $(seq 50); do (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=LaunchExample -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -Dlaunch.deny="$([ "${1:-}" = deny ] && echo true || echo false)" \
  -Dstyle.color=never 2>/dev/null | grep -oE '(screen|prompt|toast|guide|game URL|app closed|appinit)[^[:cntrl:]]*'
