#!/bin/bash
# Merge the app's res/ with the res/ of every unpacked AAR in ONE aapt run, generate R.java for the app
# and for each library package, put each AAR's classes.jar + libs/*.jar into target/classes, and write
# Robolectric's com/android/tools/test_config.properties. Run by exec-maven-plugin at generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
GEN=$T/generated-sources/r
rm -rf "$GEN" "$T/aar-classes"; mkdir -p "$GEN" "$T/classes" "$T/aar-classes" "$T/test-classes/com/android/tools"

res=() pkgs=()
for a in "$T"/aars/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  # aapt2 ignores a format= on a framework attr inside <declare-styleable>; aapt 1 calls it a redefinition
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
      -e 's/<attr (name="android:[^"]*") format="[^"]*"/<attr \1/g' {} +
    res+=(-S "$d/res")
  fi
  # library code reads <package>.R at run time only if the AAR has a non-empty R.txt
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/aar-classes"; fi
  done
done

# the packages the app's own code imports an R from (besides its manifest package)
pkgs+=(app androidx.media com.android.approval.file_choose com.bumptech.glide com.cyrovia.httpreq com.cyrovia.secret com.cyrovia.xiutan com.pellarex.baselib com.umeng.umzid com.yc.video lib.film.core lib.video.app com.zhihu.matisse)
cp -r "$T/aar-classes/." "$T/classes/"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$GEN" -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
