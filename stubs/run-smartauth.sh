#!/usr/bin/env bash
# Starts the SmartAuth stand-in (stubs/standin/smartauth) on https://localhost:443, building first.
# It writes target/smartauth/trust.p12, which stubs/run-host.sh then passes as the trust store,
# and logs each request and each confirmation code to stderr. Port 443 needs root.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q package -DskipTests >&2
exec java -cp "target/classes:$(cat target/smartauth.classpath)" standin.smartauth.SmartAuthServer target/smartauth 443
