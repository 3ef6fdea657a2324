#!/usr/bin/env bash
# The app's start: runs the backend and ad stand-ins on 127.0.0.1, launches MainActivity under
# Robolectric with the client's proxy setting pointed at the backend stand-in (whose CA it
# trusts), and leaves target/start/screen.png, target/start/views.txt and the stand-ins' logs.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/start
rm -f target/start/backend.out target/start/ads.out target/start/backend.log
java stubs/backend/Backend.java 0 stubs/backend/data.properties target/start/backend.log > target/start/backend.out &
backend=$!
java stubs/ads/AdServer.java 0 > target/start/ads.out 2> target/start/ads.log &
ads=$!
trap 'kill $backend $ads 2>/dev/null' EXIT
for _ in $(seq 300); do
  [ -s target/start/backend.out ] && [ -s target/start/ads.out ] && break
  sleep 0.2
done
read -r line < target/start/backend.out
port=$(sed -n 's/.*127\.0\.0\.1:\([0-9]*\),.*/\1/p' <<< "$line")
trust=${line##*trust store }
ads_port=$(sed -n 's/port //p' target/start/ads.out)
# The settings go to the test JVM alone (start.jvmArgs): Maven's own downloads keep no proxy.
mvn -B -q test-compile surefire:test@default-test -Dtest=AppStart -Dstart.jvmArgs="\
-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$port -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=$port \
-Djavax.net.ssl.trustStore=$trust -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12 \
-Dads.address=http://127.0.0.1:$ads_port/ad"
echo "Screenshot: target/start/screen.png  Views: target/start/views.txt  Backend log: target/start/backend.log"
