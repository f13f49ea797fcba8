#!/usr/bin/env bash
# Unpacks the support library AARs, makes R.java and the resource apk with aapt, and writes the
# file through which Robolectric finds the app's manifest and resources.
set -euo pipefail
top=$(pwd)
target="$top/target"
rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=()
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$target/aars/$name"
    (cd "$target/aars/$name" && jar xf "$aar")
    if [ -d "$target/aars/$name/res" ]; then
        res_args+=(-S "$target/aars/$name/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aars/$name/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then
        packages+=("$package")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.velnolin.videoallinoneeditor
PROPS
