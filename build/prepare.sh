#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aars:
# puts each AAR's classes on the class path (target/classes), makes R and the resources apk with
# Debian's aapt, the stand-in API's certificate, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res=(-S src/main/res)
pkgs=()
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$t/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 16 --target-sdk-version 25 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$t/generated-sources/r" -F "$t/app-res.apk"

# The API stand-in's self-signed certificate, for the three host names that the app calls, made
# once; the app's JVM trusts it through the trust store stub-trust.p12.
if [ ! -f "$t/stub-trust.p12" ]; then
  keytool -genkeypair -alias api -keyalg RSA -validity 3650 -dname CN=guide.example \
    -ext SAN=dns:guide.example,dns:api.cityguide.example,dns:town.guide.example \
    -storetype PKCS12 -keystore "$t/stub-api.p12" -storepass stubapi -keypass stubapi 2>/dev/null
  keytool -exportcert -alias api -keystore "$t/stub-api.p12" -storepass stubapi -file "$t/stub-api.cer" 2>/dev/null
  keytool -importcert -noprompt -alias api -file "$t/stub-api.cer" \
    -storetype PKCS12 -keystore "$t/stub-trust.p12" -storepass stubapi 2>/dev/null
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app-res.apk
android_custom_package=hu.brilador.helysegkalauz
EOF
