#!/usr/bin/env bash
# Build step run by pom.xml in generate-sources: unpacks the AARs that copy-dependencies put in
# target/aar, adds their classes to the class path (androidx.test's to the tests'), has Debian's
# aapt make R for the app and every library package and the resource apk, and tells Robolectric
# where the manifest and that apk are.
set -e
cd target
res= packages=
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../${aar#aar/}")
    case $aar in aar/androidx.test.*) classes=test-classes ;; *) classes=classes ;; esac
    mkdir -p $classes && (cd $classes && jar xf "../$dir/classes.jar")
    if [ $classes = classes ] && [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res $res --extra-packages "${packages#:}" \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/resources.ap_
android_custom_package=com.melrilor.com.hamdonaat
PROPERTIES
