# Stand-in for the app's backend server: makes its self-signed TLS certificate for every name in
# ./hosts (keystore.p12, used by backend.Server) and a truststore holding it (truststore.p12, for
# the test JVM's -Djavax.net.ssl.trustStore). Usage: bash certs.sh OUTDIR (password "changeit").
set -euo pipefail
out=${1:-target/backend}
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
ks=$out/keystore.p12 ts=$out/truststore.p12
if [ -s "$ks" ] && [ -s "$ts" ] && [ "$ks" -nt "$here/hosts" ]; then exit 0; fi
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$here/hosts")ip:127.0.0.1
rm -f "$ks" "$ts" "$out/backend.crt"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
  -ext "san=$san" -storetype PKCS12 -keystore "$ks" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias backend -keystore "$ks" -storepass changeit -file "$out/backend.crt"
keytool -importcert -noprompt -alias backend -file "$out/backend.crt" -storetype PKCS12 -keystore "$ts" -storepass changeit
