#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied (their classes into the class folders),
# then has Debian's aapt make R and the binary resources apk that Robolectric loads.
set -e
target=$1
base=$(dirname "$0")/..
unpack() { # $1: folder of AARs, $2: class folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
        for classes in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$classes" ]; then (cd "$2" && jar xf "$classes"); fi
        done
    done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    -S "$target/aars/main/appcompat-v7-26.1.0/res" -S "$target/aars/main/support-compat-26.1.0/res" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
