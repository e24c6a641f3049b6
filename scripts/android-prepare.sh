#!/usr/bin/env bash
# Turns the AARs that Maven copied into classes and resources: their classes go onto the class path
# (target/classes, or target/test-classes for test AARs), Debian's aapt2 compiles and links every
# resource set with the app's into R.java and the resource package Robolectric reads.
# Usage: android-prepare.sh BASEDIR BUILDDIR PACKAGE
set -euo pipefail
base=$(cd "$1" && pwd)
mkdir -p "$2"
build=$(cd "$2" && pwd)
package=$3
framework=/usr/share/android-framework-res/framework-res.apk

extrair() { # zip folder
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$build/aar/unpacked" "$build/aar/flat" "$build/generated-sources/r" "$build/android"
mkdir -p "$build/aar/unpacked" "$build/aar/flat" "$build/generated-sources/r" "$build/android" \
  "$build/classes" "$build/test-classes/com/android/tools"

overlays=()
extras=()
for scope in main test; do
  [ -d "$build/aar/$scope" ] || continue
  destino="$build/classes"
  [ "$scope" = test ] && destino="$build/test-classes"
  for aar in "$build/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    nome=$(basename "$aar" .aar)
    pasta="$build/aar/unpacked/$nome"
    mkdir -p "$pasta"
    extrair "$aar" "$pasta"
    [ -f "$pasta/classes.jar" ] && extrair "$pasta/classes.jar" "$destino"
    for jar in "$pasta"/libs/*.jar; do
      [ -e "$jar" ] && extrair "$jar" "$destino"
    done
    [ "$scope" = main ] || continue
    if [ -d "$pasta/res" ] && [ -n "$(ls -A "$pasta/res")" ]; then
      aapt2 compile --dir "$pasta/res" -o "$build/aar/flat/$nome.zip"
      overlays+=(-R "$build/aar/flat/$nome.zip")
    fi
    if [ -s "$pasta/R.txt" ]; then
      extras+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$pasta/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

aapt2 compile --dir "$base/src/main/res" -o "$build/aar/flat/app.zip"
extra=$(IFS=:; echo "${extras[*]}")
aapt2 link -o "$build/android/resources.ap_" -I "$framework" \
  --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$build/generated-sources/r" \
  --output-text-symbols "$build/android/R.txt" \
  --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  "${overlays[@]}" -R "$build/aar/flat/app.zip"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/android/resources.ap_
android_custom_package=$package
PROPS
