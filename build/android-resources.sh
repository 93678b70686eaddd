#!/usr/bin/env bash
# Builds the app's Android resources with Debian's aapt2, as the Android build would:
# the database asset from src/main/db/BeflyC.sql, the bundle asset BeflyC.zip from src/main/bundle,
# then res/ compiled and linked with the manifest and assets into target/aapt/app.apk and the R class.
# R.java is the record of the ids: it becomes aapt2's --stable-ids file, so the
# generated R keeps every id value. Robolectric reads the apk through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
out=target/aapt
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out" target/generated-sources/aapt
mkdir -p "$out/assets/DB" target/generated-sources/aapt target/test-classes/com/android/tools

[ ! -d src/main/assets ] || cp -r src/main/assets/. "$out/assets/"
sqlite3 "$out/assets/DB/BeflyC.db" < src/main/db/BeflyC.sql
(cd src/main/bundle && zip -q -r -X "$base/$out/assets/BeflyC.zip" .)

awk '/public static final class/ { type = $5 }
     /public static final int/ { split($5, a, "="); sub(";", "", a[2]); print "com.drarenor.cat:" type "/" a[1] " = " a[2] }' \
    src/main/java/com/drarenor/cat/R.java > "$out/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml -A "$out/assets" \
    --stable-ids "$out/stable-ids.txt" --java target/generated-sources/aapt \
    -0 mp3 -0 zip -0 db -o "$out/app.apk" "$out/res.zip"

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/$out/assets
android_resource_apk=$base/$out/app.apk
android_custom_package=com.drarenor.cat
EOF
