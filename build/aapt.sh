#!/usr/bin/env bash
# generate-sources step: puts each AAR's classes on the class paths (target/classes) and runs
# Debian's aapt over the app's and the AARs' resources. Writes com.obdafen.authenticator.R and the
# R of every AAR package (target/generated-sources/r), the resource package target/resources.ap_,
# and com/android/tools/test_config.properties, through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
rm -rf $t/aar-res
res_args=() packages=()
for file in $t/aars/*.aar; do
  name=$(basename "$file" .aar) aar=$t/aars/$(basename "$file" .aar)
  [ "$file" -nt "$aar" ] && rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $t/classes
  for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d $t/classes; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  # material's resources use <macro>, which this aapt can't read: its classes only.
  [ "$name" = material ] && continue
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    mkdir -p $t/aar-res/$name && cp -r "$aar/res/." $t/aar-res/$name/
    find $t/aar-res/$name -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S $t/aar-res/$name)
  fi
  [ -n "$pkg" ] && [ "$pkg" != com.teltatec.pingidsdkv2 ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $framework --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.obdafen.authenticator
PROPS
