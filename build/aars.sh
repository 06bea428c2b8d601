#!/usr/bin/env bash
# Unpacks the AndroidX AARs (Maven can't put them on a classpath) and builds the resource table with aapt2:
# classes.jar -> target/classes (test AARs -> target/test-classes), res/ -> .flat zips, then one aapt2 link
# giving target/resources.ap_ and the libraries' R classes in target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/flat $T/generated-sources/r
# the project's own classes are compiled afresh: a class whose source left the build must not linger
rm -rf $T/classes/com/lorsalix $T/classes/com/jaldaren
packages=()
flats=()
for kind in main test; do
  dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
  for aar in $T/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    # the test copy holds the compile AARs too
    [ $kind = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    name=$(basename "$aar" .aar)
    work=$T/aars/x/$name
    if [ ! -d "$work" ]; then
      mkdir -p "$work"
      unzip -q -o "$aar" -d "$work"
    fi
    if [ -f "$work/classes.jar" ]; then
      unzip -q -o "$work/classes.jar" -d "$dest"
      rm -f "$dest/module-info.class"
    fi
    [ $kind = test ] && continue
    if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
      flat=$T/flat/$name.zip
      if [ ! -f "$flat" ]; then
        # framework-res of API 29 lacks android:lStar, which androidx.core declares
        find "$work/res" -name '*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
        aapt2 compile --dir "$work/res" -o "$flat"
      fi
      flats+=("$flat")
    fi
    if [ -s "$work/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay -A src/main/assets \
  --java $T/generated-sources/r --extra-packages "$extra" -o $T/resources.ap_ \
  "${flats[@]}" $T/flat/app.zip
# the app's own R.java is checked in; public.xml pins its ids
rm -f $T/generated-sources/r/com/lorsalix/shiyu/R.java
