#!/usr/bin/env bash
# For the tests and the start: a hosts file that points the hosts the app names at this machine
# (at the loopback address given as $2), and a certificate for the stand-in server (server.p12)
# that the test JVM trusts (trust.p12).
set -euo pipefail
d="$1/tls"
at="${2:-127.0.0.1}"
mkdir -p "$d"
hosts=(api.travelapp.example api.journeys.example api.app.example api.app-service.example
       api.carservice.example api.journeysdk.example api.service.example api.tripco.example api.vendor.example)
{ echo "127.0.0.1 localhost"; for h in "${hosts[@]}"; do echo "$at $h"; done; } > "$d/hosts"
if [ ! -f "$d/trust.p12" ]; then
  san=$(printf 'dns:%s,' "${hosts[@]}")
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$d/server.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore "$d/server.p12" -storepass changeit -rfc -file "$d/server.crt"
  keytool -importcert -noprompt -alias server -file "$d/server.crt" -storetype PKCS12 \
    -keystore "$d/trust.p12" -storepass changeit
fi
