#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class path (target/classes),
# makes R for the app and each AAR with Debian's aapt, and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/r && mkdir -p $T/aar $T/r $T/classes $T/test-classes/com/android/tools
res=() packages=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    [ "$p" = androidx.cardview ] || packages+=("$p")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --custom-package com.teltavex.setup \
  -J $T/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.teltavex.setup
PROPS
# The builds server stand-in's names point at this machine, its certificate is trusted
printf '127.0.0.1 localhost %s api.builds.example api.buildserver.example google.com\n' "$(uname -n)" > $T/hosts
if [ ! -f $T/trust.p12 ]; then
  keytool -genkeypair -alias builds -keyalg RSA -validity 3650 -dname CN=api.builds.example \
    -ext SAN=dns:api.builds.example -keystore $T/server.p12 -storepass changeit -keypass changeit
  keytool -exportcert -alias builds -keystore $T/server.p12 -storepass changeit -file $T/builds.crt
  keytool -importcert -noprompt -alias builds -file $T/builds.crt -keystore $T/trust.p12 -storepass changeit
fi
