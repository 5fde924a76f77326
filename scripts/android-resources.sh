#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes,
# and runs Debian's aapt over the app's and the AARs' resources: R.java for every package,
# the packed resources for Robolectric, and its test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-config/com/android/tools"
res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -f "$dir/classes.jar" ]; then
    (cd "$t/classes" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$extra"
# aapt refuses asset names outside ASCII (the app's font files have Arabic names), so the
# assets go into the package stored as they are, by Python's zipfile: it marks such names as
# UTF-8 (general purpose bit 11), which Robolectric needs to find them (Info-ZIP's zip does not).
(cd "$root/src/main" && python3 - "$t/resources.ap_" <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], "a") as archive:
    for folder, _, names in sorted(os.walk("assets")):
        for name in sorted(names):
            archive.write(os.path.join(folder, name), compress_type=zipfile.ZIP_STORED)
PY
)
# The translations QuranSetupFragment reads as quran/<code>.txt, one "sura|aya|text" line per ayah,
# made from the quran-json npm package that Maven fetched to target/npm (pom.xml), and packed too.
python3 - "$t/npm/quran-json-3.1.2.tgz" "$t/generated-assets" "$t/resources.ap_" <<'PY'
import json, os, sys, tarfile, zipfile
tgz, out, apk = sys.argv[1:4]
os.makedirs(os.path.join(out, "quran"), exist_ok=True)
with tarfile.open(tgz) as package, zipfile.ZipFile(apk, "a") as archive:
    for lang, code in (("fr", "fr.hamidullah"), ("ur", "ur.maududi")):
        surahs = json.load(package.extractfile("package/dist/quran_%s.json" % lang))
        lines = ["%d|%d|%s" % (s["id"], v["id"], " ".join(v["translation"].split())) for s in surahs for v in s["verses"]]
        name = os.path.join("quran", code + ".txt")
        with open(os.path.join(out, name), "w", encoding="utf-8") as f:
            f.write("\n".join(lines) + "\n")
        archive.write(os.path.join(out, name), os.path.join("assets", name), compress_type=zipfile.ZIP_STORED)
PY
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=zendenex.asaloun.quranvideoeditinh
PROPS
