#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go onto the class path
# (target/classes) and their res/ into one aapt run over the app's resources, which writes
# the R classes of the app, of baselib and of every library, and the resource APK that
# Robolectric loads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="${1:-$base/target}"
x="$t/aar"
rm -rf "$x" "$t/generated-sources/r"
mkdir -p "$x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
pkgs=(com.renberio.baselib)
for a in "$t"/aars/*.aar; do
  d="$x/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  # androidx.test's monitor (a Robolectric dependency) carries Kotlin 1.9 module metadata that Kotlin
  # 1.7 cannot read; its classes are Java and need no module mapping.
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$t/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/runner_monitor_*.kotlin_module'
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
# The claim form's area list (assets/area_data.json) is data.json of the npm package china-area-data,
# less the regions whose districts have no third level (Hong Kong, Macau): the picker asks for three.
mkdir -p "$t/assets" "$t/npm"
[ -f "$t/npm/china-area-data-5.0.1.tgz" ] || (cd "$t/npm" && npm pack -q --prefer-offline china-area-data@5.0.1 >/dev/null)
tar -xzOf "$t/npm/china-area-data-5.0.1.tgz" package/data.json | node -e 'const d = JSON.parse(require("fs").readFileSync(0));
for (const p in d["86"]) if (Object.keys(d[p]).some(c => !d[c])) { delete d["86"][p]; delete d[p] }
process.stdout.write(JSON.stringify(d))' > "$t/assets/area_data.json"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.velbedex.renberio
PROPS
