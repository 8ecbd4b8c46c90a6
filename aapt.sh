#!/bin/sh
# aapt.sh TARGET_DIR -- run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied every AAR dependency to TARGET_DIR/aar/.
set -e
T=$1
rm -rf "$T/r" && mkdir -p "$T/r" "$T/classes" "$T/test-classes/com/android/tools"
set -- -S src/main/res                              # first -S wins on duplicates
PKGS=com.android.intellicuslib:com.android.eldelio  # R packages the code imports (same ids)
# + the package of every AAR that has resources (its code uses <pkg>.R, which AARs don't ship)
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -d "$d/res" ] && set -- "$@" -S "$d/res"
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  # AAR classes -> target/classes, which is on javac's and surefire's classpath
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "$@" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
