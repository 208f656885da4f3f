#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpacks the AARs that it copied to target/aars, puts their classes on the
# class paths and links the app's resources with theirs through aapt (target/resources.ap_ and the R classes).
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=(-S src/main/res)
pkgs=()
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
for aar in $(find $t/aars -name '*.aar' | sort); do
  d=$t/aar/$(echo "${aar#$t/aars/}" | tr / _)
  rm -rf "$d"
  unzip -qo "$aar" -d "$d"
  case $aar in */androidx/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out"; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
