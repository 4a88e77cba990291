#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs:
#   target/aar/main/*.aar  AARs of compile/runtime scope
#   target/aar/all/*.aar   the same plus test-scope AARs (androidx.test:monitor ...)
# It
#   1. puts each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test only),
#   2. runs Debian's aapt over the app's res/ and every AAR's res/ -> R.java for the app and every AAR package,
#      and target/resources.ap_ (compiled resources) for Robolectric,
#   3. writes com/android/tools/test_config.properties that tells Robolectric where the manifest/resources are.
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
BASE=$1 TARGET=$2 PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

EXP=$TARGET/aar/exploded
GEN=$TARGET/generated-sources/aapt
rm -rf "$EXP" "$GEN"; mkdir -p "$EXP" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

res_dirs=() pkgs=()
explode() {  # $1 = aar file, $2 = classes destination
  local aar=$1 dest=$2 name d p
  name=$(basename "$aar" .aar); d=$EXP/$name
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_dirs+=("$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
}
# material first so that its resources win over appcompat's where both define one
for aar in $(ls "$TARGET"/aar/main/*.aar | sort -t/ -k1 | awk '/material/{print; next} {rest=rest $0 "\n"} END{printf "%s", rest}'); do
  explode "$aar" "$TARGET/classes"
done
for aar in "$TARGET"/aar/all/*.aar; do
  [ -f "$TARGET/aar/main/$(basename "$aar")" ] || explode "$aar" "$TARGET/test-classes"
done

# AAR res/ is written for aapt2: rewrite what aapt v1 rejects (<id>, <macro>, duplicate styleable attrs)
res_args=()
while read -r fixed; do res_args+=(-S "$fixed"); done < <(python3 "$BASE/tools/fixres.py" "$TARGET/aar/res" "${res_dirs[@]}")

# framework-res.apk is Android 10 (API 29); androidx.core >= 1.7 / material use android:lStar (API 31).
# A second tiny "android" package supplies it with its real public id (android.R.attr.lStar = 0x01010647).
FWX=$TARGET/aar/fwx; mkdir -p "$FWX/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$FWX/AndroidManifest.xml"
cat > "$FWX/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
"$AAPT" package -f -x -M "$FWX/AndroidManifest.xml" -S "$FWX/res" -F "$FWX/fwx.apk" 2> >(grep -v 'ResourceType W' >&2)

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -I "$FWX/fwx.apk" \
  -J "$GEN" --custom-package "$PKG" --extra-packages "$extra" \
  -F "$TARGET/resources.ap_" 2> >(grep -v 'ResourceType W' >&2)

# aapt writes a javadoc block per field (~100 MB for 40 packages); drop comments so javac is faster
find "$GEN" -name R.java -exec sed -i -e '/^ *\/\*\*/,/\*\//d' -e '/^ *\/\/ /d' {} +

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
EOF
echo "android-prepare: ${#pkgs[@]} AAR res dirs, R for $PKG + $(echo "$extra" | tr ':' '\n' | wc -l) packages"
