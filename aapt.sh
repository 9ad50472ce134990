#!/usr/bin/env bash
# Build step, run by Maven in target/: unpacks the AARs that Maven copied (aars/ for the app,
# test-aars/ for the tests), puts their classes on the class paths and makes R with aapt.
# Usage: aapt.sh PROJECT_DIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1 framework=$2

unpack() { # AAR folder, unpack folder, classes folder
  for aar in "$1"/*.aar; do
    dir=$2/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$3" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$3"; fi
    done
  done
}
unpack aars aar classes
unpack test-aars test-aar test-classes

res=() packages=()
for dir in aar/*; do
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J generated-sources/r -F resources.ap_
