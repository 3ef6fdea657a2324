#!/usr/bin/env bash
# The app's start: runs the backend stand-in on 127.0.0.1, launches MainActivity under Robolectric
# with the client's proxy setting pointed at the stand-in, and leaves target/start/screen.png and
# target/start/views.txt.
set -euo pipefail
cd "$(dirname "$0")"
port=${BACKEND_PORT:-18080}
mkdir -p target/start
java stubs/backend/Backend.java "$port" stubs/backend/data.json target/start/backend.log &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for _ in $(seq 50); do (echo > /dev/tcp/127.0.0.1/"$port") 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=AppStart -Dbackend.port="$port"
echo "Screenshot: target/start/screen.png  Views: target/start/views.txt  Backend log: target/start/backend.log"
