#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes; androidx.test ones, which Robolectric brings, in target/test-classes)
# and has Debian's aapt make R and target/resources.ap_ from the app's and the AARs' resources.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
res=""
pkgs=""
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    case "$name" in
        androidx.test*) out=$T/test-classes ;;
        *) out=$T/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # com.microsoft.azure.android keeps the R class of the first commit.
        [ "$pkg" = "com.microsoft.azure.android" ] || pkgs="$pkgs:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" -F $T/resources.ap_
