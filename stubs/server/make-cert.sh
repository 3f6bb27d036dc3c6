#!/usr/bin/env bash
# Makes the backend stand-in's key pair for api.example and a trust store holding its certificate
# (for the app's JVM: -Djavax.net.ssl.trustStore). Usage: make-cert.sh <output dir>
set -euo pipefail
out=${1:-target/server}
[ -f "$out/truststore.p12" ] && exit 0
mkdir -p "$out"
keytool -genkeypair -noprompt -alias api.example -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.example" -ext "SAN=dns:api.example" \
  -keystore "$out/api.example.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -noprompt -alias api.example -keystore "$out/api.example.p12" -storepass changeit \
  -file "$out/api.example.cer"
keytool -importcert -noprompt -alias api.example -file "$out/api.example.cer" \
  -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit
