#!/usr/bin/env bash
# Links the app's res/ with the AARs' res/ (Debian's aapt) into the R classes and the resource
# package that Robolectric loads. R.id is pinned to app.resource.ids.ResourceIds, name for name.
# Usage: aapt.sh <project dir> <build dir>
set -euo pipefail
base=$1; out=$2
gen=$out/generated-res/values; rdir=$out/generated-sources/r
mkdir -p "$gen" "$rdir" "$out/classes/com/android/tools"
# Each AAR: unpacked beside itself; its classes into the class output, its res/ linked below.
for a in "$out"/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && unzip -qo "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -x "META-INF/*" -d "$out/classes" || true; fi; done
  fi
done
ids=$base/src/main/java/app/resource/ids/ResourceIds.java
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  sed -nE 's/^ *public static final int ([A-Za-z0-9_]+) = ([0-9]+);.*/\1 \2/p' "$ids" |
    while read -r name value; do
      printf '  <item type="id" name="%s"/>\n  <public type="id" name="%s" id="0x%08x"/>\n' "$name" "$name" "$value"
    done
  echo '</resources>'
} > "$gen/public.xml"
res=(-S "$base/src/main/res" -S "$out/generated-res"); pkgs=()
for d in "$out"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  ${assets[@]+"${assets[@]}"} -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$out/app.ap_" --extra-packages "$extra"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.jalsaria.app
android_merged_assets=$base/src/main/assets
PROPS
