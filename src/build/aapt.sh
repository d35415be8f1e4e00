#!/bin/bash
# Android resources and AARs for a plain Maven build (run by exec-maven-plugin from ${basedir}).
#  $1  extra packages that get an R class (colon separated); the manifest's package always gets one
#  $2  packages that also get a ButterKnife-style R2 (same constants as their R), colon separated
# Needs: target/aar/{compile,test}/*.aar (maven-dependency-plugin copy-dependencies), aapt,
#        /usr/share/android-framework-res/framework-res.apk (Debian: aapt android-framework-res).
set -euo pipefail
T=$PWD/target G=$PWD/target/generated-sources/r P=${1:-} R2=${2:-} S=() A=()
X="unzip -qo"; command -v unzip >/dev/null || X="jar xf"      # unzip is 4x faster, jar always there
rm -rf "$G" "$T/aar-x"; mkdir -p "$G" "$T/classes" "$T/test-classes"
for a in "$T"/aar/*/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar); mkdir -p "$d"; (cd "$d" && $X "$a")
  case $a in
    */test/*) out=$T/test-classes ;;              # e.g. androidx.test:monitor, brought by Robolectric
    *) out=$T/classes; [ -d "$d/res" ] && S+=(-S "$d/res")
       P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml") ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && $X "$j"); done
done
[ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" -J "$G" -F "$T/resources.ap_"
for p in ${R2//:/ }; do                            # R2: copy of R under another class name
  sed 's/public final class R /public final class R2 /' "$G/${p//.//}/R.java" > "$G/${p//.//}/R2.java"
done
