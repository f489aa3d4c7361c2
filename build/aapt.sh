#!/usr/bin/env bash
# Unpacks the AndroidX aars (classes into target/classes), then makes R.java for the app and every
# library package, and the resource package target/resources.ap_, with Debian's aapt v1.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aar-files/*.aar "$target"/test-aar-files/*.aar; do
    [ -f "$aar" ] || continue
    dir="$target/aars/$(basename "$aar" .aar)"
    classes="$target/classes"
    case "$aar" in "$target"/test-aar-files/*) dir="$target/test-aars/$(basename "$aar" .aar)"; classes="$target/test-classes" ;; esac
    if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    fi
done
res_args=(-S "$root/src/main/res")
packages=()
for dir in "$target"/aars/*/; do
    name=$(basename "$dir")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -d "$dir/res" ] || continue
    packages+=("$package")
    # aapt v1 rejects the <id> tags of these three; the app declares their ids itself.
    case "$name" in lifecycle-runtime|lifecycle-viewmodel|savedstate) continue ;; esac
    res_args+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"
