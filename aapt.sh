#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path (target/classes) and runs Debian's aapt over the
# app's res and every AAR's res: R for the app and each library package, and the resources file.
# Args: <dir of AAR files> <classes dir> <R source dir> <resources .ap_>
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$classes" "$rdir"
res=() pkgs=()
unjar() { unzip -qq -o "$1" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }  # 11: nothing but META-INF
for f in "$aars"/*.aar; do
  d=${f%.aar}
  if [ "$f" -nt "$d" ]; then rm -rf "$d"; unzip -q -o "$f" -d "$d"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unjar "$j"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$rdir" -F "$apk"
