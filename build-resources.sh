#!/bin/bash
# Unpacks the support library's AARs, puts their classes beside the app's (and the test AARs'
# beside the tests') and compiles the resources of the app and of the AARs with Debian's aapt,
# writing R and the resource package.
set -e
aars="$1"; classes="$2"; rdir="$3"; apk="$4"; testaars="$5"; testclasses="$6"
root="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$rdir"
unpack() { # folder of AARs, folder of classes
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        dir="${aar%.aar}"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
            [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
        fi
    done
}
unpack "$aars" "$classes"
unpack "$testaars" "$testclasses"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" \
    -S "$aars/com.android.support.appcompat-v7/res" \
    -S "$aars/com.android.support.support-compat/res" \
    -S "$aars/com.android.support.coordinatorlayout/res" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -J "$rdir" -F "$apk"
