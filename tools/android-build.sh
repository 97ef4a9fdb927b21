#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied (target/aar/main, target/aar/test) on the class
# path and makes R for the app and every library with Debian's aapt.
# Usage: tools/android-build.sh <build dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
exploded=$target/aar/exploded
rm -rf "$exploded"
mkdir -p "$exploded" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack_jars() { # <exploded aar> <classes dir>
    local jar
    for jar in "$1/classes.jar" "$1"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" || true
    done
    rm -f "$2/META-INF/MANIFEST.MF"
}

res_args=()
packages=()
for scope in main test; do
    for aar in "$target/aar/$scope"/*.aar; do
        [ -f "$aar" ] || continue
        dir=$exploded/$scope/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ "$scope" = main ]; then
            unpack_jars "$dir" "$target/classes"
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
                res_args+=(-S "$dir/res")
            fi
        else
            unpack_jars "$dir" "$target/test-classes"
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"
