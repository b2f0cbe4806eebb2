#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin listed (classes of
# the main ones into target/classes, of test-only ones into target/test-classes), links every res/
# with aapt into target/resources.ap_, and writes R for this package and for each library package.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/aapt && mkdir -p aar classes test-classes generated-sources/aapt symbols
main=" $(tr ':' ' ' < aars-main.txt) "
res=()
for f in $(tr ':' ' ' < aars-test.txt); do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  out=test-classes; [[ $main == *" $f "* ]] && out=classes
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $out
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$1" -S ../src/main/res "${res[@]}" \
  -J generated-sources/aapt --output-text-symbols symbols -F resources.ap_
for d in aar/*; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  mkdir -p "generated-sources/aapt/${pkg//.//}"
  awk -v pkg="$pkg" 'NR == FNR { want[$2 " " $3]; next }
    FNR == 1 { print "package " pkg ";\npublic final class R {" }
    ($2 " " $3) in want {
      if ($2 != t) { if (t) print "}"; t = $2; print "public static final class " t " {" }
      v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); print "public static final " $1 " " $3 " = " v ";" }
    END { if (t) print "}"; print "}" }' "$d/R.txt" symbols/R.txt > "generated-sources/aapt/${pkg//.//}/R.java"
done
