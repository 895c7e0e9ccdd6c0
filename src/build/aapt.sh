#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied, gathers their classes in one folder and
# runs aapt once over the app's and the AARs' resources: it writes R.java (for the app and each
# AAR package with resources) and the resource apk that Robolectric reads.
# Usage: aapt.sh <build dir> <framework-res.apk>
set -e
target=$1
rm -rf "$target/aar" "$target/aar-classes"
mkdir -p "$target/aar" "$target/aar-classes" "$target/generated-sources/r"
res=""
packages=""
for aar in "$target"/aars/*/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/aar-classes" && jar xf "$jar")
    done
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="${packages:+$packages:}$package"
    fi
done
rm -rf "$target/aar-classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I "$2" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
