#!/bin/sh
# Android build steps Maven has no plugin for: unpack the support library AARs onto the class
# paths, merge the assets, make R and the resource package with Debian's aapt, and tell
# Robolectric where they are.  Run by Maven (generate-sources) from the project root.
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/aars $T/classes $T/android-test/com/android/tools $T/generated-sources/r $T/assets
RES="-S src/main/res"
PKGS=""
for f in $T/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/aars/$n
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        (cd "$d" && jar xf "../../aar-files/$n.aar")
        case "$n" in
            *.monitor|*.espresso*) out=$T/android-test ;;
            *) out=$T/classes ;;
        esac
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$out" && jar xf "$OLDPWD/$j")
        done
        rm -rf "$out/META-INF"
    fi
    case "$n" in *.monitor|*.espresso*) continue ;; esac
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    if [ -s "$d/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        PKGS="${PKGS:+$PKGS:}$p"
    fi
done
rm -rf $T/assets && mkdir -p $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
[ -d stubs/assets ] && cp -r stubs/assets/. $T/assets/
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    $RES -A $T/assets --extra-packages "$PKGS" -I "$FRAMEWORK_RES" -F $T/resources.ap_
cat > $T/android-test/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.velroto.betterreader
PROPS
