#!/usr/bin/env bash
# Unpacks the AARs (classes into the class output, res for aapt; the short <id name=".."/> form that Debian's
# aapt rejects is rewritten), then makes R.java for the app and every AAR's package and the resources apk.
set -euo pipefail
target=$1; fwres=$2; root=$(cd "$(dirname "$0")/.." && pwd)
for f in "$target"/aar-files/*.aar; do
  d="$target/aars/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  mkdir -p "$d" "$target/classes" && unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$target/classes" -x 'META-INF/*'; fi; done
  if [ -f "$d/res/values/values.xml" ]; then sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"; fi
done
res=(); pkgs=()
for d in "$target"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
assets=(); if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  "${assets[@]}" -I "$fwres" -F "$target/resources.apk"
