#!/bin/bash
# Unpacks the AARs that Maven copied (args: aar folder, class folder[, R source folder]): their
# classes go onto the class path; with an R folder, aapt then builds R and target/resources.ap_
# from src/main/res and every AAR's res.
set -e
aars=$1 classes=$2 gen=$3
mkdir -p "$classes"
res=() pkgs=chihane.jdselector
for a in "$aars"/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$classes" -x 'META-INF/MANIFEST.MF'
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs=$pkgs:$p
done
[ -n "$gen" ] || exit 0
mkdir -p "$gen"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" -J "$gen" -F target/resources.ap_
