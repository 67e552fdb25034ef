#!/usr/bin/env bash
# 1. Unpacks every AAR that maven-dependency-plugin copied to target/aar/NNN-name.aar
#    (or target/aar-test/ for test-only ones) and puts its classes (classes.jar and libs/*.jar)
#    into target/classes (main AARs) or target/test-classes (test-only AARs),
#    which are on the compile and test class paths.
# 2. Runs Debian's aapt (v1) over the app's res/ plus the res/ of every unpacked main AAR:
#  - R.java for the app package and for every AAR package (--extra-packages)
#  - a binary resource apk (-F) that Robolectric loads (binary resources mode)
#  - com/android/tools/test_config.properties, which points Robolectric at both.
# Usage: tools/aapt.sh <basedir> <target-dir> [framework-res.apk]
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
AAR_DIR=$TARGET/aar
AAR_TEST_DIR=$TARGET/aar-test
GEN=$TARGET/generated-sources/aapt
CFG=$TARGET/generated-test-resources/aapt/com/android/tools
APK=$TARGET/aapt/resources.ap_
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# --- 1. AAR classes onto the class paths
# AARs are compiled for aapt2; three spellings that aapt2 accepts and aapt 10 (v1) rejects are
# rewritten in the unpacked copy (never in src/): <id name=".."/> (lifecycle >= 2.3, savedstate
# >= 1.1), format= on an android: attribute inside declare-styleable (constraintlayout 2.x), and
# a forward "@id/x" reference in a layout (material >= 1.3).
aapt1_compat() {
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$1/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}
unpack_classes() {  # <aar-root> <dest>
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for a in "$1"/*.aar; do   # NNN-name.aar -> NNN-name/
    [ -f "$a" ] || continue
    d=${a%.aar}
    id="$(stat -c '%s:%Y' "$a")"        # re-unpack when the AAR file changes
    if [ "$(cat "$d/.unpacked" 2>/dev/null)" != "$id" ]; then
      rm -rf "$d"; unzip -qo "$a" -d "$d"; aapt1_compat "$d"; echo "$id" > "$d/.unpacked"
    fi
  done
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$2" 2>&1 | { grep -v '^caution: excluded filename not matched' || true; }
  done
}
unpack_classes "$AAR_DIR" "$TARGET/classes"
unpack_classes "$AAR_TEST_DIR" "$TARGET/test-classes"

# --- 2. resources
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(manifest_package "$MANIFEST")

rm -rf "$GEN"; mkdir -p "$GEN" "$CFG" "$(dirname "$APK")"
res_args=(-S "$BASEDIR/src/main/res")
extra=()
if [ -d "$AAR_DIR" ]; then
  for d in $(ls -d "$AAR_DIR"/*/ | sort); do   # NNN- prefix = priority (first wins in aapt)
    d=${d%/}
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then res_args+=(-S "$d/res"); fi
    # an R class for the AAR's package, unless its R.txt is empty (then its code uses no R)
    if [ -f "$d/R.txt" ] && [ ! -s "$d/R.txt" ]; then continue; fi
    p=$(manifest_package "$d/AndroidManifest.xml")
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then extra+=("$p"); fi
  done
fi
extra_joined=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" ${extra_joined:+--extra-packages "$extra_joined"} \
  -F "$APK"
set +x

cat > "$CFG/test_config.properties" <<PROPS
# read by Robolectric's DefaultManifestFactory (binary resources mode)
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
echo "aapt: R.java for $APP_PKG + ${#extra[@]} library packages; resources in $APK"
