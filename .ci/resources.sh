#!/bin/bash
# Build step run by Maven at generate-sources: unpacks the support-library AARs, puts their
# classes where javac and the tests see them, and has aapt make R for the app and each AAR.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r
res_args=()
packages=()
for aar in $T/aar/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && unzip -q -o "../$(basename "$aar")")
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd $T/classes && unzip -q -o "../aar/$(basename "$dir")/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.apk --extra-packages "$extra"
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.alpeshbhai.customlistview
PROPS
