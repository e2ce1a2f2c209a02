#!/usr/bin/env bash
# Runs at generate-sources: R for the app and every AAR package (Debian's aapt), the resources apk,
# the AARs' classes on the classpath, and the test_config.properties that Robolectric reads.
# Usage: aapt.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
fw=$1
t=target
mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools src/main/assets

packages=() resdirs=()
for f in $t/aars/*.aar; do
  aar=$t/aars/$(basename "$f" .aar)
  [ -d "$aar" ] || (mkdir -p "$aar" && cd "$aar" && unzip -qo "$root/$f")
  [ -f "$aar/classes.jar" ] && (cd $t/classes && unzip -qo "$root/$aar/classes.jar")
  [ -d "$aar/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  resdirs+=(-S "$aar/res")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -A src/main/assets -I "$fw" -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$root/$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.raldario.baatli
EOF
