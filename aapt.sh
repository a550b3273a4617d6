#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and has aapt generate R from the app's and their resources.
set -e
target=$1
base=$(cd "$target/.." && pwd)
aars=$target/aars
out=$target/aar
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"
res=()
pkgs=()
for aar in $(find "$aars" -name '*.aar' | sort); do
  rel=${aar#$aars/}
  dir=$out/$(dirname "$rel" | tr / .)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # unzip answers 11 when the jar has no META-INF to leave out
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
