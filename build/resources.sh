#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that Maven copied into target/aar-files
# (classes into target/classes, test-only ones into target/test-classes), runs Debian's aapt to make the
# final R classes and the resource APK, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

unpack() { # $1 = aar-files subfolder, $2 = classes folder
    for aar in "$target/aar-files/$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$target/aars/$name"
        rm -rf "$dir" && mkdir -p "$dir" "$2"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
        echo "$dir"
    done
}

main_aars=$(unpack main "$target/classes")
unpack test "$target/test-classes" >/dev/null

res_args=(-S src/main/res)
packages=com.priritec.alarmlib
for dir in $main_aars; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # the tree holds the auth AAR's R class already
    [ -n "$pkg" ] && [ "$pkg" != com.spotify.sdk.android.authentication ] && packages="$packages:$pkg"
done

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
for dir in $main_aars; do [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets"); done

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res_args[@]}" "${asset_args[@]}" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/app-res.apk"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app-res.apk
android_custom_package=com.priritec.spotify
EOF
