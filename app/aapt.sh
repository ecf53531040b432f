#!/usr/bin/env bash
# Runs aapt over the app's resources and the AARs' (unpacked by deps/unpack.sh): R.java for fr.zenberel.app,
# for every AAR package and for the packages given in $3 (':'-separated, same ids); the resource APK and the
# test_config.properties through which Robolectric reads them.
set -euo pipefail
target=$1 aars=$2 packages=$3 framework=$4
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/generated-test-resources/com/android/tools"
args=(-S "$root/src/main/res")
while read -r dir; do [ -d "$dir" ] && args+=(-S "$dir"); done < "$aars/res-dirs.txt"
extra=$(paste -sd: "$aars/packages.txt"):$packages
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -A "$root/src/main/assets" \
    "${args[@]}" -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=fr.zenberel.app
PROPS
