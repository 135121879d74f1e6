#!/usr/bin/env bash
# Starts the stand-in host (stubs/standin/host) on the module's bundle, building it first.
# Usage: bash stubs/run-host.sh [ORIGIN]    (ORIGIN defaults to https://localhost)
# Reads one command JSON a line from stdin and prints each answer. Settings, as -D options in
# JAVA_OPTS: standin.tokens, the folder of the stand-in tokens (<reader name>.p12).
# When the SmartAuth stand-in has made its trust store, the host trusts it through it.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q package -DskipTests >&2
TRUST=target/smartauth/trust.p12
if [ -f "$TRUST" ]; then
    JAVA_OPTS="${JAVA_OPTS:-} -Djavax.net.ssl.trustStore=$TRUST -Djavax.net.ssl.trustStorePassword=changeit"
fi
exec java ${JAVA_OPTS:-} -cp "target/classes:$(cat target/host.classpath)" standin.host.StandInHost \
    target/knp-ncalayer-module-1.0.0.jar "${1:-https://localhost}"
