#!/bin/bash
# Starts the app: the portal stand-in on a free port of this machine, then the login screen
# (Activity.MainActivity) under Robolectric against it; saves a screenshot and prints its path.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
rm -f target/portal.log
java -cp "target/test-classes:$(cat target/classpath.txt)" portal.PortalServer 0 > target/portal.log 2>&1 &
PORTAL=$!
trap 'kill $PORTAL 2>/dev/null' EXIT
for i in $(seq 50); do URL=$(head -1 target/portal.log 2>/dev/null || true); [ -n "$URL" ] && break; sleep 0.2; done
echo "Portal stand-in: $URL"
mvn -q -B surefire:test -Dtest=AppLauncher -Dportal.url="$URL" -Dsync.url="${URL}api/users_products" \
    -Dscreenshot="$PWD/target/screenshots/MainActivity.png"
echo "Screenshot of the login screen: $PWD/target/screenshots/MainActivity.png"
