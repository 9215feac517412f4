#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes go on the class path) and
# compiles and links the app's resources with appcompat's through Debian's aapt2; R goes to
# target/generated-sources/r and the linked resources to target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes" "$t/aapt" "$t/generated-sources/r"
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-unpacked/$name
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  # androidx.test:monitor comes with Robolectric and belongs to the tests only.
  case $name in monitor) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$dir/classes.jar" && rm -rf META-INF)
done
aapt2 compile --dir "$t/aar-unpacked/appcompat-v7/res" -o "$t/aapt/appcompat.zip"
aapt2 compile --dir src/main/res -o "$t/aapt/app.zip"
aapt2 link -o "$t/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --java "$t/generated-sources/r" \
  --extra-packages android.support.v7.appcompat --auto-add-overlay \
  --stable-ids build/stable-ids.txt "$t/aapt/appcompat.zip" "$t/aapt/app.zip"
