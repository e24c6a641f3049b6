#!/usr/bin/env bash
# Starts the app in its host stand-in (Robolectric) against the service stand-in and saves a
# screenshot of the login screen to target/login.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=Iniciar -Dsurefire.failIfNoSpecifiedTests=false "$@"
