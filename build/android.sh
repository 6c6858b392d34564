#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support library AARs that
# maven-dependency-plugin copied, makes R and the resource package with aapt,
# and tells Robolectric where the manifest and resources are.
set -euo pipefail
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/aars/unpacked"
res_args=()
packages=()
for aar in "$target"/aars/main/*.aar; do
  dir="$target/aars/unpacked/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
# AARs that only the tests need (Robolectric's androidx.test:monitor) go to a folder of their own that
# surefire adds to the test class path, so that its scan for test classes does not meet them.
for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] && continue
  dir="$target/aars/unpacked/test-$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/test-aar-classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cfg="$target/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.talsalia.Aerobic.Exercise.Dance.Exercise
PROPS
