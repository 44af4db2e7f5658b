#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): the AARs' classes onto the class path, R and the
# resource package from Debian's aapt, and the native stand-ins from stubs/native with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/native" "$T/classes/com/android/tools"
res=(-S src/main/res); pkgs=com.iflytek.sparkdownload:com.example.app_update_plugin
for f in "$T"/aar/*.aar; do
  a=${f%.aar}
  if [ ! -d "$a" ]; then
    unzip -qo "$f" -d "$a"
    # aapt1 reads neither <id> tags nor a format on a framework attr
    find "$a" -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
  fi
  [ -f "$a/classes.jar" ] && unzip -qo "$a/classes.jar" -d "$T/classes"
  if [ -d "$a/res" ]; then
    res+=(-S "$a/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
  --auto-add-overlay --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.iflytek.sparkaicompanion
PROPS
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for lib in iflytek-opus speex_fyj2 speechlib; do
  gcc -shared -fPIC -o "$T/native/lib$lib.so" stubs/native/engine.c
done
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$T/native/libxhopus.so" \
  stubs/native/xhopus.c -lopus
