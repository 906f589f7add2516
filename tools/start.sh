#!/usr/bin/env bash
# Starts the program: builds it, starts the server replacement (stubs/server) on this machine, then runs the
# app under Robolectric (the manifest's Application, then its launcher activity) and saves the screen as
# target/screens/start.png. The server stops when the app's run ends.
set -euo pipefail
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
cd "$ROOT"
mvn -B -q test-compile
CP="target/test-classes:target/classes:target/aar-test-classes:$(cat target/test-classpath.txt)"
java -cp "$CP" com.lansaren.stub.server.StubServer &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
tools/run-robolectric.sh com.lansaren.android.AppStart
