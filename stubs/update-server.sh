#!/usr/bin/env bash
# Stand-in for the update server, which can't be had here. It serves stubs/update/ over HTTP on
# this machine with python3's own http.server: update.xml (the newest versionCode and the APK's
# address) and cooeelocker.apk. R.string.update_url points the app at it.
# Usage: bash stubs/update-server.sh [port]    (default 8765, the port in R.string.update_url)
cd "$(dirname "$0")/update" && exec python3 -m http.server "${1:-8765}" --bind localhost
