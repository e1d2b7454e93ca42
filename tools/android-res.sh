#!/usr/bin/env bash
# Unpack the AARs that maven-dependency-plugin copied to target/aars, put their classes into
# target/classes, and run Debian's aapt over src/main/res + every AAR's res/, writing R.java for
# the app package and for every AAR package (--extra-packages) plus the resource apk for Robolectric.
# Usage: android-res.sh <project.basedir> <project.build.directory>
set -euo pipefail
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/generated-sources/r" "$out/classes" "$out/aar"
res_args=(-S "$base/src/main/res")
# R packages that the app's own code imports besides the manifest package
pkgs=(com.galreria.umeng com.galreria.ads.admob com.galreria.ads.coop com.galreria.ads.internal com.qq.e)
resdirs=()
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$out/classes" && jar xf "$dir/classes.jar"); fi
  for j in "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out/classes" && jar xf "$j"); fi
  done
  if [ -d "$dir/res" ]; then resdirs+=("$dir/res"); res_args+=(-S "$dir/res"); fi
  pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
rm -f "$out/classes/META-INF/MANIFEST.MF"
if [ ${#resdirs[@]} -gt 0 ]; then
  # 1. aapt2 shorthand that aapt (v1) cannot read: <id name="x"/> -> <item type="id" name="x"/>
  find "${resdirs[@]}" -path '*/values*' -name '*.xml' \
    -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  # 2. drop references to framework attributes newer than Debian's framework-res (API 29), e.g. android:lStar
  aapt dump resources "$fw" \
    | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$out/aar/.fw-attrs"
  { grep -rhoE 'name="android:[A-Za-z0-9_]+"' "${resdirs[@]}" || true; } \
    | sed 's/name="android://; s/"$//' | sort -u > "$out/aar/.used-attrs"
  for a in $(comm -13 "$out/aar/.fw-attrs" "$out/aar/.used-attrs"); do
    echo "android-res: dropping android:$a (not in framework-res)" >&2
    grep -rl "name=\"android:$a\"" "${resdirs[@]}" | xargs sed -i "/name=\"android:$a\"/d"
  done
fi
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
exec aapt package -f -m --auto-add-overlay "${extra[@]}" \
  -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" -I "$fw" -F "$out/resources.ap_"
