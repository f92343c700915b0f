#!/usr/bin/env bash
# Build steps Maven has no plugin for, run in generate-sources with the JDK's home as $1:
# unpacks the AARs that maven-dependency-plugin listed, makes R.java and the resource apk with
# Debian's aapt, writes Robolectric's test_config.properties and compiles the native-lib stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
java_home=$1
target=$PWD/target
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/native"

res=() packages=() n=0
compile_aars=$(tr ':' '\n' < "$target/aar-compile.txt")
for aar in $(tr ':' ' ' < "$target/aar-test.txt"); do
  n=$((n + 1))
  dir=$target/aar/$n    # two AARs share the name runtime-1.1.1
  unzip -qo "$aar" -d "$dir"
  out=$target/test-classes
  grep -qxF "$aar" <<< "$compile_aars" && out=$target/classes
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.lannevo.wifiinfo
EOF

gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  stubs/native-lib.c -o "$target/native/libnative-lib.so"
