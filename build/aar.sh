#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the AARs' classes on the class path, then has
# Debian's aapt compile the resources into target/resources.ap_ and generate R for the app's packages.
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."

unpack() { # $1: folder of the copied AARs, $2: where their classes go, $3: AARs already on the class path
    mkdir -p "$2"
    for file in "$1"/*.aar; do
        [ -f "$file" ] || continue
        name=$(basename "$file" .aar)
        [ -n "${3:-}" ] && [ -f "$3/$name.aar" ] && continue
        marker="$2/.aar-$name"
        [ "$marker" -nt "$file" ] && continue
        rm -rf "${file%.aar}" && unzip -qo "$file" -d "${file%.aar}"
        if [ -f "${file%.aar}/classes.jar" ]; then
            (cd "$2" && jar xf "${file%.aar}/classes.jar")
        fi
        touch "$marker"
    done
}
unpack "$target/aar/main" "$target/classes"
[ -d "$target/aar/test" ] && unpack "$target/aar/test" "$target/test-classes" "$target/aar/main"

res=(-S src/main/res)
packages=com.zensatro.game.yaoguaizhuangyuan:com.zensatro.gamesdklite
rm -rf "$target/aar-res"
for aar in "$target"/aar/main/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # aapt 1 reads no <id> tags and takes a format on an android: attr for a new definition.
        copy="$target/aar-res/$(basename "$aar")"
        mkdir -p "$copy" && cp -r "$aar/res" "$copy/"
        find "$copy/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        res+=(-S "$copy/res")
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
    fi
done

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Robolectric reads the resource package that aapt built.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.chuniao.game.kaihuangguaishoudao
PROPS
