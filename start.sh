#!/bin/sh
# Builds the MIDlet, starts the stand-in job server and then the MIDlet in MicroEmulator's window.
cd "$(dirname "$0")" || exit 1
mvn -q -DskipTests package || exit 1
PORT=${JOB_SERVER_PORT:-8089}
java -cp "target/lib/*:target/app.jar" jobserver.JobServer "$PORT" stubs/jobserver/jobs.json &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "target/lib/*:target/app.jar" \
    org.microemu.app.Main --propertiesjad src/main/jad/app.jad com.dortavex.menu.AppMidlet
