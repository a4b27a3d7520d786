#!/bin/sh
# Stands in for the app's servers: makes (once) the local server's certificate and hosts file under target/, prints the JVM flags.
set -e
cd "$(dirname "$0")/.."
D="$PWD/target/local-server"; PW=localserver
HOSTS="api.skiapp.example config.skiapp.example feeds.skiapp.example api.service.example notices.example webcams.example www.strava.com www.googleapis.com cp.pushwoosh.com"
mkdir -p "$D"
if [ ! -f "$D/keystore.p12" ]; then
  SAN=$(for h in '*.skiapp.example' $HOSTS; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -keystore "$D/keystore.p12" -storetype PKCS12 -storepass $PW -keypass $PW -alias localserver \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localserver -ext "SAN=${SAN%,}" >/dev/null 2>&1
fi
[ -f "$D/hosts" ] || for h in localhost $HOSTS; do echo "127.0.0.1 $h"; done > "$D/hosts"
echo "-Djdk.net.hosts.file=$D/hosts -Djavax.net.ssl.trustStore=$D/keystore.p12 -Djavax.net.ssl.trustStorePassword=$PW -Djavax.net.ssl.trustStoreType=PKCS12"
